/*
 * Reads the package name from a broadcast's data URI; a null data makes the !! throw.
 */
package com.zenvimex.octocleaner.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AppListener : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val packageName = intent.data!!.encodedSchemeSpecificPart
    }
}
