// Stand-in for Google Play Billing Library 4's client: the user owns nothing, prices come from
// the "billing" object of the local data file (stubdata.StubData), every purchase flow ends
// cancelled. Only a test's call to deliverPurchase makes a purchase. Callbacks run on the main
// thread.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import stubdata.StubData

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object SkuType {
        const val SUBS = "subs"
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun enablePendingPurchases(): Builder = this

        fun setListener(listener: PurchasesUpdatedListener): Builder {
            this.listener = listener
            return this
        }

        fun build(): BillingClient {
            val client = BillingClient(requireNotNull(listener) { "setListener was not called" })
            lastClient = client
            return client
        }
    }

    /** Purchases delivered to this client by deliverPurchase, with their sku type. */
    private val owned = mutableListOf<Pair<String, Purchase>>()

    /** The sku of the last launchBillingFlow call, null before any. */
    var lastFlowSku: String? = null
        private set

    fun startConnection(listener: BillingClientStateListener) {
        post { listener.onBillingSetupFinished(result(BillingResponseCode.OK)) }
    }

    fun queryPurchases(skuType: String): Purchase.PurchasesResult {
        val purchases = owned.filter { it.first == skuType }.map { it.second }
        return Purchase.PurchasesResult(result(BillingResponseCode.OK), purchases)
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        post {
            val prices = StubData.read().optJSONObject("billing")
            val details = params.skusList.mapNotNull { sku ->
                prices?.optString(sku)?.takeIf { it.isNotEmpty() }
                    ?.let { SkuDetails(sku, it) }
            }
            listener.onSkuDetailsResponse(result(BillingResponseCode.OK), details.toMutableList())
        }
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        lastFlowSku = params.skuDetails.sku
        post { listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null) }
        return result(BillingResponseCode.OK)
    }

    fun acknowledgePurchase(
        params: AcknowledgePurchaseParams,
        listener: AcknowledgePurchaseResponseListener
    ) {
        val purchase = owned.map { it.second }
            .firstOrNull { it.purchaseToken == params.purchaseToken }
        purchase?.isAcknowledged = true
        val code =
            if (purchase != null) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED
        post { listener.onAcknowledgePurchaseResponse(result(code)) }
    }

    /**
     * TEST-ONLY: the user completes a purchase of sku. The client then owns a PURCHASED,
     * unacknowledged purchase and the purchases listener gets it with OK on the main thread.
     * Nothing in the app calls this.
     */
    fun deliverPurchase(sku: String, skuType: String = SkuType.SUBS) {
        val token = "token-${owned.size + 1}-$sku"
        val purchase = Purchase(arrayListOf(sku), token, Purchase.PurchaseState.PURCHASED)
        owned.add(skuType to purchase)
        post {
            listener.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(purchase))
        }
    }

    private fun post(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }

    private fun result(code: Int): BillingResult =
        BillingResult.newBuilder().setResponseCode(code).build()

    companion object {
        /** TEST-ONLY: the client built last in this process. */
        @Volatile
        var lastClient: BillingClient? = null
            private set

        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder()
    }
}
