@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed

import androidx.compose.animation.EnterTransition as Placement
import androidx.compose.animation.ExitTransition as Alignment
import androidx.compose.animation.GraphicsLayerBlockForEnterExit as ScopeHolder
import androidx.compose.ui.node.ModifierNodeElement as NodeElement

/**
 * Each instance describes one configuration. create builds a node once, and update pushes new
 * values into that existing node.
 */
private class AnimatorElement(
    val kind: AnimatorKind,
    val enterSpec: EnterExitSpec?,
    val exitSpec: EnterExitSpec?,
    val changeSpec: EnterExitSpec?,
    val placement: Placement,
    val alignment: Alignment,
    val onFinished: () -> Unit,
    val scopeHolder: ScopeHolder
) : NodeElement<AnimatorNode>() {
    override fun create(): AnimatorNode {
        return AnimatorNode(
            kind,
            enterSpec,
            exitSpec,
            changeSpec,
            placement,
            alignment,
            onFinished,
            scopeHolder
        )
    }

    override fun update(node: AnimatorNode) {
        // Every field is overwritten, so the node always reflects the latest element.
        node.also {
            it.kind = kind
            it.enterSpec = enterSpec
            it.exitSpec = exitSpec
            it.changeSpec = changeSpec
            it.placement = placement
            it.alignment = alignment
            it.onFinished = onFinished
            it.scopeHolder = scopeHolder
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other !is AnimatorElement) {
            return false
        }

        return with(other) {
            // kind and onFinished are compared by identity. A new lambda instance on each pass
            // counts as a change and forces an update, even if its behaviour is the same.
            kind === this@AnimatorElement.kind &&
                    enterSpec == this@AnimatorElement.enterSpec &&
                    exitSpec == this@AnimatorElement.exitSpec &&
                    changeSpec == this@AnimatorElement.changeSpec &&
                    placement == this@AnimatorElement.placement &&
                    alignment == this@AnimatorElement.alignment &&
                    onFinished === this@AnimatorElement.onFinished &&
                    scopeHolder == this@AnimatorElement.scopeHolder
        }
    }

    /**
     * Null specs hash as 0. Fields are folded with 31 in the same order equals checks them.
     */
    override fun hashCode(): Int {
        var result = kind.hashCode()
        result = 31 * result + (enterSpec?.hashCode() ?: 0)
        result = 31 * result + (exitSpec?.hashCode() ?: 0)
        result = 31 * result + (changeSpec?.hashCode() ?: 0)
        result = 31 * result + placement.value.hashCode()
        result = 31 * result + alignment.value.hashCode()
        result = 31 * result + onFinished.hashCode()
        result = 31 * result + scopeHolder.hashCode()
        return result
    }
}
