/*
 * Holds a divider's color and orientation expressions and implements the div JSON and hashing
 * contracts. hash() adds the class hash to both expression hashes once and caches the sum.
 * writeToJSON() writes both expressions under their JSON names through the shared parsing context.
 */
package unnamed

import com.yandex.div.data.Hashable
import com.yandex.div.internal.parser.COLOR_INT_TO_STRING
import com.yandex.div.internal.parser.JsonExpressionParser
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject
import com.yandex.div.internal.parser.ENUM_TO_STRING
import com.yandex.div2.Orientation

class Divider(
	val color: Expression<Int>,
	val orientation: Expression<Orientation>,
) : JSONSerializable, Hashable {

	var hashCache: Int? = null

	override fun hash(): Int {
		var result = hashCache
		// The cached value is reused on every later call; both fields are val.
		if (result != null) {
			return result
		}
		val hashCode = Divider::class.hashCode()
		result = hashCode + color.hashCode()
		result = result + orientation.hashCode()
		hashCache = result
		return result
	}

	override fun writeToJSON(): JSONObject {
		// Resolves the lazily created divider serializer of the shared component.
		builtInParserComponent.dividerSerializer.value
		val context = builtInParsingContext
		return JSONObject().apply {
			// Color is written with the color-to-string converter, orientation with the enum
			// converter.
			JsonExpressionParser.writeExpression(context, this, "color", color, COLOR_INT_TO_STRING)
			JsonExpressionParser.writeExpression(context, this, "orientation", orientation, ENUM_TO_STRING)
		}
	}

	companion object {

		private val COLOR_DEFAULT_VALUE = Expression.constant(0x14_000000)

		private val ORIENTATION_DEFAULT_VALUE = Expression.constant(Orientation.HORIZONTAL)
	}
}
