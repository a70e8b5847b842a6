/*
 * Exercises ConfigProvider both through SplashActivity and through direct requestConfig calls,
 * with the remote config and database data written through data(). The shared database fixture
 * holds an ad share of 40 and two referrer keys, abc and xyz, each with an interstitial and a
 * banner id. Results are observed through onResult waiters, PreferencesProvider values, recorded
 * analytics events and the BranchSDK log tag. The Branch tests check that the splash opens its own
 * session and that a link delivered later opens another one.
 */
package com.zenvimex.octocleaner

import android.content.Intent
import android.net.Uri
import com.google.firebase.analytics.FirebaseAnalytics
import com.yandex.metrica.YandexMetrica
import com.zenvimex.octocleaner.ui.splash.SplashActivity
import com.zenvimex.octocleaner.util.ConfigProvider
import com.zenvimex.octocleaner.util.PreferencesProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog

/** The config chain that SplashActivity starts, its branches, and the analytics it reports. */
class ConfigProviderTest : AppTest() {

    /**
     * Spliced into the data() JSON of several tests; the entry abc comes before xyz.
     */
    private val database = """"database": {"percent": 40, "keys": {
        "abc": {"interstitial": "i-abc", "banner": "b-abc"},
        "xyz": {"interstitial": "i-xyz", "banner": "b-xyz"}}}"""

    @Test
    fun splashRunsTheChainToTheDatabase() {
        data("""{"remote_config": {"fbKey": "1234567890", "subscription_id": "sub-1"}, $database}""")
        YandexMetrica.reportedEvents.clear()
        FirebaseAnalytics.loggedEvents.clear()
        var results = 0
        ConfigProvider.onResult { results++ }
        start(SplashActivity::class.java)
        // The chain runs on the code's own threads, so the test polls real time until the waiter
        // has fired.
        waitFor { results > 0 }
        // Exactly one result, even if waitFor polled several times.
        assertEquals(1, results)
        assertEquals("1234567890", PreferencesProvider.getFbKey())
        assertEquals("sub-1", PreferencesProvider.getSubscribeId())
        // The database's percent of 40 is stored as the ad share.
        assertEquals(40, PreferencesProvider.getAdmobPercent())
        // No app link and no install referrer here, so no ad keys.
        assertNull(PreferencesProvider.getInterstitialId())
        val referrer = YandexMetrica.reportedEvents.single { it.name == "referrer" }
        assertEquals(mapOf("referrer" to null, "source" to null), referrer.attributes)
        // The config request is reported once to each analytics service, and it is the only event
        // Firebase receives.
        assertEquals(1, YandexMetrica.reportedEvents.count { it.name == "RequestConfig." })
        assertEquals(listOf("RequestConfig."), FirebaseAnalytics.loggedEvents.toList())
        // A waiter that comes after the result runs at once, and the earlier one not again.
        ConfigProvider.onResult { results++ }
        assertEquals(2, results)
    }

    @Test
    fun laterLaunchSkipsTheChainButRunsTheWaiters() {
        PreferencesProvider.saveSubscribeId("sub-1")
        var results = 0
        ConfigProvider.onResult { results++ }
        start(SplashActivity::class.java)
        // This is checked with no idle or wait, so the waiters ran during start() itself.
        assertEquals(1, results)
    }

    /**
     * Messages that Branch wrote under its log tag, used to tell which session requests it made.
     */
    private fun branch() = ShadowLog.getLogsForTag("BranchSDK").map { it.msg }

    @Test
    fun splashStartsTheBranchSessionItself() {
        start(SplashActivity::class.java)
        waitFor { branch().any { it.startsWith("posting to") } }
        // BranchProvider opened the session (with no network here the request then fails), so
        // Branch did not have to open one on the app's behalf.
        assertTrue(branch().any { it.startsWith("posting to") && it.endsWith("/v1/install") })
        assertFalse(branch().any { it.startsWith("initializing session on user's behalf") })
    }

    @Test
    fun linkDeliveredToTheRunningSplashOpensANewSession() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        waitFor { branch().any { it.startsWith("posting to") } }
        // The log is cleared so that the next posting found belongs to the delivered link rather
        // than to the launch.
        ShadowLog.clear()
        splash.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.app.link/offer"))
            .putExtra("branch_force_new_session", true))
        waitFor { branch().any { it.startsWith("posting to") } }
        assertTrue(branch().any { it.startsWith("posting to") })
    }

    @Test
    fun referrerPicksTheFirstKeyItContains() {
        data("{$database}")
        // A referrer that contains none of the keys leaves the ad ids unset.
        ConfigProvider.requestConfig("utm_source=nothing", "installReferrer")
        idle()
        assertNull(PreferencesProvider.getInterstitialId())
        // The referrer names xyz first, yet abc wins: the keys are tried in the database's order,
        // and the first one found in the string is used.
        ConfigProvider.requestConfig("utm_source=xyz&utm_medium=abc", "installReferrer")
        idle()
        assertEquals("i-abc", PreferencesProvider.getInterstitialId())
        assertEquals("b-abc", PreferencesProvider.getBannerKey())
    }

    @Test
    fun missingPercentCountsAsFullShare() {
        data("""{"database": {"keys": {}}}""")
        // A share other than 100 is stored first, so the change to 100 shows that the missing
        // percent was applied.
        PreferencesProvider.saveAdmobPercent(10)
        ConfigProvider.requestConfig()
        idle()
        assertEquals(100, PreferencesProvider.getAdmobPercent())
    }

    @Test
    fun cancelledReadStillRunsTheWaiters() {
        // The database entry is an error text instead of an object, so the read fails; the waiter
        // still runs once and the stored share stays at 10.
        data("""{"database": "Permission denied"}""")
        PreferencesProvider.saveAdmobPercent(10)
        var results = 0
        ConfigProvider.onResult { results++ }
        ConfigProvider.requestConfig()
        idle()
        assertEquals(1, results)
        assertEquals(10, PreferencesProvider.getAdmobPercent())
    }
}
