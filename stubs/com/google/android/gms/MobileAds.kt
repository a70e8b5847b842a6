// Stand-in for the AdMob SDK's start-up: there is no ad network behind it.
package com.google.android.gms

import android.content.Context

object MobileAds {
    var initialized = false
        private set

    fun initialize(context: Context) {
        initialized = true
    }
}
