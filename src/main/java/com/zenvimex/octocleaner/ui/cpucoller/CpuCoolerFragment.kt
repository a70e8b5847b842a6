/*
 * Shows the battery temperature as a CPU temperature screen in one of two states, hot or cooled,
 * picked by PreferencesProvider.isCooled(). A battery receiver registered in onActivityCreated
 * stores each reading in temp and redraws the state. onResume redraws the cooled state when the
 * user returns from the scanner. The picture goes through imageResource LiveData, whose observer
 * sets the octopus image, while the texts and the button are set directly on the view. In the hot
 * state the button opens CpuScannerActivity, and in the cooled state it only shows a toast.
 */
package com.zenvimex.octocleaner.ui.cpucoller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.zenvimex.octocleaner.R
import com.zenvimex.octocleaner.ui.cpuscanner.CpuScannerActivity
import com.zenvimex.octocleaner.util.AnalyticsProvider
import com.zenvimex.octocleaner.util.PreferencesProvider
import com.zenvimex.octocleaner.util.showToast
import com.zenvimex.octocleaner.util.TitleFragment

class CpuCoolerFragment :  Fragment(R.layout.fragment_cpu_cooler), TitleFragment {
    /**
     * Degrees Celsius from the last battery broadcast; it stays 0 until the first one arrives.
     */
    internal var temp: Float = 0f
    private val imageResource = MutableLiveData<Int>()
    internal var batteryReceiver: BroadcastReceiver =object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
             // EXTRA_TEMPERATURE is in tenths of a degree, so an extra of 315 becomes 31.5; a
             // missing extra gives 0.
             temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0).toFloat()/10
            if (PreferencesProvider.isCooled())
                showCooled()
            else showHot()
            // Hides the loader after either branch, because showHot does not hide it itself.
            showFragment()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ACTION_BATTERY_CHANGED is sticky, so the current reading is delivered right after
        // registering and the first state is drawn without waiting for the battery to change.
        activity!!.registerReceiver(
            batteryReceiver,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )
        // The observer is bound to the fragment lifecycle, so values posted by either state reach
        // the image only while the fragment is started.
        imageResource.observe(this, object :Observer<Int> {
            override fun onChanged(integer: Int) {

                requireView().findViewById<ImageView>(R.id.iv_octo).setImageResource(integer)

            }
        })

    }

    override fun onResume() {
        super.onResume()
        if (PreferencesProvider.isCooled())
            showCooled()
    }

     private fun showHot(){
        requireView().findViewById<TextView>(R.id.tv_tamp).text = "${temp + 8}°C"
        imageResource.postValue(R.drawable.img_octo_hot)
        requireView().findViewById<TextView>(R.id.tv_temp_status).text=getString(R.string.high_cpu_temperature)
        requireView().findViewById<Button>(R.id.coolbutton).text=getString(R.string.cool_down)
        requireView().findViewById<Button>(R.id.coolbutton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                AnalyticsProvider.reportEvent("Tap_cpu_cool")
                val intent = Intent(activity, CpuScannerActivity::class.java)
                startActivity(intent) }
        })
    }

     private fun showCooled(){
         showFragment()
        requireView().findViewById<TextView>(R.id.tv_tamp).text = "${temp}°C"
        requireView().findViewById<TextView>(R.id.tv_temp_status).text=getString(R.string.normal_cpu_temperature)
        requireView().findViewById<Button>(R.id.coolbutton).text=getString(R.string.cooled)
        imageResource.postValue(R.drawable.img_octo_cool)
        requireView().findViewById<Button>(R.id.coolbutton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showToast(getString(R.string.cpu_temperature_is_already_normal))

        }
    })
}

private fun showFragment(){ requireView().findViewById<FrameLayout>(R.id.pb_loader).visibility= View.GONE }

override fun onDestroyView() {
    super.onDestroyView()
    // Unregistering throws if the receiver is not registered; the exception is ignored so that
    // view teardown still completes.
    try {
        activity!!.unregisterReceiver(batteryReceiver)
    } catch (e: Exception) {
    }
}

override fun getIconSelector() = R.drawable.menu_temperature_selector

override fun getMenuName(): Int {
    return R.string.menu_cpu
}

override fun getTitle(): Int {
     return R.string.cpu_cooler_title
}
}
