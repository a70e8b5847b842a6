/*
 * Looks up the FirebaseApp that FirebaseAppInitializer registered; init must run first, as
 * FirebaseApp.getInstance throws otherwise.
 */
package com.google.android.gms.firebase

import com.google.android.gms.utils.CONSTANTS
import com.google.firebase.FirebaseApp

class FirebaseAppProvider{

    fun getInstance(name: String): FirebaseApp {
        return FirebaseApp.getInstance(CONSTANTS.FIREBASE_APP_NAME)
    }
}
