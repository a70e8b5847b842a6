// Stand-in for Firebase Remote Config's parameter value: one activated string ("" when absent).
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigValue internal constructor(private val value: String) {

    fun asString(): String = value
}
