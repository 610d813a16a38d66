package unnamed

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import java.util.UUID
import kotlinx.coroutines.runBlocking

/** This install's client identity sent to the backend. */
data class ClientInfo(val clientId: String)

/** Makes the client id once (a random UUID) and keeps it in the preference store as "client_id". */
object ClientInfoProvider {
    @Volatile private var info: ClientInfo? = null

    fun current(): ClientInfo = info ?: synchronized(this) {
        info ?: runBlocking {
            val id = DataStoreUtil.getString("client_id").ifBlank {
                UUID.randomUUID().toString().also { id -> DataStoreUtil.dataStore!!.edit { it[stringPreferencesKey("client_id")] = id } }
            }
            ClientInfo(id).also { info = it }
        }
    }
}
