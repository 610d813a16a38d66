/*
 * Defines what animateAndSelect drives: a seekable transition with its current and applied states
 * and a mutex, a task that runs it to its end at progress 1, a runner that mutates under that
 * mutex, and a frame callback with a fixed scale.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.MutatorMutex
import androidx.compose.runtime.State

// ContinuationLambda's library types (compose animation keeps the seekable transition's internals to itself).

/** The seekable transition animateAndSelect drives. */
interface StateTransition {
    val currentState: State<TransitionState>
    val appliedState: State<TransitionState>
    val recentFilter: Any?
    val mutex: MutatorMutex
    suspend fun transitionTo(progress: Float, state: TransitionState)
}

typealias TransitionState = Any

/** Runs [operation] on to [finalState]. */
fun TransitionTask(operation: StateTransition, finalState: TransitionState, direction: Any, continuation: Any?): suspend () -> Unit =
    { operation.transitionTo(1f, finalState) }

object LockRunner {
    /**
     * MutatorMutex.mutate cancels a mutation already running at the same or lower priority before
     * it runs block.
     */
    suspend fun runLocked(mutex: MutatorMutex, block: suspend () -> Unit) = mutex.mutate(block = block)
}

class AnimatorHolder(val animator: Animatable<Float, AnimationVector1D>)

fun interface FrameDriver { fun onFrame(frameTimeNanos: Long, scale: Float) }

fun FrameStep(driver: FrameDriver, scale: Float): (Long) -> Unit = { driver.onFrame(it, scale) }
