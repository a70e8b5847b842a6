/*
 * Fills the given Firebase options builder with the application ID, project ID and API key from
 * CONSTANTS, then builds the options and passes them with the context to FirebaseAppInitializer.
 */
package com.google.android.gms.firebase.initializer

import android.content.Context

import com.google.android.gms.firebase.FirebaseAppInitializer
import com.google.android.gms.utils.CONSTANTS
import com.google.firebase.FirebaseOptions

class FirebaseAppSetApplicationId(
    private val context: Context,
    private val builder: FirebaseOptions.Builder
){
    fun init() {
        builder.setApplicationId(CONSTANTS.CONFIG_APPLICATION_ID)
            .setProjectId(CONSTANTS.CONFIG_PROJECT_ID)
            .setApiKey(CONSTANTS.CONFIG_API_KEY)
        FirebaseAppInitializer(context).init(builder.build())
    }
}
