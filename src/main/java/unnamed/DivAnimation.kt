/*
 * Holds an animation's settings as expressions and values, computes a content hash lazily, and
 * writes itself to JSON through the built-in parser component. The hash is stored after the first
 * call, so later calls return that stored value. The companion object supplies constant default
 * expressions.
 */
package unnamed

import com.yandex.div.data.Hashable
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject
import com.yandex.div2.DivAnimationBase
import com.yandex.div2.DivAnimationDirection
import com.yandex.div2.DivAnimationInterpolator
import com.yandex.div2.DivAnimationValue

/**
 * Animation
 */
class DivAnimation(
    override val items: List<Hashable>?,
    override val startValue: Expression<*>,
    override val duration: Expression<*>,

    override val endActions: List<Hashable>?,
    /**
     * Start delay.
     */
    val startDelay: Expression<*>,

    override val id: String,

    override val repeatCount: Expression<*>,
    override val interpolator: DivAnimationValue,
    override val name: Expression<*>,
    @JvmField val repeat: Expression<*>?,
    @JvmField val type: String
) : JSONSerializable, Hashable, DivAnimationBase {
    private var hash: Int? = null
    override fun hash(): Int {
        hash?.let { return it }
        // Seeds the sum with the class's hash, then adds each field's hash; because addition
        // commutes, the order of the fields does not change the result.
        var result = DivAnimation::class.hashCode()
        // Summing element hashes makes the list's contribution independent of element order. A
        // null list adds 0, the same as an empty one.
        result += items?.sumOf { it.hash() } ?: 0
        result += startValue.hashCode()
        result += duration.hashCode()
        result += endActions?.sumOf { it.hash() } ?: 0
        result += startDelay.hashCode()
        result += id.hashCode()
        result += repeatCount.hashCode()
        result += interpolator.hash()
        result += name.hashCode()
        result += (repeat?.hashCode() ?: 0)
        result += type.hashCode()
        hash = result
        return result
    }

    override fun writeToJSON(): JSONObject {
        // Hands serialization to the parser held by divAnimationParser, together with the shared
        // built-in parsing context.
        return builtInParserComponent.divAnimationParser.value.serialize(builtInParsingContext, this)
    }
    companion object {
        @JvmField
        val NAME_DEFAULT_VALUE = Expression.constant(DivAnimationDirection.NORMAL)
        @JvmField
        val INTERPOLATOR_DEFAULT_VALUE = Expression.constant(DivAnimationInterpolator.LINEAR)
        @JvmField
        val REPEAT_COUNT_DEFAULT_VALUE = Expression.constant(1L)
        @JvmField
        val START_DELAY_DEFAULT_VALUE = Expression.constant(0L)
    }

}
