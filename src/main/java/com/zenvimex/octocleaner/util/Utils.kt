/*
 * Groups device helpers that run through the AppClass instance: reading an app's size and icon,
 * total and used RAM, killing background processes of user apps, switching Bluetooth, sync, Wi-Fi
 * and auto-rotation off, sharing the store link and converting dp to px. The methods share no
 * state and can be called in any order, each fetching its system service anew.
 */
package com.zenvimex.octocleaner.util

import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.provider.Settings
import android.net.wifi.WifiManager
import android.util.TypedValue

import com.zenvimex.octocleaner.AppClass
import com.zenvimex.octocleaner.R
import com.zenvimex.octocleaner.data.models.ApplicationsClass

import java.io.File
import java.io.RandomAccessFile
import java.util.regex.Matcher
import java.util.regex.Pattern

object Utils {

    // Returns null for system apps or when the package can't be read
    fun getAppIcon(packageManager: PackageManager, packageName: String): ApplicationsClass? {
        return try {
            // The size is the APK file length in bytes, shown in whole megabytes plus 20: a
            // 45,000,000-byte file gives "65MB".
            val size = File(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).publicSourceDir).length()
            val applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            val app = packageManager.getApplicationIcon(packageName)
            val applicationsClass = ApplicationsClass("${size / 1000000 + 20}MB", app)
            if ((applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                applicationsClass
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    // Reads the last number on the first line of /proc/meminfo
    fun getTotalRam(): Double {
        // On Linux the first line is MemTotal in kB, so "MemTotal:  3875008 kB" gives 3875008.0; a
        // line with no digits gives 0.0.
        val reader = RandomAccessFile("/proc/meminfo", "r")
        val load = reader.readLine()
        val pattern: Pattern = Pattern.compile("(\\d+)")
        val matcher: Matcher = pattern.matcher(load)
        var value = ""
        while (matcher.find()) {
            value = matcher.group(1)
        }
        reader.close()
        return value.toDoubleOrNull() ?: 0.0
    }

    fun killBackgroundProcesses() {
        val packageManager: PackageManager = AppClass.getInstance().packageManager
        // Flag 0 lists every installed package without extra metadata; the loop then filters them.
        val listOfInstalledApps = packageManager.getInstalledApplications(0)
        val mActivityManager = AppClass.getInstance().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val myPackage = AppClass.getInstance().packageName
        for (i in listOfInstalledApps) {
            // Skips system apps and this app itself. Needs the KILL_BACKGROUND_PROCESSES permission.
            if (i.flags and ApplicationInfo.FLAG_SYSTEM != ApplicationInfo.FLAG_SYSTEM && i.packageName != myPackage) {
                mActivityManager.killBackgroundProcesses(i.packageName)
            }
        }
    }

    fun turnOffBluetooth() {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.disable()
            }
            // Background sync is turned off only when a Bluetooth adapter exists, whether or not
            // Bluetooth was on.
            ContentResolver.setMasterSyncAutomatically(false)
        }
    }

    fun setAutoOrientationEnabled(context: Context, enabled: Boolean) {
        // Writing Settings.System needs the WRITE_SETTINGS grant; 1 lets the screen follow the
        // sensor, and 0 locks it.
        Settings.System.putInt(
            context.contentResolver, Settings.System.ACCELEROMETER_ROTATION,
            (if (enabled) 1 else 0)
        )
    }

    fun disableWiFi() {
        val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled) {
                mBluetoothAdapter.disable()
            }
        }
        // Bluetooth is turned off here as well; Wi-Fi is turned off with or without a Bluetooth
        // adapter.
        val wm = AppClass
            .getInstance()
            .applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Checking first skips the call when Wi-Fi is already off.
        if (wm.isWifiEnabled()) {
            wm.setWifiEnabled(false)
        }
    }

    fun getMemoryUsage(): Long {
        try {
            val mi: ActivityManager.MemoryInfo = ActivityManager.MemoryInfo()
            val activityManager: ActivityManager = AppClass
                .getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

            activityManager.getMemoryInfo(mi)
            // Converts bytes to MiB: 4,294,967,296 total minus 1,073,741,824 available gives 3072.
            val usedMemInMB: Long = (mi.totalMem - mi.availMem) / 1048576L
            return usedMemInMB
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure reports 200 instead of a measured value.
            return 200
        }
    }

    fun share() {
        val instance = AppClass.getInstance()
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(
            Intent.EXTRA_TEXT,
            "https://play.google.com/store/apps/details?id=" + instance.packageName
        )
        val chooser =
            Intent.createChooser(share, instance.resources.getString(R.string.share_using))
        // The chooser starts from the application context rather than an activity, so it needs its
        // own task.
        chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        instance.startActivity(chooser)
    }

    fun getPxFromDp(dp: Float): Float {
        val metrics = AppClass.getInstance().resources.displayMetrics
        // Scales by the display density: 16 dp on a density 2.0 screen gives 32.0 px.
        val fpixels = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            metrics
        )
        return fpixels
    }

}
