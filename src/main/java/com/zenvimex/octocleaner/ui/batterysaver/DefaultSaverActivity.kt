/*
 * Switches the device back to normal mode. onCreate sets up the banner and checks the
 * WRITE_SETTINGS permission. When it is granted, now or through either result callback, the system
 * settings are restored and start() runs. If it is refused, the activity finishes. start()
 * animates a DecoView arc from 0 to 100 with a percentage label. When the animation ends, it saves
 * normal mode, recalculates the battery receiver, sets adOpened and shows an interstitial. The
 * next onResume then calls adsClosed, which finishes the screen. Back presses are ignored.
 */
package com.zenvimex.octocleaner.ui.batterysaver

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.AdView
import com.hookedonplay.decoviewlib.DecoView
import com.hookedonplay.decoviewlib.charts.SeriesItem
import com.hookedonplay.decoviewlib.events.DecoEvent
import com.zenvimex.octocleaner.R
import com.zenvimex.octocleaner.util.BatteryReceiver
import com.zenvimex.octocleaner.util.PreferencesProvider
import com.zenvimex.octocleaner.util.Utils
import com.zenvimex.octocleaner.util.ads.AdmobProvider
import com.zenvimex.octocleaner.util.ads.AdsDelegate
import com.zenvimex.octocleaner.util.showToast

class DefaultSaverActivity : AppCompatActivity(R.layout.revert_to_normal), AdsDelegate {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The banner is set up before the permission check, so it loads even if the activity
        // finishes right after.
        AdmobProvider.initBanner(findViewById<AdView>(R.id.ad_container))
        checkWriteSettingsPermission(this);

    }
    private fun start() {

        // The interstitial is preloaded here so it has the 1000 ms animation delay to load before
        // onEventEnd shows it.
        AdmobProvider.preloadAd(this,"ca-app-pub-0000000000000000/0000000000")

        // The white background track is set to its full value of 100 but stays hidden until the
        // EVENT_SHOW event below.
        findViewById<DecoView>(R.id.dynamicArcView2).addSeries(SeriesItem.Builder(Color.parseColor("#FFFFFF"))
            .setRange(0F, 100F, 100F)
            .setInitialVisibility(false)
            .build())


        // The foreground arc starts at 0 and is driven to 100 by the move event targeted through
        // its index.
        val seriesItem1 =  SeriesItem.Builder(resources.getColor(R.color.circle_solid))
            .setRange(0f, 100f, 0f)
            .build()


        // The returned index ties the later move event to this series.
        val series1Index2 = findViewById<DecoView>(R.id.dynamicArcView2).addSeries(seriesItem1)

        seriesItem1.addArcSeriesItemListener(object : SeriesItem.SeriesItemListener{

            override fun onSeriesItemAnimationProgress(percentComplete: Float, currentPosition: Float) {
                // currentPosition is the current animated value, shown truncated, e.g. 42.7 becomes
                // "42%".
                findViewById<TextView>(R.id.completion).text = "${currentPosition.toInt()}%"
            }

            override fun onSeriesItemDisplayProgress(percentComplete: Float) {

            }
        } )


        // Zero delay and duration reveal the background track at once.
        findViewById<DecoView>(R.id.dynamicArcView2).addEvent(DecoEvent.Builder(DecoEvent.EventType.EVENT_SHOW, true)
            .setDelay(0)
            .setDuration(0)
            .setListener(object : DecoEvent.ExecuteEventListener {
                override fun onEventStart(decoEvent: DecoEvent) {}

                override fun onEventEnd(decoEvent: DecoEvent) {}
            })
            .build())


        // This event moves series1 from 0 to 100 after a 1000 ms delay, and the progress listener
        // updates the completion label on each frame.
        findViewById<DecoView>(R.id.dynamicArcView2).addEvent(DecoEvent.Builder(100f).setIndex(series1Index2).setDelay(1000).setListener(object :
            DecoEvent.ExecuteEventListener {

            override fun onEventStart(decoEvent: DecoEvent) {
            }

            // adOpened is set before the interstitial is shown, so when the ad closes and the
            // activity resumes, onResume finishes it. If no ad appears, the screen stays open
            // until a later resume.
            override fun onEventEnd(decoEvent: DecoEvent) {
                PreferencesProvider.saveNormalMode()
                BatteryReceiver.getInstance().recalculate()
                adOpened = true
                AdmobProvider.showInterstitial(this@DefaultSaverActivity)
                check = 1;

                PreferencesProvider.getInstance().edit().putString("mode", "0").apply()
            }
        }).build())

    }


    // Restores auto-rotation, full brightness and master sync.
    private fun restoreNormalSettings(){


        Utils.setAutoOrientationEnabled(applicationContext, true)
        // 255 is the top of the SCREEN_BRIGHTNESS range of 0 to 255. This call needs
        // WRITE_SETTINGS, which is why it runs only after the permission check.
        Settings.System.putInt(this@DefaultSaverActivity.contentResolver,
            Settings.System.SCREEN_BRIGHTNESS, 255)
        ContentResolver.setMasterSyncAutomatically(true);

    }

    private fun openDialog(){
        // From API 23, WRITE_SETTINGS can only be granted on the system screen, which is opened
        // with request code 1. Earlier versions use a runtime request with the same code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
            intent.data = Uri.parse("package:$packageName")
            startActivityForResult(intent, 1)
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_SETTINGS),
                1
            )
        }
        // The toast is shown in both branches, after the request is launched.
        showToast(getString(R.string.allow_write_settings))
    }


    fun checkWriteSettingsPermission(context: Activity) {
        // The permission test uses canWrite from API 23 and a permission check below it. Both lead
        // to the same restore-then-start path.
        if (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Settings.System.canWrite(
                context
            ) else ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_SETTINGS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            restoreNormalSettings()
            start()
        } else {
            openDialog()
        }
    }


    /**
     * Set to 1 when the arc animation ends.
     */
    internal var check =0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a return from the settings screen without the permission
        // granted, finishes the activity.
        if (requestCode == 1 && Settings.System.canWrite(this)) {
            Log.d("TAG", "CODE_WRITE_SETTINGS_PERMISSION success")
            restoreNormalSettings()

            start()

        }else {
            finish()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Empty grant results, as when the request is cancelled, fall through to finish.
        if (requestCode == 1
            && grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            restoreNormalSettings()

            start()

        } else {

            finish()
        }
    }




    override fun onResume() {
        super.onResume()
        // True only after the animation has ended, so a resume at that point means the
        // interstitial was shown and then closed.
        if (adOpened) {
            adsClosed()
        }

    }

    private var adOpened = false

    // Back navigation is disabled on this screen.
    override fun onBackPressed() {
    }

    /**
     * The AdsDelegate callback closes the screen once the ad is done.
     */
    override fun adsClosed() {
        finish()
    }
}
