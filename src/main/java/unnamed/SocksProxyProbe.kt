package unnamed

import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/** Checks that a local SOCKS inbound carries traffic: one of [targets] must answer through it within 5 s. */
object SocksProxyProbe {
    /** Connectivity-check URLs; the xv.backend.url setting's scheme, host and port replace theirs. */
    val targets = listOf("https://www.gstatic.com/generate_204", "https://cp.cloudflare.com/generate_204")

    suspend fun verify(endpoint: ListenAddress) {
        // Any HTTP answer shows the proxy works; redirects are not followed.
        val client = OkHttpClient.Builder()
            .proxy(Proxy(Proxy.Type.SOCKS, InetSocketAddress(endpoint.host, endpoint.port)))
            .followRedirects(false)
            .followSslRedirects(false)
            .callTimeout(5000L, TimeUnit.MILLISECONDS)
            .build()
        val backend = System.getProperty(ApiSourcePriority.BACKEND_URL_PROPERTY)?.toHttpUrlOrNull()
        val failure = try {
            withTimeout(5000L) {
                withContext(Dispatchers.IO) {
                    var failure: Throwable? = null
                    for (target in targets) {
                        var url = target.toHttpUrl()
                        if (backend != null) url = url.newBuilder().scheme(backend.scheme).host(backend.host).port(backend.port).build()
                        failure = runCatching { client.newCall(Request.Builder().url(url).build()).execute().close() }
                            .exceptionOrNull() ?: return@withContext null
                    }
                    failure
                }
            }
        } catch (e: TimeoutCancellationException) {
            throw IllegalStateException("SOCKS proxy probe timed out after 5 seconds", e)
        }
        if (failure != null) throw IllegalStateException("SOCKS proxy probe failed: ${failure.message}", failure)
    }
}
