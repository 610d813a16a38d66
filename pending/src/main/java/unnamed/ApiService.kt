package unnamed

/**
 * Every method is suspend, so each call has to be made from a coroutine.
 */
interface ApiService {

    /**
     * The four fetch methods share one signature and differ only by name.
     */
    @ev2
    suspend fun fetchTextContent(@xy5 url: String): String

    @ev2
    suspend fun fetchRawText(@xy5 url: String): String

    @ev2
    suspend fun fetchPlainText(@xy5 url: String): String

    @ev2
    suspend fun fetchText(@xy5 url: String): String

    /**
     * postRequestBodyText and postRequestBody share one signature and differ only by name.
     */
    @h94
    suspend fun postRequestBodyText(
        @xy5 url: String,
        @z00 requestBody: qr4
    ): String

    @h94
    suspend fun postRequestBody(
        @xy5 url: String,
        @z00 requestBody: qr4
    ): String

    /**
     * cancelAutoSubscribe, feedback, createOrder and subscribeList take the same named values in
     * the same order. When omitted, did and os fall back to "did" and "1".
     */
    @h94
    suspend fun cancelAutoSubscribe(
        @xy5 url: String,
        @dy2("reqid") reqId: String,
        @dy2("pkg_name") pkgName: String,
        @dy2("idfv") idfv: String,
        @dy2("usercode") usercode: String,
        @dy2("token") token: String,
        @dy2("appv") appVersionName: String,
        @dy2("osv") appVersionCode: String,
        @dy2("lan") languageCode: String,
        @dy2("did") did: String = "did",
        @dy2("os") os: String = "1",
        @z00 jsonObject: fc3
    ): pb3

    @h94
    suspend fun feedback(
        @xy5 url: String,
        @dy2("reqid") reqId: String,
        @dy2("pkg_name") pkgName: String,
        @dy2("idfv") idfv: String,
        @dy2("usercode") usercode: String,
        @dy2("token") token: String,
        @dy2("appv") appVersionName: String,
        @dy2("osv") appVersionCode: String,
        @dy2("lan") languageCode: String,
        @dy2("did") did: String = "did",
        @dy2("os") os: String = "1",
        @z00 jsonObject: fc3
    ): pb3

    @h94
    suspend fun createOrder(
        @xy5 url: String,
        @dy2("reqid") reqId: String,
        @dy2("pkg_name") pkgName: String,
        @dy2("idfv") idfv: String,
        @dy2("usercode") usercode: String,
        @dy2("token") token: String,
        @dy2("appv") appVersionName: String,
        @dy2("osv") appVersionCode: String,
        @dy2("lan") languageCode: String,
        @dy2("did") did: String = "did",
        @dy2("os") os: String = "1",
        @z00 jsonObject: fc3
    ): pb3

    @h94
    suspend fun subscribeList(
        @xy5 url: String,
        @dy2("reqid") reqId: String,
        @dy2("pkg_name") pkgName: String,
        @dy2("idfv") idfv: String,
        @dy2("usercode") usercode: String,
        @dy2("token") token: String,
        @dy2("appv") appVersionName: String,
        @dy2("osv") appVersionCode: String,
        @dy2("lan") languageCode: String,
        @dy2("did") did: String = "did",
        @dy2("os") os: String = "1",
        @z00 jsonObject: fc3
    ): pb3

    /**
     * Unlike its neighbours, this takes usercode before idfv and has no body parameter, so
     * positional callers must follow this order.
     */
    @h94
    suspend fun checkSubscribed(
        @xy5 url: String,
        @dy2("reqid") reqId: String,
        @dy2("pkg_name") pkgName: String,
        @dy2("usercode") userCode: String,
        @dy2("token") token: String,
        @dy2("idfv") idfv: String,
        @dy2("appv") appVersionName: String,
        @dy2("osv") appVersionCode: String,
        @dy2("lan") languageCode: String,
        @dy2("did") did: String = "did",
        @dy2("os") os: String = "1"
    ): pb3

    /**
     * This is the only method carrying the gy2 header annotation. It returns os4<String>, not pb3.
     */
    @gy2("X-Body-Encrypt: 1")
    @h94
    suspend fun fetchServerNodeConfig(
        @xy5 url: String,
        @dy2("reqid") reqId: String,
        @dy2("pkg_name") pkgName: String,
        @dy2("idfv") idfv: String,
        @dy2("appv") appVersionName: String,
        @dy2("osv") appVersionCode: String,
        @dy2("lan") languageCode: String,
        @dy2("did") did: String = "did",
        @dy2("os") os: String = "1",
        @dy2("callyourdaddy") callyourdaddy: String,
        @dy2("tun_name") tun_name: String = "",
        @z00 requestBody: qr4
    ): os4<String>

    /**
     * login, like fetchServerNodeConfig, sends neither usercode nor token.
     */
    @h94
    suspend fun login(
        @xy5 url: String,
        @dy2("reqid") reqId: String,
        @dy2("pkg_name") pkgName: String,
        @dy2("idfv") idfv: String,
        @dy2("appv") appVersionName: String,
        @dy2("osv") appVersionCode: String,
        @dy2("lan") languageCode: String,
        @dy2("did") did: String = "did",
        @dy2("os") os: String = "1",
        @z00 body: fc3
    ): os4<pb3>
}
