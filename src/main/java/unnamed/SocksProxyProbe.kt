/*
 * verify fails with an exception unless runSocksProbe reports success. probe tries connectivity
 * URLs one after another through a caller-supplied request function, on the IO dispatcher. When
 * the backend URL system property is set, probe first moves each URL onto that backend's address.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** Checks that a local SOCKS inbound carries traffic: one of [targets] must answer through it within 5 s (runSocksProbe). */
object SocksProxyProbe {
    /** Connectivity-check URLs; the xv.backend.url setting's scheme, host and port replace theirs. */
    val targets = listOf("https://www.gstatic.com/generate_204", "https://cp.cloudflare.com/generate_204")

    suspend fun verify(endpoint: ListenAddress) {
        // getOrThrow rethrows the probe's failure, so verify returns normally only on success.
        runSocksProbe(endpoint).getOrThrow()
    }

    /** Asks the targets in turn through [request] until one answers; else fails with the last target's failure. */
    suspend fun probe(targets: List<String>, request: suspend (Any?) -> Any?): Result<Unit> = withContext(Dispatchers.IO) {
        // Read once for each probe call. An absent or unparsable property gives null, and the
        // targets keep their own addresses.
        val backend = System.getProperty(ApiSourcePriority.BACKEND_URL_PROPERTY)?.toHttpUrlOrNull()
        var failure: Throwable? = null
        for (target in targets) {
            // toHttpUrl sits outside runCatching, so a malformed target throws out of probe
            // instead of counting as a failed attempt.
            var url = target.toHttpUrl()
            // Only scheme, host and port are replaced. A target's path, such as /generate_204, is
            // kept on the backend's host.
            if (backend != null) url = url.newBuilder().scheme(backend.scheme).host(backend.host).port(backend.port).build()
            // The first request that does not throw ends the loop with success. A throwing
            // request's exception is kept and the next target is tried.
            failure = runCatching { request(url.toString()) }.exceptionOrNull() ?: return@withContext Result.success(Unit)
        }
        // With an empty target list the loop never runs, so the failure wraps a null cause and its
        // message ends in null.
        Result.failure(IllegalStateException("SOCKS proxy probe failed: ${failure?.message}", failure))
    }
}
