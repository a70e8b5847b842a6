/*
 * Callbacks for one interstitial show; only adsClosed must be implemented.
 */
package com.zenvimex.octocleaner.util.ads

interface AdsDelegate {

    fun adsOpened() {}

    fun adsClosed()
}
