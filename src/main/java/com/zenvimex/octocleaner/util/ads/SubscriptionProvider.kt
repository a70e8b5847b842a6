/*
 * Wraps Play Billing for two subscription products. init opens the preferences and a
 * BillingClient; once setup succeeds it checks for existing purchases and then loads product
 * details for both ids. A boolean stored in SharedPreferences records whether a subscription is
 * active, so checkHasSubscription can answer without a connection. Purchase updates go through the
 * listener, which sets the flag, calls the registered callback and acknowledges the purchase. init
 * must run first, because preferences is lateinit and reading it earlier throws.
 */
package com.zenvimex.octocleaner.util.ads

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

internal object SubscriptionProvider {

    private const val PREFERENCES_NAME = "subscription"
    private const val HAS_SUBSCRIPTION = "has_subscription"

    const val SUBSCRIPTION_WEEK_ID = "noads"
    const val SUBSCRIPTION_YEAR_ID = "premium"

    private val subscriptionIds = arrayListOf(
        SUBSCRIPTION_WEEK_ID,
        SUBSCRIPTION_YEAR_ID
    )

    private var billingClient: BillingClient? = null
    private lateinit var preferences: SharedPreferences

    /**
     * Stays empty until the details query returns a non-null list. setOnSetupFinished,
     * startSubscription and the getters all read it.
     */
    private var skuDetails: List<SkuDetails> = listOf()

    /**
     * Holds only one callback, so a second registration before details arrive replaces the first.
     */
    private var onSetupFinished: ((List<SkuDetails>) -> Unit)? = null
    private var hasSubscriptionListener: (() -> Unit)? = null

    fun init(context: Context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

        billingClient = BillingClient
            .newBuilder(context)
            .enablePendingPurchases()
            .setListener(purchasesUpdatedListener)
            .build()

        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // On any other code nothing is queried. skuDetails then stays empty and the flag
                // keeps its last stored value.
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    checkExistInAppPurchase()
                    setupFinished()
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    fun setOnSetupFinished(onSetupFinished: (List<SkuDetails>) -> Unit) {
        // If details are already loaded, the callback runs at once on the caller's thread.
        // Otherwise it is stored and later invoked from the query callback. It is never cleared,
        // so each later query invokes it again.
        if (skuDetails.isEmpty()) {
            this.onSetupFinished = onSetupFinished
        } else {
            onSetupFinished.invoke(skuDetails)
        }
    }

    internal fun setupFinished() {
        val skuDetailsParams = SkuDetailsParams
            .newBuilder()
            .setSkusList(subscriptionIds)
            .setType(BillingClient.SkuType.SUBS)
            .build()

        billingClient?.querySkuDetailsAsync(
            skuDetailsParams
        ) { _, list ->
            list?.let {
                skuDetails = it
                Log.e("!!!", "Received sku details = ${skuDetails.toString()}")
                onSetupFinished?.invoke(skuDetails)
            }
        }
    }

    internal fun checkExistInAppPurchase() {
        // Only the first PURCHASED entry counts, so pending purchases do not set the flag.
        val purchasesResult = billingClient?.queryPurchases(BillingClient.SkuType.SUBS)
        val purchase = purchasesResult?.purchasesList?.firstOrNull {
            it.purchaseState == Purchase.PurchaseState.PURCHASED
        }

        if (purchase != null) {
            hasSubscription(true)
            // acknowledge an existing purchase that was not acknowledged yet
            handlePurchase(purchase)
        } else {
            // Clears the flag when no PURCHASED subscription is found, so a lapsed subscription
            // turns it off at the next init.
            hasSubscription(false)
        }
    }

    // attach to purchase state
    private val purchasesUpdatedListener = PurchasesUpdatedListener { result, purchases ->
        Log.e("!!!", "Perchase info. Status = ${result.responseCode}")
        // Only OK with a PURCHASED entry changes anything, and this path only ever sets the flag
        // to true. Other codes just log or fall through.
        when (result.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                val purchase = purchases?.firstOrNull {
                    it.purchaseState == Purchase.PurchaseState.PURCHASED
                }
                if (purchase != null) {
                    Log.e("!!!", "User subscribed")
                    hasSubscription(true)
                    hasSubscriptionListener?.invoke()
                    handlePurchase(purchase)
                }
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Log.e("!!!", "Already owned")
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Log.e("!!!", "user canceled")
            }
        }
    }

    internal fun handlePurchase(purchase: Purchase) {
        // handle new purchase
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams
                .newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

            billingClient?.acknowledgePurchase(acknowledgePurchaseParams) {
            }
        }
    }

    internal fun hasSubscription(has: Boolean) {
        Log.e("!!!", "Has subscription = $has")
        // apply writes to disk in the background but updates the in-memory value at once, so
        // checkHasSubscription sees it immediately.
        preferences.edit().putBoolean(HAS_SUBSCRIPTION, has).apply()
    }

    fun checkHasSubscription(): Boolean {
        return preferences.getBoolean(HAS_SUBSCRIPTION, false)
    }

    fun startSubscription(activity: Activity, id: String) {
        Log.e("!!!", "startSubscription")
        // If details have not loaded or the id matches no product, no flow starts and the caller
        // is not told.
        val target = skuDetails.firstOrNull { it.sku == id }
        Log.e("!!!", "Target = ${target}")
        target?.let {
            val params = BillingFlowParams
                .newBuilder()
                .setSkuDetails(target)
                .build()

            billingClient?.launchBillingFlow(activity, params)
        }
    }

    fun setSubscriptionListener(onSubscription: () -> Unit) {
        // Replaces any earlier listener. It fires only for new purchases from the update listener,
        // never from checkExistInAppPurchase.
        hasSubscriptionListener = onSubscription
    }

    /**
     * Returns null until the details query has delivered this product.
     */
    fun getWeekSku(): SkuDetails? {
        return skuDetails.firstOrNull { it.sku == SUBSCRIPTION_WEEK_ID }
    }

    fun getYearSku(): SkuDetails? {
        return skuDetails.firstOrNull { it.sku == SUBSCRIPTION_YEAR_ID }
    }
}
