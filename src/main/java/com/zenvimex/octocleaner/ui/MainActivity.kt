/*
 * Shows one task fragment at a time in the container and builds a navigation bar with one equally
 * weighted entry per fragment. The list index ties each entry to its fragment, so the list order
 * is the bar order. A companion flag, shared by every instance, gates the entry clicks so another
 * screen can freeze the bar. onCreate applies the saved locale before super.onCreate inflates the
 * layout given to the constructor, then shows the first tab and schedules a daily reminder
 * broadcast. The language menu reapplies the locale and recreates the activity.
 */
package com.zenvimex.octocleaner.ui

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zenvimex.octocleaner.R
import com.zenvimex.octocleaner.receivers.AlarmBroadCastReceiver
import com.zenvimex.octocleaner.ui.batterysaver.BatteryFragment
import com.zenvimex.octocleaner.ui.booster.BoosterFragment
import com.zenvimex.octocleaner.ui.cpucoller.CpuCoolerFragment
import com.zenvimex.octocleaner.ui.junkscanner.CleanerFragment
import com.zenvimex.octocleaner.ui.locales.LocaleDialog
import com.zenvimex.octocleaner.ui.noads.NoAdsFragment
import com.zenvimex.octocleaner.ui.splash.SplashActivity
import com.zenvimex.octocleaner.util.LocaleProvider
import com.zenvimex.octocleaner.util.TitleFragment
import com.zenvimex.octocleaner.util.Utils
import java.util.Locale

/**
 * Hosts the task fragments one at a time, switched by the navigation bar built from their titles,
 * menu names and icon selectors.
 */
class MainActivity : AppCompatActivity(R.layout.activity_main) {

    /**
     * Built once per activity instance; positions here are the indices that select() and the bar
     * entries use, so index 0, the booster, is the tab shown first.
     */
    private val fragments: List<Fragment> = listOf(
        BoosterFragment(), CleanerFragment(), CpuCoolerFragment(), BatteryFragment(), NoAdsFragment()
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        applyLocale()
        super.onCreate(savedInstanceState)
        val navigation = findViewById<LinearLayout>(R.id.ll_navigation)
        // Width 0 with weight 1f gives each of the entries an equal share of the bar's width.
        fragments.forEachIndexed { index, fragment ->
            navigation.addView(TextView(this).apply {
                // Every fragment in the list must implement TitleFragment; any other would throw
                // ClassCastException here and again in select().
                text = (fragment as TitleFragment).menuText
                gravity = Gravity.CENTER
                setCompoundDrawablesWithIntrinsicBounds(0, fragment.getIconSelector(), 0, 0)
                // The shared flag is read at click time, so a stopNavigation(false) made after
                // setup still blocks this entry; a blocked click does nothing at all.
                setOnClickListener { if (navigationEnabled) select(index) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        select(0)
        scheduleReminder()
    }

    // Request code 0 with FLAG_UPDATE_CURRENT replaces the earlier schedule each time the screen opens.
    private fun scheduleReminder() {
        val reminder = PendingIntent.getBroadcast(this, 0,
            Intent(this, AlarmBroadCastReceiver::class.java), PendingIntent.FLAG_UPDATE_CURRENT)
        (getSystemService(ALARM_SERVICE) as AlarmManager).setInexactRepeating(AlarmManager.RTC,
            System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, reminder)
    }

    private fun select(index: Int) {
        val fragment: Fragment = fragments[index]
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, fragment).commit()
        setTitle((fragment as TitleFragment).getTitle())
        val navigation = findViewById<LinearLayout>(R.id.ll_navigation)
        // Only the entry at index ends up selected, so its icon selector shows the selected state;
        // for example, select(2) clears entry 0 and sets entry 2.
        for (i in 0 until navigation.childCount) navigation.getChildAt(i).isSelected = i == index
    }

    // The saved locale, or the device's language when none was saved.
    private fun applyLocale() {
        val configuration = resources.configuration
        // Changes the Resources configuration in place; views that are already inflated keep their
        // text, which is why the language handler recreates the activity afterwards.
        configuration.setLocale(Locale(LocaleProvider.getCurrentLocaleModel().code))
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        menu.findItem(R.id.action_language).setIcon(LocaleProvider.getCurrentLocaleModel().image)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_language -> LocaleDialog(this) {
                applyLocale()
                // The activity is rebuilt, so onCreate runs again and every view is inflated with
                // the strings of the newly saved locale.
                recreate()
            }.show()
            R.id.action_share -> Utils.share()
            R.id.action_about -> startActivity(SplashActivity.startWithoutContinue(this))
            else -> return super.onOptionsItemSelected(item)
        }
        // Handled items return true so the menu stops there; any unknown id has already gone to
        // the superclass.
        return true
    }

    companion object {
        /**
         * Lives in the companion, so its value is shared by all MainActivity instances and is kept
         * when the activity is recreated.
         */
        private var navigationEnabled = true

        /**
         * false blocks the navigation bar (while the booster optimizes); true frees it again.
         */
        fun stopNavigation(enabled: Boolean) {
            navigationEnabled = enabled
        }
    }
}
