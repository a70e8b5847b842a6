package com.zenvimex.octocleaner.util

/**
 * Extension on any value, null included; calling it, with or without a text, does nothing.
 */
fun Any?.message(text: String? = null) {}
