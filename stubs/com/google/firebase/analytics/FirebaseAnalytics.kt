// Stand-in for Firebase Analytics: keeps the logged event names in this process; sends nothing.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import java.util.Collections

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        loggedEvents.add(name)
    }

    companion object {
        /** Names of all events logged in this process, oldest first. */
        val loggedEvents: MutableList<String> = Collections.synchronizedList(ArrayList())

        private val shared by lazy { FirebaseAnalytics() }

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = shared
    }
}
