package com.google.android.gms.remoteconfig

import com.google.android.gms.utils.CONSTANTS
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

object RemoteConfigProvider {

    /**
     * The remote config of that app; each call starts a fetch, whose values are seen once it has
     * been activated.
     */
    fun getInstance(firebaseApp: FirebaseApp): FirebaseRemoteConfig {
        val remoteConfig = FirebaseRemoteConfig.getInstance(firebaseApp)
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings {
            fetchTimeoutInSeconds = CONSTANTS.FETCH_TIME_IN_SECONDS.toLong()
            minimumFetchIntervalInSeconds = CONSTANTS.FETCH_INTERVAL_IN_SECONDS.toLong()
        })
        remoteConfig.fetchAndActivate()
        return remoteConfig
    }
}
