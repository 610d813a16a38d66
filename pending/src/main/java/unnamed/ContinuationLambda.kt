package unnamed

import kotlin.coroutines.coroutineContext

suspend fun animateAndSelect(
    operation: StateTransition,
    progress: Float,
    finalState: TransitionState
) {
    // A negative progress does nothing.
    if (progress > 0f) {
        operation.transitionTo(progress, operation.currentState.value)
    }

    if (progress == 0f) {
        // Without a recent filter there is no direction to run toward, so nothing happens.
        val direction = operation.recentFilter ?: return
        // Nothing to run when both states already match the target.
        if (operation.appliedState.value == finalState && operation.currentState.value == finalState) return
        // Runs under operation.mutex so transitions don't interleave.
        LockRunner.runLocked(
            operation.mutex,
            TransitionTask(operation, finalState, direction, null)
        )
    }
}

suspend fun animateToValue(holder: AnimatorHolder, target: Float, spec: AnimSpec) {
    holder.animator.animateTo(target, spec)
}

suspend fun TaskScope.runFrameLoop(driver: FrameDriver) {
    // Read once, so scale changes during the loop are not picked up.
    val scale = ScopeUtils.scaleOf(scopeContext())
    // Waits for one frame per step while the scope stays active.
    while (ScopeUtils.isActive(this)) {
        CoreUtils.frameClock(coroutineContext).awaitFrame(FrameStep(driver, scale))
    }
}
