package unnamed

import com.yandex.div.data.Hashable
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.expressions.Expression
import com.yandex.div.json.expressions.ExpressionResolver
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject
import com.yandex.div2.DivSizeUnit as SizeUnit

class DpOffset(
    val offsetX: Expression<SizeUnit>,
    val offsetY: Expression<Long>
) : JSONSerializable, Hashable {

    /**
     * This form always uses DP as the unit.
     */
    constructor(value: Expression<Long>) : this(
        defaultOffset,
        value
    )

    /**
     * Each side is evaluated with its own resolver, so different expressions that resolve to equal
     * values compare equal.
     */
    fun equalsResolved(other: DpOffset?, resolver: ExpressionResolver, otherResolver: ExpressionResolver): Boolean {
        return other != null &&
            this.offsetX.evaluate(resolver) == other.offsetX.evaluate(otherResolver) &&
            this.offsetY.evaluate(resolver) == other.offsetY.evaluate(otherResolver)
    }

    /**
     * The hash is computed once and cached; the fields are read-only, so it never goes stale. It
     * adds the class hash and both expression hashes.
     */
    override fun hash(): Int {
        val current = cachedHash
        if (current != null)
            return current
        var result = DpOffset::class.hashCode()
        result += offsetX.hashCode()
        result += offsetY.hashCode()
        cachedHash = result
        return result
    }

    override fun writeToJSON(): JSONObject {
        val value = builtInParserComponent.fixedSizeParser
        val context = builtInParsingContext
        return value.serialize(context, this)
    }

    /**
     * This is null until hash() first runs.
     */
    var cachedHash: Int? = null

    companion object {
        @JvmField
        val defaultOffset: Expression<SizeUnit> = Expression.constant(SizeUnit.DP)
    }
}
