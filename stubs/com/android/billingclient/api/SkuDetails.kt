// Stand-in for Google Play Billing's product details: a sku with its price text from the data file.
package com.android.billingclient.api

class SkuDetails internal constructor(val sku: String, val price: String)
