/*
 * Modifier element that draws a painter, always sized to its intrinsics and with a fixed default
 * content scale, so only painter, alignment, alpha and color filter vary. create configures a new
 * node from these values, and update rewrites an existing node. update asks for remeasurement only
 * when the intrinsic size may have changed, and asks for a redraw every time. equals and hashCode
 * cover the four varying values, so an equal element lets Compose keep the node without calling
 * update.
 */
package unnamed

import androidx.compose.ui.Alignment as AlignmentSpec
import androidx.compose.ui.graphics.ColorFilter as ColorFilterSpec
import androidx.compose.ui.graphics.painter.Painter as PainterBase
import androidx.compose.ui.node.ModifierNodeElement as NodeElement
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.node.invalidateMeasurement

private class PainterElement(
    val painter: PainterBase,
    val alignment: AlignmentSpec,
    val alpha: Float,
    val colorFilter: ColorFilterSpec?
) : NodeElement<PainterModifierNode>() {

    override fun create(): PainterModifierNode {
        val node = PainterModifierNode()
        node.painter = painter
        node.sizeToIntrinsics = true
        node.alignment = alignment
        node.contentScale = ContentScaleValues.defaultScale
        node.alpha = alpha
        node.colorFilter = colorFilter
        return node
    }

    override fun update(node: PainterModifierNode) {
        // Computed before the painter is replaced, because it compares the old painter's intrinsic
        // size with the new one; a node not yet sizing to intrinsics also forces remeasurement.
        val shouldInvalidateDraw = !(node.sizeToIntrinsics && node.painter.intrinsicSize == painter.intrinsicSize)
        node.painter = painter
        node.sizeToIntrinsics = true
        node.alignment = alignment
        node.contentScale = ContentScaleValues.defaultScale
        node.alpha = alpha
        node.colorFilter = colorFilter
        if (shouldInvalidateDraw) {
            node.invalidateMeasurement()
        }
        node.invalidateDraw()
    }

    override fun hashCode(): Int {
        val hash = combineBoolean(painter.hashCode() * 31, 31, true)
        val alphaHash = (alignment.hashCode() + hash) * 31
        val contentScaleHash = (ContentScaleValues.defaultScale.hashCode() + alphaHash) * 31
        val withAlpha = combineFloat(alpha, contentScaleHash, 31)
        val withFilter = withAlpha + (colorFilter?.hashCode() ?: 0)
        return withFilter
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else {
            if (other !is PainterElement) {
                false
            } else if (painter == other.painter &&
                alignment == other.alignment &&
                alpha.compareTo(other.alpha) == 0 &&
                colorFilter == other.colorFilter
            ) {
                true
            } else {
                false
            }
        }
    }

    override fun toString(): String {
        val scale = ContentScaleValues.defaultScale
        return "PainterElement(painter=$painter, sizeToIntrinsics=true, alignment=$alignment, contentScale=$scale, alpha=$alpha, colorFilter=$colorFilter)"
    }
}
