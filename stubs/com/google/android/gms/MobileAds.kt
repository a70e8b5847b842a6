// Stand-in for the AdMob SDK's start-up: there is no ad network behind it.
package com.google.android.gms

import android.content.Context

object MobileAds {

    fun initialize(context: Context) {}
}
