/*
 * Runs MainActivity and the screens it starts under Robolectric, checking the navigation bar, the
 * options menu, the language dialog, the manifest entries and the booster, cleaner and cooler tabs
 * end to end. tab() clicks a navigation entry by index, idles the main looper and returns the
 * fragment's view. The task flows advance the clock past the screens' timers with idle(3100) or
 * idle(4000). They start the scanner activities from the intents their tabs launched, and use a
 * second installed package to see whose background processes were killed. Once a task is done, its
 * PreferencesProvider flag makes the tab show an "already done" toast.
 */
package com.zenvimex.octocleaner

import android.accessibilityservice.AccessibilityService
import android.app.ActivityManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.BatteryManager
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zenvimex.octocleaner.receivers.AppListener
import com.zenvimex.octocleaner.services.CleanService
import com.zenvimex.octocleaner.ui.MainActivity
import com.zenvimex.octocleaner.ui.batterysaver.BatteryFragment
import com.zenvimex.octocleaner.ui.booster.BoosterFragment
import com.zenvimex.octocleaner.ui.cpucoller.CpuCoolerFragment
import com.zenvimex.octocleaner.ui.cpuscanner.CpuScannerActivity
import com.zenvimex.octocleaner.ui.junkscanner.JunkScannerActivity
import com.zenvimex.octocleaner.ui.locales.LocaleDialog
import com.zenvimex.octocleaner.ui.splash.SplashActivity
import com.zenvimex.octocleaner.util.PreferencesProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The main screen: navigation, menu, language, and the booster, cleaner and cooler tabs. */
class MainScreenTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The fragment now in the container, which is the one the last select() put there.
     */
    private fun fragment(main: MainActivity): Fragment =
        main.supportFragmentManager.findFragmentById(R.id.fl_container)!!

    private fun tab(main: MainActivity, index: Int): View {
        main.findViewById<LinearLayout>(R.id.ll_navigation).getChildAt(index).performClick()
        idle()
        return fragment(main).requireView()
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** Another user app on the device, whose background processes the tasks kill. */
    private fun installOtherApp() = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        // ApplicationInfo flags are left at zero, so the package is not marked as a system app.
        packageName = "com.example.other"
        applicationInfo = ApplicationInfo().apply { packageName = "com.example.other" }
    })

    /**
     * The ActivityManager shadow records the package last passed to killBackgroundProcesses.
     */
    private fun killedPackage() = shadowOf(app.getSystemService(ActivityManager::class.java)).backgroundPackage

    /**
     * The app's toasts use a custom view whose textView1 holds the message.
     */
    private fun toast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.textView1).text.toString()

    @Test
    fun navigationSwitchesTabsUnlessStopped() {
        val main = start(MainActivity::class.java)
        val navigation = main.findViewById<LinearLayout>(R.id.ll_navigation)
        // One entry per fragment in MainActivity's list; index 2 carries the cooler's menu text.
        assertEquals(5, navigation.childCount)
        assertEquals(app.getString(R.string.menu_cpu), (navigation.getChildAt(2) as TextView).text.toString())
        // select(0) in onCreate shows the booster with entry 0 selected.
        assertTrue(fragment(main) is BoosterFragment)
        assertTrue(navigation.getChildAt(0).isSelected)
        tab(main, 2)
        assertTrue(fragment(main) is CpuCoolerFragment)
        assertEquals(app.getString(R.string.cpu_cooler_title), main.title.toString())
        assertTrue(navigation.getChildAt(2).isSelected)
        assertFalse(navigation.getChildAt(0).isSelected)
        MainActivity.stopNavigation(false)
        tab(main, 3)
        // While the bar is stopped the click is ignored, and the cooler stays.
        assertTrue(fragment(main) is CpuCoolerFragment)
        MainActivity.stopNavigation(true)
        // Once navigation is enabled again, the same click goes through.
        tab(main, 3)
        assertTrue(fragment(main) is BatteryFragment)
    }

    @Test
    fun languagePickIsSavedAndApplied() {
        val main = start(MainActivity::class.java)
        shadowOf(main).clickMenuItem(R.id.action_language)
        val dialog = ShadowDialog.getLatestDialog() as LocaleDialog
        val list = dialog.findViewById<RecyclerView>(R.id.rv_languages)!!
        // The list is measured and laid out by hand so the RecyclerView creates the view holders
        // that are clicked below.
        list.measure(0, 0)
        list.layout(0, 0, 900, 900)
        assertEquals(6, list.adapter!!.itemCount)
        // Position 2 is expected to be German: the click saves de, applies it to this activity's
        // resources and closes the dialog.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals("de", PreferencesProvider.getLocale())
        assertEquals("de", main.resources.configuration.locales[0].language)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun menuSharesAndOpensAbout() {
        val main = start(MainActivity::class.java)
        shadowOf(main).clickMenuItem(R.id.action_share)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the share intent, whose text ends with id= and the package name.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=" + app.packageName))
        shadowOf(main).clickMenuItem(R.id.action_about)
        val about = next(main)!!
        assertEquals(SplashActivity::class.java.name, about.component!!.className)
        // The about entry opens the splash screen through startWithoutContinue, with
        // is_from_settings set.
        assertTrue(about.getBooleanExtra("is_from_settings", false))
    }

    @Test
    fun manifestDeclaresCleanServiceAndAppListener() {
        val pm = app.packageManager
        // Exactly one accessibility service is declared for the package, and binding it requires
        // BIND_ACCESSIBILITY_SERVICE.
        val service = pm.queryIntentServices(
            Intent(AccessibilityService.SERVICE_INTERFACE).setPackage(app.packageName), PackageManager.GET_META_DATA
        ).single().serviceInfo
        assertEquals(CleanService::class.java.name, service.name)
        assertEquals(android.Manifest.permission.BIND_ACCESSIBILITY_SERVICE, service.permission)
        for (action in listOf(Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REMOVED)) {
            // A package: URI matches receivers that filter on the package scheme, as the system's
            // package broadcasts do.
            val receivers = pm.queryBroadcastReceivers(Intent(action, Uri.parse("package:com.example")), 0)
            assertEquals(AppListener::class.java.name, receivers.single().activityInfo.name)
        }
    }

    @Test
    fun boosterScansThenOptimizesOnce() {
        installOtherApp()
        val main = start(MainActivity::class.java)
        val booster = fragment(main).requireView()
        assertEquals(app.getString(R.string.scanning), text(booster, R.id.tv_text_status))
        // 3.1 s of clock ends the scan; then the button offers to optimize and the usage figures
        // are filled in.
        idle(3100)
        assertEquals(app.getString(R.string.optimize), text(booster, R.id.optbutton))
        assertTrue(text(booster, R.id.tv_usage_mb).matches(Regex("\\d+ MB / \\d+ MB")))
        assertTrue(text(booster, R.id.tv_usage_percents).matches(Regex("\\d+%")))
        booster.findViewById<View>(R.id.optbutton).performClick()
        assertEquals(app.getString(R.string.optimizing), text(booster, R.id.tv_text_status))
        // Boosted is saved at the click, before the optimizing ends.
        assertTrue(PreferencesProvider.isBoosted())
        // Navigation is stopped while optimizing, so clicking tab 1 leaves the booster in place.
        tab(main, 1)
        assertTrue(fragment(main) is BoosterFragment)
        idle(3100)
        // After the optimizing timer, the other app's background processes have been killed.
        assertEquals("com.example.other", killedPackage())
        assertEquals(app.getString(R.string.optimized), text(booster, R.id.optbutton))
        assertEquals(View.GONE, booster.findViewById<View>(R.id.tv_text_status).visibility)
        booster.findViewById<View>(R.id.optbutton).performClick()
        // A second click after optimizing only shows the already-optimized toast.
        assertEquals(app.getString(R.string.phone_is_already_optimized), toast())
        tab(main, 1)
        // The bar works again once optimizing has ended.
        assertFalse(fragment(main) is BoosterFragment)
    }

    @Test
    fun boosterLeftWhileOptimizingFreesTheNavigation() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle(3100)
        fragment(controller.get()).requireView().findViewById<View>(R.id.optbutton).performClick()
        // Leaving mid-optimization must still free the shared flag, or it would stay false for
        // every later MainActivity.
        controller.pause().stop().destroy()
        idle(3100)
        val main = start(MainActivity::class.java)
        tab(main, 1)
        assertFalse(fragment(main) is BoosterFragment)
    }

    @Test
    fun cleanerNeedsItsServiceThenScansAndShowsCleaned() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val cleaner = tab(controller.get(), 1)
        // Before any scan, the tab shows the garbage size stored in preferences, in MB.
        assertEquals("${PreferencesProvider.getGarbageSize()} MB", text(cleaner, R.id.tv_trash_size))
        // With CleanService not enabled, the click shows a toast and opens the accessibility
        // settings instead of a scan.
        cleaner.findViewById<View>(R.id.mainbutton).performClick()
        assertEquals(app.getString(R.string.notification_enable_service), toast())
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next(controller.get())!!.action)
        // CleanService is marked enabled the way the system records it: the package and class,
        // joined by a slash, in ENABLED_ACCESSIBILITY_SERVICES.
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            app.packageName + "/" + CleanService::class.java.name)
        cleaner.findViewById<View>(R.id.mainbutton).performClick()
        val scanIntent = next(controller.get())!!
        installOtherApp()
        val scanner = start(JunkScannerActivity::class.java, scanIntent)
        assertEquals(2, scanner.findViewById<ProgressBar>(R.id.pb_progress).max)
        // The scanner works on its own threads, so real time is waited until it finishes.
        waitFor { scanner.isFinishing }
        assertEquals(1, scanner.findViewById<ProgressBar>(R.id.pb_progress).progress)
        assertTrue(scanner.isFinishing)
        assertTrue(PreferencesProvider.isCleared())
        // Pausing and resuming makes the tab read its state again, which now shows cleaned.
        controller.pause().resume()
        assertEquals(app.getString(R.string.cleaned), text(cleaner, R.id.mainbutton))
        cleaner.findViewById<View>(R.id.mainbutton).performClick()
        assertEquals(app.getString(R.string.no_junk_files_already_cleaned), toast())
    }

    @Test
    fun cpuCoolerShowsTemperatureThenCools() {
        // EXTRA_TEMPERATURE is in tenths of a degree: 312 is 31.2 °C. Before cooling the tab shows
        // 8 degrees more (39.2); after cooling it shows 31.2.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val cooler = tab(controller.get(), 2)
        assertEquals("39.2°C", text(cooler, R.id.tv_tamp))
        // The loader is hidden once the temperature has been shown.
        assertEquals(View.GONE, cooler.findViewById<View>(R.id.pb_loader).visibility)
        cooler.findViewById<View>(R.id.coolbutton).performClick()
        val scanIntent = next(controller.get())!!
        assertEquals(CpuScannerActivity::class.java.name, scanIntent.component!!.className)
        installOtherApp()
        val scanner = start(CpuScannerActivity::class.java, scanIntent)
        // Background processes are killed as the scanner starts, before any clock has passed.
        assertEquals("com.example.other", killedPackage())
        // 4 s of clock runs the scanner's timers, then real time is waited for the rest.
        idle(4000)
        waitFor { scanner.isFinishing }
        assertTrue(PreferencesProvider.isCooled())
        assertTrue(scanner.isFinishing)
        controller.pause().resume()
        assertEquals(app.getString(R.string.cooled), text(cooler, R.id.coolbutton))
        assertEquals("31.2°C", text(cooler, R.id.tv_tamp))
        cooler.findViewById<View>(R.id.coolbutton).performClick()
        assertEquals(app.getString(R.string.cpu_temperature_is_already_normal), toast())
    }
}
