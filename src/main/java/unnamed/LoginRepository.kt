/*
 * Logs the device in against the backend, keeps the returned token, user code and user id in
 * memory and in DataStore, and exposes progress and failure as state flows. startOnce launches one
 * background login per process, while requestToken runs a login under a mutex and returns the
 * merged credentials. saveCredentials only overwrites fields that came back non-empty, so earlier
 * values survive a partial or failed reply.
 */
package unnamed

import android.util.Log
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import retrofit2.Response

object LoginRepository {

    @Volatile
    private var started = false

    /**
     * SupervisorJob keeps the scope usable if a launched login throws.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val tokenHolder = Mutex()

    /**
     * Starts as three empty strings; saveCredentials merges each new non-empty value into it.
     */
    private val loginResult = MutableStateFlow(Credentials("", "", ""))

    val loggingIn = MutableStateFlow(false)

    val loginFailed = MutableStateFlow(false)

    /**
     * The lock is double-checked: the volatile read skips the lock once started, and the second
     * check under the lock stops two racing callers from launching two logins.
     */
    fun startOnce() {
        if (started) return
        synchronized(this) {
            if (started) return
            started = true

            scope.launch {

                login()
            }
        }
    }

    suspend fun requestToken() = withContext(Dispatchers.IO) {
        // On success the HTTP response is replaced by loginResult's value, which login has just
        // updated through saveCredentials; a failed Result is passed through.
        tokenHolder.withLock { login().map { loginResult.value } }
    }

    suspend fun login(): Result<Response<JsonElement>> {
        val cfg = HeaderProvider.baseHeaders()

        val id = cfg.deviceId
        val extra = buildJsonObject {
            put("accountSource", "did")
            put("externalId", id)
            put("inviteCode", "")
        }
        loggingIn.value = true
        try {
            // For example, device id "abc" gives "abc_" followed by the current epoch
            // milliseconds.
            val requestId = id + "_" + System.currentTimeMillis()
            val response: Result<Response<JsonElement>> = ApiFailoverExecutor.execute(
                ApiOperation.Login,
                ConcurrentPingTask(requestId, cfg, extra, null),
            )

            response.onSuccess { resp ->
                val out = resp.raw()
                val body = resp.body()

                // An HTTP error leaves the token, user code and user id empty, so saveCredentials
                // writes nothing and keeps the earlier values.
                val tokenRaw = if (out.isSuccessful) {
                    (out.headers["token"] ?: "").trim()
                } else {
                    ""
                }

                val userCode = if (!out.isSuccessful) {
                    ""
                } else {
                    extractUserCode(body)
                }

                val userId = if (!out.isSuccessful) {
                    ""
                } else {
                    extractUserId(body)
                }

                val result = saveCredentials(tokenRaw, userCode, userId)

                // hasAll is checked on the merged credentials, so values saved by an earlier login
                // can count toward success.
                val backendOk = out.isSuccessful && result.hasAll()
                loginFailed.value = !backendOk
                // Logs only whether each field is present, not the values themselves.
                Log.i(
                    "LoginRepository",
                    "login completed code=${out.code} successful=${out.isSuccessful} message=${out.message} hasToken=${result.token.isNotEmpty()} hasUserCode=${result.userCode.isNotEmpty()} hasUserId=${result.userId.isNotEmpty()}"
                )
            }
            response.onFailure { cause ->
                loginFailed.value = true
                Log.w("LoginRepository", "login failed: ${cause.message}", cause)
            }
            // The response is returned whatever the outcome; loggingIn is cleared in finally even
            // if saving credentials throws.
            return response
        } finally {
            loggingIn.value = false
        }
    }

    suspend fun saveCredentials(token: String, userCode: String, userId: String): Credentials {
        var result = loginResult.value
        // For example, token "t", userCode "" and userId "u" write two DataStore keys and keep the
        // previous userCode.
        if (token.isNotEmpty()) {
            val key = stringPreferencesKey("login_token")
            // A missing DataStore throws IllegalStateException, but only when there is a non-empty
            // value to store.
            val store = DataStoreUtil.dataStore
                ?: error("DataStoreUtil.initialize(context) must be called before use.")
            store.edit { it[key] = token }
            result = result.copy(token = token)
        }
        if (userCode.isNotEmpty()) {
            val key = stringPreferencesKey("login_user_code")
            val store = DataStoreUtil.dataStore
                ?: error("DataStoreUtil.initialize(context) must be called before use.")
            store.edit { it[key] = userCode }
            result = result.copy(userCode = userCode)
        }
        if (userId.isNotEmpty()) {
            val key = stringPreferencesKey("login_user_id")
            val store = DataStoreUtil.dataStore
                ?: error("DataStoreUtil.initialize(context) must be called before use.")
            store.edit { it[key] = userId }
            result = result.copy(userId = userId)
        }
        loginResult.value = result
        return result
    }

    private fun extractUserCode(body: JsonElement?): String {
        return try {
            // Returns empty when the body or its "data" entry is not an object; jsonPrimitive
            // throws on a non-primitive field, and the catch turns that into empty too.
            val obj: JsonObject = body as? JsonObject ?: return ""
            val data = obj["data"] as? JsonObject ?: return ""
            (data["userCode"]?.jsonPrimitive?.contentOrNull ?: "").trim()
        } catch (_: Throwable) {
            ""
        }
    }

    private fun extractUserId(body: JsonElement?): String {
        return try {
            // Follows the same path as extractUserCode, reading data.userId instead.
            val obj: JsonObject = body as? JsonObject ?: return ""
            val data = obj["data"] as? JsonObject ?: return ""
            (data["userId"]?.jsonPrimitive?.contentOrNull ?: "").trim()
        } catch (_: Throwable) {
            ""
        }
    }

    /**
     * Reads straight from DataStore and does not update loginResult, so the in-memory credentials
     * can differ from what this returns.
     */
    suspend fun loadSavedCredentials(): Credentials {
        val token = DataStoreUtil.getString("login_token").trim()
        val userCode = DataStoreUtil.getString("login_user_code").trim()
        val userId = DataStoreUtil.getString("login_user_id").trim()
        return Credentials(
            token = token,
            userCode = userCode,
            userId = userId,
        )
    }
}
