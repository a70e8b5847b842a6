/*
 * Sends one named event with no parameters to AppMetrica and then to Firebase Analytics.
 */
package com.zenvimex.octocleaner.util

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.yandex.metrica.YandexMetrica

object AnalyticsProvider {

    fun reportEvent(eventName: String) {
        YandexMetrica.reportEvent(eventName)
        Firebase.analytics.logEvent(eventName, null)
    }

}
