/*
 * Fetches the client's public IP, and for some services location data, from four services through
 * ApiFailoverExecutor, and maps each body into a ClientIpInfo. Each fetcher either returns a
 * filled ClientIpInfo or throws IllegalArgumentException, so although the return type is nullable,
 * none of the four returns null itself. A failed call surfaces through getOrThrow before any
 * parsing. clientIpInfo hands the lookup to ClientIpInfoRepository.
 */
package unnamed

import java.net.Inet6Address
import java.net.InetAddress
import kotlinx.serialization.json.JsonObject

internal object IpInfoFetcher {
    suspend fun ipwho(): ClientIpInfo? {
        // getOrThrow lets a failed call propagate with its own exception instead of reaching the
        // invalid-response throw at the end.
        val responseBody =
            ApiFailoverExecutor.execute(ApiOperation.GetIpwhoClientIpInfo, IpServiceCall.Ipwho()).getOrThrow()
        // An undecodable body becomes null and falls through to the IllegalArgumentException
        // below.
        val response = runCatching {
            JsonHolder.json.decodeFromString(IpWhoResponse.serializer(), responseBody)
        }.getOrNull()
        if (response != null) {
            if (response.success()) {
                // Requiring ':' plus the hex, ':' and '.' filter keeps hostnames away from
                // InetAddress.getByName, so it only parses a literal; any exception there counts
                // as invalid.
                val ip = response.ip.orEmpty().trim()
                // Besides IPv4, accept an IPv6 literal made only of hex digits, ':' and '.'
                val isValidIp = ip.isIpv4() || (
                    ip.contains(':') &&
                        ip.all { ch ->
                            ch == ':' || ch == '.' || ch in '0'..'9' || ch in 'a'..'f' || ch in 'A'..'F'
                        } &&
                        runCatching { InetAddress.getByName(ip) is Inet6Address }.getOrDefault(false)
                    )
                if (isValidIp) {
                    // org combines country.code with the name, while the country field comes from
                    // countryCode; e.g. code "DE" and name "Germany" give "DE Germany", and a
                    // blank name becomes "unknow".
                    val countryName = response.country?.name.orEmpty().trim().ifEmpty { "unknow" }
                    val org = response.country?.code?.let { code -> "$code $countryName" } ?: countryName
                    val latitude = response.latitude
                    val longitude = response.longitude
                    // loc is "lat,lon" only when both are present and finite, e.g. 52.5 and 13.4
                    // give "52.5,13.4"; otherwise it is empty.
                    val loc =
                        if (latitude != null && latitude.isFinite() && longitude != null && longitude.isFinite()) {
                            "$latitude,$longitude"
                        } else {
                            ""
                        }
                    val city = response.city.orEmpty().trim()
                    val region = response.region.orEmpty().trim()
                    val countryCode = response.countryCode.orEmpty().trim().uppercase()
                    val timezone = response.timezone.orEmpty().trim()
                    val ispName = response.connection?.isp.orEmpty().trim()
                    return ClientIpInfo(
                        ip = ip,
                        city = city,
                        region = region,
                        country = countryCode,
                        loc = loc,
                        org = org,
                        timezone = timezone,
                        ispName = ispName,
                    )
                }
            }
        }
        // Reached when decoding failed, success() was false or the address failed both checks.
        throw IllegalArgumentException("ipwho returned an invalid response")
    }

    /**
     * ipify returns only the address; there is no geo data.
     */
    suspend fun ipify(): ClientIpInfo? {
        val responseBody =
            ApiFailoverExecutor.execute(ApiOperation.GetIpifyClientIpInfo, IpServiceCall.Ipify()).getOrThrow()
        val response = runCatching {
            JsonHolder.json.decodeFromString(IpifyResponse.serializer(), responseBody)
        }.getOrNull()
        if (response != null) {
            val ip = response.ip.orEmpty().trim()
            // Only an IPv4 answer is accepted; everything except the ip keeps ClientIpInfo's
            // defaults.
            if (ip.isIpv4()) {
                val clientIpInfo = ClientIpInfo(ip)
                return clientIpInfo
            }
        }
        throw IllegalArgumentException("ipify returned an invalid IPv4 response")
    }

    suspend fun ipinfo(): ClientIpInfo? {
        val responseBody =
            ApiFailoverExecutor.execute(ApiOperation.GetIpinfoClientIpInfo, IpServiceCall.Ipinfo()).getOrThrow()
        // This decode is not wrapped in runCatching, so a malformed body throws the serialization
        // exception rather than the blank-IP one.
        val info = JsonHolder.json.decodeFromString(ClientIpInfo.serializer(), responseBody)
        val ip = info.ip.trim()
        if (!ip.isEmpty()) {
            val clientIpInfo = info.copy(ip = ip)
            return clientIpInfo
        }
        throw IllegalArgumentException("ipinfo returned a blank IP")
    }

    suspend fun kdzh(): ClientIpInfo? {
        val responseBody =
            ApiFailoverExecutor.execute(ApiOperation.GetKdzhClientIpInfo, IpServiceCall.Kdzh()).getOrThrow()
        val info =
            runCatching {
                // Throwing inside runCatching turns a non-object root into null, which ends in the
                // kdzh exception below; absent fields become empty strings through orEmpty.
                val root =
                    JsonHolder.json.parseToJsonElement(responseBody) as? JsonObject
                        ?: throw IllegalArgumentException("kdzh response root is not an object")
                val ip = root.jsonString("ip").orEmpty().trim()
                val city = root.jsonString("city").orEmpty().trim()
                val region = root.jsonString("region").orEmpty().trim()
                val countryCode = root.jsonString("countryCode").orEmpty().trim().uppercase()
                val timezone = root.jsonString("timezone").orEmpty().trim()

                // org is fixed to "unknow"; loc and ispName keep their defaults.
                ClientIpInfo(
                    ip = ip,
                    city = city,
                    region = region,
                    country = countryCode,
                    org = "unknow",
                    timezone = timezone,
                )
            }.getOrNull()
        // The address is checked outside runCatching, and only IPv4 passes.
        if (info != null && info.ip.isIpv4()) return info
        throw IllegalArgumentException("kdzh returned an invalid response")
    }

    suspend fun clientIpInfo(): ClientIpInfo? {
        return ClientIpInfoRepository.getClientIpInfo()
    }
}
