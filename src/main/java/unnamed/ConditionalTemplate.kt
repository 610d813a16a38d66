/*
 * Holds the raw fields of a DivKit conditional template, namely a boolean condition expression
 * plus an optional value and an optional fallback JSON object, and turns them back into JSON
 * through the library's built-in template parser.
 */
package unnamed

import com.yandex.div.internal.template.Field
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.JsonTemplate
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject
import com.yandex.div2.Conditional
import com.yandex.div2.ConditionMode

class ConditionalTemplate(
    @JvmField val onCondition: Field<Expression<Boolean>>,
    @JvmField val value: Field<JSONObject?>,
    @JvmField val fallback: Field<JSONObject?>,
) : JSONSerializable, JsonTemplate<Conditional> {

    companion object {
        private val DEFAULT_MODE = Expression.constant(ConditionMode.ON_CONDITION)
    }

    override fun writeToJSON(): JSONObject {
        // Serialization goes to the conditional template parser held by the shared parser
        // component, using the built-in parsing context.
        return builtInParserComponent.conditionalTemplateParser.value.serialize(builtInParsingContext, this)
    }
}
