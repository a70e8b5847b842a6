/*
 * Supplies UI data through LiveData: paywall price texts, a list of installed app icons, and an
 * estimate of used memory in megabytes. getPriceTexts first posts any price pair cached in
 * preferences, then replaces it with the Firestore value and caches that. getApps builds the app
 * list once and keeps it in appsLiveData, which removeAppFromList then edits.
 */
package com.zenvimex.octocleaner.data

import android.app.Activity
import android.app.ActivityManager
import android.content.Context.ACTIVITY_SERVICE
import android.content.pm.PackageManager
import androidx.lifecycle.MutableLiveData
import com.google.firebase.firestore.FirebaseFirestore
import com.zenvimex.octocleaner.AppClass
import com.zenvimex.octocleaner.data.models.ApplicationsClass
import com.zenvimex.octocleaner.util.PreferencesProvider
import com.zenvimex.octocleaner.util.Utils

object RepositoryProvider {

    /**
     * Stays null until the first getApps call, so removeAppFromList does nothing before then.
     */
    private var appsLiveData: MutableLiveData<List<ApplicationsClass>>? = null

    private var priceTexts = MutableLiveData<Pair<String, String>>()

    /**
     * Every call starts a new Firestore fetch but returns the same LiveData instance.
     */
    fun getPriceTexts():MutableLiveData<Pair<String, String>> {
        PreferencesProvider.getPriceTexts()?.let {
            priceTexts.postValue(it)
        }
        FirebaseFirestore.getInstance()
                .collection("paywall").document("info")
                .get()
                .addOnSuccessListener {
                    // If a field is missing or not a string, the cast throws inside the listener,
                    // and nothing is saved or posted.
                    val free = it.get("free") as String
                    val cost = it.get("cost") as String
                    val pair = Pair(free, cost)
                    PreferencesProvider.savePriceText(pair)
                    priceTexts.postValue(pair)
                }
        return priceTexts
    }

    fun getApps(activity: Activity): MutableLiveData<List<ApplicationsClass>> {
        // The list is built only on the first call; later calls return the cached LiveData, even
        // when given a different activity.
        if (appsLiveData == null) {
            appsLiveData = MutableLiveData()
            val list = mutableListOf<ApplicationsClass>()
            val pm = activity.packageManager

            val installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA)

            // Collect icons of other installed apps, at most 8
            for (i in 0 until installedApps.size ) {
                val packageName = installedApps[i].packageName
                if (packageName != activity.packageName) {
                    Utils.getAppIcon(pm, packageName)?.let {
                        list.add(it)
                    }
                }
                // The check runs after each package, so the scan stops once eight entries are
                // collected.
                if (list.size >= 8)
                    break
            }

            // postValue delivers later on the main thread, so the returned LiveData may still hold
            // null right after the first call.
            appsLiveData!!.postValue(list)
        }
        return appsLiveData!!
    }

    /**
     * Copies the list so observers get a new instance; position must be valid for the current
     * value or removeAt throws.
     */
    fun removeAppFromList(position: Int) {
        val list = mutableListOf<ApplicationsClass>()
        appsLiveData?.value?.let {
            list.addAll(it)
            list.removeAt(position)
            appsLiveData?.postValue(list)
        }
    }

    fun getMemoryUsage(): Long {
        // Used RAM is totalMem minus availMem, divided by 1048576 (1024×1024) to give MiB; on any
        // exception it falls back to 200.
        val result = try {
            val memoryInfo = ActivityManager.MemoryInfo()
            val activityManager = AppClass.instance.getSystemService(ACTIVITY_SERVICE) as ActivityManager
            activityManager.getMemoryInfo(memoryInfo)
            (memoryInfo.totalMem - memoryInfo.availMem) / 1048576L
        } catch(e:Exception) {
            e.printStackTrace()
            200L
        }
        return if (PreferencesProvider.isBoosted()) {
            result
        } else {
            // When not boosted, it adds 80% of the gap to Utils.getTotalRam(): with a total of
            // 4000 and a result of 2000 it returns 2000 + 1600 = 3600.
            result + ((Utils.getTotalRam() - result) * 0.8).toLong()
        }
    }
}
