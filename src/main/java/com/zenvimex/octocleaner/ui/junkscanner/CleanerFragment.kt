package com.zenvimex.octocleaner.ui.junkscanner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.zenvimex.octocleaner.R
import com.zenvimex.octocleaner.services.CleanService
import com.zenvimex.octocleaner.util.AnalyticsProvider
import com.zenvimex.octocleaner.util.PreferencesProvider
import com.zenvimex.octocleaner.util.TitleFragment
import com.zenvimex.octocleaner.util.showToast

import java.util.Random

/**
 * Shows one of two states of the junk-cleaner screen, chosen by PreferencesProvider.isCleared().
 * In the cleaned state the button only shows a toast, while the junk state shows the stored
 * garbage size. In the junk state, tapping the button first checks that CleanService is listed as
 * an enabled accessibility service; if it is not, the fragment opens the system accessibility
 * settings and stops. With access present, it reports an analytics event and starts
 * JunkScannerActivity with a random number in the "junk" extra. The state is applied on creation
 * and again on every resume.
 */
class CleanerFragment : Fragment(R.layout.fragment_junk_cleaner),
    TitleFragment {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (PreferencesProvider.isCleared()) {
            showClear()
        } else {
            showJunk()
        }
    }

    /**
     * Re-checking here lets the screen switch to the cleaned state after JunkScannerActivity or
     * the settings screen returns.
     */
    override fun onResume() {
        super.onResume()
        if (PreferencesProvider.isCleared()) {
            showClear()
        } else {
            showJunk()
        }
    }

    private fun showClear() {
        requireView().findViewById<ImageView>(R.id.iv_octo)
            .setImageResource(R.drawable.img_octo_clean)
        requireView().findViewById<Button>(R.id.mainbutton).setText(R.string.cleaned)
        requireView().findViewById<TextView>(R.id.tv_trash).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tv_trash_size)
            .setText(R.string.crystal_clear)
        // Replaces the listener set by showJunk, since both states share the same button.
        requireView().findViewById<Button>(R.id.mainbutton).setOnClickListener {
            showToast(getString(R.string.no_junk_files_already_cleaned))
        }
    }

    private fun showJunk() {
        requireView().findViewById<ImageView>(R.id.iv_octo)
            .setImageResource(R.drawable.img_octo_junk)
        requireView().findViewById<Button>(R.id.mainbutton).setText(R.string.clean)
        requireView().findViewById<TextView>(R.id.tv_trash).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_trash_size)
            .setText(String.format(getString(R.string.count_mb), PreferencesProvider.getGarbageSize()))
        requireView().findViewById<Button>(R.id.mainbutton).setOnClickListener {
            if (checkServiceAccess()) {
                AnalyticsProvider.reportEvent("Tap_clean_clean")
                val intent = Intent(activity, JunkScannerActivity::class.java)
                // The number travels as a string, and JunkScannerActivity keeps it under the same
                // key.
                intent.putExtra("junk",getRandomText().toString())
                startActivity(intent)
            }
        }
    }

    /**
     * Sum of four random terms: the minimum is 5+10+15+10 = 40 and the maximum is 40+19+14+29+24 =
     * 126.
     */
    private fun getRandomText(): Int {
        return (5 + Random().nextInt(20) +
                10 + Random().nextInt(15) +
                15 + Random().nextInt(30) +
                10 + Random().nextInt(25))
    }

    private fun checkServiceAccess(): Boolean {
        val mContext = requireActivity()
        if (isAccessibilitySettingsOn(mContext)) return true
        showToast(getString(R.string.notification_enable_service))
        val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
        // The result is not read here; the next tap runs the access check again.
        requireActivity().startActivityForResult(intent, 0)
        return false
    }

    private fun isAccessibilitySettingsOn(mContext: Context): Boolean {
        // Builds the package/fully.qualified.ServiceClass form used for entries in the
        // enabled-services setting.
        val prefString = mContext.packageName + "/" + CleanService::class.java.canonicalName
        // Stays 0 if the setting is missing, which makes the method return false.
        var accessibilityEnabled = 0

        try {
            accessibilityEnabled = Settings.Secure.getInt(
                mContext.applicationContext.contentResolver,
                Settings.Secure.ACCESSIBILITY_ENABLED
            )
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }

        // The enabled-services setting is colon-separated, e.g. "a/x.S:b/y.T"; each entry is
        // compared with prefString, ignoring case.
        val mStringColonSplitter = TextUtils.SimpleStringSplitter(':')


        if (accessibilityEnabled == 1) {
            val settingValue = Settings.Secure.getString(
                mContext.applicationContext.contentResolver,
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
            )
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue)
                while (mStringColonSplitter.hasNext()) {
                    val accessibilityService = mStringColonSplitter.next()
                    if (accessibilityService.equals(prefString, ignoreCase = true)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    override fun getIconSelector(): Int {
        return R.drawable.menu_trash_selector
    }

    override fun getMenuName(): Int {
        return R.string.menu_clean
    }

    override fun getTitle(): Int {
        return R.string.trash_cleaner_title
    }
}
