/*
 * Runs an extreme power-saving pass: once the app may write system settings, it turns off
 * auto-rotation, lowers brightness to 20, turns off automatic sync and plays an arc animation that
 * starts after one second. The permission check branches by API level. Every grant route (already
 * granted, the settings-screen result, or the runtime request result) ends in start(), and a
 * refusal finishes the screen. start() records extreme mode, then moves the arc from 0 to 100,
 * turning five step rows white as it passes their thresholds. When the animation ends it
 * recalculates battery data, disables Wi-Fi and shows an interstitial; the adsOpened flag then
 * makes the next onResume close the screen.
 */
package com.zenvimex.octocleaner.ui.powersaving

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
import android.widget.ImageView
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

/**
 * The layout is passed to the AppCompatActivity constructor, so its views exist once
 * super.onCreate returns and findViewById works from then on.
 */
class ExtremeSaverActivity : AppCompatActivity(R.layout.applying_ultra), AdsDelegate {
    
    /**
     * Starts at 0 and becomes 1 once the fill animation ends.
     */
    internal var check = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val adView = findViewById<AdView>(R.id.ad_container)
        AdmobProvider.initBanner(adView)
        // Either starts the sequence at once or sends the user to a permission screen; start() is
        // only reached on a granted path.
        checkWriteSettingsPermission(this)
    }

    private fun start() {
        
        AdmobProvider.preloadAd(this, "ca-app-pub-0000000000000000/0000000000")
        PreferencesProvider.saveExtremeMode()
        val dynamicArcView2 = findViewById<DecoView>(R.id.dynamicArcView2)
        // The white series covers the full 0..100 range but starts hidden; the show event below
        // reveals it at once as a full ring.
        val seriesItem1 = SeriesItem.Builder(Color.parseColor("#FFFFFF"))
            .setRange(0F, 100F, 100F)
            .setInitialVisibility(false)
            .build()
        dynamicArcView2.addSeries(seriesItem1)
        // The coloured arc starts at 0, and the index that addSeries returns for it is what the
        // later move event targets.
        val series1Item1 = SeriesItem.Builder(resources.getColor(R.color.circle_solid))
            .setRange(0F, 100F, 0F)
            .build()
        val series1Index = dynamicArcView2.addSeries(series1Item1)
        series1Item1.addArcSeriesItemListener(object : SeriesItem.SeriesItemListener {
            // currentPosition is the arc's value on the 0..100 range; at 52.7 the label shows 52%
            // and, being in 40..65, the second row turns white. Rows are never reset, so rows
            // passed earlier stay white.
            override fun onSeriesItemAnimationProgress(percentComplete: Float, currentPosition: Float) {
                val perc = currentPosition.toInt().toString() + "%"
                findViewById<TextView>(R.id.completion).text = perc
                if (currentPosition >= 10 && currentPosition < 40) {
                    findViewById<TextView>(R.id.ist).setTextColor(Color.parseColor("#FFFFFF"))
                    findViewById<ImageView>(R.id.istpic).setImageResource(R.drawable.circle_white)
                } else if (currentPosition >= 40 && currentPosition < 65) {
                    findViewById<TextView>(R.id.sec).setTextColor(Color.parseColor("#FFFFFF"))
                    findViewById<ImageView>(R.id.secpic).setImageResource(R.drawable.circle_white)
                } else if (currentPosition >= 65 && currentPosition < 80) {
                    findViewById<TextView>(R.id.thi).setTextColor(Color.parseColor("#FFFFFF"))
                    findViewById<ImageView>(R.id.thipic).setImageResource(R.drawable.circle_white)
                } else if (currentPosition >= 80 && currentPosition < 90) {
                    findViewById<TextView>(R.id.fou).setTextColor(Color.parseColor("#FFFFFF"))
                    findViewById<ImageView>(R.id.foupic).setImageResource(R.drawable.circle_white)
                } else if (currentPosition >= 90 && currentPosition < 100) {
                    findViewById<TextView>(R.id.fif).setTextColor(Color.parseColor("#FFFFFF"))
                    findViewById<ImageView>(R.id.fifthpic).setImageResource(R.drawable.circle_white)
                }
            }

            override fun onSeriesItemDisplayProgress(percentComplete: Float) {

            }
        })

        // Zero delay and zero duration show the hidden white series immediately.
        dynamicArcView2.addEvent(DecoEvent.Builder(DecoEvent.EventType.EVENT_SHOW, true)
            .setDelay(0)
            .setDuration(0)
            .build())
        // Animates the coloured series to 100 after a one-second wait; the listener's end callback
        // does the follow-up work.
        dynamicArcView2.addEvent(DecoEvent.Builder(100f)
            .setIndex(series1Index)
            .setDelay(1000)
            .setListener(object : DecoEvent.ExecuteEventListener {
                override fun onEventStart(decoEvent: DecoEvent) {

                }

                override fun onEventEnd(decoEvent: DecoEvent) {
                    check = 1
                    BatteryReceiver.getInstance().recalculate()
                    Utils.disableWiFi()

                   
                    // Set before the ad is shown, so the onResume that follows the ad finishes the
                    // screen.
                    adsOpened = true
                    AdmobProvider.showInterstitial(this@ExtremeSaverActivity)
                }
            })
            .build())
    }

   
    /**
     * Reached on return from the system write-settings screen. The grant is judged by canWrite,
     * not by resultCode; any other request code, or no grant, finishes the screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && Settings.System.canWrite(this)) {
            Log.d("TAG", "CODE_WRITE_SETTINGS_PERMISSION success")
            Utils.setAutoOrientationEnabled(applicationContext, false)
            // 20 on the 0..255 brightness scale.
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 20)
            ContentResolver.setMasterSyncAutomatically(false)
            start()
        } else {
            finish()
        }
    }

    /**
     * Below API 23, WRITE_SETTINGS is checked as an ordinary permission; from 23 on, only canWrite
     * reflects the special grant. On this path start() runs before the settings are written, while
     * the result handlers write them first.
     */
    fun checkWriteSettingsPermission(context: Activity) {
        val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Settings.System.canWrite(context) else
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED
        if (hasPermission) {
            start()
            Utils.setAutoOrientationEnabled(applicationContext, false)
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 20)
            ContentResolver.setMasterSyncAutomatically(false)
        } else {
            openDialog()
        }
    }

    /**
     * Both branches use request code 1, which the two result handlers test; the toast appears
     * alongside whichever screen or prompt opens.
     */
    private fun openDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
            intent.data = Uri.parse("package:" + this.packageName)
            startActivityForResult(intent, 1)
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_SETTINGS), 1)
        }
        showToast(getString(R.string.allow_write_settings))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a granted answer goes on; any other closes the screen.
        if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Utils.setAutoOrientationEnabled(getApplicationContext(), false)
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 20)
            ContentResolver.setMasterSyncAutomatically(false)
            start()
        } else {
            finish()
        }
    }

    /**
     * True only after the animation ends and the interstitial is requested; separate from the
     * adsOpened() callback of the same name.
     */
    private var adsOpened = false

    /**
     * onResume also runs on return from the write-settings screen; the flag is still false then,
     * so the screen stays open.
     */
    override fun onResume() {
        super.onResume()
        if (adsOpened) {
            adsClosed()
        }
    }

    override fun adsClosed() {
        
        finish()
    }

    /**
     * Only defers to the AdsDelegate default.
     */
    override fun adsOpened() {
        super.adsOpened()
    }

    /**
     * Left empty, so the back key does nothing, and the screen closes itself only through its
     * finish() calls.
     */
    override fun onBackPressed() {
    }
}
