/*
 * Collects the device and app values for API requests and sends the device-login request with
 * them. Each call to baseHeaders reads the package info, ANDROID_ID, OS release and locale from
 * HeaderProvider's context afresh. ConcurrentPingTask pairs one such BaseHeaders and a JSON body
 * with a candidate. Credentials.hasAll tells whether the login's reply carried all three values.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.util.Locale
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import retrofit2.Response

/** The device and app values that every API request carries. */
data class BaseHeaders(
    val deviceId: String,
    val appId: String,
    val appVersion: String,
    val platform: String,
    val osVersion: String,
    val channel: String,
    val language: String,
)

object HeaderProvider {
    /**
     * Must be assigned before baseHeaders() runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    @SuppressLint("HardwareIds")
    fun baseHeaders(): BaseHeaders {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return BaseHeaders(
            deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty(),
            appId = context.packageName,
            appVersion = info.versionName.orEmpty(),
            platform = "1",
            osVersion = Build.VERSION.RELEASE.orEmpty(),
            channel = "google_play",
            language = Locale.getDefault().language,
        )
    }
}

/** The device-login request: posts [body] with the device's values to the candidate's login URL. */
class ConcurrentPingTask(
    private val requestId: String,
    private val headers: BaseHeaders,
    private val body: JsonObject,
    unused: Any?,
) : suspend (SourceCandidate) -> Response<JsonElement> {
    /**
     * Appends a login path segment to the candidate's base URL. The same deviceId is passed in two
     * of login's positions.
     */
    override suspend fun invoke(c: SourceCandidate) = c.service.login(
        c.url.newBuilder().addPathSegment("login").build().toString(),
        requestId, headers.appId, headers.deviceId, headers.appVersion, headers.osVersion, headers.language,
        headers.deviceId, headers.platform, body,
    )
}

/** The login's token, user code and user id; an empty value is one the backend has not given yet. */
data class Credentials(val token: String, val userCode: String, val userId: String) {
    fun hasAll() = token.isNotEmpty() && userCode.isNotEmpty() && userId.isNotEmpty()
}
