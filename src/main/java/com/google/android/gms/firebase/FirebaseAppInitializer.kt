/*
 * Registers a FirebaseApp from the given options under the name in CONSTANTS.FIREBASE_APP_NAME, so
 * FirebaseAppProvider can later look it up by that name.
 */
package com.google.android.gms.firebase

import android.content.Context

import com.google.android.gms.utils.CONSTANTS
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions

class FirebaseAppInitializer(
    private val context:Context
){
    fun init(firebaseOptions: FirebaseOptions) {
        try {
            FirebaseApp.initializeApp(
                context,
                firebaseOptions,
                CONSTANTS.FIREBASE_APP_NAME
            )
        }catch (e: Exception){}
    }
}
