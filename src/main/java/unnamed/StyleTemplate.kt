/*
 * Holds a fixed set of DivKit style expressions (colors, offsets, distance, angle, radii, scales,
 * rotation, padding and edge insets). It serializes to JSON through the built-in
 * tabTitleStyleParser and computes its hash once. hash sums every field's hash plus the class hash
 * and stores the result in cachedHash, so later calls return the stored value. The companion holds
 * constant default expressions.
 */
package unnamed

import com.yandex.div.data.Hashable
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext

import org.json.JSONObject
import com.yandex.div2.AnimationKind
import com.yandex.div2.DivCornersRadius
import com.yandex.div2.DivEdgeInsets
import com.yandex.div2.DivFontWeight
import com.yandex.div2.DivSizeUnit

class StyleTemplate(
    val fromColor: Expression<Int>,
    val toColor: Expression<Int>?,
    val alignment: Expression<Any>?,
    val startOffset: Expression<Any>,
    val endOffset: Expression<Any>,
    val distance: Expression<Any>,
    val angle: Expression<Any>?,
    val edge: DivCornersRadius?,
    val opacity: Expression<Any>?,
    val cornerRadius: Expression<Any>,
    val strokeWidth: Expression<Any>,
    val blurRadius: Expression<Any>,
    val spreadRadius: Expression<Any>?,
    val xOffset: Expression<Any>?,
    val yOffset: Expression<Any>?,
    val scaleX: Expression<Any>,
    val scaleY: Expression<Any>,
    val rotation: Expression<Any>,
    val padding: Expression<Any>?,
    val insets: DivEdgeInsets,
) : JSONSerializable, Hashable {
    /**
     * Null until the first hash call. Setting it back to null makes the next hash call recompute
     * the sum.
     */
    var cachedHash: Int? = null

    /**
     * Absent nullable fields add 0. The nested DivCornersRadius and DivEdgeInsets contribute
     * through hash() rather than hashCode(). The sum wraps silently on Int overflow.
     */
    override fun hash(): Int =
        cachedHash ?: (
            fromColor.hashCode() +
                (toColor?.hashCode() ?: 0) +
                (alignment?.hashCode() ?: 0) +
                startOffset.hashCode() +
                endOffset.hashCode() +
                distance.hashCode() +
                (angle?.hashCode() ?: 0) +
                (edge?.hash() ?: 0) +
                (opacity?.hashCode() ?: 0) +
                cornerRadius.hashCode() +
                strokeWidth.hashCode() +
                blurRadius.hashCode() +
                (spreadRadius?.hashCode() ?: 0) +
                (xOffset?.hashCode() ?: 0) +
                (yOffset?.hashCode() ?: 0) +
                scaleX.hashCode() +
                scaleY.hashCode() +
                rotation.hashCode() +
                (padding?.hashCode() ?: 0) +
                insets.hash() +
                StyleTemplate::class.hashCode()
        ).also { cachedHash = it }

    /**
     * Serialization is delegated entirely to the parser, which is read through .value on every
     * call, using the shared built-in parsing context.
     */
    override fun writeToJSON(): JSONObject =
        builtInParserComponent.tabTitleStyleParser.value
            .serialize(builtInParsingContext, this)

    companion object {
        val defaultColor = Expression.constant(-9120)
        val defaultShadowColor = Expression.constant(-872415232)
        val defaultDuration = Expression.constant(300L)
        val defaultSlide = Expression.constant(AnimationKind.SLIDE)
        val defaultDelay = Expression.constant(12L)
        val defaultSpacing = Expression.constant(DivSizeUnit.SP)
        val defaultWeight = Expression.constant(DivFontWeight.REGULAR)
        val defaultMinValue = Expression.constant(Int.MIN_VALUE)
        val defaultZero = Expression.constant(0L)
        val defaultAlpha = Expression.constant(0.0)
        // The four constant expressions are passed in DivEdgeInsets' constructor order.
        val defaultInsets =
            DivEdgeInsets(
                Expression.constant(6L),
                Expression.constant(8L),
                Expression.constant(8L),
                Expression.constant(6L),
            )
    }
}
