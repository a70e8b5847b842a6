package com.google.android.gms.dataprovider

import android.content.Context

import com.google.android.gms.remoteconfig.RemoteDataProvider

class GetBlockAdsByVersionProvider {

    /**
     * appVersion is the JSON key read; defaultKey returns when it is absent or empty.
     */
    fun getBlockAds(context: Context, defaultKey:Boolean, appVersion: String): Boolean {

        return RemoteDataProvider(
            context,
            appVersion
        ).getBoolean(defaultKey)

    }
}
