// Stand-in for the OneSignal push SDK (3.x init builder): takes the app's settings; no server,
// no pushes.
package com.onesignal

import android.content.Context

object OneSignal {

    enum class OSInFocusDisplayOption { None, InAppAlert, Notification }

    @JvmStatic
    fun startInit(context: Context): Builder = Builder()

    class Builder internal constructor() {

        fun inFocusDisplaying(option: OSInFocusDisplayOption): Builder = this

        fun unsubscribeWhenNotificationsAreDisabled(b: Boolean): Builder = this

        fun init() {}
    }
}
