/*
 * Describes a magnifier modifier element. create() builds a MagnifierNode from the element's three
 * values. update() copies those values onto an existing node, then decides whether the node needs
 * remeasuring as well as redrawing. Equality is per instance, so each recomposition that builds a
 * new element leads Compose to call update on the node.
 */
package unnamed

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.node.invalidateMeasurement

class MagnifierElement(
    val sourceCenter: SourceCenter,
    val onSizeChanged: SizeChangedCallback,
    val platformMagnifierFactory: PlatformMagnifierFactory
) : ModifierNodeElement<MagnifierNode>() {
    override fun create() = MagnifierNode(sourceCenter, onSizeChanged, platformMagnifierFactory)

    override fun update(node: MagnifierNode) {
        // The old values are captured before they are overwritten, so the comparison below can
        // detect changes.
        val previousPlatformMagnifierFactory = node.platformMagnifierFactory
        val previousView = node.view
        val previousScope = node.scope
        node.sourceCenter = sourceCenter
        node.onSizeChanged = onSizeChanged
        node.platformMagnifierFactory = platformMagnifierFactory
        // These are read after the new values are stored, so the comparison below sees the updated
        // state against the captured one.
        val view = node.createView()
        val scope = node.owner().layoutDirection
        // Remeasure only once lastConfig is set and factory, view or layout direction changed. Draw
        // is invalidated on every update.
        if (node.lastConfig != null) {
            if (((!Float.NaN.isNaN() || !Float.NaN.isNaN()) && !platformMagnifierFactory.canUpdateZoom()) ||
                !dpEquals(Float.NaN, Float.NaN) ||
                !dpEquals(Float.NaN, Float.NaN) ||
                platformMagnifierFactory != previousPlatformMagnifierFactory ||
                view != previousView ||
                scope != previousScope
            ) {
                node.invalidateMeasurement()
            }
        }
        node.invalidateDraw()
    }

    /**
     * Identity equality: elements with equal fields are still unequal unless they are the same
     * instance.
     */
    override fun equals(other: Any?) = this === other

    /**
     * Mixes the source center and constant terms through the combine helpers with multiplier 31,
     * then folds in the callbacks. Because equals is by identity, two elements with the same
     * fields can share a hash yet still compare unequal.
     */
    override fun hashCode(): Int {
        val combined = combineBoolean(
            combineFloat(
                Float.NaN,
                combineFloat(
                    Float.NaN,
                    combineLong(
                        combineBoolean(combineFloat(Float.NaN, sourceCenter.hashCode() * 961, 31), 31, true),
                        31,
                        9205357640488583168L
                    ),
                    31
                ),
                31
            ),
            31,
            true
        )
        // onSizeChanged is folded in, then the factory:
        // (onSizeChanged.hashCode() + combined) * 31 + platformMagnifierFactory.hashCode().
        val withSizeChanged = (onSizeChanged.hashCode() + combined) * 31
        return platformMagnifierFactory.hashCode() + withSizeChanged
    }
}
