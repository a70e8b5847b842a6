/*
 * Runs an ultra power-saving pass: once the app may write system settings, it sets brightness to
 * 30 and turns off auto-rotation, then plays a four-step arc animation. The permission check
 * branches by API level. Every granted route writes those settings first and then calls start(),
 * and a refusal closes the screen. When the arc reaches 100 it saves ultra mode, recalculates
 * battery data, turns off Bluetooth and shows an interstitial; the adsOpened flag then lets the
 * next onResume finish the screen.
 */
package com.zenvimex.octocleaner.ui.powersaving

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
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
 * The layout is given to the constructor, so views can be looked up right after super.onCreate.
 */
class UltraSaverActivity : AppCompatActivity(R.layout.powersaving_completion), AdsDelegate {
    /**
     * Becomes 1 at the end of the animation, after the interstitial call.
     */
    internal var check = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdmobProvider.initBanner(findViewById<AdView>(R.id.ad_container))
        checkWriteSettingsPermission(this)
    }

    private fun start() {
        AdmobProvider.preloadAd(this, "ca-app-pub-0000000000000000/0000000000")
        val dynamicArcView2 = findViewById<DecoView>(R.id.dynamicArcView2)
        // The white series spans 0..100 but starts hidden; the show event below reveals it
        // immediately as a full ring.
        val seriesItem1 = SeriesItem.Builder(Color.parseColor("#FFFFFF"))
            .setRange(0F, 100F, 100F)
            .setInitialVisibility(false)
            .build()
        dynamicArcView2.addSeries(seriesItem1)
        // The coloured arc starts at 0; its index from addSeries is what the move event targets.
        val series1Item1 = SeriesItem.Builder(resources.getColor(R.color.circle_solid))
            .setRange(0F, 100F, 0F)
            .build()
        val series1Index = dynamicArcView2.addSeries(series1Item1)
        series1Item1.addArcSeriesItemListener(object : SeriesItem.SeriesItemListener {
            // At 80.4 the label reads 80% and, being in 75..90, the third row turns white; earlier
            // rows keep their white state because nothing resets them.
            override fun onSeriesItemAnimationProgress(percentComplete: Float, currentPosition: Float) {
                val perc = currentPosition.toInt().toString() + "%"
                findViewById<TextView>(R.id.completion).text = perc
                if (currentPosition >= 10 && currentPosition < 50) {
                    findViewById<TextView>(R.id.ist).setTextColor(Color.parseColor("#FFFFFF"))
                    findViewById<ImageView>(R.id.istpic).setImageResource(R.drawable.circle_white)
                } else if (currentPosition >= 50 && currentPosition < 75) {
                    findViewById<TextView>(R.id.sec).setTextColor(Color.parseColor("#FFFFFF"))
                    findViewById<ImageView>(R.id.secpic).setImageResource(R.drawable.circle_white)
                } else if (currentPosition >= 75 && currentPosition < 90) {
                    findViewById<TextView>(R.id.thi).setTextColor(Color.parseColor("#FFFFFF"))
                    findViewById<ImageView>(R.id.thipic).setImageResource(R.drawable.circle_white)
                } else if (currentPosition in 90f..100f) {
                    findViewById<TextView>(R.id.fou).setTextColor(Color.parseColor("#FFFFFF"))
                    findViewById<ImageView>(R.id.foupic).setImageResource(R.drawable.circle_white)
                }
            }

            override fun onSeriesItemDisplayProgress(percentComplete: Float) {

            }
        })

        // Zero delay and zero duration reveal the white series at once.
        dynamicArcView2.addEvent(DecoEvent.Builder(DecoEvent.EventType.EVENT_SHOW, true)
            .setDelay(0)
            .setDuration(0)
            .build())
        // Moves the coloured series to 100 after one second; the end callback runs the
        // power-saving steps.
        dynamicArcView2.addEvent(DecoEvent.Builder(100f)
            .setIndex(series1Index)
            .setDelay(1000)
            .setListener(object : DecoEvent.ExecuteEventListener {
                override fun onEventStart(decoEvent: DecoEvent) {

                }

                override fun onEventEnd(decoEvent: DecoEvent) {
                    // Ultra mode is saved only once the arc reaches 100.
                    PreferencesProvider.saveUltraMode()
                    BatteryReceiver.getInstance().recalculate()
                    Utils.turnOffBluetooth()
                    
                    // Raised before the ad is shown, so the onResume after the ad closes the
                    // screen.
                    adsOpened = true
                    AdmobProvider.showInterstitial(this@UltraSaverActivity)
                    check = 1
                }
            })
            .build())

    }

    /**
     * Below API 23 the permission is checked as an ordinary grant; from 23 on, canWrite decides.
     * Brightness and auto-rotation are written before start(), the same order the result handlers
     * use.
     */
    fun checkWriteSettingsPermission(context: Activity) {
        val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Settings.System.canWrite(context) else
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED
        if (hasPermission) {
            // 30 is on the 0..255 scale.
            Settings.System.putInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 30)
            Utils.setAutoOrientationEnabled(context, false)
            start()
        } else {
            openDialog()
        }
    }

    /**
     * Both branches use request code 1, which both result handlers check; the toast shows in
     * either case.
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

    /**
     * The settings screen's result is judged by canWrite, not by resultCode; a refusal or another
     * request code finishes the screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && Settings.System.canWrite(this)) {
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 30)
            Utils.setAutoOrientationEnabled(this, false)
            start()
        } else {
            finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a granted answer goes on; any other closes the screen.
        if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 30)
            Utils.setAutoOrientationEnabled(this, false)
            start()
        } else {
            finish()
        }
    }

    /**
     * Set only in the animation's end callback; not the same as the adsOpened() callback.
     */
    private var adsOpened = false

    /**
     * Returning from the write-settings screen also triggers onResume, but the flag is still false
     * then, so nothing closes.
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

    override fun adsOpened() {
        super.adsOpened()
    }

    /**
     * Empty, so the back key has no effect here.
     */
    override fun onBackPressed() {
    }


}
