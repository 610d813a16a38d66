/*
 * Converts dialog templates to and from JSON by their "type" property. The modal and non-modal
 * kinds carry no properties, so they are built and written from the type name alone, and their
 * parsers are only accessed. Any other type must name a DialogInjectTemplate stored in the
 * context, which the inject parser turns into the result.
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
internal class DialogTemplateSerializer(
    private val components: JsonParserComponent,
) : Serializer<JSONObject, DialogTemplate>, Deserializer<JSONObject, DialogTemplate> {

    override fun serialize(context: ParsingContext, value: DialogTemplate): JSONObject = serializeTemplate(context, value)

    @Throws(JSONException::class)
    override fun deserialize(context: ParsingContext, data: JSONObject): DialogTemplate {
        val type = JsonPropertyParser.readString(context, data, "type")

        val template: DialogTemplate
        // Example: {"type":"modal"} yields a ModalDialogTemplate with an empty entity, while
        // {"type":"x"} looks up the template named x.
        if (type == "non_modal") {
            // The parser is only initialized; the template has no properties to read.
            components.nonModalJsonTemplateParser.value
            template = NonModalDialogTemplate(NonModalDialogEntityTemplate())
        } else if (type == "modal") {
            components.modalJsonTemplateParser.value
            template = ModalDialogTemplate(ModalDialogEntityTemplate())
        } else {
            // A template stored under that name that is not a DialogInjectTemplate fails as a type
            // mismatch on "type".
            val dependency = context.templates.getOrThrow(type, data) as? DialogInjectTemplate
                ?: throw typeMismatch(data, "type", type)
            template = components.injectJsonTemplateParser.value.deserialize(dependency)
        }
        return template
    }

    fun serializeTemplate(context: ParsingContext, value: DialogTemplate): JSONObject = when (value) {
        is NonModalDialogTemplate -> {
            components.nonModalJsonTemplateParser.value
            // Only the type key is written, which is all that reading it back needs.
            val data = JSONObject()
            JsonPropertyParser.write(context, data, "type", "non_modal")
            data
        }
        is ModalDialogTemplate -> {
            components.modalJsonTemplateParser.value
            val data = JSONObject()
            JsonPropertyParser.write(context, data, "type", "modal")
            data
        }
    }
}
