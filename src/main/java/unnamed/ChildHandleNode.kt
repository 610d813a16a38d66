/*
 * Holds a job node that can stand alone as the job's state or sit in its node list. dispose
 * detaches it either by compare-and-set on the job's state or by swapping its next link for a
 * Removed marker. job must be assigned before dispose or toString runs.
 */
package unnamed

import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job

internal abstract class ChildHandleNode : JobNode(), DisposableHandle, Incomplete {
    lateinit var job: JobHandle

    // Detaches this node from the job: resets the state if this node is the sole state,
    // otherwise unlinks it from the job's node list.
    final override fun dispose() {
        val job = job
        while (true) {
            val updater = JobHandle.stateUpdater
            val state = updater.get(job)
            // Any non-ChildHandleNode state means this node can only be reachable through a node
            // list, if at all.
            if (state !is ChildHandleNode) {
                if (state is Incomplete && state.list != null) {
                    while (true) {
                        val nextUpdater = JobNode.nextUpdater
                        val next = nextUpdater.get(this)

                        // A Removed link means the node was already marked, so a repeated dispose
                        // does nothing.
                        if (next is Removed) return
                        if (next === this) {
                            next as JobNode
                            return
                        }
                        next as JobNode
                        val removedUpdater = JobNode.removedUpdater
                        // The Removed wrapper is cached on next, so every retry installs the same
                        // marker object.
                        var removed = removedUpdater.get(next) as Removed?
                        if (removed == null) {
                            removed = Removed(next)
                            removedUpdater.set(next, removed)
                        }

                        while (true) {
                            // Once next is replaced by the marker, the node counts as deleted, and
                            // next.helpRemove() takes over from there.
                            if (nextUpdater.compareAndSet(this, next, removed)) {
                                next.helpRemove()
                                return
                            }

                            // If next changed underneath, restart from a fresh read; otherwise
                            // retry the same swap.
                            if (nextUpdater.get(this) !== next) break
                        }
                    }
                }
                return
            }
            // Another single node is the state, so this one is not attached there.
            if (state !== this) {
                return
            }
            val empty = JobStates.EMPTY_ACTIVE
            do {
                // The retry runs only while the state is still this node; any change sends control
                // back to the outer loop.
                if (updater.compareAndSet(job, state, empty)) return
            } while (updater.get(job) === state)
        }
    }

    final override val list: NodeList? get() = null
    open val parent: Job get() = job
    final override val isActive: Boolean get() = true
    abstract fun isComplete(): Boolean
    abstract fun onCancelled(throwable: Throwable)
    final override fun toString(): String {
        return "${this::class.java.simpleName}@${Integer.toHexString(System.identityHashCode(this))}[job@${Integer.toHexString(System.identityHashCode(job))}]"
    }
}
