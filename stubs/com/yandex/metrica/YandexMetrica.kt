// Stand-in for Yandex AppMetrica: keeps the reported events in this process; sends nothing.
package com.yandex.metrica

import android.app.Application
import android.content.Context
import java.util.Collections

object YandexMetrica {

    class ReportedEvent(val name: String, val attributes: Map<String, Any?>?)

    /** Every event reported in this process, oldest first. */
    val reportedEvents: MutableList<ReportedEvent> = Collections.synchronizedList(ArrayList())

    @JvmStatic
    fun activate(context: Context, config: YandexMetricaConfig) {}

    @JvmStatic
    fun enableActivityAutoTracking(application: Application) {}

    @JvmStatic
    fun reportEvent(name: String) {
        reportedEvents.add(ReportedEvent(name, null))
    }

    @JvmStatic
    fun reportEvent(name: String, attributes: Map<String, Any?>) {
        reportedEvents.add(ReportedEvent(name, HashMap(attributes)))
    }
}
