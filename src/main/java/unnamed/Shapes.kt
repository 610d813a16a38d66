/*
 * Holds eight corner-based shapes, all taken from Material 3 ShapeDefaults, and gives the class
 * value semantics: equals and hashCode compare every one of the eight fields. With no constructor
 * parameters and no setters, all instances hold the same shapes, so any two Shapes are equal. The
 * suppression lets the file reach declarations the compiler would otherwise reject as not visible.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.material3.ShapeDefaults as DefaultShapeSpecs

/**
 * A set of shapes, from extra small to extra extra large.
 */
class Shapes {
    val extraSmall: CornerBasedShape = DefaultShapeSpecs.ExtraSmall
    val small: CornerBasedShape = DefaultShapeSpecs.Small
    val medium: CornerBasedShape = DefaultShapeSpecs.Medium
    val large: CornerBasedShape = DefaultShapeSpecs.Large
    val extraLarge: CornerBasedShape = DefaultShapeSpecs.ExtraLarge
    val largeIncreased: CornerBasedShape = DefaultShapeSpecs.LargeIncreased
    val extraLargeIncreased: CornerBasedShape = DefaultShapeSpecs.ExtraLargeIncreased
    val extraExtraLarge: CornerBasedShape = DefaultShapeSpecs.ExtraExtraLarge

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Shapes) return false
        if (extraSmall != other.extraSmall) return false
        if (small != other.small) return false
        if (medium != other.medium) return false
        if (large != other.large) return false
        if (extraLarge != other.extraLarge) return false
        if (largeIncreased != other.largeIncreased) return false
        if (extraLargeIncreased != other.extraLargeIncreased) return false
        if (extraExtraLarge != other.extraExtraLarge) return false
        return true
    }

    /**
     * Combines the same eight fields equals checks, in declaration order with multiplier 31, so
     * equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result = extraSmall.hashCode()
        result = 31 * result + small.hashCode()
        result = 31 * result + medium.hashCode()
        result = 31 * result + large.hashCode()
        result = 31 * result + extraLarge.hashCode()
        result = 31 * result + largeIncreased.hashCode()
        result = 31 * result + extraLargeIncreased.hashCode()
        result = 31 * result + extraExtraLarge.hashCode()
        return result
    }

    /**
     * The output lists largeIncreased before extraLarge, unlike the declaration order.
     */
    override fun toString(): String {
        return "Shapes(extraSmall=" + extraSmall + ", small=" + small + ", medium=" + medium +
            ", large=" + large + ", largeIncreased=" + largeIncreased + ", extraLarge=" + extraLarge +
            ", extralargeIncreased=" + extraLargeIncreased + ", extraExtraLarge=" + extraExtraLarge + ")"
    }
}
