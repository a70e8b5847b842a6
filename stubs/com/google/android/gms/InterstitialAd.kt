// Stand-in for the AdMob interstitial: no ad network behind it; a loaded ad "shows" by opening
// and closing at once, and the unit ids shown are kept for a run or a test to read.
package com.google.android.gms

import android.content.Context
import android.os.Handler
import android.os.Looper

class InterstitialAd private constructor(val adUnitId: String) {

    interface Listener {
        fun onAdOpened()
        fun onAdClosed()
    }

    fun show(listener: Listener) {
        shown.add(adUnitId)
        listener.onAdOpened()
        listener.onAdClosed()
    }

    companion object {
        val shown = mutableListOf<String>()

        fun load(context: Context, adUnitId: String, onLoaded: (InterstitialAd) -> Unit) {
            Handler(Looper.getMainLooper()).post { onLoaded(InterstitialAd(adUnitId)) }
        }
    }
}
