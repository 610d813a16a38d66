/*
 * A DivKit template for a payload with three optional expression fields. writeToJSON serializes it
 * through the built-in payload template parser with the built-in parsing context. The companion
 * keeps a constant POST expression as primaryDefault.
 */
package unnamed

import com.yandex.div.internal.template.Field
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.JsonTemplate
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext

import org.json.JSONObject
import com.yandex.div2.Payload
import com.yandex.div2.PostMethod

class PayloadTemplate(
    val primaryField: Field<Expression<PostMethod?>?>,
    val secondaryField: Field<Expression<String?>?>,
    val tertiaryField: Field<Expression<String?>?>,
) : JSONSerializable, JsonTemplate<Payload> {
    override fun writeToJSON(): JSONObject {
        val serializer = builtInParserComponent.payloadTemplateParser.value
        return serializer.serialize(builtInParsingContext, this)
    }

    companion object {
        private val primaryDefault: Expression<PostMethod> = Expression.constant(PostMethod.POST)
    }
}
