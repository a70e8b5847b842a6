/*
 * Drives AdmobProvider through a preload and a show made from a background thread, then checks how
 * often the delegate saw the ad open. remote() writes config data under this package's key and
 * reads the block flag once so the fetched values are active before the next decision. The
 * subscription, the version block flag and the stored ad share can each stop the show. The last
 * test checks how the flag falls back to its default.
 */
package com.zenvimex.octocleaner

import android.app.Activity
import android.view.View
import com.android.billingclient.api.BillingClient
import com.google.android.gms.AdView
import com.google.android.gms.InterstitialAd
import com.google.android.gms.dataprovider.GetBlockAdsByVersionProvider
import com.zenvimex.octocleaner.util.PreferencesProvider
import com.zenvimex.octocleaner.util.ads.AdmobProvider
import com.zenvimex.octocleaner.util.ads.AdsDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The ad decision: subscription, the remote block flag for this version, the stored share. */
class AdmobProviderTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Counts callbacks so a test can tell a shown ad (opened 1, closed 1) from a skipped one
     * (opened 0, closed 1).
     */
    private class Delegate : AdsDelegate {
        var opened = 0
        var closed = 0
        override fun adsOpened() { opened++ }
        override fun adsClosed() { closed++ }
    }

    /** Remote data for this app, fetched and activated as a run would have it by then. */
    private fun remote(json: String) {
        // The key is the package name with dots as underscores, and the inner JSON is quoted so
        // that it is stored as one string value.
        data("""{"remote_config": {"com_zenvimex_octocleaner": ${org.json.JSONObject.quote(json)}}}""")
        // This read runs only for its side effect; idle() then lets the main thread finish the
        // activation before the assertions that follow.
        GetBlockAdsByVersionProvider().getBlockAds(app, false, "1.0")
        idle()
    }

    private fun showInterstitial(activity: Activity): Delegate {
        AdmobProvider.preloadAd(activity, "unit")
        idle()
        val delegate = Delegate()
        // The show is started off the main thread and joined, so the callbacks can only arrive
        // through the main-handler post that idle() runs next.
        Thread { AdmobProvider.showInterstitial(delegate) }.apply { start() }.join()
        idle()
        // Every show, whether or not the ad opened, ends in exactly one adsClosed.
        assertEquals(1, delegate.closed)
        return delegate
    }

    @Test
    fun interstitialShowsUnlessBlockedOrSubscribed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With cleared preferences and no remote data, the ad preloaded as unit opens.
        assertEquals(1, showInterstitial(activity).opened)
        assertEquals(listOf("unit"), InterstitialAd.shown)
        remote("""{"1.0": "true"}""")
        assertEquals(0, showInterstitial(activity).opened)
        remote("""{"1.0": "false"}""")
        // A stored interstitial id takes the place of the unit passed to preloadAd, so i-key is
        // the one shown next.
        PreferencesProvider.saveInterstitialKey("i-key")
        assertEquals(1, showInterstitial(activity).opened)
        assertEquals(listOf("unit", "i-key"), InterstitialAd.shown)
        // Once the noads purchase reaches the app, the subscription check comes first in
        // canShowAds and skips the show.
        BillingClient.lastClient!!.deliverPurchase("noads")
        idle()
        assertEquals(0, showInterstitial(activity).opened)
    }

    @Test
    fun bannerUsesStoredKeyOrHides() {
        val banner = AdView(app, null)
        PreferencesProvider.saveBannerKey("b-key")
        // A stored banner key is used instead of the built-in BANNER_ID.
        AdmobProvider.initBanner(banner)
        assertEquals("b-key", banner.adUnitId)
        // With a share of 0, Random.nextInt(100) < 0 can never hold, so the banner is hidden
        // instead of loaded.
        PreferencesProvider.saveAdmobPercent(0)
        val hidden = AdView(app, null)
        AdmobProvider.initBanner(hidden)
        assertEquals(View.GONE, hidden.visibility)
    }

    @Test
    fun adShareOfZeroNeverShowsAndHundredAlwaysDoes() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PreferencesProvider.saveAdmobPercent(0)
        // nextInt(100) yields 0 to 99: being below 0 never holds and being below 100 always does,
        // so five tries each leave nothing to chance.
        repeat(5) { assertEquals(0, showInterstitial(activity).opened) }
        PreferencesProvider.saveAdmobPercent(100)
        repeat(5) { assertEquals(1, showInterstitial(activity).opened) }
    }

    @Test
    fun blockFlagReadsThisVersionOrFallsBack() {
        val blocks = GetBlockAdsByVersionProvider()
        remote("""{"1.0": "true", "2.0": "false"}""")
        // An entry that is present decides whatever default is passed: 1.0 true blocks despite the
        // default false, and 2.0 false allows despite the default true.
        assertTrue(blocks.getBlockAds(app, false, "1.0"))
        assertFalse(blocks.getBlockAds(app, true, "2.0"))
        // Absent or empty: the default.
        assertTrue(blocks.getBlockAds(app, true, "3.0"))
        remote("""{"1.0": ""}""")
        // Both defaults are tried, so the result is shown to follow the argument rather than a
        // fixed value.
        assertTrue(blocks.getBlockAds(app, true, "1.0"))
        assertFalse(blocks.getBlockAds(app, false, "1.0"))
    }
}
