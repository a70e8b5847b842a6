package com.google.android.gms.dataprovider

import android.content.Context

import com.google.android.gms.remoteconfig.RemoteDataProvider

class GetBlockAdsByVersionProvider {

    /**
     * appVersion is the JSON key read; defaultValue returns when it is absent or empty.
     */
    fun getBlockAds(context: Context, defaultValue:Boolean, appVersion: String): Boolean {

        return RemoteDataProvider(
            context,
            appVersion
        ).getBoolean(defaultValue)

    }
}
