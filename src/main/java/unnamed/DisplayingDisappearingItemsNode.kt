/*
 * A draw modifier node that paints the graphics layers kept in its animator's items, then the
 * content of the node it modifies. The animator is assigned after construction. It must be set
 * before the node draws, is compared, hashed, printed or detached, since each of these reads it.
 */
package unnamed

import androidx.compose.ui.Modifier.Node
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.node.DrawModifierNode

internal class DisplayingDisappearingItemsNode : Node(), DrawModifierNode {
    lateinit var animator: LazyLayoutItemAnimator

    override fun onAttach() {
    }

    /**
     * Clears the animator's back-reference so it no longer points at a detached node. Calling this
     * before animator is set throws.
     */
    override fun onDetach() {
        animator.stop()
        animator.attachedNode = null
    }

    /**
     * Equality and hashing depend only on animator. Either call throws if animator has not been
     * assigned yet.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DisplayingDisappearingItemsNode) return false

        if (animator != other.animator) return false

        return true
    }

    override fun hashCode(): Int {
        return animator.hashCode()
    }

    override fun ContentDrawScope.draw() {
        // The layers are drawn before drawContent, so the items' layers appear beneath the node's
        // own content.
        val items = animator.items
        if (items.size > 0) {
            items.forEach { drawLayer(it) }
        }
        drawContent()
    }

    override fun toString(): String {
        return "DisplayingDisappearingItemsNode(animator=$animator)"
    }
}
