/*
 * Sends one "referrer" event whose attributes carry the referrer and the source, either of which
 * may be null.
 */
package com.zenvimex.octocleaner.util

import com.yandex.metrica.YandexMetrica

import java.util.HashMap

object MetricsProvider {

    fun reportReferrer(referrer: String?, source: String?) {
        val eventAttributes = HashMap<String, Any?>()
        eventAttributes["referrer"] = referrer
        eventAttributes["source"] = source
        YandexMetrica.reportEvent("referrer", eventAttributes)
    }
}
