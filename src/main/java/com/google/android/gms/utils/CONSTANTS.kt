/*
 * Holds Firebase project settings, a per-process app name, timing values and JSON field names.
 */
package com.google.android.gms.utils

import java.util.UUID

object CONSTANTS{

    //google project info
    const val CONFIG_APPLICATION_ID = "YOUR_APPLICATION_ID"
    const val CONFIG_PROJECT_ID = "YOUR_PROJECT_ID"
    const val CONFIG_API_KEY = "YOUR_API_KEY"

    /**
     * A new random UUID on each process start, but fixed within a run, so the initializer and the
     * provider agree on it.
     */
    val FIREBASE_APP_NAME = UUID.randomUUID().toString()

    //time configs
    const val FETCH_TIME_IN_SECONDS = 8
    const val FETCH_INTERVAL_IN_SECONDS = 1

    //fetch data keys
    const val JSON_APP = "app"

    const val JSON_BLOCK_ADS = "block"
    const val JSON_BANNER = "banner"
    const val JSON_INTERSTITIAL = "interstitial"

}
