/*
 * Runs one of two actions on a ClickableNode, chosen by mode. Mode 0 reads LocalIndication, stores
 * it as the node's indication and rebuilds the indication delegate when it changed, then returns
 * Unit. Any other mode calls the node's onClick and returns true.
 */
package unnamed

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.LocalIndication
import androidx.compose.ui.node.currentValueOf
import kotlin.Unit
import kotlin.jvm.functions.Function0

class IndicationUpdateAction(
    val node: ClickableNode,
    val mode: Int,
) : Function0<Any?> {
    override fun invoke(): Any? =
        when (mode) {
            0 -> {
                val indication = node.currentValueOf(LocalIndication)
                // Any provider that is not an IndicationNodeFactory throws here, before the node's
                // indication is touched.
                if (indication !is IndicationNodeFactory) {
                    throw IllegalStateException(
                        "clickable only supports IndicationNodeFactory instances provided to LocalIndication, " +
                            "but Indication was provided instead. Either migrate the Indication implementation to " +
                            "implement IndicationNodeFactory, or use the other clickable overload that takes an " +
                            "Indication parameter, and explicitly pass LocalIndication.current there. " +
                            "The Indication instance provided here was: $indication",
                    )
                }
                val previousIndication = node.indication
                node.indication = indication
                // Nothing is rebuilt on the first assignment (previous null) or when the same
                // factory is provided again.
                if (previousIndication != null && indication != previousIndication) {
                    val previousIndicationNode = node.indicationNode
                    // With lazyIndication set and no existing indication node, rebuilding is
                    // skipped. Otherwise any old delegate is removed before createIndication, so
                    // two indication nodes are not attached at once.
                    if (previousIndicationNode != null || !node.lazyIndication) {
                        if (previousIndicationNode != null) {
                            node.removeDelegate(previousIndicationNode)
                        }
                        node.indicationNode = null
                        node.createIndication()
                    }
                }
                Unit
            }

            else -> {
                node.onClick.invoke()
                true
            }
        }
}
