/*
 * Converts a LengthValue to and from JSON by its "type" key. Fixed and relative values go to their
 * own parsers, and any other type name is looked up as a template and resolved.
 */
package unnamed

import com.yandex.div.internal.parser.JsonExpressionParser
import com.yandex.div.internal.parser.JsonPropertyParser
import com.yandex.div.internal.parser.NUMBER_TO_DOUBLE
import com.yandex.div.internal.parser.TYPE_HELPER_DOUBLE
import com.yandex.div.json.typeMismatch
import com.yandex.div.serialization.Deserializer
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.Serializer
import org.json.JSONException
import org.json.JSONObject
import com.yandex.div2.*

class LengthSerializer(
    val componentGetter: JsonParserComponent,
) : Serializer<JSONObject, LengthValue>, Deserializer<JSONObject, LengthValue> {
    // Each subtype's wrapped value is passed to its parser, so the wrapper itself adds no fields
    // to the output.
    override fun serialize(context: ParsingContext, value: LengthValue): JSONObject {
        // Fixed values are written and read by the same parser. Relative values are written
        // through relativeCenterParser, but are read field by field below.
        return when (value) {
            is FixedLengthValue -> componentGetter.fixedCenterParser.value.serialize(context, value.value)
            is RelativeLengthValue -> componentGetter.relativeCenterParser.value.serialize(context, value.value)
        }
    }

    @Throws(JSONException::class)
    override fun deserialize(context: ParsingContext, data: JSONObject): LengthValue {
        // The type name picks the branch below; for example, "relative" with value 0.5 yields a
        // RelativeLength holding that double expression.
        val type = JsonPropertyParser.readString(context, data, "type")

        return when (type) {
            "fixed" -> FixedLengthValue(componentGetter.fixedCenterParser.value.deserialize(context, data))
            "relative" -> {
                // the relative parser is initialized, its fields are read here directly
                componentGetter.relativeCenterParser.value
                // Reads the "value" key as a Double expression, converting numbers with
                // NUMBER_TO_DOUBLE.
                val expression = JsonExpressionParser.readExpression(
                    context, data, "value", TYPE_HELPER_DOUBLE, NUMBER_TO_DOUBLE
                )
                RelativeLengthValue(RelativeLength(expression))
            }
            else -> {
                // Unknown type names are treated as template ids. Only a LengthTemplate is
                // accepted, and any other template kind raises a type mismatch on "type".
                when (val template = context.templates.getOrThrow(type, data)) {
                    is LengthTemplate -> {
                        return componentGetter.centerTemplateResolver.value.resolve(context, template, data)
                    }
                    else -> {
                        throw typeMismatch(data, "type", type)
                    }
                }
            }
        }
    }
}
