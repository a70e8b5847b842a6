/*
 * Drives the app's first screens under Robolectric: the splash and its about mode, the privacy
 * policy screen, the paywall and the daily reminder alarm. Billing runs against the stub
 * BillingClient, and a test reaches the client built last through lastClient to read the sku it
 * launched or to deliver a purchase. Every purchase flow on that client ends cancelled. The stub's
 * callbacks are posted to the main looper, so a test runs idle or waitFor before checking their
 * effects. A test reads what an activity started through next, which gives null when it started
 * nothing.
 */
package com.zenvimex.octocleaner

import android.app.AlarmManager
import android.app.NotificationManager
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.zenvimex.octocleaner.receivers.AlarmBroadCastReceiver
import com.zenvimex.octocleaner.ui.MainActivity
import com.zenvimex.octocleaner.ui.noads.NoAdsActivity
import com.zenvimex.octocleaner.ui.policy.PrivacyPoliceActivity
import com.zenvimex.octocleaner.ui.splash.SplashActivity
import com.zenvimex.octocleaner.util.ads.SubscriptionProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Start, about, privacy policy, paywall and the reminder notification. */
class StartTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun splashShowsVersionThenOpensPaywall() {
        val splash = start(SplashActivity::class.java)
        assertEquals("Version 1.0", splash.findViewById<TextView>(R.id.tv_version).text.toString())
        // The splash finishes on its own, and waitFor holds the test until it does.
        waitFor { splash.isFinishing }
        // The stub client reports no purchase, so the splash goes to the paywall.
        assertEquals(NoAdsActivity::class.java.name, next(splash)!!.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun subscriberGoesFromSplashToMainScreen() {
        val splash = start(SplashActivity::class.java)
        // deliverPurchase posts an OK update with a yearly purchase to the client the splash
        // built, so the splash opens the main screen instead.
        BillingClient.lastClient!!.deliverPurchase(SubscriptionProvider.SUBSCRIPTION_YEAR_ID)
        waitFor { splash.isFinishing }
        assertEquals(MainActivity::class.java.name, next(splash)!!.component!!.className)
    }

    @Test
    fun aboutShowsVersionAndStays() {
        // In the mode that startWithoutContinue builds, the splash only shows the version and
        // moves on to nothing, even after 2300 ms of real time.
        val about = start(SplashActivity::class.java, SplashActivity.startWithoutContinue(app))
        waitReal(2300)
        assertEquals("Version 1.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
        assertNull(next(about))
        assertFalse(about.isFinishing)
    }

    @Test
    fun privacyPolicyShowsItsTextAndSplashGoesOnAfterIt() {
        // Built through a controller so the test can pause and resume the splash later.
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = controller.get()
        splash.findViewById<TextView>(R.id.privacyPoliceBtn).performClick()
        val policyIntent = next(splash)!!
        val policy = start(PrivacyPoliceActivity::class.java, policyIntent)
        val text = policy.findViewById<TextView>(R.id.tv_policy_text).text.toString()
        // The shown text must equal the asset policy.txt verbatim.
        assertEquals(app.assets.open("policy.txt").reader().readText(), text)
        assertTrue(text.isNotBlank())
        policy.findViewById<TextView>(R.id.okBtn).performClick()
        assertTrue(policy.isFinishing)
        // While the policy is on top the splash waits, and goes on once it is back.
        waitReal(2300)
        assertNull(next(splash))
        // Pausing and resuming stands for coming back from the policy screen, and only then does
        // the splash move on.
        controller.pause().resume()
        assertEquals(NoAdsActivity::class.java.name, next(splash)!!.component!!.className)
    }

    @Test
    fun paywallShowsPricesAndStartsBillingForEachButton() {
        // The stub client looks each sku up in the billing object of the data file, so these
        // strings become the week and year prices; a sku missing there gets no details.
        data("""{"billing": {"noads": "$1.99", "premium": "$19.99"}}""")
        val paywall = start(NoAdsActivity::class.java)
        assertEquals("$1.99 / week", paywall.findViewById<TextView>(R.id.btn_week).text.toString())
        assertEquals("$19.99 / year", paywall.findViewById<TextView>(R.id.btn_year).text.toString())
        val client = BillingClient.lastClient!!
        paywall.findViewById<TextView>(R.id.btn_week).performClick()
        assertEquals("noads", client.lastFlowSku)
        paywall.findViewById<TextView>(R.id.btn_year).performClick()
        assertEquals("premium", client.lastFlowSku)
        // The billing flow ends cancelled: the paywall stays.
        idle()
        assertNull(next(paywall))
        assertFalse(SubscriptionProvider.checkHasSubscription())
        // Delivered with sku type SUBS; after idle the app's listener gets it with OK.
        client.deliverPurchase("premium")
        idle()
        assertTrue(SubscriptionProvider.checkHasSubscription())
        assertEquals(MainActivity::class.java.name, next(paywall)!!.component!!.className)
        assertTrue(paywall.isFinishing)
    }

    @Test
    fun paywallIgnoresBackAndClosesToMainScreen() {
        val paywall = start(NoAdsActivity::class.java)
        // Back does nothing here; only the close button leaves, and it goes to the main screen.
        paywall.onBackPressed()
        assertFalse(paywall.isFinishing)
        paywall.findViewById<TextView>(R.id.tv_policy).performClick()
        assertEquals(PrivacyPoliceActivity::class.java.name, next(paywall)!!.component!!.className)
        paywall.findViewById<TextView>(R.id.btn_close).performClick()
        assertEquals(MainActivity::class.java.name, next(paywall)!!.component!!.className)
        assertTrue(paywall.isFinishing)
    }

    @Test
    fun reminderNotificationOpensSplash() {
        start(MainActivity::class.java)
        // single fails unless starting the main screen scheduled exactly one alarm.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
        val fire = shadowOf(alarm.operation)
        assertTrue(fire.isBroadcast)
        assertEquals(AlarmBroadCastReceiver::class.java.name, fire.savedIntent.component!!.className)
        // Sending the alarm's PendingIntent fires the receiver the way the alarm would, and idle
        // lets it post the notification.
        alarm.operation!!.send()
        idle()
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java))
            .allNotifications.single()
        assertEquals(app.getString(R.string.title_notefication), shadowOf(notification).contentTitle)
        assertEquals(app.getString(R.string.detail_notification), shadowOf(notification).contentText)
        assertEquals("com.booster.channel", notification.channelId)
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tap.component!!.className)
    }
}
