/*
 * Converts background templates to and from JSON, handing the gradient and radial gradient kinds
 * to parsers taken from the shared components. Reading takes the "type" property and, if it names
 * a template stored in the context, uses that template's kind instead, passing the template's
 * entity to the parser as a parent alongside the data. Writing needs no lookup and picks the
 * parser from the subtype.
 */
package unnamed

import com.yandex.div.internal.parser.JsonPropertyParser
import com.yandex.div.json.typeMismatch
import com.yandex.div.serialization.Deserializer
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.Serializer
import org.json.JSONException
import org.json.JSONObject
import com.yandex.div2.*

@Suppress("NAME_SHADOWING")
internal class BackgroundTemplateSerializer(
    private val components: JsonParserComponent,
) : Serializer<JSONObject, BackgroundTemplate>, Deserializer<JSONObject, BackgroundTemplate> {

    override fun serialize(context: ParsingContext, value: BackgroundTemplate): JSONObject = serializeTemplate(context, value)

    @Throws(JSONException::class)
    override fun deserialize(context: ParsingContext, data: JSONObject): BackgroundTemplate {
        // The descriptor may be a plain type name or the name of a template defined in this
        // context; both cases are handled below.
        val descriptor = JsonPropertyParser.readString(context, data, "type")
        val baseTemplate = context.templates[descriptor] as? BackgroundTemplate

        // A referenced template decides which type is read.
        val type = when (baseTemplate) {
            // Example: "gradient" with no stored template stays "gradient", while a name bound to
            // a stored RadialGradientTemplate becomes "radial_gradient".
            null -> descriptor
            is GradientTemplate -> "gradient"
            is RadialGradientTemplate -> "radial_gradient"
        }

        // Any other type, such as a name with no stored template, fails as a type mismatch on
        // "type".
        return when (type) {
            "gradient" -> GradientTemplate(
                components.gradientJsonTemplateParser.value.deserialize(
                    context,
                    when (baseTemplate) {
                        // The parent comes from a template whose own kind chose this branch, so a
                        // non-null parent always fits the cast.
                        null -> null
                        is GradientTemplate -> baseTemplate.value
                        is RadialGradientTemplate -> baseTemplate.value
                    } as LinearGradientEntityTemplate?,
                    data,
                )
            )
            "radial_gradient" -> RadialGradientTemplate(
                components.radialGradientJsonTemplateParser.value.deserialize(
                    context,
                    when (baseTemplate) {
                        null -> null
                        is GradientTemplate -> baseTemplate.value
                        is RadialGradientTemplate -> baseTemplate.value
                    } as RadialGradientEntityTemplate?,
                    data,
                )
            )
            else -> throw typeMismatch(data, "type", type)
        }
    }

    // Writes whatever the chosen parser produces for the wrapped entity.
    fun serializeTemplate(context: ParsingContext, value: BackgroundTemplate): JSONObject = when (value) {
        is GradientTemplate -> components.gradientJsonTemplateParser.value.serialize(context, value.value)
        is RadialGradientTemplate -> components.radialGradientJsonTemplateParser.value.serialize(context, value.value)
    }
}
