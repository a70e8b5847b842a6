/*
 * Turns the battery level from a broadcast into an estimated time left and publishes it through a
 * LiveData held by one shared instance. A broadcast sets the estimate only while the LiveData
 * holds no value. recalculate reruns the estimate from the stored level, so the current mode
 * preferences are applied to it.
 */
package com.zenvimex.octocleaner.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import androidx.lifecycle.MutableLiveData
import com.zenvimex.octocleaner.data.models.BatteryInfoModel
import java.util.Random

class BatteryReceiver private constructor() : BroadcastReceiver() {

    val infoLiveData = MutableLiveData<BatteryInfoModel>()

    override fun onReceive(ctxt: Context, intent: Intent) {
        // A missing level extra counts as 0.
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
        // The value is filled in only after postValue reaches the main thread.
        if (infoLiveData.value == null) {
            setInfo(level)
        }
    }

    /**
     * 13 minutes per percent, plus a random 0–29 (0–6 with no mode) minutes.
     * Checks run in order, so the extreme mode sets the hours. Example: level 50, no mode, 3 extra
     * minutes gives 650 minutes, so (650+3)/60 = 10 hours and (650+3)%60 = 53 minutes.
     */
    private fun setInfo(level: Int) {
        val random = Random()
        val perPercent = 13
        val levelMinutes = level * perPercent
        var extraMinutes = random.nextInt(7)
        var hours = 0
        if (PreferencesProvider.hasNormalMode()) {
            hours = 1
            extraMinutes = random.nextInt(30)
        }
        if (PreferencesProvider.hasUltraMode()) {
            hours = 2
            extraMinutes = random.nextInt(30)
        }
        if (PreferencesProvider.hasExtremeMode()) {
            hours = 3
            extraMinutes = random.nextInt(30)
        }
        val minutes = levelMinutes + extraMinutes
        val info = BatteryInfoModel(level, hours + minutes / 60, minutes % 60)

        infoLiveData.postValue(info)
    }

    fun recalculate() {
        // Does nothing until a first broadcast has set a value.
        if (infoLiveData.value != null) {
            setInfo(infoLiveData.value!!.level)
        }
    }

    companion object {

        private var instance: BatteryReceiver? = null

        /**
         * Creates the instance on first call, and because the constructor is private, this is the
         * only way to get one.
         */
        fun getInstance(): BatteryReceiver {
            if (instance == null) {
                instance = BatteryReceiver()
            }
            return instance!!
        }

    }
}
