package unnamed

import androidx.compose.ui.node.ModifierNodeElement as NodeElement
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.node.invalidateMeasurement

class ViewNodeElement(
    val alignment: NodeAlignment,
    val shape: NodeShape,
    val offset: NodeOffset
) : NodeElement<ModifierNodeImpl>() {
    override fun create() = ModifierNodeImpl(alignment, shape, offset)

    override fun update(node: ModifierNodeImpl) {
        // The old values are captured before they are overwritten, so the comparison below can
        // detect changes.
        val previousOffset = node.offset
        val previousView = node.view
        val previousScope = node.scope
        node.alignment = alignment
        node.shape = shape
        node.offset = offset
        val view = node.createView()
        val scope = node.owner().layoutDirection
        // Remeasure only once lastConfig is set and offset, view or layout direction changed. Draw
        // is invalidated on every update.
        if (node.lastConfig != null) {
            if (((!Float.NaN.isNaN() || !Float.NaN.isNaN()) && !offset.isSpecified()) ||
                !dpEquals(Float.NaN, Float.NaN) ||
                !dpEquals(Float.NaN, Float.NaN) ||
                offset != previousOffset ||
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

    override fun hashCode(): Int {
        val combined = combineBoolean(
            combineFloat(
                Float.NaN,
                combineFloat(
                    Float.NaN,
                    combineLong(
                        combineBoolean(combineFloat(Float.NaN, alignment.hashCode() * 961, 31), 31, true),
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
        // Shape is folded in, then offset: (shape.hashCode() + combined) * 31 + offset.hashCode().
        val withShape = (shape.hashCode() + combined) * 31
        return offset.hashCode() + withShape
    }
}
