/*
 * Runs the RAM booster screen. On creation it hides the button, animates a DecoView arc up to the
 * reported memory usage, shows an interstitial and fills in the usage texts. Tapping the button
 * before boosting calls optimize, which saves the boosted flag, kills background processes as a
 * second animation starts, and redraws the info in its optimized state. Every view is looked up
 * through requireView, so the animation callbacks check view before touching it.
 */
package com.zenvimex.octocleaner.ui.booster

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.hookedonplay.decoviewlib.DecoView
import com.hookedonplay.decoviewlib.charts.SeriesItem
import com.hookedonplay.decoviewlib.events.DecoEvent
import com.zenvimex.octocleaner.R
import com.zenvimex.octocleaner.ui.MainActivity
import com.zenvimex.octocleaner.util.AnalyticsProvider
import com.zenvimex.octocleaner.util.PreferencesProvider
import com.zenvimex.octocleaner.util.showToast
import com.zenvimex.octocleaner.util.TitleFragment
import com.zenvimex.octocleaner.util.Utils
import com.zenvimex.octocleaner.util.ads.AdmobProvider
import com.zenvimex.octocleaner.util.ads.AdsDelegate
import java.text.DecimalFormat
import java.util.Random
import kotlin.math.roundToLong

class BoosterFragment : Fragment(R.layout.fragment_booster), TitleFragment, AdsDelegate {
    internal var mb = 1024 * 1024
    internal val x = Random().nextInt(40)

    override fun getMenuName() = R.string.menu_boost
    override fun getTitle() = R.string.charge_booster_title
    override fun getIconSelector() = R.drawable.menu_booster_selector

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Preloading before start gives the ad the length of the scan animation before
        // calculatingEnd asks for one.
        AdmobProvider.preloadAd(requireActivity(), "ca-app-pub-0000000000000000/0000000001")
        // The button stays hidden until setInfo shows it again.
        showButton(false)
        start()
    }


    /**
     * Focus, clicks and visibility change together. INVISIBLE keeps the button's place in the
     * layout, and the null check skips everything if the layout lacks it.
     */
    private fun showButton(bshow: Boolean) {
        if (requireView().findViewById<Button>(R.id.optbutton) != null) {
            if (bshow) {
                requireView().findViewById<Button>(R.id.optbutton).isFocusable = true
                requireView().findViewById<Button>(R.id.optbutton).isClickable = true
                requireView().findViewById<Button>(R.id.optbutton).visibility = View.VISIBLE

            } else {
                requireView().findViewById<Button>(R.id.optbutton).isFocusable = false
                requireView().findViewById<Button>(R.id.optbutton).isClickable = false
                requireView().findViewById<Button>(R.id.optbutton).visibility = View.INVISIBLE

            }
        }
    }

    /**
     * Two hidden full-range backdrop series are added first, then a solid series ranging
     * 0..totalRamMb that starts empty; after 2000 ms the data event moves that series to
     * getMemoryUsage and its end callback calls calculatingEnd.
     */
    private fun start() {
        requireView().findViewById<TextView>(R.id.tv_text_status).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_text_status).setText(R.string.scanning)
        //background
        requireView().findViewById<DecoView>(R.id.dynamicArcView2).addSeries(SeriesItem.Builder(Color.parseColor("#002185")).setRange(0f, 100f, 100f).setInitialVisibility(false).build())

        //RAM space
        requireView().findViewById<DecoView>(R.id.dynamicArcView2).addSeries(SeriesItem.Builder(requireContext().resources.getColor(R.color.circle_background)).setRange(0f, 100f, 100f).setInitialVisibility(false).build())

        //RAM total
        val series = SeriesItem.Builder(requireContext().resources.getColor(R.color.circle_solid)).setRange(0f, totalRamMb.toFloat(), 0f).build()
        // addSeries returns the index that the data event targets through setIndex.
        val seriesItem = requireView().findViewById<DecoView>(R.id.dynamicArcView2).addSeries(series)

        requireView().findViewById<DecoView>(R.id.dynamicArcView2).addEvent(DecoEvent.Builder(DecoEvent.EventType.EVENT_SHOW, true).setDelay(0).setDuration(600).build())

        val time = 2000L
        // The target is the displayed usage, so before boosting the arc fills to the inflated
        // figure.
        val event = DecoEvent.Builder(getMemoryUsage().toFloat()).setIndex(seriesItem).setListener(object : DecoEvent.ExecuteEventListener {
            override fun onEventEnd(decoEvent: DecoEvent) {
                calculatingEnd()
            }

            override fun onEventStart(decoEvent: DecoEvent) {}

        }).setDelay(time).build()
        requireView().findViewById<DecoView>(R.id.dynamicArcView2).addEvent(event)

    }

    /**
     * Recomputed on every read as a Double, e.g. 4194304 from Utils.getTotalRam gives 4096.0.
     */
    private val totalRamMb get() = Utils.getTotalRam() / 1024.0

    private fun calculatingEnd() {
        // If the fragment is detached, activity is null and nothing here runs, not even the ad.
        activity?.runOnUiThread {
            // The close callback is empty, so the info is filled in without waiting for the ad.
            AdmobProvider.showInterstitial(object : AdsDelegate {
                override fun adsClosed() {
                }
            })
            // The user may have left the screen during the scan, taking its view.
            if (view == null) return@runOnUiThread
            // Attached only while not boosted; when boosted, setInfo installs the toast listener
            // instead.
            if (!PreferencesProvider.isBoosted()) requireView().findViewById<Button>(R.id.optbutton).setOnClickListener {
                optimize()
            }
            setInfo()
        }
    }

    override fun adsClosed() {

    }

    /**
     * The button is set GONE, then showButton(false) sets it INVISIBLE, so it ends hidden,
     * unclickable and still holding its space.
     */
    private fun startOptimizing() {
        AnalyticsProvider.reportEvent("Tap_optimization")
        requireView().findViewById<LinearLayout>(R.id.ll_center).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_text_status).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_text_status).setText(R.string.optimizing)
        MainActivity.stopNavigation(false);
        requireView().findViewById<Button>(R.id.optbutton).visibility = View.GONE
        showButton(false)
    }

    internal fun optimize() {
        AdmobProvider.preloadAd(requireActivity(), "ca-app-pub-0000000000000000/0000000002")
        startOptimizing()
        // Saved before the series are built, so getMemoryUsage here and in setInfo returns the raw
        // usage, and setInfo takes its boosted branch.
        PreferencesProvider.saveIsBoosted()

        //background
        requireView().findViewById<DecoView>(R.id.dynamicArcView2).addSeries(SeriesItem.Builder(requireContext().resources.getColor(R.color.circle_background)).setRange(0f, 100f, 100f).setInitialVisibility(false).build())

        //total RAM
        val series = SeriesItem.Builder(requireContext().resources.getColor(R.color.circle_solid)).setRange(0f, totalRamMb.toFloat(), 0f).build()
        val seriesItem = requireView().findViewById<DecoView>(R.id.dynamicArcView2).addSeries(series)

        requireView().findViewById<DecoView>(R.id.dynamicArcView2).addEvent(DecoEvent.Builder(DecoEvent.EventType.EVENT_SHOW, true).setDelay(300).setDuration(300).build())

        val event = DecoEvent.Builder(getMemoryUsage().toFloat()).setIndex(seriesItem).setDelay(2000).setListener(object : DecoEvent.ExecuteEventListener {
            override fun onEventEnd(decoEvent: DecoEvent) {
                // The ad is requested on a new thread, so optimizationEnd runs at once; this
                // fragment is the delegate and its adsClosed does nothing.
                Thread(Runnable {
                    AdmobProvider.showInterstitial(this@BoosterFragment)
                }).start()
                optimizationEnd()
            }

            override fun onEventStart(decoEvent: DecoEvent) {
                // Processes are killed when the arc starts moving, after the 2000 ms delay, not
                // when optimize is called.
                Utils.killBackgroundProcesses()
            }

        }).build()
        requireView().findViewById<DecoView>(R.id.dynamicArcView2).addEvent(event)
    }

    internal fun optimizationEnd() {
        // setInfo needs the view, so it is skipped if the user left during the animation;
        // stopNavigation(true) is still called.
        if (view != null) setInfo()
        MainActivity.stopNavigation(true);
    }

    /**
     * Boosted gives the optimized text, image, green colour and a toast listener; otherwise the
     * optimize text, red colour and no new listener. toInt truncates, e.g. 3600 of 4096.0 is 87.89
     * and shows 87%.
     */
    internal fun setInfo() {

        showButton(true)
        MainActivity.stopNavigation(true);
        val color: Int

        if (PreferencesProvider.isBoosted()) {

            requireView().findViewById<Button>(R.id.optbutton).setOnClickListener {
                showToast(getString(R.string.phone_is_already_optimized))
            }
            requireView().findViewById<Button>(R.id.optbutton).setText(R.string.optimized)
            requireView().findViewById<ImageView>(R.id.iv_octo).setImageResource(R.drawable.octo_optimized)
            color = resources.getColor(R.color.green)
        } else {
            requireView().findViewById<Button>(R.id.optbutton).setText(R.string.optimize)
            requireView().findViewById<ImageView>(R.id.iv_octo).setImageResource(R.drawable.img_octo_not_optimized)
            color = resources.getColor(R.color.red)
        }
        requireView().findViewById<TextView>(R.id.tv_usage_mb).setTextColor(color)
        requireView().findViewById<TextView>(R.id.tv_usage_percents).setTextColor(color)

        val memoryUsage = getMemoryUsage()
        val percents = (memoryUsage / totalRamMb * 100).toInt()

        // The # pattern drops the fraction, rounding half-even, so 3891.6 shows as 3892.
        val decimalFormat = DecimalFormat("#")
        requireView().findViewById<TextView>(R.id.tv_usage_mb).text = "$memoryUsage MB / ${decimalFormat.format(totalRamMb)} MB"

        requireView().findViewById<TextView>(R.id.tv_usage_percents).text = "$percents%"

        requireView().findViewById<TextView>(R.id.tv_text_status).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_center).visibility = View.VISIBLE
    }

    // When not boosted, the reported usage is pushed 80% of the way towards total RAM
    private fun getMemoryUsage() =

        Utils.getMemoryUsage().let {
            // A raw 2000 with totalRamMb 4000.0 gives 2000 + 2000 * 0.8 = 3600, shown as 90%.
            if (!PreferencesProvider.isBoosted()) (it + (totalRamMb - it) * 0.8).roundToLong()
            else it
        }


}
