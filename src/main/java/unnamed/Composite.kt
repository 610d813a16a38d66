/*
 * Pairs two ContextElement values into one, taking the Modifier behavior from a CombinedModifier
 * of the same pair while overriding fold, any, equality and printing. Traversal visits first and
 * then second, so toString lists the elements in that order, comma-separated inside brackets.
 */
package unnamed

import androidx.compose.ui.CombinedModifier
import androidx.compose.ui.Modifier

class Composite(
    val first: ContextElement,
    val second: ContextElement
) : ContextElement, Modifier by CombinedModifier(first, second) {
    // The first element is folded before the second one.
    override fun <R> fold(initial: R, operation: (R, ContextElement) -> R): R =
        second.fold(first.fold(initial, operation), operation)

    /**
     * Short-circuits, so second is not queried once first matches.
     */
    override fun any(predicate: (Modifier.Element) -> Boolean): Boolean =
        first.any(predicate) || second.any(predicate)

    override fun equals(other: Any?): Boolean {
        if (other is Composite) {
            if (first == other.first && second == other.second) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return first.hashCode() + 31 * second.hashCode()
    }

    override fun toString(): String =
        "[" + fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"
}
