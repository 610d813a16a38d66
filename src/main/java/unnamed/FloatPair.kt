/*
 * Holds a scale and a shape as one value that compares and hashes by both.
 */
package unnamed

import androidx.compose.ui.graphics.Shape

public class FloatPair(
    public val scale: Float,
    public var shape: Shape,
) {
    /**
     * Float.equals treats NaN as equal to NaN and 0.0 as different from -0.0. This stays
     * consistent with scale.hashCode().
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other is FloatPair) {
            return other.scale.equals(scale) && other.shape == shape
        }
        return false
    }

    override fun hashCode(): Int {
        // For the scale's hash h, mixInt(0, 31, h * 31) is h * 961; the shape's hash is then added
        // to it.
        val result = HashMixer.mixInt(0, 31, scale.hashCode() * 31)
        return shape.hashCode() + result
    }
}
