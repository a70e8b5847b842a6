package com.zenvimex.octocleaner

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import com.google.android.gms.InterstitialAd
import com.google.firebase.FirebaseApp
import io.branch.referral.Branch
import com.zenvimex.octocleaner.ui.MainActivity
import com.zenvimex.octocleaner.ui.junkscanner.JunkScannerActivity
import com.zenvimex.octocleaner.util.BatteryReceiver
import com.zenvimex.octocleaner.util.ConfigProvider
import com.zenvimex.octocleaner.util.PreferencesProvider
import com.zenvimex.octocleaner.util.ads.SubscriptionProvider
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The app as Robolectric starts it (AppClass from the manifest), with the process-wide state
 * that a real process would not carry over from an earlier run cleared between tests (one JVM
 * runs them all).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    /**
     * Android creates the manifest's content providers (Facebook's init) as the app starts. This
     * host has no Google Play services, so binding their ad-id service fails as it would there.
     */
    @Before
    fun startProviders() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START")
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
            ?.forEach {
                @Suppress("UNCHECKED_CAST")
                Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
            }
    }

    @Before
    fun clearState() {
        PreferencesProvider.getInstance().edit().clear().commit()
        MainActivity.stopNavigation(true)
        InterstitialAd.shown.clear()
        reset(SubscriptionProvider::class.java, "skuDetails", emptyList<Any>())
        reset(SubscriptionProvider::class.java, "onSetupFinished", null)
        reset(SubscriptionProvider::class.java, "hasSubscriptionListener", null)
        reset(ConfigProvider::class.java, "hasResult", false)
        reset(BatteryReceiver::class.java, "instance", null)
        reset(JunkScannerActivity::class.java, "isCleaned", false)
    }

    private fun reset(owner: Class<*>, field: String, value: Any?) =
        owner.getDeclaredField(field).run {
            isAccessible = true
            set(null, value)
        }

    @After
    fun clearSdks() {
        FirebaseApp.clearInstancesForTest()
        Branch::class.java.getDeclaredMethod("shutDown").apply { isAccessible = true }.invoke(null)
        if (dataSet) System.clearProperty("stubs.data")
    }

    private var dataSet = false

    /** Writes the stand-ins' data file and points them at it. */
    fun data(json: String) {
        val file = File.createTempFile("stubs", ".json")
        file.deleteOnExit()
        file.writeText(json)
        System.setProperty("stubs.data", file.path)
        dataSet = true
    }

    /** Runs what is due on the main thread, after letting the clock pass [millis]. */
    fun idle(millis: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** Lets background threads of the code run for [millis] of real time, then the main thread. */
    fun waitReal(millis: Long) {
        Thread.sleep(millis)
        idle()
    }

    /** Lets the code's own threads run, up to 5 s of real time, until [done]. */
    fun waitFor(done: () -> Boolean) {
        for (i in 0 until 50) if (!done()) waitReal(100)
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    fun next(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity
}
