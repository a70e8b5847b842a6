/*
 * Shows a splash screen that starts config loading, offers an underlined privacy policy link and
 * shows the app version, then moves on to either the no-ads screen or the main screen. Unless it
 * was opened with the settings flag, a worker thread sleeps two seconds and posts true into a
 * LiveData, and the observer of that LiveData calls goNext on the main thread. While the privacy
 * screen is open, goNext does nothing; onResume clears the flag on return and calls goNext then.
 * Branch sessions start in onStart and are re-initialized on each new intent.
 */
package com.zenvimex.octocleaner.ui.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.zenvimex.octocleaner.R
import com.zenvimex.octocleaner.ui.MainActivity
import com.zenvimex.octocleaner.ui.noads.NoAdsActivity
import com.zenvimex.octocleaner.ui.policy.PrivacyPoliceActivity
import com.zenvimex.octocleaner.util.BranchProvider
import com.zenvimex.octocleaner.util.ConfigProvider
import com.zenvimex.octocleaner.util.ads.SubscriptionProvider
import java.util.concurrent.TimeUnit

class SplashActivity : AppCompatActivity(R.layout.activity_splash) {

    /**
     * Set when the privacy screen is opened, so the timed jump away waits until the user comes
     * back.
     */
    private var privacyPoliceClicked = false
    private var privacyPoliceBtn: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ConfigProvider.init(this)
        privacyPoliceClicked = false
        privacyPoliceBtn = findViewById(R.id.privacyPoliceBtn)
        // Wraps the label in underline tags so it renders underlined.
        privacyPoliceBtn!!.text = Html.fromHtml("<u>" + getString(R.string.privacy_police) + "</u>")
        privacyPoliceBtn!!.setOnClickListener {
            privacyPoliceClicked = true
            startActivity(Intent(this, PrivacyPoliceActivity::class.java))
        }


        val versionTv = findViewById<TextView>(R.id.tv_version)
        versionTv.text =
            String.format(
                getString(
                    R.string.v_holder,
                    packageManager.getPackageInfo(packageName, 0).versionName
                )
            )
        // The LiveData carries the value posted from the worker thread onto the main thread, and
        // its observer is tied to this activity's lifecycle.
        val continueLiveData = MutableLiveData<Boolean>()
        continueLiveData.observe(this, Observer {
            if (it) {
                goNext()
            }
        })
        // With the flag from startWithoutContinue, the version text is shown and no timer starts,
        // so the screen stays until the user leaves it.
        if (intent.getBooleanExtra(IS_FROM_SETTINGS, false)) {
            findViewById<TextView>(R.id.tv_version).visibility = View.VISIBLE
        } else {
            Thread {
                TimeUnit.SECONDS.sleep(2)
                continueLiveData.postValue(true)
            }.start()
        }
    }

    private fun goNext() {
        if (privacyPoliceClicked.not()) {
            // Users without a subscription go to NoAdsActivity first, and those with one go
            // straight to MainActivity.
            startActivity(
                if (SubscriptionProvider.checkHasSubscription().not()) Intent(
                    applicationContext,
                    NoAdsActivity::class.java
                )
                else Intent(applicationContext, MainActivity::class.java)
            )
            // Finishes the splash, so Back does not return to it.
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        if (privacyPoliceClicked) {
            privacyPoliceClicked = false
            goNext()
        }
    }

    override fun onStart() {
        super.onStart()
        BranchProvider.onStart(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that Branch reads the data of the new one.
        setIntent(intent)
        BranchProvider.onNewIntent(this)
    }

    companion object {
        private const val IS_FROM_SETTINGS = "is_from_settings"

        /**
         * Returns the intent without starting it, and the caller launches it.
         */
        fun startWithoutContinue(context: Context): Intent {
            val intent = Intent(context, SplashActivity::class.java)
            intent.putExtra(IS_FROM_SETTINGS, true)
            return intent
        }
    }
}
