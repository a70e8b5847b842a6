// Stand-in for Firebase Remote Config: activates the "remote_config" object of the local
// data file (stubdata.StubData); no server. Every fetch re-reads the file.
package com.google.firebase.remoteconfig

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.util.IdentityHashMap
import stubdata.StubData

class FirebaseRemoteConfig private constructor() {

    @Volatile
    private var active: Map<String, String> = emptyMap()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> =
        Tasks.forResult(null)

    /** Result is true when the activated values differ from the ones active before. */
    fun fetchAndActivate(): Task<Boolean> {
        val source = TaskCompletionSource<Boolean>()
        Handler(Looper.getMainLooper()).post {
            val json = StubData.read().optJSONObject("remote_config")
            val fetched = HashMap<String, String>()
            json?.keys()?.forEach { key -> fetched[key] = json.get(key).toString() }
            val changed = fetched != active
            active = fetched
            source.setResult(changed)
        }
        return source.task
    }

    fun getString(key: String): String = active[key] ?: ""

    fun getValue(key: String): FirebaseRemoteConfigValue = FirebaseRemoteConfigValue(getString(key))

    companion object {
        private val instances = IdentityHashMap<FirebaseApp, FirebaseRemoteConfig>()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = getInstance(FirebaseApp.getInstance())

        @JvmStatic
        @Synchronized
        fun getInstance(app: FirebaseApp): FirebaseRemoteConfig =
            instances.getOrPut(app) { FirebaseRemoteConfig() }
    }
}
