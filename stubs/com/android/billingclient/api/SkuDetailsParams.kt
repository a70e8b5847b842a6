// Stand-in for Google Play Billing's product query parameters.
package com.android.billingclient.api

class SkuDetailsParams private constructor(val skusList: List<String>) {

    class Builder internal constructor() {
        private var skus: List<String> = emptyList()

        fun setSkusList(skusList: List<String>): Builder {
            skus = ArrayList(skusList)
            return this
        }

        /**
         * Ignores type; in Play Billing it sets which sku type is queried.
         */
        fun setType(type: String): Builder = this

        fun build(): SkuDetailsParams = SkuDetailsParams(skus)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
