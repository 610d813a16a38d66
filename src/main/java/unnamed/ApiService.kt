/*
 * A Retrofit interface of suspend HTTP calls in which every method takes its URL as an argument
 * through @Url, so each call names its own endpoint. The GET methods and the two plain POST
 * methods exchange raw String bodies. The header-heavy POSTs send a shared set of request id,
 * package name, device and app-version headers, with did and os defaulting to "did" and "1", and
 * post a JsonObject. The Retrofit instance needs converters that can produce String, JsonElement
 * and a JsonObject body.
 */
package unnamed

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface ApiService {

    /**
     * The four GET methods have the same signature; each returns the body converted to String, and
     * because the return type is not Response, a non-2xx status makes the suspend call throw
     * Retrofit's HttpException.
     */
    @GET
    suspend fun fetchTextContent(@Url url: String): String

    @GET
    suspend fun fetchRawText(@Url url: String): String

    @GET
    suspend fun fetchPlainText(@Url url: String): String

    @GET
    suspend fun fetchText(@Url url: String): String

    /**
     * Both take a RequestBody that the caller has already built, so the content type and encoding
     * come from the caller rather than from a converter.
     */
    @POST
    suspend fun postRequestBodyText(
        @Url url: String,
        @Body requestBody: RequestBody
    ): String

    @POST
    suspend fun postRequestBody(
        @Url url: String,
        @Body requestBody: RequestBody
    ): String

    /**
     * Callers may leave out did and os; Kotlin fills in "did" and "1" before Retrofit reads the
     * argument values, so those headers are always sent.
     */
    @POST
    suspend fun cancelAutoSubscribe(
        @Url url: String,
        @Header("reqid") reqId: String,
        @Header("pkg_name") pkgName: String,
        @Header("idfv") idfv: String,
        @Header("usercode") usercode: String,
        @Header("token") token: String,
        @Header("appv") appVersionName: String,
        @Header("osv") appVersionCode: String,
        @Header("lan") languageCode: String,
        @Header("did") did: String = "did",
        @Header("os") os: String = "1",
        @Body jsonObject: JsonObject
    ): JsonElement

    @POST
    suspend fun feedback(
        @Url url: String,
        @Header("reqid") reqId: String,
        @Header("pkg_name") pkgName: String,
        @Header("idfv") idfv: String,
        @Header("usercode") usercode: String,
        @Header("token") token: String,
        @Header("appv") appVersionName: String,
        @Header("osv") appVersionCode: String,
        @Header("lan") languageCode: String,
        @Header("did") did: String = "did",
        @Header("os") os: String = "1",
        @Body jsonObject: JsonObject
    ): JsonElement

    @POST
    suspend fun createOrder(
        @Url url: String,
        @Header("reqid") reqId: String,
        @Header("pkg_name") pkgName: String,
        @Header("idfv") idfv: String,
        @Header("usercode") usercode: String,
        @Header("token") token: String,
        @Header("appv") appVersionName: String,
        @Header("osv") appVersionCode: String,
        @Header("lan") languageCode: String,
        @Header("did") did: String = "did",
        @Header("os") os: String = "1",
        @Body jsonObject: JsonObject
    ): JsonElement

    @POST
    suspend fun subscribeList(
        @Url url: String,
        @Header("reqid") reqId: String,
        @Header("pkg_name") pkgName: String,
        @Header("idfv") idfv: String,
        @Header("usercode") usercode: String,
        @Header("token") token: String,
        @Header("appv") appVersionName: String,
        @Header("osv") appVersionCode: String,
        @Header("lan") languageCode: String,
        @Header("did") did: String = "did",
        @Header("os") os: String = "1",
        @Body jsonObject: JsonObject
    ): JsonElement

    @POST
    suspend fun checkSubscribed(
        @Url url: String,
        @Header("reqid") reqId: String,
        @Header("pkg_name") pkgName: String,
        @Header("usercode") userCode: String,
        @Header("token") token: String,
        @Header("idfv") idfv: String,
        @Header("appv") appVersionName: String,
        @Header("osv") appVersionCode: String,
        @Header("lan") languageCode: String,
        @Header("did") did: String = "did",
        @Header("os") os: String = "1"
    ): JsonElement

    /**
     * This is the only method carrying the Headers annotation. It returns Response<String>, not JsonElement.
     */
    @Headers("X-Body-Encrypt: 1")
    @POST
    suspend fun fetchServerNodeConfig(
        @Url url: String,
        @Header("reqid") reqId: String,
        @Header("pkg_name") pkgName: String,
        @Header("idfv") idfv: String,
        @Header("appv") appVersionName: String,
        @Header("osv") appVersionCode: String,
        @Header("lan") languageCode: String,
        @Header("did") did: String = "did",
        @Header("os") os: String = "1",
        @Header("callyourdaddy") callyourdaddy: String,
        @Header("tun_name") tun_name: String = "",
        @Body requestBody: RequestBody
    ): Response<String>

    /**
     * Returning Response<JsonElement> means a non-2xx status does not throw; the caller has to
     * check the status and handle a body that may be null. Unlike the other JSON calls, no
     * usercode or token header is sent.
     */
    @POST
    suspend fun login(
        @Url url: String,
        @Header("reqid") reqId: String,
        @Header("pkg_name") pkgName: String,
        @Header("idfv") idfv: String,
        @Header("appv") appVersionName: String,
        @Header("osv") appVersionCode: String,
        @Header("lan") languageCode: String,
        @Header("did") did: String = "did",
        @Header("os") os: String = "1",
        @Body body: JsonObject
    ): Response<JsonElement>

    /** Posts a VPN connection report; ReportCoroutine calls it through ApiFailoverExecutor. */
    @POST
    suspend fun report(@Url url: String, @Body body: RequestBody): String
}
