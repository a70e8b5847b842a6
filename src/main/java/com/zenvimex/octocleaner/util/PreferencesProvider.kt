/*
 * Keeps the app's persistent settings in one private SharedPreferences file: locale, ad and
 * subscription values, price texts, a generated garbage size, and a timestamp for each boost,
 * cool, clean and mode action. Each timestamped state reads as active for ten minutes after its
 * save call, so those getters compare the stored time with the clock. The file opens on first use
 * of the object, so AppClass must already have its instance.
 */
package com.zenvimex.octocleaner.util

import android.content.Context
import android.content.SharedPreferences

import com.zenvimex.octocleaner.AppClass

import java.util.concurrent.TimeUnit

import kotlin.random.Random

object PreferencesProvider {
    private const val LOCALE = "locale"
    private const val GARBAGE_SIZE = "garbage_size"
    private const val HAS_SUBSCRIPTION = "has_subscription"

    private const val FB_KEY = "fb_key"

    private const val NORMAL_MODE = "normal_mode"
    private const val ULTRA_MODE = "ultra_mode"
    private const val EXTREME_MODE = "extreme_mode"
    private const val BOOSTED = "boostered"
    private const val COOLED = "cooled"
    private const val CLEANED = "cleaned"
    private const val ADMOB_PERCENT = "admob_percent"

    private const val PRICE_TEXTS = "price_texts"
    private const val SUBSCRIBE_ID = "subscribe_id"
    private const val ADMOB_INTERSTITIAL_KEY = "admob_interstitial_key"
    private const val ADMOB_BANNER_KEY = "admob_banner_key"

    /**
     * Every method shares this one instance; apply() updates its in-memory values at once and
     * writes to disk later, so a read right after a save sees the new value.
     */
    private val preferences: SharedPreferences =
        AppClass.getInstance().getSharedPreferences("cleaner_prefs", Context.MODE_PRIVATE)

    fun getInstance() = preferences

    fun getFbKey(): String? = preferences.getString(FB_KEY, "")

    fun saveFbKey(fbKey: String) = preferences.edit().putString(FB_KEY, fbKey).apply()

    // Each state counts as active for 10 minutes after it was saved
    fun isBoosted(): Boolean =
        preferences.getLong(BOOSTED, 0) + TimeUnit.MINUTES.toMillis(10) > System.currentTimeMillis()

    /**
     * Saved at time T, isBoosted() returns true until T + 600000 ms and false after that.
     */
    fun saveIsBoosted(isBoosted: Boolean = true) {
        // Storing 0 ends the window at once, because 0 plus 600000 ms is far below the current
        // time.
        val value = if (isBoosted) System.currentTimeMillis() else 0L
        preferences.edit().putLong(BOOSTED, value).apply()
    }

    fun isCooled(): Boolean =
        preferences.getLong(COOLED, 0) + TimeUnit.MINUTES.toMillis(10) > System.currentTimeMillis()

    fun saveIsCooled() {
        preferences.edit().putLong(COOLED, System.currentTimeMillis()).apply()
    }

    fun isCleared(): Boolean =
        preferences.getLong(CLEANED, 0) + TimeUnit.MINUTES.toMillis(10) > System.currentTimeMillis()

    fun saveIsCleaned() {
        // Resetting the size to 0 makes the next getGarbageSize call draw a fresh value.
        preferences.edit().putInt(GARBAGE_SIZE, 0).apply()
        preferences.edit().putLong(CLEANED, System.currentTimeMillis()).apply()
    }

    fun getLocale(): String? {
        return preferences.getString(
            LOCALE, AppClass.getInstance().resources.configuration.locale.language
        )
    }

    fun saveNewLocale(localeCode: String) {
        preferences.edit().putString(LOCALE, localeCode).apply()
    }

    fun hasUltraMode(): Boolean {
        return preferences.getLong(ULTRA_MODE, 0) + TimeUnit.MINUTES.toMillis(
            10
        ) > System.currentTimeMillis()
    }

    fun saveUltraMode() {
        preferences.edit().putLong(ULTRA_MODE, System.currentTimeMillis()).apply()
    }

    fun hasExtremeMode(): Boolean {
        return preferences.getLong(EXTREME_MODE, 0) + TimeUnit.MINUTES.toMillis(
            10
        ) > System.currentTimeMillis()
    }

    fun saveExtremeMode() {
        preferences.edit().putLong(EXTREME_MODE, System.currentTimeMillis()).apply()
    }

    fun saveNormalMode() {
        preferences.edit().putLong(NORMAL_MODE, System.currentTimeMillis()).apply()
    }

    fun hasNormalMode(): Boolean {
        return preferences.getLong(NORMAL_MODE, 0) + TimeUnit.MINUTES.toMillis(
            10
        ) > System.currentTimeMillis()
    }

    fun getPriceTexts(): Pair<String, String>? {
        // Text saved as "a&&b" reads back as ("a", "b"); anything that doesn't split into exactly
        // two parts, such as a price that itself contains "&&", gives null.
        val pricesStr = preferences.getString(PRICE_TEXTS, "")?.split("&&")
        return if (pricesStr != null && pricesStr.size == 2) {
            Pair(pricesStr[0], pricesStr[1])
        } else {
            null
        }
    }

    fun savePriceText(pair: Pair<String, String>) {
        preferences.edit().putString(PRICE_TEXTS, "${pair.first}&&${pair.second}").apply()
    }

    // Generates a random garbage size once and keeps it until the next cleaning
    fun getGarbageSize(): Int {
        // nextInt(500, 1500) draws from 500 to 1499, so a stored value is never 0 and stays until
        // saveIsCleaned resets it.
        if (preferences.getInt(GARBAGE_SIZE, 0) == 0) preferences.edit()
            .putInt(GARBAGE_SIZE, Random.nextInt(500, 1500)).apply()
        return preferences.getInt(GARBAGE_SIZE, 0)
    }

    fun saveAdmobPercent(percent: Int) {
        preferences.edit().putInt(ADMOB_PERCENT, percent).apply()
    }

    /**
     * Returns 100 until a percent is saved.
     */
    fun getAdmobPercent(): Int = preferences.getInt(ADMOB_PERCENT, 100)

    fun saveSubscribeId(subscribeId: String?) {
        preferences.edit().putString(SUBSCRIBE_ID, subscribeId).apply()
    }

    /**
     * These getters return null until the matching save stores a value; saving null removes the
     * key, so null comes back again.
     */
    fun getSubscribeId(): String? = preferences.getString(SUBSCRIBE_ID, null)

    fun saveInterstitialKey(interstitialId: String?) {
        preferences.edit().putString(ADMOB_INTERSTITIAL_KEY, interstitialId).apply()
    }

    fun getInterstitialId(): String? = preferences.getString(ADMOB_INTERSTITIAL_KEY, null)

    fun saveBannerKey(banner: String?) {
        preferences.edit().putString(ADMOB_BANNER_KEY, banner).apply()
    }

    fun getBannerKey(): String? = preferences.getString(ADMOB_BANNER_KEY, null)

    fun saveHasSubscription(has: Boolean) {
        preferences.edit().putBoolean(HAS_SUBSCRIPTION, has).apply()
    }

    /**
     * Returns false until saveHasSubscription stores a value.
     */
    fun getHasSubscription(): Boolean = preferences.getBoolean(HAS_SUBSCRIPTION, false)
}
