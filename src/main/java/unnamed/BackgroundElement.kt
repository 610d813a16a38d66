/*
 * Describes a background painted with a color or brush, an alpha and a shape as a modifier
 * element: create builds a BackgroundNode from these values, update copies them onto an existing
 * node, and equals/hashCode let the framework tell whether the element changed.
 */
package unnamed

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.invalidateDraw

internal class BackgroundElement(
    val color: Long = ComposeColors.Unspecified,
    brush: SolidColor? = null,
    val shape: Shape) :
    ModifierNodeElement<BackgroundNode>() {

    val brush: Brush? = brush
    /**
     * Alpha is fixed at 1.0 and takes no constructor argument.
     */
    val alpha: Float = 1.0f

    override fun create() = BackgroundNode().apply {
        color = this@BackgroundElement.color
        brush = this@BackgroundElement.brush
        alpha = this@BackgroundElement.alpha
        shape = this@BackgroundElement.shape
        // Packed unspecified size
        lastSize = 9205357640488583168L
    }
    override fun update(node: BackgroundNode) {
        val backgroundNode = node as BackgroundNode
        backgroundNode.color = color
        backgroundNode.brush = brush
        backgroundNode.alpha = alpha
        // Shape-dependent state is invalidated only when the shape really changes, while drawing
        // is invalidated on every update.
        if (backgroundNode.shape != shape) {
            backgroundNode.shape = shape
            ShapeInvalidator.invalidate(backgroundNode)
        }
        backgroundNode.invalidateDraw()
    }
    override fun hashCode(): Int {
        var result = color.hashCode()
        result = 31 * result + (brush?.hashCode() ?: 0)
        result = 31 * result + alpha.hashCode()
        return 31 * result + shape.hashCode()
    }
    override fun equals(other: Any?) =
        when {
            other !is BackgroundElement -> false
            // Colors are compared through ComposeColors.areEqual rather than as raw Long values.
            !ComposeColors.areEqual(color, other.color) -> false
            brush != other.brush -> false
            alpha != other.alpha -> false
            shape != other.shape -> false
            else -> true
        }
}
