/*
 * Runs a timed cooling animation, then records the cooled state and shows an interstitial ad
 * before closing. onCreate sets up the banner, preloads the interstitial and calls startCooling.
 * startCooling calls Utils.killBackgroundProcesses() and schedules DecoView events, and the end of
 * the last event leads to coolingEnd. The activity finishes through adsClosed, the AdsDelegate
 * callback, and back presses are ignored in the meantime.
 */
package com.zenvimex.octocleaner.ui.cpuscanner

import android.graphics.Color
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.hookedonplay.decoviewlib.DecoView
import com.hookedonplay.decoviewlib.charts.SeriesItem
import com.hookedonplay.decoviewlib.events.DecoEvent
import com.zenvimex.octocleaner.R
import com.zenvimex.octocleaner.util.PreferencesProvider
import com.zenvimex.octocleaner.util.Utils
import com.zenvimex.octocleaner.util.ads.AdmobProvider
import com.zenvimex.octocleaner.util.ads.AdsDelegate
import java.util.concurrent.TimeUnit

class CpuScannerActivity : AppCompatActivity(R.layout.activity_cpu_scanner), AdsDelegate {

    private var adsOpened = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AdmobProvider.initBanner(findViewById(R.id.ad_container))
        AdmobProvider.preloadAd(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
        startCooling()

        val animDrawable = AnimatedVectorDrawableCompat.create(this, R.drawable.animated_temperature)
        findViewById<ImageView>(R.id.iv_temperature).setImageDrawable(animDrawable)
    }

    private fun startCooling(){
        Utils.killBackgroundProcesses()
        // The two background tracks start full at 100 on a 0–100 range and hidden; the solid track
        // starts at 0 and is the one that gets animated.
        val seriesItem1 = SeriesItem.Builder(Color.parseColor("#002185"))
            .setRange(0f, 100f, 100f)
            .setInitialVisibility(false)
            .build()
        val seriesItem2 = SeriesItem.Builder(resources.getColor(R.color.circle_background))
            .setRange(0f, 100f, 100f)
            .setInitialVisibility(false)
            .build()
        val solidCircleItem = SeriesItem.Builder(resources.getColor(R.color.circle_solid))
            .setRange(0f, 100f, 0f)
            .build()
        findViewById<DecoView>(R.id.dav_temp).addSeries(seriesItem1)
        findViewById<DecoView>(R.id.dav_temp).addSeries(seriesItem2)
        val solidIndex: Int = findViewById<DecoView>(R.id.dav_temp).addSeries(solidCircleItem)
        // Reveals the hidden tracks at once, over 600 ms.
        findViewById<DecoView>(R.id.dav_temp).addEvent(DecoEvent.Builder(DecoEvent.EventType.EVENT_SHOW, true).setDelay(0).setDuration(600).build())
        // Fills the solid track to 100 after a 2500 ms delay; the listener's callbacks chain the
        // thermometer animation and the end of cooling.
        val seriesEventBuilder = DecoEvent.Builder(100f).setIndex(solidIndex).setDelay(2500)
            .setListener(object : DecoEvent.ExecuteEventListener {
                override fun onEventStart(decoEvent: DecoEvent) {
                    val handler = Handler()
                    handler.postDelayed({
                        // The cast holds because onCreate puts an AnimatedVectorDrawableCompat on
                        // this view, and this code runs about 4000 ms after startCooling (the 2500
                        // ms event delay plus 1500 ms).
                        val animDrawable = findViewById<ImageView>(R.id.iv_temperature).drawable as Animatable
                        animDrawable.start()
                    }, 1500)
                }
                override fun onEventEnd(decoEvent: DecoEvent) {
                    // Waits one second off the main thread, then returns to it, because coolingEnd
                    // writes preferences and shows an ad from the activity.
                    Thread {
                        TimeUnit.SECONDS.sleep(1)
                        runOnUiThread{ coolingEnd() }
                    }.start()
                }
            })
            .build()
        findViewById<DecoView>(R.id.dav_temp).addEvent(seriesEventBuilder)
    }

     fun coolingEnd(){
        // Saved before the ad, so that CpuCoolerFragment.onResume shows the cooled state once this
        // activity is gone.
        PreferencesProvider.saveIsCooled()
         AdmobProvider.showInterstitial(this@CpuScannerActivity)
    }

    override fun onResume() {
        super.onResume()
        if (adsOpened)
            adsClosed()
    }

    override fun adsClosed() {
        finish()
    }

    // Back navigation is blocked while cooling runs
    override fun onBackPressed() {
    }

}
