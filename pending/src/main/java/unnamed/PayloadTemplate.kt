package unnamed

import com.yandex.div.internal.template.Field
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.JsonTemplate
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.BuiltInParserKt

import org.json.JSONObject

class PayloadTemplate(
    val primaryField: Field<Expression<PostMethod?>?>,
    val secondaryField: Field<Expression<String?>?>,
    val tertiaryField: Field<Expression<String?>?>,
) : JSONSerializable, JsonTemplate<Payload> {
    override fun writeToJSON(): JSONObject {
        // Writing is delegated to the built-in parser component's serializer using the built-in
        // parsing context.
        val serializer = BuiltInParserKt.getBuiltInParserComponent().T0.value
        return serializer.serialize(BuiltInParserKt.getBuiltInParsingContext(), this)
    }

    companion object {
        /**
         * Constant POST expression for the method field.
         */
        private val primaryDefault: Expression<PostMethod> = Expression.constant(PostMethod.POST)
    }
}
