package com.google.android.gms.utils

import android.content.Context

object Extensions {

    /**
     * The remote-config parameter that holds this app's JSON: the package name with its dots as
     * underscores, e.g. com_example_app.
     */
    fun remoteConfigKey(context: Context): String = context.packageName.replace('.', '_')
}
