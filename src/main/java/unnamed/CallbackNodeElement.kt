/*
 * Copies two optional callbacks onto a fresh CallbackNode in create and onto the existing node in
 * update. Equality and hashing both go by the callbacks themselves, so a newly built lambda makes
 * the element unequal to the previous one.
 */
package unnamed

import androidx.compose.ui.node.ModifierNodeElement

/**
 * A node element that hands its two callbacks to a [CallbackNode].
 */
internal class CallbackNodeElement(
    val onCreate: Function1<*, *>?,
    val onUpdate: Function1<*, *>?
) : ModifierNodeElement<CallbackNode>() {

    override fun create(): CallbackNode {
        val node = CallbackNode()
        node.onCreate = onCreate
        node.onUpdate = onUpdate
        return node
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CallbackNodeElement) return false
        // These are reference checks, not equals, so two separately built lambdas with the same
        // body still count as different.
        if (onCreate !== other.onCreate) return false
        return onUpdate === other.onUpdate
    }

    override fun update(node: CallbackNode) {
        node.onCreate = onCreate
        node.onUpdate = onUpdate
    }

    override fun hashCode(): Int {
        val result = (onCreate?.hashCode() ?: 0) * 31
        return result + (onUpdate?.hashCode() ?: 0)
    }
}
