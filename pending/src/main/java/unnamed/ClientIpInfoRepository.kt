package unnamed

import android.util.Log
import java.util.Locale
import java.util.concurrent.CancellationException

object ClientIpInfoRepository {
    @Volatile
    var ipInfoSource: IpInfoProvider? = null
    val scope: AppCoroutineScope = ScopeFactory.createScope(NodeSelector.newJob() + BackgroundDispatcher.dispatcher)
    val ipInfoState: MutableValueFlow<ClientIpInfo?> = StateFlowFactory.create(null)
    val ipInfoFlow: ConfigFlow<ClientIpInfo?> = ConfigFlow(ipInfoState)
    val loadingState: MutableValueFlow<Boolean> = StateFlowFactory.create(false)
    val errorState: MutableValueFlow<Boolean> = StateFlowFactory.create(false)
    /**
     * The starting value comes from the device language alone, before any IP lookup.
     */
    val isRussianState: MutableValueFlow<Boolean> = StateFlowFactory.create(
        (Locale.getDefault().language ?: "").trim().equals("ru", ignoreCase = true)
    )
    val isRussianFlow: ConfigFlow<Boolean> = ConfigFlow(isRussianState)

    suspend fun fetchClientIpInfo(): Result<ClientIpInfo> {
        var result: Result<ClientIpInfo>
        // Loading is set before the lookup and cleared in finally, so it resets after success,
        // failure and cancellation alike.
        loadingState.updateState(null, true)
        try {
            val deferredResult = FetchRaceBlock(
                ClientIpInfoRepository::fetchIpInfo,
                ClientIpInfoRepository::fetchIpWhoInfo,
                ClientIpInfoRepository::fetchIpifyInfo,
                ClientIpInfoRepository::fetchKdzhInfo,
                null
            )
            // The result carries both the info and the source that produced it.
            val selectedResult = NodeSelector.withScope(deferredResult) as SelectedIpInfo

            val selectedInfo = selectedResult.info
            ipInfoState.setValue(selectedInfo)
            updateIsRussian(selectedInfo)
            errorState.updateState(null, false)
            Log.d("ClientIpInfoRepository", "Client IP selected source=" + selectedResult.source.name)
            result = Result.success(selectedInfo)
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (failure: Throwable) {
            // On failure the flag is recomputed from any cached info, so an earlier successful
            // lookup still counts.
            updateIsRussianFromCache()
            errorState.updateState(null, true)
            Log.w(
                "ClientIpInfoRepository",
                "Client IP refresh failed error=" + failure::class.java.getSimpleName()
            )
            result = Result.failure(failure)
        } finally {
            loadingState.updateState(null, false)
        }
        return result
    }

    fun refreshIfNeeded() {
        updateIsRussianFromCache()
        // Fetches only when nothing is cached; an existing value is never refreshed here.
        if (ipInfoState.getValue() != null) {
            return
        }
        CoroutineHelpers.launch(
            scope,
            null,
            SuspendBlock(2, null, 3),
            3
        )
    }

    /**
     * Logs the outcome per source and rethrows every failure unchanged, so the caller decides how
     * to handle it.
     */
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
        val cachedInfo = ipInfoState.getValue()
        // A cached value returns without any lookup; a failed lookup yields null rather than an
        // exception.
        if (cachedInfo != null) {
            updateIsRussian(cachedInfo)
            fetchResult = cachedInfo
        } else {
            val fetchResult2 = fetchIpInfoFromSources()
            fetchResult = fetchResult2.getOrNull()
        }
        return fetchResult
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun fetchIpInfoFromSources(): Result<ClientIpInfo> {
        return CoroutineHelpers.runOn(
            BackgroundDispatcher.dispatcher,
            SuspendBlock(2, null, 5)
        ) as Result<ClientIpInfo>
    }

    fun updateIsRussian(ipInfo: ClientIpInfo?) {
        // True when the IP country is RU or the device language is ru, both trimmed and
        // case-insensitive; null info never matches on country.
        isRussianState.updateState(
            null,
            (ipInfo?.country ?: "").trim().equals("RU", ignoreCase = true) ||
                (Locale.getDefault().language ?: "").trim().equals("ru", ignoreCase = true)
        )
    }

    fun updateIsRussianFromCache() {
        updateIsRussian(ipInfoState.getValue())
    }
}
