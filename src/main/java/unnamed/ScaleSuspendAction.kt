/*
 * A suspend action with two modes picked by kind, which the secondary constructors set to 0 or 1
 * so that host can be cast to the matching type. Mode 0 scrolls a semantics node vertically by the
 * numeric argument and returns the vertical distance reported back. Mode 1 drives the host's drag
 * state to a target derived from its offset and delta.
 */
package unnamed

import androidx.compose.foundation.MutatePriority
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import kotlin.Unit

class ScaleSuspendAction(val kind: Int, private val host: Any, private val delta: Float) {
    constructor(host: PageHolder) : this(0, host, 0f)

    constructor(host: AnimatedHost, delta: Float) : this(1, host, delta)

    suspend fun invokeSuspend(argument: Any?): Any {
        return if (kind == 0) {
            val host = host as PageHolder
            val offset = (argument as Number).toFloat()
            // Throws when the node has no ScrollByOffset action.
            val scrollBy = host.node.config.getOrNull(SemanticsActions.ScrollByOffset)
                ?: throw IllegalArgumentException("Required value was null.")
            host.node.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange)
            // x = 0, y = offset, packed as two raw float bit patterns
            val packed = (0.0f.toRawBits().toLong() shl 32) or (offset.toRawBits().toLong() and 0xffffffffL)
            val result = scrollBy(Offset(packed))
            // Offset keeps y in its low 32 bits, so this reads the vertical part of the returned
            // offset.
            Float.fromBits((result.packedValue and 0xffffffffL).toInt())
        } else {
            val host = host as AnimatedHost
            val state = host.dragState
            val current = state.currentValueState.value
            val target = state.computeTarget(state.requireOffset(), delta, current)
            // If confirmValueChange rejects the target, the drag settles on the current value
            // instead, with the same delta.
            if (state.confirmValueChange.invoke(target) as Boolean) {
                state.anchoredDrag(target, MutatePriority.Default, SettleStep(state, delta, null))
            } else {
                state.anchoredDrag(current, MutatePriority.Default, SettleStep(state, delta, null))
            }
            Unit
        }
    }
}
