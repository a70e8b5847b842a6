// Stand-in for Firebase Cloud Messaging: keeps the auto-init flag; no token, no messages.
package com.google.firebase.messaging

class FirebaseMessaging private constructor() {

    /** Starts true, the library's default when the manifest does not turn it off. */
    var isAutoInitEnabled: Boolean = true

    companion object {
        private val shared by lazy { FirebaseMessaging() }

        @JvmStatic
        fun getInstance(): FirebaseMessaging = shared
    }
}
