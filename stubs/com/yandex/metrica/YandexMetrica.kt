// Stand-in for Yandex AppMetrica: keeps the activation, the resumed activities it tracks and the
// reported events in this process; sends nothing.
package com.yandex.metrica

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.util.Collections

object YandexMetrica {

    class ReportedEvent(val name: String, val attributes: Map<String, Any?>?)

    @Volatile
    var activeConfig: YandexMetricaConfig? = null
        private set

    /** Every event reported in this process, oldest first. */
    val reportedEvents: MutableList<ReportedEvent> = Collections.synchronizedList(ArrayList())

    /** Class names of the activities resumed since enableActivityAutoTracking, oldest first. */
    val trackedActivities: MutableList<String> = Collections.synchronizedList(ArrayList())

    @JvmStatic
    fun activate(context: Context, config: YandexMetricaConfig) {
        activeConfig = config
    }

    @JvmStatic
    fun enableActivityAutoTracking(application: Application) {
        application.registerActivityLifecycleCallbacks(ResumeTracker)
    }

    private object ResumeTracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            trackedActivities.add(activity.javaClass.name)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    @JvmStatic
    fun reportEvent(name: String) {
        reportedEvents.add(ReportedEvent(name, null))
    }

    @JvmStatic
    fun reportEvent(name: String, attributes: Map<String, Any?>) {
        reportedEvents.add(ReportedEvent(name, HashMap(attributes)))
    }
}
