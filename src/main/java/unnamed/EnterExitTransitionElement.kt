/*
 * Supplies the modifier element for enter and exit animations. It carries a transition over
 * EnterExitState, optional deferred animations for size, offset and slide, the enter and exit
 * specs, an isEnabled predicate and a graphics layer block. Compose compares each new element with
 * the previous one through equals. When they match, the existing node is kept untouched. When they
 * differ, update writes the new values into the node that create built earlier, so the node keeps
 * its identity while seeing fresh inputs. The file-level suppression lets the code reference
 * declarations the animation library does not make public.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed

import androidx.compose.animation.EnterExitState
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.GraphicsLayerBlockForEnterExit
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.Transition
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

/**
 * Each instance describes one configuration. create builds a node once, and update pushes new
 * values into that existing node.
 */
private class EnterExitTransitionElement(
    val transition: Transition<EnterExitState>,
    val sizeAnimation: Transition<EnterExitState>.DeferredAnimation<IntSize, AnimationVector2D>?,
    val offsetAnimation: Transition<EnterExitState>.DeferredAnimation<IntOffset, AnimationVector2D>?,
    val slideAnimation: Transition<EnterExitState>.DeferredAnimation<IntOffset, AnimationVector2D>?,
    val enter: EnterTransition,
    val exit: ExitTransition,
    val isEnabled: () -> Boolean,
    val graphicsLayerBlock: GraphicsLayerBlockForEnterExit
) : ModifierNodeElement<EnterExitTransitionModifierNode>() {
    override fun create(): EnterExitTransitionModifierNode {
        // The arguments follow the node constructor's parameter order, so adding a field means
        // changing this call, update, equals and hashCode together.
        return EnterExitTransitionModifierNode(
            transition,
            sizeAnimation,
            offsetAnimation,
            slideAnimation,
            enter,
            exit,
            isEnabled,
            graphicsLayerBlock
        )
    }

    override fun update(node: EnterExitTransitionModifierNode) {
        // Every field is overwritten, so the node always reflects the latest element.
        node.also {
            it.transition = transition
            it.sizeAnimation = sizeAnimation
            it.offsetAnimation = offsetAnimation
            it.slideAnimation = slideAnimation
            it.enter = enter
            it.exit = exit
            it.isEnabled = isEnabled
            it.graphicsLayerBlock = graphicsLayerBlock
        }
    }

    override fun equals(other: Any?): Boolean {
        // A null other fails this type check, so the result is false.
        if (other !is EnterExitTransitionElement) {
            return false
        }

        return with(other) {
            // transition and isEnabled are compared by identity. A new lambda instance on each pass
            // counts as a change and forces an update, even if its behaviour is the same.
            transition === this@EnterExitTransitionElement.transition &&
                    sizeAnimation == this@EnterExitTransitionElement.sizeAnimation &&
                    offsetAnimation == this@EnterExitTransitionElement.offsetAnimation &&
                    slideAnimation == this@EnterExitTransitionElement.slideAnimation &&
                    enter == this@EnterExitTransitionElement.enter &&
                    exit == this@EnterExitTransitionElement.exit &&
                    isEnabled === this@EnterExitTransitionElement.isEnabled &&
                    graphicsLayerBlock == this@EnterExitTransitionElement.graphicsLayerBlock
        }
    }

    /**
     * Null specs hash as 0. Fields are folded with 31 in the same order equals checks them.
     */
    override fun hashCode(): Int {
        // Example: with a null sizeAnimation, the second step gives 31 times the transition hash
        // plus 0.
        var result = transition.hashCode()
        result = 31 * result + (sizeAnimation?.hashCode() ?: 0)
        result = 31 * result + (offsetAnimation?.hashCode() ?: 0)
        result = 31 * result + (slideAnimation?.hashCode() ?: 0)
        // enter and exit contribute the hash of their data rather than of the transition object
        // itself.
        result = 31 * result + enter.data.hashCode()
        result = 31 * result + exit.data.hashCode()
        // isEnabled uses the lambda's own hashCode, which pairs with the identity check in equals.
        result = 31 * result + isEnabled.hashCode()
        result = 31 * result + graphicsLayerBlock.hashCode()
        return result
    }
}
