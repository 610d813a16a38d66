/*
 * Top-level suspend entry points, most of which forward straight to an ad manager, repository,
 * DataStore, animation or flow collector. A few hold their own logic: auth headers are built from
 * base headers plus a fetched token, the last VPN action is written under a fixed preferences key,
 * and a SOCKS proxy is probed with a short-timeout OkHttp client. The functions share no state of
 * their own, only the singletons they call. Functions declared to return Nothing can only end by
 * throwing.
 */
package unnamed

import android.util.Log

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameMillis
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

/**
 * Only Native-type triggers reach showNativeAd. Any other type logs a warning with the scene name
 * and returns without showing anything.
 */
suspend fun runNativeSceneEnter(trigger: StartupTrigger) {
    if (trigger.adType != AdType.Native) {
        Log.w("AdFlow", "Native scene enter skipped: invalid type, scene=${trigger.sceneName}")
        return
    }
    AdFlowManager.showNativeAd(trigger)
}

suspend fun runRequestAd(adType: AdType) {
    AdFlowManager.requestAd(adType)
}

/**
 * Base headers are read before the token request. On failure the error is logged and passed
 * through unchanged, so callers must handle having no headers.
 */
suspend fun runFetchAuthHeaders(): Result<AuthRequestHeaders> {
    val base = HeaderProvider.baseHeaders()
    return LoginRepository.requestToken().fold(
        onSuccess = { token ->
            // The request id is the device id followed by the current time
            val headers = AuthRequestHeaders(
                base.deviceId + "_" + System.currentTimeMillis(),
                base.appId,
                base.deviceId,
                base.appVersion,
                base.platform,
                base.osVersion,
                base.channel,
                base.language,
                token.token,
                token.userId,
            )
            Result.success(headers)
        },
        onFailure = { error ->
            Log.w("AuthRequestHeaders", "auth unavailable: ${error.message}")
            Result.failure(error)
        },
    )
}

/**
 * The four runStringHelperCall variants make the identical StringHelpers.load(repository) call and
 * return its Result untouched.
 */
suspend fun runStringHelperCall3(repository: NodeRepository): Result<Any?> {
    return StringHelpers.load(repository)
}

suspend fun runStringHelperCall4(repository: NodeRepository): Result<Any?> {
    return StringHelpers.load(repository)
}

suspend fun runStringHelperCall5(repository: NodeRepository): Result<Any?> {
    return StringHelpers.load(repository)
}

suspend fun runStringHelperCall6(repository: NodeRepository): Result<Any?> {
    return StringHelpers.load(repository)
}

/**
 * toLong truncates the state's number (2.9 becomes 2). It is recorded with today's date in ISO
 * form, yyyy-MM-dd.
 */
suspend fun runVipRefresh(n1: State<Number>): Any? {
    return ClockProvider.recordUsage(n1.value.toLong(), LocalDate.now().toString())
}

suspend fun runBannerSceneEnter(observer: StateObserver) {
    val firstState = sp4(0)
    val secondState = sp4(0)
    val thirdState = sp4(0)
    // collect suspends for as long as the store's flow keeps emitting. The three sp4(0) values are
    // created fresh on each call.
    observer.store.flow.collect(i80(firstState, secondState, thirdState, observer, 2))
}

suspend fun runDelayTask(task: PendingTask) {
    StringHelpers.awaitTask(task, null)
}

/**
 * The key name is fixed, so each call overwrites the previous action. If DataStoreUtil has no
 * dataStore yet, the call throws before any edit.
 */
suspend fun runStoreLastVpnAction(action: String) {
    val key = stringPreferencesKey("last_vpn_action")
    val dataStore = DataStoreUtil.dataStore
        ?: throw IllegalStateException("DataStoreUtil.initialize(context) must be called before use.")
    dataStore.edit { preferences -> preferences[key] = action }
}

suspend fun runReadAdCursor(holder: PreferenceStoreHolder): Map<Preferences.Key<*>, Any> {
    // Only the first emitted snapshot is read. A flow that completes without emitting yields an
    // empty map rather than null.
    val preferences = holder.dataStore.data.firstOrNull()
    return preferences?.asMap() ?: emptyMap()
}

suspend fun runProgressAnimate(holder: AnimatableHolder) {
    val animatable = holder.animatable as Animatable<Float, AnimationVector1D>
    // The unchecked cast assumes a Float animatable. The spring settles once within 0.5 of the 0
    // target.
    animatable.animateTo(0.0f, spring(stiffness = 400.0f, visibilityThreshold = 0.5f))
}

// Moves the scroll position to the given item and drops stale prefetch state
fun runSnapToItem(state: dj3, index: Int) {
    val position = state.e
    if ((position.b as sa4).g() != index || (position.c as sa4).g() != 0) {
        val prefetch = state.n
        prefetch.g()
        prefetch.b = null
    }
    position.c(index, 0)
    position.d = null
    state.k?.k()
}

/**
 * The loop has no exit, hence Nothing. u is read again after the frame because it may have been
 * cleared while waiting. The !! throws if the coroutine context has no MonotonicFrameClock.
 */
suspend fun runChannelEmit(owner: yp3): Nothing {
    while (true) {
        owner.z?.i()
        if (owner.u != null) {
            coroutineContext[MonotonicFrameClock]!!.withFrameMillis(xv2(sb3(13), 1))
            val u = owner.u
            if (u != null) {
                (u as xd4).d()
            }
        }
    }
}

suspend fun runSpringPulse(holder: ur3): Any? {
    return holder.a.c()
}

suspend fun runRgAnimate(holder: xt3) { holder.b.c(0.0f) }

suspend fun runRgAnimateOther(animation: rg) { animation.c(0.0f) }

suspend fun runScopedChannel(holder: ex0): Any? {
    val f = holder.f as s30
    return bd6.v(pj3(f, null, 2))
}

suspend fun runSpringChain(finder: ItemFinder) {
    finder.refresh()
}

/**
 * Declared Nothing, so this can only end by throwing, including on cancellation.
 */
suspend fun runCollectEvents(flow: ConfigFlow<*>): Nothing {
    AppEvents.events.collect(qc(3, flow))
}

suspend fun runProxyRequest(client: OkHttpClient) {
    // getOrThrow turns a failed probe result into an exception, which runSocksProbe's catch blocks
    // then map.
    SocksProxyProbe.probe(SocksProxyProbe.targets, pj3(client, null, 15)).getOrThrow()
}

/**
 * Every OkHttp timeout is 5000 ms and withTimeout caps the whole call at the same limit. Redirects
 * are not followed, so the first response decides the result.
 */
suspend fun runSocksProbe(address: ListenAddress): Result<Unit> {
    val proxy = Proxy(Proxy.Type.SOCKS, InetSocketAddress(address.host, address.port))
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
        withTimeout(5000L) { runProxyRequest(client) }
        Result.success(Unit)
    } catch (e: TimeoutCancellationException) {
        Result.failure(IllegalStateException("SOCKS proxy probe timed out after 5 seconds", e))
    } catch (e: CancellationException) {
        // Other cancellations are rethrown so the caller's cancellation still propagates. Any
        // remaining Throwable becomes a failed Result.
        throw e
    } catch (e: Throwable) {
        Result.failure(e)
    }
}

suspend fun runStartupPulse(activity: StartUpActivity): Any? {
    return XVLibboxVpnService.launcher.start(activity)
}

suspend fun runSubscriptionRefresh(n1: SubscriptionRefreshState) {
    // combine emits nothing until all four flows have emitted once, then emits again on any later
    // change from any of them.
    combine(
        VipExpiryCache.currentUserFlow,
        VipExpiryCache.isSubscribedFlow,
        VipExpiryCache.isLoadingFlow,
        wj5(4, null, 0),
    ).collect(qc(5, n1))
}

suspend fun runPointerHandler(scope: pl5) {
    val r: PointerInputEventHandler = scope.r
    with(r) { scope.invoke() }
}

suspend fun runInScope(task: ScopedTask) {
    bd6.v(y5(task, null, 1))
}

suspend fun runCustomAction(action: suspend () -> Any?) { action() }

suspend fun runObserveState(observer: StateObserver) {
    val latest = ex3()
    observer.store.flow.collect(tp2(3, latest, observer))
}
