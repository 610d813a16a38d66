/*
 * Implements a suspend lambda as an explicit state machine driven by `label`. `invoke` makes a
 * fresh copy through `create` and starts it. State 0 packs both velocities into one Long and hands
 * it, with the host's `flingState`, to `FlingActions.dispatch`. If that call suspends, the
 * coroutine returns COROUTINE_SUSPENDED and later resumes in state 1, which only rethrows a
 * failure and completes with Unit.
 */
package unnamed

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope

class FlingVelocityCoroutine(
    @JvmField val host: FlingHost,
    @JvmField val velocityX: Float,
    @JvmField val velocityY: Float,
    completion: CoroutineContinuation?,
) : SuspendLambdaBase(2, completion), Function2<Any?, Any?, Any?> {
    @JvmField
    var label = 0

    /**
     * Each new coroutine copy carries the same host and velocities and starts at label 0.
     */
    override fun create(value: Any?, completion: CoroutineContinuation): CoroutineContinuation =
        FlingVelocityCoroutine(host, velocityX, velocityY, completion)

    override fun invoke(host: Any?, completion: Any?): Any? =
        (create(host as CoroutineScope, completion as CoroutineContinuation) as FlingVelocityCoroutine)
            .invokeSuspend(Unit)

    override fun invokeSuspend(value: Any?): Any? {
        when (label) {
            0 -> {
                Results.throwOnFailure(value)
                val state = host.flingState
                // Both velocity components packed into one long: x in the high bits, y in the low bits.
                val packedVelocity = (velocityX.toRawBits().toLong() shl 32) or
                    (velocityY.toRawBits().toLong() and 0xffffffffL)
                // Set before dispatching, so a resumption after suspension lands in state 1
                // instead of rerunning the dispatch.
                label = 1
                if (FlingActions.dispatch(state, packedVelocity, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }

            1 -> {
                Results.throwOnFailure(value)
            }

            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        return Unit
    }
}
