/*
 * Pairs each paywall image resource with its caption text; there are two entries, first and
 * second.
 */
package com.zenvimex.octocleaner.ui.noads

import com.zenvimex.octocleaner.R

enum class Paywalls(
        val image: Int,
        val text: String
) {
    first(R.drawable.paywall_first, "Access to all functionality\nwithout ads!"),
    second(R.drawable.paywall_second, "Priority user\nsupport!")
}
