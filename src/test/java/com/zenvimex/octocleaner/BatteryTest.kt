/*
 * Checks the battery tab of MainActivity and the three saver screens under Robolectric.
 * batteryTab() sends a sticky battery broadcast with a chosen level, starts the activity, clicks
 * the fourth navigation entry and returns the shown fragment's view. The level tests read back the
 * text, the wave progress and the drawable behind iv_under. The estimate test drives
 * BatteryReceiver directly. The saver tests first run without write access, then grant it to watch
 * each saver apply its system settings and save its mode.
 */
package com.zenvimex.octocleaner

import android.app.Activity
import android.app.AppOpsManager
import android.bluetooth.BluetoothAdapter
import android.content.ContentResolver
import android.content.Intent
import android.os.BatteryManager
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvimex.octocleaner.data.models.BatteryInfoModel
import com.zenvimex.octocleaner.ui.MainActivity
import com.zenvimex.octocleaner.ui.batterysaver.DefaultSaverActivity
import com.zenvimex.octocleaner.ui.powersaving.ExtremeSaverActivity
import com.zenvimex.octocleaner.ui.powersaving.UltraSaverActivity
import com.zenvimex.octocleaner.util.BatteryReceiver
import com.zenvimex.octocleaner.util.PreferencesProvider
import me.itangqi.waveloadingview.WaveLoadingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The battery tab, its level bands and estimate, and the three saver screens. */
class BatteryTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /** As on a device: writing system settings needs the user's grant (the app op's default). */
    @Before
    fun writeSettingsNeedsAGrant() {
        // This is set before every test, so write access comes only from an explicit grant inside
        // a test.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_DEFAULT)
    }

    private fun batteryTab(level: Int): View {
        // The broadcast is sticky, so a receiver registered later during start() still gets this
        // level; it has to be sent before the activity starts.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level))
        val main = start(MainActivity::class.java)
        // Child 3 is BatteryFragment, the fourth fragment in MainActivity's list.
        main.findViewById<LinearLayout>(R.id.ll_navigation).getChildAt(3).performClick()
        idle()
        return main.supportFragmentManager.findFragmentById(R.id.fl_container)!!.requireView()
    }

    private fun underImage(view: View) =
        shadowOf(view.findViewById<ImageView>(R.id.iv_under).drawable).createdFromResId

    @Test
    fun batteryTabShowsLevelEstimateAndOpensSavers() {
        val view = batteryTab(45)
        assertEquals("45%", view.findViewById<TextView>(R.id.tv_level).text.toString())
        assertEquals(45, view.findViewById<WaveLoadingView>(R.id.wv_power).progressValue)
        // 45% at 13 minutes a percent: 585 minutes, so 9 hours and 45 to 51 minutes.
        assertTrue(view.findViewById<TextView>(R.id.tv_remainig_time).text.matches(Regex("9h (4[5-9]|5[01])m")))
        // 45 falls in the 20 to 49 band, which gives the bad picture.
        assertEquals(R.drawable.battery_bad_under, underImage(view))
        // nextStartedActivity takes one recorded start at a time, so each click is checked against
        // exactly the screen it opened.
        val starts = mapOf(R.id.normal to DefaultSaverActivity::class.java,
            R.id.powersaving to UltraSaverActivity::class.java, R.id.ultra to ExtremeSaverActivity::class.java)
        for ((button, screen) in starts) {
            view.findViewById<View>(button).performClick()
            assertEquals(screen.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun levelBandsPickTheirPictures() {
        val view = batteryTab(100)
        // Setting values straight on infoLiveData updates the shown tab without any new broadcast.
        val live = BatteryReceiver.getInstance().infoLiveData
        // The lower and upper edge of each band: 0 to 19 empty, 20 to 49 bad, 50 to 89 normal, 90
        // to 100 full.
        val bands = mapOf(0 to R.drawable.battery_empty_under, 19 to R.drawable.battery_empty_under,
            20 to R.drawable.battery_bad_under, 49 to R.drawable.battery_bad_under,
            50 to R.drawable.battery_normal_under, 89 to R.drawable.battery_normal_under,
            90 to R.drawable.battery_full_under, 100 to R.drawable.battery_full_under)
        for ((level, picture) in bands) {
            // Hours and minutes are fixed at 1; only the level is expected to pick the picture.
            live.value = BatteryInfoModel(level, 1, 1)
            assertEquals("level $level", picture, underImage(view))
        }
    }

    @Test
    fun estimateAddsHoursForTheActiveMode() {
        val receiver = BatteryReceiver.getInstance()
        val battery = Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 60)
        receiver.onReceive(app, battery)
        idle()
        // 60% at 13 minutes a percent is 780 minutes, exactly 13 hours; minutes of up to 6 allow
        // the same slack as the 45% check.
        assertEquals(13, receiver.infoLiveData.value!!.hours)
        assertTrue(receiver.infoLiveData.value!!.minutes in 0..6)
        // Later broadcasts are ignored; recalculate uses the stored level with the saved mode.
        receiver.onReceive(app, Intent(battery).putExtra(BatteryManager.EXTRA_LEVEL, 10))
        PreferencesProvider.saveUltraMode()
        receiver.recalculate()
        idle()
        // Ultra mode raises the estimate at level 60 from 13 to 15 hours; minutes are copied from
        // the result, so only the level and hours are pinned.
        assertEquals(BatteryInfoModel(60, 15, receiver.infoLiveData.value!!.minutes), receiver.infoLiveData.value)
        PreferencesProvider.saveExtremeMode()
        receiver.recalculate()
        idle()
        // Extreme mode gives 16 hours, one more than ultra at the same level.
        assertEquals(16, receiver.infoLiveData.value!!.hours)
    }

    @Test
    fun saversWithoutWriteAccessAskThenFinishWhenRefused() {
        // Each saver, started without write access, opens the system write-settings screen for a
        // result and shows the app's toast.
        for (screen in listOf(DefaultSaverActivity::class.java, UltraSaverActivity::class.java, ExtremeSaverActivity::class.java)) {
            val saver: Activity = start(screen)
            val ask = shadowOf(saver).nextStartedActivityForResult
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.intent.action)
            assertEquals(app.getString(R.string.allow_write_settings),
                ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.textView1).text.toString())
            // Answering the request with RESULT_CANCELED makes the saver finish.
            shadowOf(saver).receiveResult(ask.intent, Activity.RESULT_CANCELED, null)
            assertTrue(saver.isFinishing)
        }
    }

    private fun runSaver(screen: Class<out Activity>): Activity {
        val saver = start(screen)
        // 2.5 s of clock lets the saver's timed steps run through to its finish.
        idle(2500)
        return saver
    }

    /** The user allows this app to write system settings. */
    private fun grantWriteSettings() = shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_SETTINGS)

    /**
     * getInt without a default throws SettingNotFoundException if the setting was never written.
     */
    private fun system(name: String) = Settings.System.getInt(app.contentResolver, name)

    @Test
    fun saversApplyTheirSettingsAndSaveTheirMode() {
        // The grant holds for the rest of the test, so all three savers can write Settings.System.
        grantWriteSettings()
        val default = runSaver(DefaultSaverActivity::class.java)
        // The default saver sets full brightness, turns auto-rotation on and turns master sync on.
        assertEquals(255, system(Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(1, system(Settings.System.ACCELEROMETER_ROTATION))
        assertTrue(ContentResolver.getMasterSyncAutomatically())
        assertTrue(PreferencesProvider.hasNormalMode())
        assertEquals("100%", default.findViewById<TextView>(R.id.completion).text.toString())
        assertTrue(default.isFinishing)

        // Bluetooth is turned on first so that the ultra saver switching it off can be observed.
        BluetoothAdapter.getDefaultAdapter().enable()
        val ultra = runSaver(UltraSaverActivity::class.java)
        assertEquals(30, system(Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(0, system(Settings.System.ACCELEROMETER_ROTATION))
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled)
        assertTrue(PreferencesProvider.hasUltraMode())
        assertTrue(ultra.isFinishing)

        // Extreme dims further, to 20, and turns off the master sync that the default saver had
        // turned on.
        val extreme = runSaver(ExtremeSaverActivity::class.java)
        assertEquals(20, system(Settings.System.SCREEN_BRIGHTNESS))
        assertFalse(ContentResolver.getMasterSyncAutomatically())
        assertTrue(PreferencesProvider.hasExtremeMode())
        assertTrue(extreme.isFinishing)
    }
}
