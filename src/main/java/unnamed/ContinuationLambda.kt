/*
 * Drives a state transition and a frame loop from suspending code. animateAndSelect either passes
 * a positive progress to the transition or, at zero progress, runs a TransitionTask toward
 * finalState under the operation's mutex. runFrameLoop hands a FrameStep to withFrameNanos once
 * per frame until its scope is cancelled.
 */
package unnamed

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.MotionDurationScale
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

suspend fun animateAndSelect(
    operation: StateTransition,
    progress: Float,
    finalState: TransitionState
) {
    // A negative progress matches neither branch, so the call does nothing.
    if (progress > 0f) {
        operation.transitionTo(progress, operation.currentState.value)
    }

    if (progress == 0f) {
        // Without a recent filter there is no direction, so the call returns before touching the
        // mutex.
        val direction = operation.recentFilter ?: return
        // Nothing to run when both states already match the target.
        if (operation.appliedState.value == finalState && operation.currentState.value == finalState) return
        LockRunner.runLocked(
            operation.mutex,
            TransitionTask(operation, finalState, direction, null)
        )
    }
}

suspend fun animateToValue(holder: AnimatorHolder, target: Float, spec: AnimationSpec<Float>) {
    holder.animator.animateTo(target, spec)
}

suspend fun CoroutineScope.runFrameLoop(driver: FrameDriver) {
    // Without a MotionDurationScale in the context, the scale is 1f.
    val scale = coroutineContext[MotionDurationScale]?.scaleFactor ?: 1f
    // Waits for one frame per step while the scope stays active.
    while (isActive) {
        withFrameNanos(FrameStep(driver, scale))
    }
}
