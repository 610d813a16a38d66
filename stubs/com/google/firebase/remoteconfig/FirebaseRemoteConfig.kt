// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (firebase-config is not served here).
// It keeps the settings, the last fetched and the activated parameter values. A fetch asks the backend stand-in
// (the xv.backend.url setting; GET <url>/remoteConfig answers a JSON object of parameter values); without that
// setting there is no Remote Config server to reach, so the fetch fails and the activated values stay.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Executors
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class FirebaseRemoteConfig private constructor() {
    private val executor = Executors.newSingleThreadExecutor()
    private var fetched: Map<String, String>? = null
    private var activated: Map<String, String> = emptyMap()
    private val listeners = LinkedHashSet<ConfigUpdateListener>()

    @Volatile
    var settings = FirebaseRemoteConfigSettings.Builder().build()
        private set

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    /** Fetches the values and activates them; answers whether the activated values changed. */
    fun fetchAndActivate(): Task<Boolean> {
        val backend = System.getProperty("xv.backend.url")
            ?: return Tasks.forException(FirebaseRemoteConfigException("Fetch failed: no Remote Config server is reachable"))
        return Tasks.call(executor) { fetch(backend) }
    }

    private fun fetch(backend: String): Boolean {
        val body = runCatching {
            OkHttpClient().newCall(Request.Builder().url("$backend/remoteConfig").build()).execute().use { response ->
                check(response.isSuccessful) { "HTTP ${response.code}" }
                response.body!!.string()
            }
        }.getOrElse { throw FirebaseRemoteConfigException("Fetch failed: ${it.message}") }
        val json = JSONObject(body)
        synchronized(this) { fetched = json.keys().asSequence().associateWith { json.getString(it) } }
        return activateFetched()
    }

    /** Applies the last fetched values; answers whether they differ from the activated ones. */
    fun activate(): Task<Boolean> = Tasks.call(executor) { activateFetched() }

    @Synchronized
    private fun activateFetched(): Boolean {
        val values = fetched ?: return false
        fetched = null
        return (values != activated).also { activated = values }
    }

    /** The activated value, or "" as Firebase answers for a key without one. */
    @Synchronized
    fun getString(key: String): String = activated[key] ?: ""

    @Synchronized
    fun addOnConfigUpdateListener(listener: ConfigUpdateListener): ConfigUpdateListenerRegistration {
        // Listeners are only stored here and never called; Firebase opens a real-time connection
        // and calls onUpdate with the changed keys.
        listeners += listener
        return ConfigUpdateListenerRegistration { synchronized(this) { listeners -= listener } }
    }

    companion object {
        private val default by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = default
    }
}
