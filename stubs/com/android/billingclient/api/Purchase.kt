// Stand-in for Google Play Billing's purchase record (only test-delivered ones exist).
package com.android.billingclient.api

class Purchase internal constructor(
    val skus: ArrayList<String>,
    val purchaseToken: String,
    val purchaseState: Int
) {

    var isAcknowledged: Boolean = false
        internal set

    object PurchaseState {
        const val PURCHASED = 1
    }

    class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>?)
}
