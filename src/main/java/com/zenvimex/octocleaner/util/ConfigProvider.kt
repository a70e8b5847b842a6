/*
 * Fetches setup values on first launch, stores them through PreferencesProvider and then releases
 * queued callbacks. Each step's callback starts the next step, so the order comes from
 * asynchronous completions and not from direct calls. A missing app link falls through to the
 * install referrer, and a failed referrer setup still reads the database, without a referrer. The
 * shared state is the hasResult flag and the listener list, both held in this object.
 */
package com.zenvimex.octocleaner.util

import android.app.Activity
import bolts.AppLinks
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.facebook.FacebookSdk
import com.facebook.applinks.AppLinkData
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

/**
 * Chain: remote config (Facebook key, subscription id), then the deferred app link, then the
 * install referrer, then the realtime database (ad share and ad keys). Waiters registered through
 * onResult run when the database read ends, or at once when init skips the chain.
 */
object ConfigProvider {

    /**
     * Callbacks that wait for the chain to end; the list is cleared after they run, so each runs
     * once.
     */
    private val onResultListeners = arrayListOf<() -> Unit>()

    /**
     * Stays true once set, so later onResult calls run at once.
     */
    private var hasResult = false

    fun init(context: Activity) {
        // Only a stored subscription id skips the chain. With just a Facebook key stored, the
        // remote config fetch is skipped, but the link, referrer and database steps run again.
        if (PreferencesProvider.getSubscribeId().isNullOrEmpty()) {
            if (PreferencesProvider.getFbKey().isNullOrEmpty()) {
                requestFb(context)
            } else {
                checkDeepLinks(context)
            }
        } else {
            // The chain ran on an earlier launch and its values are stored, so waiters run now.
            hasResult()
        }
    }

    private fun requestFb(context: Activity) {
        val remoteConfig = Firebase.remoteConfig

        val configSettings = remoteConfigSettings {
            // A one-second minimum fetch interval means each fetch goes to the server and does not
            // reuse a cached result.
            minimumFetchIntervalInSeconds = 1
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
        // The completion listener runs whether the fetch succeeded or failed, so the chain goes on
        // either way; empty values are not saved.
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener { _ ->
                val fbKey = remoteConfig.getString("fbKey")
                val subscribeId = remoteConfig.getString("subscription_id")
                if (!subscribeId.isNullOrEmpty()) {
                    PreferencesProvider.saveSubscribeId(subscribeId)
                }
                if (!fbKey.isNullOrEmpty()) {
                    PreferencesProvider.saveFbKey(fbKey)
                }
                checkDeepLinks(context)
            }
    }

    fun checkDeepLinks(context: Activity) {
        if (!PreferencesProvider.getFbKey().isNullOrEmpty()) {
            // Applies the stored Facebook key as the application id before the deferred link is
            // fetched.
            FacebookSdk.setApplicationId(PreferencesProvider.getFbKey()!!)
        }
        AppLinkData.fetchDeferredAppLinkData(
            context
        ) { data ->
            var targetUri = data?.targetUri
            if (targetUri == null) {
                // Falls back to the target URL in the activity's own launch intent.
                targetUri = AppLinks.getTargetUrl(context.intent)
            }
            val path = targetUri?.path
            if (path != null)
                // The link path stands in as the referrer string, with the source "fb".
                requestConfig(path, "fb")
            else
                requestReferrer(context)
        }
    }

    fun requestReferrer(context: Activity) {
        val referrerClient = InstallReferrerClient.newBuilder(context).build()
        referrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                // On any setup code other than OK, the database is still read, but with no
                // referrer, so the stored ad keys stay as they were.
                if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
                    referrerClient.endConnection()
                    requestConfig()
                    return
                }
                val response = referrerClient.installReferrer
                referrerClient.endConnection()
                requestConfig(response.installReferrer, "installReferrer")
            }

            override fun onInstallReferrerServiceDisconnected() {

            }
        })
    }

    fun requestConfig(refString: String? = null, source: String? = null) {
        MetricsProvider.reportReferrer(refString, source)
        AnalyticsProvider.reportEvent("RequestConfig.")
        val database = FirebaseDatabase.getInstance()
        database.reference.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onCancelled(p0: DatabaseError) {
                // A cancelled read still releases the waiters and leaves the stored values
                // unchanged.
                hasResult()
            }

            override fun onDataChange(p0: DataSnapshot) {
                // A missing percent defaults to 100.
                val percent = p0.child("percent").getValue(Int::class.java) ?: 100
                PreferencesProvider.saveAdmobPercent(percent)
                if (refString != null) {
                    val keys = p0.child("keys")
                    for (key in keys.children) {
                        val childKey = key.key
                        // Matches by substring, so with a referrer "utm_source=abc", a key "abc"
                        // matches. The first matching key sets both ad keys, which may be null,
                        // and break skips any later matches.
                        if (childKey != null && refString.contains(childKey)) {
                            val interstitial =
                                key.child("interstitial").getValue(String::class.java)
                            PreferencesProvider.saveInterstitialKey(interstitial)
                            val banner =
                                key.child("banner").getValue(String::class.java)
                            PreferencesProvider.saveBannerKey(banner)
                            break
                        }
                    }
                }
                // Runs after every completed read, whether or not a key matched.
                hasResult()
            }

        })
    }

    private fun hasResult() {
        // The flag is set before the listeners run, so a listener that calls onResult runs at once
        // instead of being added to the list that is about to be cleared.
        hasResult = true
        onResultListeners.forEach {
            it.invoke()
        }
        onResultListeners.clear()
    }

    /**
     * Late callers run immediately. Earlier ones are queued and each runs once, only after a
     * database read in requestConfig ends or init skips the chain.
     */
    fun onResult(onResultListener: () -> Unit) {
        if (hasResult) {
            onResultListener.invoke()
        } else {
            onResultListeners.add(onResultListener)
        }
    }

}
