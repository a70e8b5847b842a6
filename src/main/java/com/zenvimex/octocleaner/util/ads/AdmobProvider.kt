package com.zenvimex.octocleaner.util.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.android.gms.AdView
import com.google.android.gms.InterstitialAd
import com.google.android.gms.MobileAds
import com.google.android.gms.dataprovider.GetBlockAdsByVersionProvider
import com.google.android.gms.firebase.initializer.FirebaseAppOptionsBuilder
import com.zenvimex.octocleaner.util.PreferencesProvider
import kotlin.random.Random

/**
 * Banners and interstitials, unless the user subscribed, the remote config blocks ads for this
 * app version, or the stored ad share says no.
 */
object AdmobProvider {

    private const val BANNER_ID = "ca-app-pub-0000000000000000/0000000003"

    private lateinit var context: Context
    private val mainHandler = Handler(Looper.getMainLooper())
    private var interstitial: InterstitialAd? = null

    fun init(context: Context) {
        this.context = context.applicationContext
        MobileAds.initialize(context)
        // Registers the app's own Firebase app that RemoteDataProvider reads the block flag from.
        FirebaseAppOptionsBuilder().createBuilder(context)
    }

    private fun canShowAds(): Boolean {
        if (SubscriptionProvider.checkHasSubscription()) return false
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        if (GetBlockAdsByVersionProvider().getBlockAds(context, false, version)) return false
        // The stored share is a percentage: 0 never shows ads, 100 always does.
        return Random.nextInt(100) < PreferencesProvider.getAdmobPercent()
    }

    fun preloadAd(activity: Activity, adUnitId: String) {
        val unitId = PreferencesProvider.getInterstitialId().takeUnless { it.isNullOrEmpty() } ?: adUnitId
        InterstitialAd.load(activity, unitId) { interstitial = it }
    }

    fun initBanner(adView: AdView) {
        if (canShowAds()) {
            adView.loadAd(PreferencesProvider.getBannerKey().takeUnless { it.isNullOrEmpty() } ?: BANNER_ID)
        } else {
            adView.visibility = View.GONE
        }
    }

    /**
     * Always ends in delegate.adsClosed(), on the main thread, so callers on any thread go on.
     */
    fun showInterstitial(delegate: AdsDelegate) {
        mainHandler.post {
            val ad = interstitial
            if (ad != null && canShowAds()) {
                interstitial = null
                ad.show(object : InterstitialAd.Listener {
                    override fun onAdOpened() = delegate.adsOpened()
                    override fun onAdClosed() = delegate.adsClosed()
                })
            } else {
                delegate.adsClosed()
            }
        }
    }
}
