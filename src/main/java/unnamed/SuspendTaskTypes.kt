/*
 * Declares the data types, small collectors and suspend lambdas that SuspendTask's steps drive.
 * AuthRequestHeaders carries the header values of one authorized request. StringHelpers.load
 * fetches the backend's API nodes, applies them and returns any failure as a Result. wj5 and qc
 * together merge three values into a Triple and publish it in SubscriptionRefreshState. The
 * remaining abstract classes and interfaces only name the members those steps read or call.
 */
package unnamed

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.OkHttpClient
import okhttp3.Request

// SuspendTask.kt's types. Its library bodies (Compose animation, lazy list, magnifier and pointer internals, small
// suspend forwards) compile over the minimal forms below.

/** The request headers of an authorized call: the device's values with the login's token and user id (runFetchAuthHeaders). */
data class AuthRequestHeaders(
    val requestId: String,
    val appId: String,
    val deviceId: String,
    val appVersion: String,
    val platform: String,
    val osVersion: String,
    val channel: String,
    val language: String,
    val token: String,
    val userId: String,
)

/** The server list load (runStringHelperCall3..6): fetch the backend's nodes and apply them; a failure is returned. */
suspend fun StringHelpers.load(repository: NodeRepository): Result<Any?> =
    runCatching { repository.applyApiNodes(NodeApiRequest(repository.fetchApiNodes())) }

/** The SOCKS probe's request (kind 15): one call to [url] through the client, its answer closed; other kinds are library lambdas. */
class pj3(private val target: Any?, completion: Continuation<*>?, private val kind: Int) : suspend (Any?) -> Any? {
    /**
     * Only kind 15 does I/O: url must be a String, execute blocks the calling thread until the
     * response arrives, and close releases the response without reading its body. An IOException
     * from execute propagates to the caller, and every other kind returns null without touching
     * target.
     */
    override suspend fun invoke(url: Any?): Any? =
        if (kind == 15) (target as OkHttpClient).newCall(Request.Builder().url(url as String).build()).execute().close() else null
}

/** A holder of a preferences store (runReadAdCursor reads it whole), and the app event bus (runCollectEvents). */
class PreferenceStoreHolder(val dataStore: DataStore<Preferences>)

/**
 * The shared flow keeps no replay and no buffer, so an emit with no active collector is lost and a
 * late collector sees only later events.
 */
object AppEvents {
    val events = MutableSharedFlow<Any?>()
}

/** A screen's subscription state from VipExpiryCache (runSubscriptionRefresh): the user, subscribed and loading. */
class SubscriptionRefreshState {
    /**
     * Starts at null, so a collector sees null until the first Triple arrives.
     */
    val state = MutableStateFlow<Triple<Any?, Any?, Any?>?>(null)
}

class wj5(kind: Int, completion: Continuation<*>?, unused: Int) : suspend (Any?, Any?, Any?) -> Any? {
    /**
     * Packs the three values in argument order, so (user, true, false) becomes Triple(user, true,
     * false).
     */
    override suspend fun invoke(user: Any?, subscribed: Any?, loading: Any?) = Triple(user, subscribed, loading)
}

/** Collectors: kind 5 keeps a SubscriptionRefreshState current; other kinds keep the latest value. */
class qc(private val kind: Int, private val target: Any?) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Only kind 5 writes, and it replaces the whole state with the emitted Triple or with
        // null. A value that is not a Triple throws ClassCastException, and every other kind drops
        // the value.
        if (kind == 5) (target as SubscriptionRefreshState).state.value = value as Triple<Any?, Any?, Any?>?
    }
}

class StoreRef(val flow: Flow<Any?>)
abstract class StateObserver { abstract val store: StoreRef }
class ex3 { var value: Any? = null }
class tp2(kind: Int, private val latest: ex3, owner: Any?) : FlowCollector<Any?> {
    /**
     * Each emit overwrites latest.value, so after a flow of 1, 2, 3 the holder keeps only 3.
     */
    override suspend fun emit(value: Any?) { latest.value = value }
}
class sp4(initial: Int) { var value = initial }
class i80(vararg parts: Any?) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = Unit
}

interface PendingTask { suspend fun await(): Any? }
suspend fun StringHelpers.awaitTask(task: PendingTask, cancellation: Any?) = task.await()

/**
 * value() throws ClassCastException if animatable is not an Animatable, and NullPointerException
 * if its current value is null.
 */
class AnimatableHolder(@JvmField val animatable: Any?) { fun value(): Any = (animatable as androidx.compose.animation.core.Animatable<*, *>).value!! }

interface sa4 { fun g(): Int }
abstract class ScrollPositionState {
    abstract val b: Any?
    abstract val c: Any?
    abstract var d: Any?
    abstract fun c(index: Int, offset: Int)
}
abstract class PrefetchReset {
    abstract var b: Any?
    abstract fun g()
}
interface Remeasure { fun k() }
abstract class dj3 {
    abstract val e: ScrollPositionState
    abstract val n: PrefetchReset
    abstract val k: Remeasure?
}

interface FrameSignal { suspend fun i(): Any? }
abstract class yp3 {
    abstract val z: FrameSignal?
    abstract val u: Any?
}
class sb3(kind: Int)
class xv2(target: sb3, kind: Int) : (Long) -> Unit { override fun invoke(frameTimeMillis: Long) = Unit }
interface xd4 { fun d() }

interface SuspendCall { suspend fun c(): Any? }
class ur3(val a: SuspendCall)
interface rg { suspend fun c(value: Float) }
class xt3(val b: rg)
class ex0(val f: Any?)
class s30
/**
 * coroutineScope returns only after every child started in block finishes; a failing child cancels
 * the others and its exception is rethrown here.
 */
suspend fun bd6.v(block: suspend (CoroutineScope) -> Any?): Any? = coroutineScope { block(this) }
suspend fun ItemFinder.refresh() = Unit

abstract class pl5 : PointerInputScope { abstract val r: PointerInputEventHandler }
interface ScopedTask { suspend fun run() }
class y5(private val task: ScopedTask, completion: Continuation<*>?, kind: Int) : suspend (Any?) -> Any? {
    override suspend fun invoke(scope: Any?) = task.run()
}
