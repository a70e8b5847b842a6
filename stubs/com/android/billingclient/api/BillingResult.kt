// Stand-in for Google Play Billing's result: a response code (BillingClient.BillingResponseCode).
package com.android.billingclient.api

/**
 * Carries only a response code, unlike the library's result, which also has a debug message.
 */
class BillingResult private constructor(val responseCode: Int) {

    class Builder internal constructor() {
        private var responseCode = BillingClient.BillingResponseCode.OK

        fun setResponseCode(responseCode: Int): Builder {
            this.responseCode = responseCode
            return this
        }

        fun build(): BillingResult = BillingResult(responseCode)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
