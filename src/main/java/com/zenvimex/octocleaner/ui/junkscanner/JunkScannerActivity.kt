package com.zenvimex.octocleaner.ui.junkscanner

import android.os.Bundle
import android.content.pm.ApplicationInfo
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.AdView
import com.zenvimex.octocleaner.R
import com.zenvimex.octocleaner.util.PreferencesProvider
import com.zenvimex.octocleaner.util.message
import com.zenvimex.octocleaner.util.ads.AdmobProvider
import com.zenvimex.octocleaner.util.ads.AdsDelegate

/**
 * Runs the scanning animation over the installed applications, then marks cleaning as done and
 * shows an interstitial ad. onCreate preloads the ad and starts AnimationRunnable on a new thread.
 * That thread posts progress steps back here, and its final step calls endOfAnimation. After the
 * ad, onResume sees adsOpened and leaves through onBackPressed, which acts only once isCleaned is
 * true.
 */
class JunkScannerActivity : AppCompatActivity(R.layout.activity_junk_scanner), AdsDelegate {

    /**
     * Read from the background thread for its size and by the UI-thread steps by index.
     */
    internal var packages: List<ApplicationInfo> = emptyList()

    private var junk: Bundle? = null
    private var adsOpened = false

    companion object {
        /**
         * Shared by every instance in the process; onCreate finishes at once while it is still
         * true, and onBackPressed resets it.
         */
        private var isCleaned = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        junk = intent.extras
        AdmobProvider.preloadAd(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
        if (isCleaned) finish()
        AdmobProvider.initBanner(findViewById<AdView>(R.id.ad_container))
        startMainAnimation()
    }

    private fun startMainAnimation() {
        packages = this.packageManager.getInstalledApplications(0)
        findViewById<ProgressBar>(R.id.pb_progress).max = packages.size
        Thread(AnimationRunnable(this)).start()
    }

    /**
     * We want to know when the animation is over, so we will save that and go back
     */
    internal fun endOfAnimation() {
        isCleaned = true
        PreferencesProvider.saveIsCleaned()
        // Lets onResume tell that the ad was shown, so returning from it closes the activity.
        this.adsOpened = true
        AdmobProvider.showInterstitial(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Relies on junk being set from the launch intent's extras or a restored state; a null
        // value throws here.
        outState.putString("junk", junk!!.getString("junk"))

        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        junk = savedInstanceState
    }

    override fun onResume() {
        super.onResume()
        if (adsOpened) {
            adsClosed()
        }
    }

    override fun adsClosed() {
        onBackPressed()
    }

    override fun onBackPressed() {
        // Back is ignored until the animation has ended, so the scan cannot be left partway
        // through.
        if (isCleaned) {
            message("On back pressed")
            super.onBackPressed()
            isCleaned = false
        }
    }
}
