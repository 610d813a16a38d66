/*
 * Holds the client's IP lookup result and a derived Russian-user flag as process-wide state flows.
 * A fetch sets loadingState, hands four source fetchers to FetchRaceBlock, stores the info it
 * selects, recomputes the flag and clears errorState. On failure it sets errorState and recomputes
 * the flag from the cached value instead. Each source call goes through fetchFromSource, which
 * logs and rethrows. refreshIfNeeded and getClientIpInfo reuse a stored result and fetch only when
 * none is stored.
 */
package unnamed

import android.util.Log
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ClientIpInfoRepository {
    @Volatile
    var ipInfoSource: IpInfoProvider? = null
    /**
     * Background fetches from refreshIfNeeded run here on the IO dispatcher; the supervisor job
     * keeps one failed child from cancelling the scope for later launches.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val ipInfoState: MutableStateFlow<ClientIpInfo?> = MutableStateFlow(null)
    val ipInfoFlow: ConfigFlow<ClientIpInfo?> = ConfigFlow(ipInfoState)
    val loadingState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val errorState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Starts from the device locale alone, before any IP info is known, so a language of "ru"
     * gives true at once.
     */
    val isRussianState: MutableStateFlow<Boolean> = MutableStateFlow(
        (Locale.getDefault().language ?: "").trim().equals("ru", ignoreCase = true)
    )
    val isRussianFlow: ConfigFlow<Boolean> = ConfigFlow(isRussianState)

    suspend fun fetchClientIpInfo(): Result<ClientIpInfo> {
        var result: Result<ClientIpInfo>
        loadingState.value = true
        try {
            val deferredResult = FetchRaceBlock(
                ClientIpInfoRepository::fetchIpInfo,
                ClientIpInfoRepository::fetchIpWhoInfo,
                ClientIpInfoRepository::fetchIpifyInfo,
                ClientIpInfoRepository::fetchKdzhInfo,
                null
            )
            val selectedResult = coroutineScope(deferredResult)

            val selectedInfo = selectedResult.info
            ipInfoState.value = selectedInfo
            updateIsRussian(selectedInfo)
            errorState.value = false
            Log.d("ClientIpInfoRepository", "Client IP selected source=" + selectedResult.source.name)
            result = Result.success(selectedInfo)
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (failure: Throwable) {
            updateIsRussianFromCache()
            errorState.value = true
            Log.w(
                "ClientIpInfoRepository",
                "Client IP refresh failed error=" + failure::class.java.getSimpleName()
            )
            result = Result.failure(failure)
        } finally {
            // Runs on success, failure and cancellation alike, so loadingState never stays true
            // after the call ends.
            loadingState.value = false
        }
        return result
    }

    @JvmStatic
    fun refreshIfNeeded() {
        updateIsRussianFromCache()
        // A stored result means no network call; the flag was already refreshed above from that
        // result.
        if (ipInfoState.value != null) {
            return
        }
        scope.launch { fetchClientIpInfo() }
    }

    suspend fun fetchFromSource(source: IpLookupSource, fetcher: suspend () -> ClientIpInfo?): ClientIpInfo? {
        try {
            val result = fetcher.invoke()
            Log.d("ClientIpInfoRepository", "Client IP source success source=" + source.name)
            return result
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (failure: Throwable) {
            Log.w(
                "ClientIpInfoRepository",
                "Client IP source failed source=" + source.name + " error=" + failure::class.java.getSimpleName()
            )
            throw failure
        }
    }

    suspend fun getClientIpInfo(): ClientIpInfo? {
        var fetchResult: ClientIpInfo?
        updateIsRussianFromCache()
        val cachedInfo = ipInfoState.value
        if (cachedInfo != null) {
            updateIsRussian(cachedInfo)
            fetchResult = cachedInfo
        } else {
            // Failures become null here; errorState has already been set by fetchClientIpInfo.
            fetchResult = fetchIpInfoFromSources().getOrNull()
        }
        return fetchResult
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun fetchIpInfoFromSources(): Result<ClientIpInfo> {
        return withContext(Dispatchers.IO) { fetchClientIpInfo() }
    }

    fun updateIsRussian(ipInfo: ClientIpInfo?) {
        // True when either the IP country or the locale language matches, ignoring case and
        // surrounding spaces: country " ru" with an English locale gives true, while null info
        // with an English locale gives false.
        isRussianState.value = (
            (ipInfo?.country ?: "").trim().equals("RU", ignoreCase = true) ||
                (Locale.getDefault().language ?: "").trim().equals("ru", ignoreCase = true)
        )
    }

    suspend fun fetchIpInfo() = fetchFromSource(IpLookupSource.IPINFO) { IpInfoFetcher.ipinfo() }

    suspend fun fetchIpWhoInfo() = fetchFromSource(IpLookupSource.IPWHO) { IpInfoFetcher.ipwho() }

    suspend fun fetchIpifyInfo() = fetchFromSource(IpLookupSource.IPIFY) { IpInfoFetcher.ipify() }

    suspend fun fetchKdzhInfo() = fetchFromSource(IpLookupSource.KDZH) { IpInfoFetcher.kdzh() }

    fun updateIsRussianFromCache() {
        updateIsRussian(ipInfoState.value)
    }
}
