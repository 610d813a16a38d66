package unnamed

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.runBlocking

/**
 * The client identity every API call sends: this install's id ([ApiRequestHeaders.idfv], a random
 * UUID made once and kept in the preference store as "client_id"), package, version and language.
 */
object ClientInfoProvider {
    @Volatile private var appContext: Context? = null
    @Volatile private var clientId: String? = null

    fun initialize(context: Context) {
        appContext = context.applicationContext
    }

    fun current(): ApiRequestHeaders {
        val context = appContext ?: error("ClientInfoProvider.initialize(context) must be called before use.")
        val id = clientId ?: synchronized(this) {
            clientId ?: runBlocking {
                DataStoreUtil.getString("client_id").ifBlank {
                    UUID.randomUUID().toString().also { id -> DataStoreUtil.dataStore!!.edit { it[stringPreferencesKey("client_id")] = id } }
                }
            }.also { clientId = it }
        }
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return ApiRequestHeaders(
            context.packageName,
            id,
            info.versionName.orEmpty(),
            info.longVersionCode.toString(),
            Locale.getDefault().language,
            "did",
        )
    }
}
