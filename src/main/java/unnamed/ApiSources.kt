/*
 * Describes where API calls can go and builds, for one operation and one source, a candidate
 * holding the full endpoint URL. candidateFor joins the source's base (or the operation's host
 * from ServerHostTable) with the route token. A system property may override scheme, host and
 * port. The candidate's service is made on first use.
 */
package unnamed

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * One place an operation can be sent: a direct host (its URL comes from ServerHostTable), a CDN
 * relay or a Firebase function ([baseUrl]). [offset] orders sources of one kind.
 */
class ApiSource(
    val name: String,
    val kind: SourceKind,
    val baseUrl: String?,
    val offset: Int,
    val enabled: Boolean,
    val operations: Set<ApiOperation>,
) {
    /** A direct source: each operation goes to its own host from ServerHostTable. */
    constructor(name: String, operations: Set<ApiOperation>) : this(name, SourceKind.DIRECT, null, 0, true, operations)
}

/**
 * An admitted source for one operation: [url] is the operation's endpoint on that source, and
 * [service] calls it (every ApiService method takes the URL, e.g. `service.report(url.toString(), body)`).
 * [isProbe] marks the half-open probe of an open circuit.
 */
data class SourceCandidate(val source: ApiSource, val url: HttpUrl, val isProbe: Boolean) {
    /**
     * Built on first read and then kept, so a candidate that is never called never builds a
     * Retrofit service.
     */
    val service: ApiService by lazy { ApiServiceFactory.create(url) }
}

/** The Firebase functions that remote config names, and their URLs. */
class FunctionSourceConfig(val enabled: Boolean, val names: List<String>, val urls: List<String>)

/** Turns the roster's sources into candidates for an operation and tells how far apart hedged attempts start. */
class ApiSourcePriority(
    val routingStrategy: RoutingStrategy,
    val roster: List<ApiSource>,
    val functions: FunctionSourceConfig,
    val relays: Set<String>,
) {
    val hedgeDelayMs: Long = HEDGE_DELAY_MS

    /**
     * The candidate of [source] for [operation], or null when the source is off or does not serve the
     * operation. The URL is the
     * source's base (for a direct source the operation's host) plus the operation's route token.
     * When the system property `xv.backend.url` is set, its scheme, host and port replace the
     * URL's, keeping the path.
     */
    fun candidateFor(operation: ApiOperation, source: ApiSource): SourceCandidate? {
        if (!source.enabled || operation !in source.operations) return null
        // An operation with no entry in ServerHostTable has no route, so no source can serve it.
        val route = ServerHostTable.hostsByType[operation] as HostAddress? ?: return null
        val base = source.baseUrl ?: "https://${route.host}/"
        var url = ServerHostTable.parseHttpUrl(base.removeSuffix("/") + "/" + route.token.orEmpty()) ?: return null
        // When the property is unset or does not parse, the URL stays as built.
        val backend = System.getProperty(BACKEND_URL_PROPERTY)?.toHttpUrlOrNull()
        if (backend != null) {
            // Only scheme, host and port are swapped; path and query stay.
            url = url.newBuilder().scheme(backend.scheme).host(backend.host).port(backend.port).build()
        }
        // isProbe is false for every candidate built here.
        return SourceCandidate(source, url, false)
    }

    companion object {
        const val BACKEND_URL_PROPERTY = "xv.backend.url"
        const val HEDGE_DELAY_MS = 300L
        private const val FUNCTIONS_HOST = "functions.service.example"

        /** Trimmed, non-blank, distinct function names. */
        fun normalizeFunctions(names: List<String>): List<String> =
            names.map { it.trim() }.filter { it.isNotEmpty() }.distinct()

        /** Bare relay host names: scheme and trailing slashes removed, blanks and repeats dropped. */
        fun normalizeRelays(hosts: List<String>): List<String> =
            hosts.map { it.trim().substringAfter("://").trimEnd('/') }.filter { it.isNotEmpty() }.distinct()

        fun functionUrl(name: String): String = "https://$FUNCTIONS_HOST/$name/"
    }
}
