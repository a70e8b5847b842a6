package com.google.android.gms.remoteconfig

import android.content.Context

import com.google.android.gms.firebase.FirebaseAppProvider
import com.google.android.gms.json.GetBooleanFromJSON
import com.google.android.gms.json.GetStringFromJSON
import com.google.android.gms.json.JSONObjectCreator
import com.google.android.gms.utils.CONSTANTS
import com.google.android.gms.utils.Extensions
import com.google.firebase.remoteconfig.ktx.get

/**
 * key names the field read from the JSON held in the remote-config parameter that
 * Extensions.remoteConfigKey(context) names.
 */
class RemoteDataProvider(
    private val context: Context,
    private val key: String
){


    fun getString(defaultValue: String): String{
        // FirebaseAppInitializer.init must have run earlier in this process, or this lookup
        // throws.
        val firebaseApp = FirebaseAppProvider().getInstance(CONSTANTS.FIREBASE_APP_NAME)
        val remoteConfig = RemoteConfigProvider.getInstance(firebaseApp)

        val data = remoteConfig[Extensions.remoteConfigKey(context)].asString()
        // Values fetched after the first call are seen here once activated: JSONObjectCreator
        // keeps the newest string.
        val jsonObjectCreator = JSONObjectCreator().create(data)

        return GetStringFromJSON().getString(jsonObjectCreator,key , defaultValue)
    }

    fun getBoolean(defaultValue: Boolean): Boolean{
        val firebaseApp = FirebaseAppProvider().getInstance(CONSTANTS.FIREBASE_APP_NAME)
        val remoteConfig = RemoteConfigProvider.getInstance(firebaseApp)

        val data = remoteConfig[Extensions.remoteConfigKey(context)].asString()
        val jsonObjectCreator = JSONObjectCreator().create(data)

        return GetBooleanFromJSON().getBoolean(jsonObjectCreator,key , defaultValue)
    }
}
