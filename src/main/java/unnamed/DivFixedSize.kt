/*
 * Describes a fixed size as two expressions, a size unit and a numeric value, with DP as the
 * default unit. equalsResolved compares the values each side resolves to under its own resolver.
 * hash() works on the expressions themselves, so two sizes that are equal after resolution may
 * still hash differently. writeToJSON hands the whole object to the built-in fixedSizeParser,
 * which produces the JSON.
 */
package unnamed

import com.yandex.div.data.Hashable
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.expressions.Expression
import com.yandex.div.json.expressions.ExpressionResolver
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject
import com.yandex.div2.DivSizeUnit

class DivFixedSize(
    val unit: Expression<DivSizeUnit>,
    val value: Expression<Long>
) : JSONSerializable, Hashable {

    /**
     * This form always uses DP as the unit.
     */
    constructor(value: Expression<Long>) : this(
        UNIT_DEFAULT_VALUE,
        value
    )

    /**
     * Each side is evaluated with its own resolver, so different expressions that resolve to equal
     * values compare equal.
     */
    fun equalsResolved(other: DivFixedSize?, resolver: ExpressionResolver, otherResolver: ExpressionResolver): Boolean {
        return other != null &&
            this.unit.evaluate(resolver) == other.unit.evaluate(otherResolver) &&
            this.value.evaluate(resolver) == other.value.evaluate(otherResolver)
    }

    /**
     * The hash is computed once and cached; the fields are read-only, so it never goes stale. It
     * adds the class hash and both expression hashes.
     */
    override fun hash(): Int {
        val current = cachedHash
        if (current != null)
            return current
        // The sum starts from the class hash: with a unit hash of 10 and a value hash of 20, the
        // result is the class hash plus 30, wrapping on Int overflow.
        var result = DivFixedSize::class.hashCode()
        result += unit.hashCode()
        result += value.hashCode()
        cachedHash = result
        return result
    }

    override fun writeToJSON(): JSONObject {
        val parser = builtInParserComponent.fixedSizeParser
        val context = builtInParsingContext
        return parser.serialize(context, this)
    }

    /**
     * This is null until hash() first runs.
     */
    var cachedHash: Int? = null

    companion object {
        /**
         * One shared constant expression serves every instance built with the single-argument
         * constructor.
         */
        @JvmField
        val UNIT_DEFAULT_VALUE: Expression<DivSizeUnit> = Expression.constant(DivSizeUnit.DP)
    }
}
