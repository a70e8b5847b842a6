/*
 * Starts Firebase setup by passing the context and a fresh FirebaseOptions.Builder to
 * FirebaseAppSetApplicationId and calling its init.
 */
package com.google.android.gms.firebase.initializer

import android.content.Context

import com.google.firebase.FirebaseOptions

class FirebaseAppOptionsBuilder{

    /**
     * Set only by createBuilder; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var firebaseAppSetApplicationId: FirebaseAppSetApplicationId

    fun createBuilder(context: Context){
        firebaseAppSetApplicationId = FirebaseAppSetApplicationId(
            context,
            FirebaseOptions.Builder())
        firebaseAppSetApplicationId.init()
    }
}
