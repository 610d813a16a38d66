/*
 * Gives typed shapes to library objects that compose keeps internal. This lets the scroll code
 * reach the scrolled semantics node, and lets the sheet-settle code reach the drag state's offset,
 * target and drag calls.
 */
package unnamed

import androidx.compose.foundation.MutatePriority
import androidx.compose.runtime.State
import androidx.compose.ui.semantics.SemanticsNode

// ScaleSuspendAction's library types that compose keeps internal.

/** compose ui's ComposeScrollCaptureCallback as kind 0 reads it: the scrolled node. */
class PageHolder(val node: SemanticsNode)

/** material3's AnchoredDraggableState as the sheet's settle (kind 1) uses it; [AnimatedHost.state] is the same state. */
interface SheetDragState : AnchoredOffset {
    val currentValueState: State<Any?>
    val confirmValueChange: (Any?) -> Any?
    fun requireOffset(): Float
    fun computeTarget(offset: Float, velocity: Float, current: Any?): Any?
    suspend fun anchoredDrag(target: Any?, priority: MutatePriority, block: SettleStep)
}

/**
 * A plain cast: it throws ClassCastException if the host's state does not implement
 * SheetDragState.
 */
val AnimatedHost.dragState get() = state as SheetDragState

/** The settle's animateTo block: animates [state] to its target at [velocity]. */
class SettleStep(val state: SheetDragState, val velocity: Float, val continuation: Any?)
