/*
 * Races the IP lookup services and models their answers. FetchRaceBlock starts every fetch in the
 * caller's scope, takes answers from a channel in arrival order and keeps the first non-null one.
 * IpServiceCall builds each service's request URL from a candidate's base. The serializable
 * response classes give every field a null default, so missing JSON keys decode to null, and the
 * two extensions check IPv4 text and read string fields from raw JSON.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/** A client-IP lookup service. */
interface IpInfoProvider

/** The four client-IP lookup services. */
enum class IpLookupSource { IPINFO, IPWHO, IPIFY, KDZH }

/** A lookup's answer and the service that gave it. */
data class SelectedIpInfo(val info: ClientIpInfo, val source: IpLookupSource)

/**
 * Asks the four services at once and returns the first non-null answer with its service; when all
 * fail, the last failure is thrown.
 */
class FetchRaceBlock(
    private val ipinfo: suspend () -> ClientIpInfo?,
    private val ipwho: suspend () -> ClientIpInfo?,
    private val ipify: suspend () -> ClientIpInfo?,
    private val kdzh: suspend () -> ClientIpInfo?,
    unused: Any?,
) : suspend (CoroutineScope) -> SelectedIpInfo {
    override suspend fun invoke(scope: CoroutineScope): SelectedIpInfo {
        val sources = listOf(IpLookupSource.IPINFO to ipinfo, IpLookupSource.IPWHO to ipwho, IpLookupSource.IPIFY to ipify, IpLookupSource.KDZH to kdzh)
        // The buffer holds one answer per service, so every send completes at once, even after a
        // winner is returned and no one receives any more.
        val answers = Channel<Result<SelectedIpInfo?>>(sources.size)
        // runCatching turns a thrown error into a failed Result, so no fetch's failure escapes its
        // async into the scope; a null from fetch becomes a successful null.
        val jobs = sources.map { (source, fetch) ->
            scope.async { answers.send(runCatching { fetch()?.let { SelectedIpInfo(it, source) } }) }
        }
        var failure: Throwable = NoSuchElementException("No client IP source answered")
        // Answers are taken in arrival order, not list order, and the loop runs once per service
        // because each fetch sends exactly once.
        repeat(sources.size) {
            val answer = answers.receive()
            // The first non-null answer cancels the remaining fetches and ends the race with that
            // answer.
            answer.getOrNull()?.let { selected ->
                jobs.forEach { it.cancel() }
                return selected
            }
            // A failure replaces the previous one, so the last failure to arrive is thrown. A null
            // answer changes nothing, so if every service answers null the NoSuchElementException
            // is thrown.
            answer.exceptionOrNull()?.let { failure = it }
        }
        throw failure
    }
}

/** The request of each lookup service, sent to the candidate's URL. */
object IpServiceCall {
    class Ipwho : suspend (SourceCandidate) -> String {
        override suspend fun invoke(c: SourceCandidate) = c.service.fetchTextContent(c.url.toString())
    }

    class Ipify : suspend (SourceCandidate) -> String {
        /**
         * Adds format=json to the query and keeps any query the base URL already carries.
         */
        override suspend fun invoke(c: SourceCandidate) = c.service.fetchRawText(c.url.newBuilder().addQueryParameter("format", "json").build().toString())
    }

    class Ipinfo : suspend (SourceCandidate) -> String {
        /**
         * resolve follows relative-URL rules: a base path of /a/ gives /a/json, but a base path of
         * /a has its last segment replaced, giving /json. The same holds for clientIp below.
         */
        override suspend fun invoke(c: SourceCandidate) = c.service.fetchPlainText(c.url.resolve("json").toString())
    }

    class Kdzh : suspend (SourceCandidate) -> String {
        override suspend fun invoke(c: SourceCandidate) = c.service.fetchText(c.url.resolve("clientIp").toString())
    }
}

@Serializable
data class IpWhoCountry(val name: String? = null, val code: String? = null)

@Serializable
data class IpWhoConnection(val isp: String? = null)

@Serializable
data class IpWhoResponse(
    val success: Boolean? = null,
    val ip: String? = null,
    val country: IpWhoCountry? = null,
    val countryCode: String? = null,
    val region: String? = null,
    val city: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val timezone: String? = null,
    val connection: IpWhoConnection? = null,
) {
    /**
     * True only when the field is exactly true; a missing or null success counts as false.
     */
    fun success() = success == true
}

@Serializable
data class IpifyResponse(val ip: String? = null)

/** Four dot-separated decimal parts of 0..255. */
fun String.isIpv4() = split('.').let { parts -> parts.size == 4 && parts.all { it.toIntOrNull() in 0..255 && it.isNotEmpty() && it.length <= 3 } }

/**
 * Gives null when the key is absent, when it holds an object or array, or when it is JSON null;
 * numbers and booleans come back as their text.
 */
fun JsonObject.jsonString(key: String) = (this[key] as? JsonPrimitive)?.contentOrNull
