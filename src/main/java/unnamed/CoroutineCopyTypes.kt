/*
 * Supplies the base types the coroutine classes build on: a lock-free list node whose links change
 * through atomic field updaters, job state holders, callback shapes, pass-through collectors, and
 * a shared-flow base that hands out collector slots. allocateSlot and freeSlot share one monitor
 * and keep subscriptionCount equal to the number of occupied slots. ResultProcessor, FileIo and
 * Spring return the result their continuation was resumed with.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalForInheritanceCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flowOn
import androidx.datastore.core.DataStore

// Minimal forms of the kotlinx.coroutines internals (internal to that library, so app code can
// neither name nor extend them) that the decompiled coroutine copies (ChildHandleNode, Closed,
// CompletedContinuation, DisposeHandlersOnCancel, FlowWrapper, StateFlowImpl, DataCollector and
// the continuation state classes) are built on. The app itself uses the real library.

/** The lock-free list node under a job's handler nodes: its next link and the Removed marker it keeps. */
abstract class JobNode {
    /**
     * A new node links to itself until it is put in a list, and nextUpdater reads and
     * compare-and-sets this field.
     */
    @Volatile @JvmField var next: Any? = this
    @Volatile @JvmField var removedRef: Removed? = null

    /** Unlinking is complete once this node's link holds the marker: this list keeps no back links to repair. */
    fun helpRemove() {}

    companion object {
        val nextUpdater: AtomicReferenceFieldUpdater<JobNode, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(JobNode::class.java, Any::class.java, "next")
        val removedUpdater: AtomicReferenceFieldUpdater<JobNode, Removed?> =
            AtomicReferenceFieldUpdater.newUpdater(JobNode::class.java, Removed::class.java, "removedRef")
    }
}

/** The marker a removed node's predecessor links to. */
class Removed(@JvmField val ref: JobNode)

/** A job state that is not final yet: active or not, with or without a list of handler nodes. */
interface Incomplete {
    val isActive: Boolean
    val list: NodeList?
}

class NodeList

/** JobSupport's empty active state. */
object JobStates {
    @JvmField val EMPTY_ACTIVE: Incomplete = object : Incomplete {
        override val isActive = true
        override val list: NodeList? = null
    }
}

/** A job together with the state field (JobSupport._state) its handler nodes attach to. */
@OptIn(InternalForInheritanceCoroutinesApi::class)
class JobHandle(job: Job = Job()) : Job by job {
    /**
     * This field is separate from the delegated job's own state, so writing it through
     * stateUpdater changes nothing in the Job it delegates to; it starts null.
     */
    @Volatile @JvmField var state: Any? = null

    companion object {
        val stateUpdater: AtomicReferenceFieldUpdater<JobHandle, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(JobHandle::class.java, Any::class.java, "state")
    }
}

/** ChannelResult.Failed, the base of the closed-channel result. */
open class SealedResult

/** The onCancellation callback of a resumed continuation. */
typealias OnCancellation = (Throwable, Any?, CoroutineContext) -> Unit

/** AwaitAll's awaiter node: the handle it registered on its Deferred. */
interface HandleHolder {
    val handle: kotlinx.coroutines.DisposableHandle
}

/** CancellableContinuationImpl's CancelHandler: called once when the continuation it is installed on is cancelled. */
fun interface CancelHandler {
    fun onCancel(cause: Throwable?)
}

typealias UpstreamFlow = Flow<Any?>

/** The collector an R8-merged flow operator forwards through; the operator bodies are lost, so values pass unchanged. */
class ForwardingCollector(private val downstream: FlowCollector<Any?>, val tag: Int) : FlowCollector<Any?> {
    // Each value goes to downstream unchanged and emit suspends until downstream returns, so a
    // slow collector slows the upstream.
    override suspend fun emit(value: Any?) = downstream.emit(value)

    /** CoroutineBlock's library case: a collector of [tag] for an animated value in a scope; it drops what it gets. */
    constructor(tag: Int, target: Any?, scope: Any?) : this(FlowCollector {}, tag)
}

/** The collector flow { } hands its block; it emits into the downstream collector. */
class SafeCollector(private val collector: FlowCollector<Any?>, val collectContext: CoroutineContext) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = collector.emit(value)

    /** Nothing is intercepted on this collector's behalf, so there is nothing to release. */
    fun releaseIntercepted() {}
}

/** A DataStore with the last value read from it. */
class CachedDataStore(val source: DataStore<Any?>, val ref: AtomicReference<Any?>)

interface ResultSink {
    /** Hands [value] on under [continuation]; the copies that name it never deliver here. */
    fun deliver(continuation: Any?, value: Any?): Any? = Unit
}

/**
 * The owners of the suspend functions whose state machines ContinuationState, FileContinuation and
 * SuspendingContinuation resume. The bodies of those functions are not known: re-entered with the
 * continuation, each completes with the value it was resumed with.
 */
class ResultProcessor {
    companion object {
        /**
         * Returns continuation.result and reads neither owner nor sink; FileIo.process and
         * Spring.process below do the same with their continuation types.
         */
        @JvmStatic fun process(owner: ResultProcessor, sink: ResultSink?, continuation: ContinuationState): Any? = continuation.result
    }
}

object FileIo {
    @JvmStatic fun process(first: Any?, second: Any?, continuation: FileContinuation): Any? = continuation.result
}

class Spring {
    fun process(first: Any?, second: Any?, continuation: SuspendingContinuation): Any? = continuation.result
}

// StateFlowImpl's base: the slots of its collectors.

@JvmField internal val NULL = Any()
/**
 * NULL, NONE and PENDING are distinct Any() instances, so slot states are told apart by identity
 * and cannot equal a stored continuation.
 */
@JvmField internal val NONE = Any()
@JvmField internal val PENDING = Any()

/** A collector's slot: null when free, NONE while waiting, PENDING when an update came, else its suspended continuation. */
class StateFlowSlot {
    val pending = AtomicReference<Any?>(NONE)
}

abstract class AbstractSharedFlow<S : Any> {
    /**
     * Stays null until the first allocateSlot; after that the array only grows, and freed
     * positions are set back to null for reuse.
     */
    protected var slots: Array<S?>? = null
        private set
    /**
     * Counts occupied slots; it changes only inside the synchronized blocks, and subscriptionCount
     * exposes it read-only.
     */
    private val count = MutableStateFlow(0)

    val subscriptionCount: StateFlow<Int> get() = count

    protected abstract fun createSlot(): S

    protected abstract fun createSlotArray(size: Int): Array<S?>

    protected fun allocateSlot(): S = synchronized(this) {
        val current = slots ?: createSlotArray(2)
        // Reuses the first free position. When none is free, the array is copied into one twice as
        // large and the new slot takes the first added position: with two slots in use, the third
        // call grows the array to 4 and fills index 2.
        var index = current.indexOfFirst { it == null }
        val array = if (index >= 0) current else current.copyInto(createSlotArray(current.size * 2)).also { index = current.size }
        slots = array
        // The slot is stored and counted inside the lock, so subscriptionCount never runs ahead of
        // or behind the array.
        createSlot().also { array[index] = it; count.value += 1 }
    }

    protected fun freeSlot(slot: S) = synchronized(this) {
        // With no array yet there is nothing to free and the call returns; otherwise the slot's
        // position is found with indexOf, which compares by equals.
        val array = slots ?: return
        array[array.indexOf(slot)] = null
        count.value -= 1
    }
}

interface CancellableFlow<T> : Flow<T>

interface FusibleFlow<T> : Flow<T> {
    fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T>
}

/** A shared flow with another buffer or context: the channel flow that buffer() and flowOn() build. */
fun <T> Flow<T>.fuseSharedFlow(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> =
    buffer(capacity, onBufferOverflow).flowOn(context)
