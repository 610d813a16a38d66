package unnamed

import android.util.Log

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

import com.pelvetor.up.StartUpActivity
import com.pelvetor.up.vpnservice.service.XVLibboxVpnService

import java.net.InetSocketAddress
import java.net.Proxy
import java.time.LocalDate
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withTimeout

import okhttp3.OkHttpClient

suspend fun runNativeSceneEnter(n1: StartupTrigger) {
    // Only Native triggers are shown; any other type is logged and dropped.
    if (n1.adType != AdType.Native) {
        Log.w("AdFlow", "Native scene enter skipped: invalid type, scene=${n1.sceneName}")
        return
    }
    AdFlowManager.showNativeAd(n1)
}

suspend fun runRequestAd(n1: AdType) {
    AdFlowManager.requestAd(n1)
}

suspend fun runFetchAuthHeaders(): Result<AuthRequestHeaders> {
    val n1 = HeaderProvider.baseHeaders()
    // On failure no headers are built; the error is logged and returned unchanged. On success,
    // device id "abc" at 1700000000000 ms gives request id "abc_1700000000000".
    return LoginRepository.requestToken().fold(
        onSuccess = { token ->
            // The request id is the device id followed by the current time
            val hr1 = AuthRequestHeaders(
                n1.deviceId + "_" + System.currentTimeMillis(),
                n1.appId,
                n1.deviceId,
                n1.appVersion,
                n1.platform,
                n1.osVersion,
                n1.channel,
                n1.language,
                token.token,
                token.userId,
            )
            Result.success(hr1)
        },
        onFailure = { error ->
            Log.w("AuthRequestHeaders", "auth unavailable: ${error.message}")
            Result.failure(error)
        },
    )
}

suspend fun runStringHelperCall3(n1: NodeRepository): Result<Any?> {
    return StringHelpers.load(n1)
}

suspend fun runStringHelperCall4(n1: NodeRepository): Result<Any?> {
    return StringHelpers.load(n1)
}

suspend fun runStringHelperCall5(n1: NodeRepository): Result<Any?> {
    return StringHelpers.load(n1)
}

suspend fun runStringHelperCall6(n1: NodeRepository): Result<Any?> {
    return StringHelpers.load(n1)
}

suspend fun runVipRefresh(n1: State<Number>): Any? {
    // The date is today in the system default time zone, written as an ISO yyyy-MM-dd string.
    return ClockProvider.recordUsage(n1.value.toLong(), LocalDate.now().toString())
}

suspend fun runBannerSceneEnter(n1: StateObserver) {
    val firstState = sp4(0)
    val secondState = sp4(0)
    val thirdState = sp4(0)
    n1.store.flow.collect(i80(firstState, secondState, thirdState, n1, 2))
}

suspend fun runDelayTask(n1: PendingTask) {
    StringHelpers.awaitTask(n1, null)
}

suspend fun runStoreLastVpnAction(n1: String) {
    val key = stringPreferencesKey("last_vpn_action")
    // This throws until DataStoreUtil has been initialized, and each call overwrites the single
    // key, so only the latest action is kept.
    val dataStore = DataStoreUtil.dataStore
        ?: throw IllegalStateException("DataStoreUtil.initialize(context) must be called before use.")
    dataStore.edit { preferences -> preferences[key] = n1 }
}

suspend fun runReadAdCursor(n1: PreferenceStoreHolder): Map<Preferences.Key<*>, Any> {
    // If the flow completes without emitting, firstOrNull gives null and the caller gets an empty
    // map rather than an error.
    val preferences = n1.dataStore.data.firstOrNull()
    return preferences?.asMap() ?: emptyMap()
}

suspend fun runProgressAnimate(n1: StateHolder2) {
    val d = n1.state as Animatable<Float, AnimationVector1D>
    d.animateTo(0.0f, spring(stiffness = 400.0f, visibilityThreshold = 0.5f))
}

// Moves the scroll position to the given item and drops stale prefetch state
fun runSnapToItem(n1: dj3, index: Int) {
    val position = n1.e
    if ((position.b as sa4).g() != index || (position.c as sa4).g() != 0) {
        val prefetch = n1.n
        prefetch.g()
        prefetch.b = null
    }
    position.c(index, 0)
    position.d = null
    n1.k?.k()
}

suspend fun runChannelEmit(n1: yp3): Nothing {
    // This loop has no exit, so the function ends only when cancelled or when a call throws.
    while (true) {
        n1.z?.i()
        if (n1.u != null) {
            f17.p0(coroutineContext).s(xv2(sb3(13), 1))
            val u = n1.u
            if (u != null) {
                (u as xd4).d()
            }
        }
    }
}

suspend fun runSpringPulse(n1: ur3): Any? {
    return n1.a.c()
}

suspend fun runRgAnimate(n1: xt3) { n1.b.c(0.0f) }

suspend fun runRgAnimateOther(n1: rg) { n1.c(0.0f) }

suspend fun runScopedChannel(n1: ex0): Any? {
    val f = n1.f as s30
    return bd6.v(pj3(f, null, 2))
}

suspend fun runSpringChain(n1: ItemFinder) {
    n1.refresh()
}

suspend fun runCollectEvents(n1: ConfigFlow<*>): Nothing {
    // The return type is Nothing because this collect never completes normally; the function ends
    // only by cancellation or an exception.
    AppEvents.events.collect(qc(3, n1))
}

suspend fun runProxyRequest(n1: OkHttpClient) {
    SocksProxyProbe.probe(SocksProxyProbe.targets, pj3(n1, null, 15)).getOrThrow()
}

suspend fun runSocksProbe(n1: ListenAddress): Result<Unit> {
    val proxy = Proxy(Proxy.Type.SOCKS, InetSocketAddress(n1.host, n1.port))
    // Redirects are not followed, so a 3xx reply counts as a response from the first host and the
    // probe never contacts another.
    val client = OkHttpClient.Builder()
        .proxy(proxy)
        .followRedirects(false)
        .followSslRedirects(false)
        .connectTimeout(5000L, TimeUnit.MILLISECONDS)
        .readTimeout(5000L, TimeUnit.MILLISECONDS)
        .writeTimeout(5000L, TimeUnit.MILLISECONDS)
        .callTimeout(5000L, TimeUnit.MILLISECONDS)
        .build()
    return try {
        // callTimeout bounds each HTTP call, while this caps the whole probe at the same 5 seconds
        // across all of its calls.
        withTimeout(5000L) { runProxyRequest(client) }
        Result.success(Unit)
    } catch (e: TimeoutCancellationException) {
        Result.failure(IllegalStateException("SOCKS proxy probe timed out after 5 seconds", e))
    } catch (e: CancellationException) {
        // Any other cancellation comes from the caller's scope and is rethrown so it still stops
        // the caller rather than becoming a failed Result.
        throw e
    } catch (e: Throwable) {
        Result.failure(e)
    }
}

suspend fun runStartupPulse(n1: StartUpActivity): Any? {
    return XVLibboxVpnService.launcher.start(n1)
}

suspend fun runSubscriptionRefresh(n1: SubscriptionRefreshState) {
    combine(
        VipExpiryCache.currentUserFlow,
        VipExpiryCache.isSubscribedFlow,
        VipExpiryCache.isLoadingFlow,
        wj5(4, null, 0),
    ).collect(qc(5, n1))
}

suspend fun runPointerHandler(n1: pl5) {
    val r: PointerInputEventHandler = n1.r
    with(r) { n1.invoke() }
}

suspend fun runInScope(n1: ScopedTask) {
    bd6.v(y5(n1, null, 1))
}

suspend fun runCustomAction(n1: suspend () -> Any?) { n1() }

suspend fun runObserveState(n1: StateObserver) {
    val latest = ex3()
    n1.store.flow.collect(tp2(3, latest, n1))
}
