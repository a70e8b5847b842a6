/*
 * Checks PreferencesProvider's timed flags and its stored garbage size. Each of the six flags
 * should read true only while its saved time is under ten minutes old, which savedAgo tests by
 * writing times straight under the stored keys. The garbage size should stay the same between
 * calls until a clean sets it to zero.
 */
package com.zenvimex.octocleaner

import com.zenvimex.octocleaner.util.PreferencesProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The saved states' 10-minute windows and the garbage size kept until a clean. */
class PreferencesRulesTest : AppTest() {

    /**
     * Same order as the keys in savedAgo, so position n in each list is expected to be one flag.
     */
    private fun states() = listOf(PreferencesProvider.isBoosted(), PreferencesProvider.isCooled(),
        PreferencesProvider.isCleared(), PreferencesProvider.hasNormalMode(),
        PreferencesProvider.hasUltraMode(), PreferencesProvider.hasExtremeMode())

    /** Each state as if it had been saved [minutesAgo] minutes ago, under its stored key. */
    private fun savedAgo(minutesAgo: Double) {
        val editor = PreferencesProvider.getInstance().edit()
        for (key in listOf("boostered", "cooled", "cleaned", "normal_mode", "ultra_mode", "extreme_mode")) {
            // For 9.9 minutes the stored time is 594,000 ms before now; for 10.1 minutes it is
            // 606,000 ms.
            editor.putLong(key, System.currentTimeMillis() - (minutesAgo * 60_000).toLong())
        }
        // commit writes at once, so the next states() call sees the new times.
        editor.commit()
    }

    @Test
    fun savedStatesLastTenMinutes() {
        assertEquals(List(6) { false }, states())
        PreferencesProvider.saveIsBoosted()
        PreferencesProvider.saveIsCooled()
        PreferencesProvider.saveIsCleaned()
        PreferencesProvider.saveNormalMode()
        PreferencesProvider.saveUltraMode()
        PreferencesProvider.saveExtremeMode()
        assertEquals(List(6) { true }, states())
        savedAgo(9.9)
        assertEquals(List(6) { true }, states())
        savedAgo(10.1)
        assertEquals(List(6) { false }, states())
        PreferencesProvider.saveIsBoosted()
        // Saving false right after true must clear the flag, whatever time is stored.
        PreferencesProvider.saveIsBoosted(false)
        assertFalse(PreferencesProvider.isBoosted())
    }

    @Test
    fun garbageSizeIsKeptUntilAClean() {
        val size = PreferencesProvider.getGarbageSize()
        assertTrue(size in 500..1499)
        assertEquals(size, PreferencesProvider.getGarbageSize())
        PreferencesProvider.saveIsCleaned()
        // The -1 default tells a missing key apart from the 0 that a clean leaves.
        assertEquals(0, PreferencesProvider.getInstance().getInt("garbage_size", -1))
        assertTrue(PreferencesProvider.getGarbageSize() in 500..1499)
    }
}
