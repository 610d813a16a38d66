/*
 * Applies a Compose DrawStyle to Android text. As a CharacterStyle span, its updateDrawState
 * receives the TextPaint before the text is drawn. It switches that paint to fill, or copies the
 * stroke's width, miter, join, cap and dash effect onto it.
 */
package unnamed

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.compose.ui.graphics.asAndroidPathEffect
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * Switches the text paint between fill and stroke at draw time. As an UpdateAppearance span, it
 * changes only how text looks, not its layout.
 */
internal class StrokeStyleSpan(val style: DrawStyle) : CharacterStyle(), UpdateAppearance {

    override fun updateDrawState(paint: TextPaint?) {
        // A null paint leaves nothing to change, so the call returns without effect.
        if (paint != null) {
            // Fill is an object, so it is matched by equality. Stroke is a class, so it is checked
            // by type.
            if (style == Fill) {
                paint.style = Paint.Style.FILL
            } else if (style is Stroke) {
                paint.style = Paint.Style.STROKE
                // Width is copied unchanged, with no unit conversion here.
                paint.strokeWidth = style.width
                paint.strokeMiter = style.miter
                // Codes 0..2 map in order. Any other join code falls back to MITER, and any other
                // cap code to BUTT.
                // StrokeJoin and StrokeCap hash to their int codes.
                paint.strokeJoin = when (style.join.hashCode()) {
                    0 -> Paint.Join.MITER
                    1 -> Paint.Join.ROUND
                    2 -> Paint.Join.BEVEL
                    else -> Paint.Join.MITER
                }
                paint.strokeCap = when (style.cap.hashCode()) {
                    0 -> Paint.Cap.BUTT
                    1 -> Paint.Cap.ROUND
                    2 -> Paint.Cap.SQUARE
                    else -> Paint.Cap.BUTT
                }
                // A null dash clears any path effect left on the paint.
                paint.pathEffect = style.pathEffect?.asAndroidPathEffect()
            } else {
                // A DrawStyle that is neither Fill nor a Stroke ends the draw with an exception.
                throw NoWhenBranchMatchedException()
            }
        }
    }
}
