/*
 * Implements a mutable state flow as a single value plus per-collector slots from
 * AbstractSharedFlow that wake suspended collectors. Writers go through updateState, which swaps
 * the value under a lock and then, outside the lock, flags each slot or resumes its parked
 * continuation. A sequence counter lets concurrent writers hand notification to the thread already
 * doing it. Collectors loop in collect, emitting each distinct value and parking in their slot
 * until woken. Null is stored as the NULL marker, so _state is never null.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.ExperimentalForInheritanceCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine

@OptIn(ExperimentalForInheritanceCoroutinesApi::class, InternalCoroutinesApi::class)
class StateFlowImpl<T>(initialState: Any) : AbstractSharedFlow<StateFlowSlot>(), MutableStateFlow<T>, CancellableFlow<T>, FusibleFlow<T> {

    /**
     * Volatile so the value getter and collect see the latest write without taking the lock.
     */
    @Volatile
    private var _state: Any = initialState

    // Odd while collectors are being notified of an update
    private var sequence: Int = 0

    @Suppress("UNCHECKED_CAST")
    override var value: T
        get() {
            val state = _state
            return (if (state === NULL) null else state) as T
        }
        set(value) {
            updateState(null, value ?: NULL)
        }

    override fun compareAndSet(expect: T, update: T): Boolean {
        return updateState(expect ?: NULL, update ?: NULL)
    }

    /**
     * A null expectedState means an unconditional set. It returns false only when the expected
     * value does not match; setting an equal value returns true without notifying anyone.
     */
    private fun updateState(expectedState: Any?, newState: Any): Boolean {
        var curSequence: Int
        var curSlots: Array<StateFlowSlot?>?
        synchronized(this) {
            val oldState = _state
            if (expectedState != null && oldState != expectedState) {
                return false
            }
            if (oldState == newState) {
                return true
            }
            _state = newState
            curSequence = sequence
            // Example: an idle value of 0 becomes 1 for the notifying writer; a write during that
            // pass bumps it to 3. The notifier sees 3 ≠ 1, rereads the slots, loops again and
            // finally stores 4.
            if ((curSequence and 1) != 0) {
                // Another thread is already notifying; it will pick up this update
                sequence = curSequence + 2
                return true
            }
            curSequence += 1
            sequence = curSequence
            curSlots = slots
        }
        while (true) {
            val slotsToNotify = curSlots
            if (slotsToNotify != null) {
                for (slot in slotsToNotify) {
                    if (slot == null) {
                        continue
                    }
                    // Slot states: null is a free slot, PENDING is already flagged, NONE gets
                    // flagged PENDING, and a stored continuation is reset to NONE and resumed; a
                    // lost CAS retries.
                    val pending = slot.pending
                    while (true) {
                        val prevValue = pending.get() ?: break
                        if (prevValue === PENDING) {
                            break
                        }
                        if (prevValue === NONE) {
                            if (pending.compareAndSet(prevValue, PENDING)) {
                                break
                            }
                        } else if (pending.compareAndSet(prevValue, NONE)) {
                            @Suppress("UNCHECKED_CAST")
                            (prevValue as CancellableContinuation<Unit>).resume(Unit)
                            break
                        }
                    }
                }
            }
            synchronized(this) {
                // No write arrived during this pass, so the counter goes back to even and
                // notification ends.
                if (sequence == curSequence) {
                    sequence = curSequence + 1
                    return true
                }
                curSequence = sequence
                curSlots = slots
            }
        }
    }

    // The replay cache of a state flow is its current value, and it cannot be reset.
    override val replayCache: List<T> get() = listOf(value)

    /**
     * Always succeeds: a state flow never suspends or buffers; it only replaces the value.
     */
    override fun tryEmit(value: T): Boolean {
        this.value = value
        return true
    }

    override fun resetReplayCache() = throw UnsupportedOperationException("MutableStateFlow.resetReplayCache is not supported")

    override suspend fun emit(value: T) {
        this.value = value
    }

    /**
     * Starting with oldState null makes the first value always emit; after that only values not
     * equal to the last one emitted are emitted. It returns only by exception, and the slot is
     * always freed.
     */
    override suspend fun collect(collector: FlowCollector<T>): Nothing {
        val slot = allocateSlot()
        try {
            val collectorJob = coroutineContext[Job]
            var oldState: Any? = null
            while (true) {
                val newState = _state
                // The explicit check stops a cancelled collector even when updates keep arriving,
                // so it never suspends.
                if (collectorJob != null && !collectorJob.isActive) {
                    throw collectorJob.getCancellationException()
                }
                if (oldState == null || oldState != newState) {
                    @Suppress("UNCHECKED_CAST")
                    collector.emit((if (newState === NULL) null else newState) as T)
                    oldState = newState
                }
                // Suspend only when no update arrived since the last emission
                if (slot.pending.getAndSet(NONE) !== PENDING) {
                    suspendCancellableCoroutine<Unit> { cont ->
                        if (!slot.pending.compareAndSet(NONE, cont)) {
                            cont.resume(Unit)
                        }
                    }
                }
            }
        } finally {
            freeSlot(slot)
        }
    }

    override fun createSlot(): StateFlowSlot {
        return StateFlowSlot()
    }

    override fun createSlotArray(size: Int): Array<StateFlowSlot?> {
        return arrayOfNulls(size)
    }

    /**
     * A state flow already conflates, so capacity 0, 1 or the default with DROP_OLDEST changes
     * nothing and the flow itself is returned.
     */
    override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> {
        // -2 is the default buffered capacity
        return if ((capacity in 0..1 || capacity == -2) && onBufferOverflow == BufferOverflow.DROP_OLDEST) {
            this
        } else {
            fuseSharedFlow(context, capacity, onBufferOverflow)
        }
    }
}
