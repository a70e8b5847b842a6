/*
 * Application subclass that stores itself in a static field on process start and then starts, in
 * order, the default Firebase app, ad and subscription helpers, messaging, analytics, AppMetrica,
 * OneSignal and Branch.
 */
package com.zenvimex.octocleaner

import android.app.Application

import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.zenvimex.octocleaner.util.ads.AdmobProvider
import com.zenvimex.octocleaner.util.ads.SubscriptionProvider
import com.onesignal.OneSignal
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

import io.branch.referral.Branch

class AppClass : Application() {

    companion object {
        /**
         * Assigned in onCreate; reading instance before then throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var sInstance : AppClass
        val instance : AppClass
            @JvmName("instance") get() {
                return sInstance
            }

        fun getInstance() = instance
    }

    override fun onCreate() {
        super.onCreate()
        sInstance = this
        
        // This is the default FirebaseApp, a separate instance from the one registered under
        // CONSTANTS.FIREBASE_APP_NAME.
        FirebaseApp.initializeApp(this)

        AdmobProvider.init(this)

        SubscriptionProvider.init(this)


        FirebaseMessaging.getInstance().isAutoInitEnabled = true

        FirebaseAnalytics.getInstance(this)

        // Создание объекта конфигурации
        val config = YandexMetricaConfig.newConfigBuilder(getString(R.string.APP_METRICS_KEY)).build()
        // Инициализация и активация YandexMetrica
        YandexMetrica.activate(applicationContext, config)
        YandexMetrica.enableActivityAutoTracking(this)


        // Initialize OneSignal
        OneSignal.startInit(this)
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            .unsubscribeWhenNotificationsAreDisabled(true)
            .init()

        // branch.io
        Branch.enableLogging()


        // init instance
        Branch.getAutoInstance(this)



    }
}
