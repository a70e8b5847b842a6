package com.zenvimex.octocleaner.util

/**
 * Extension on any value, null included; calling it does nothing.
 */
fun Any?.message() {}
