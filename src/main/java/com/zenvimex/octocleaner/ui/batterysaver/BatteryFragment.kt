/*
 * Shows the battery screen: it registers the shared BatteryReceiver for battery-changed broadcasts
 * and observes its infoLiveData to show the level, the wave fill, the remaining time and a pair of
 * layered images chosen by level band. Three buttons report an analytics event and open the
 * normal, ultra or extreme saver activities. onResume refreshes the active-mode label from
 * PreferencesProvider flags. The receiver is registered in onActivityCreated and unregistered in
 * onDestroy, so those two calls must stay paired.
 */
package com.zenvimex.octocleaner.ui.batterysaver

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.zenvimex.octocleaner.R
import com.zenvimex.octocleaner.data.models.BatteryInfoModel
import com.zenvimex.octocleaner.ui.powersaving.ExtremeSaverActivity
import com.zenvimex.octocleaner.ui.powersaving.UltraSaverActivity
import com.zenvimex.octocleaner.util.AnalyticsProvider
import com.zenvimex.octocleaner.util.BatteryReceiver
import com.zenvimex.octocleaner.util.PreferencesProvider
import com.zenvimex.octocleaner.util.TitleFragment
import me.itangqi.waveloadingview.WaveLoadingView

class BatteryFragment : Fragment(R.layout.fragment_battery_saver),TitleFragment {

    /**
     * Process-wide receiver instance; DefaultSaverActivity calls recalculate() on the same
     * instance, and its infoLiveData feeds the observer below.
     */
    private val mBatInfoReceiver = BatteryReceiver.getInstance()
    /**
     * Holds (under, above) drawable pairs in ascending level order; the observer picks one by
     * index 0 to 3, so the order of the adds below matters.
     */
    private var octoImages =  ArrayList<Pair<Int,Int>>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity!!.run {
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
            // battery state at once rather than waiting for the next change.
            this.registerReceiver(this@BatteryFragment.mBatInfoReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }

        octoImages.add(Pair(R.drawable.battery_empty_under,R.drawable.battery_empty_above))
        octoImages.add(Pair(R.drawable.battery_bad_under,R.drawable.battery_bad_above))
        octoImages.add(Pair(R.drawable.battery_normal_under,R.drawable.battery_normal_above))
        octoImages.add(Pair(R.drawable.battery_full_under,R.drawable.battery_full_above))

        // If any button lookup throws, the trace is printed and the listeners after it stay unset,
        // while the rest of the setup still runs.
        try {
            requireView().findViewById<Button>(R.id.normal).setOnClickListener {
                AnalyticsProvider.reportEvent("Tap_battery_normal")
                val intent = Intent(activity, DefaultSaverActivity::class.java)
                startActivity(intent)
            }

            requireView().findViewById<Button>(R.id.powersaving).setOnClickListener {
                AnalyticsProvider.reportEvent("Tap_battery_ultra")
                val intent = Intent(activity, UltraSaverActivity::class.java)
                startActivity(intent)
            }

            requireView().findViewById<Button>(R.id.ultra).setOnClickListener {
                AnalyticsProvider.reportEvent("Tap_battery_hard")
                val intent = Intent(activity, ExtremeSaverActivity::class.java)
                startActivity(intent)
            }

        }catch (e : Exception){
            e.printStackTrace()
        }

        val observer = object : Observer<BatteryInfoModel> {
            override fun onChanged(it: BatteryInfoModel?) {
                // Null values are skipped, so the screen keeps its last shown state.
                if (it != null) {
                    requireView().findViewById<TextView>(R.id.tv_level).text = "${it.level}%"
                    requireView().findViewById<WaveLoadingView>(R.id.wv_power).progressValue = it.level
                    requireView().findViewById<TextView>(R.id.tv_remainig_time).text = "${it.hours}h ${it.minutes}m"

                    // Bands are checked top to bottom, so for example a level of 15 picks index 0,
                    // 49 picks 1, 75 picks 2, and 90 or more picks 3.
                    when{
                        it.level < 20 -> setOctoImages(octoImages[0])
                        it.level < 50 -> setOctoImages(octoImages[1])
                        it.level < 90 -> setOctoImages(octoImages[2])
                        else ->  setOctoImages(octoImages[3])
                    }
                }
            }
        }
        // The fragment is the lifecycle owner, so updates arrive only while it is started, and the
        // observer is removed when it is destroyed.
        mBatInfoReceiver.infoLiveData.observe(this, observer)
    }



    /**
     * The first drawable of the pair goes to the under layer and the second to the above layer.
     */
    private fun setOctoImages(it: Pair<Int, Int>) {
        requireView().findViewById<ImageView>(R.id.iv_under).setImageResource(it.first)
        requireView().findViewById<ImageView>(R.id.iv_above).setImageResource(it.second)
    }


    /**
     * Runs on every resume, so the label picks up a mode saved by a saver activity after the user
     * comes back.
     */
    override fun onResume() {
        super.onResume()
        setModeText()
    }

    /**
     * The checks run in order and each one overwrites tv_mode, so the last true flag wins; with
     * ultra and extreme both set, extreme in red is shown. If no flag is set, the text is left
     * unchanged.
     */
    private fun setModeText() {
        if(PreferencesProvider.hasNormalMode()){
            requireView().findViewById<TextView>(R.id.tv_mode).text = getString(R.string.btn_normal_mode).replace("\n" ,  " ")
            requireView().findViewById<TextView>(R.id.tv_mode).setTextColor(resources.getColor(R.color.circle_yellow))
        }
        if (PreferencesProvider.hasUltraMode()){
            requireView().findViewById<TextView>(R.id.tv_mode).text = getString(R.string.btn_ultra_mode).replace("\n" ,  " ")
            requireView().findViewById<TextView>(R.id.tv_mode).setTextColor(resources.getColor(R.color.circle_blue))
        }
        if( PreferencesProvider.hasExtremeMode()){
            requireView().findViewById<TextView>(R.id.tv_mode).text = getString(R.string.btn_extreme_mode).replace("\n" ,  " ")
            requireView().findViewById<TextView>(R.id.tv_mode).setTextColor(resources.getColor(R.color.circle_red))
        }

    }

    /**
     * Undoes the registration made in onActivityCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        activity!!.run {
            unregisterReceiver(mBatInfoReceiver)
        }
    }

    /**
     * The TitleFragment callbacks supply the menu icon, menu label and screen title resources for
     * this screen.
     */
    override fun getIconSelector(): Int {
        return R.drawable.menu_battery_selector
    }

    override fun getMenuName(): Int {
        return R.string.menu_battery
    }

    override fun getTitle(): Int {
        return R.string.battery_saver_title
    }

}
