// Stand-in for the OneSignal push SDK (3.x init builder): keeps the chosen settings; no server.
package com.onesignal

import android.content.Context

object OneSignal {

    enum class OSInFocusDisplayOption { None, InAppAlert, Notification }

    @Volatile
    var initialized: Boolean = false
        private set

    var inFocusDisplayOption: OSInFocusDisplayOption = OSInFocusDisplayOption.InAppAlert
        private set

    var unsubscribeWhenNotificationsAreDisabled: Boolean = false
        private set

    @JvmStatic
    fun startInit(context: Context): Builder = Builder()

    class Builder internal constructor() {
        private var displayOption = OSInFocusDisplayOption.InAppAlert
        private var unsubscribe = false

        fun inFocusDisplaying(option: OSInFocusDisplayOption): Builder {
            displayOption = option
            return this
        }

        fun unsubscribeWhenNotificationsAreDisabled(b: Boolean): Builder {
            unsubscribe = b
            return this
        }

        fun init() {
            inFocusDisplayOption = displayOption
            unsubscribeWhenNotificationsAreDisabled = unsubscribe
            initialized = true
        }
    }
}
