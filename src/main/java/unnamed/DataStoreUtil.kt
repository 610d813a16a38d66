/*
 * Gives callers one object for app preferences. initialize creates the preferences DataStore, the
 * getters delegate to CrashlyticsUtil's mapper, and the putters edit the store that
 * CrashlyticsUtil returns. The putters dereference that store with !!, so they throw
 * NullPointerException if getDataStore() returns null.
 */
package unnamed

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import java.io.File

/** The app's preference store: CrashlyticsUtil's DataStore helpers under the name the callers use. */
object DataStoreUtil {
    val dataStore get() = CrashlyticsUtil.dataStore

    /**
     * The files directory that the current store was opened for; it is null until the first
     * initialize.
     */
    private var storeDir: File? = null

    /**
     * Opens the app's DataStore file (filesDir/datastore/settings.preferences_pb) once per files directory: once per
     * process in the app, once per test application under Robolectric.
     */
    @Synchronized
    fun initialize(context: Context) {
        val dir = context.applicationContext.filesDir
        // The store is re-created only when the directory changes, which keeps one DataStore per
        // file, because DataStore throws when two active instances share a file. A repeat call
        // with the same context does nothing.
        if (dir != storeDir) {
            storeDir = dir
            CrashlyticsUtil.dataStore = PreferenceDataStoreFactory.create { File(dir, "datastore/settings.preferences_pb") }
        }
    }

    /**
     * A missing key reads as the empty-string default passed here.
     */
    suspend fun getString(key: String): String = CrashlyticsUtil.mapper.readString(key, "")

    suspend fun getInt(key: String): Int = CrashlyticsUtil.mapper.readInt(key)

    suspend fun getLong(key: String): Long = CrashlyticsUtil.mapper.readLong(key)

    suspend fun fetchString(key: String) = CrashlyticsUtil.fetchString(key)

    suspend fun putBoolean(key: String, value: Boolean) {
        CrashlyticsUtil.getDataStore()!!.edit { it[booleanPreferencesKey(key)] = value }
    }

    suspend fun putLong(key: String, value: Long) {
        CrashlyticsUtil.getDataStore()!!.edit { it[longPreferencesKey(key)] = value }
    }
}

/** AdFlowManager's name for the same helpers (PersistHandler.mapper.readInt). */
typealias PersistHandler = CrashlyticsUtil
