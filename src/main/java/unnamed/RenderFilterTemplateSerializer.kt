/*
 * Converts filter templates to and from JSON by dispatching on a type string. Blur templates go
 * through the component's blur serializer, while rtl_mirror carries no fields beyond its type.
 * When deserializing, a template already registered under the given name overrides the type read
 * from the data and supplies the parent values.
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

class RenderFilterTemplateSerializer(component: JsonParserComponent) :
    Serializer<JSONObject, FilterTemplate>, Deserializer<JSONObject, FilterTemplate> {

    private val blurSerializer: BlurTemplateParser by component.blurSerializer

    override fun serialize(context: ParsingContext, value: FilterTemplate): JSONObject = when (value) {
        is BlurFilterTemplate -> blurSerializer.serialize(context, value.blur)
        is RtlMirrorFilterTemplate -> {
            val data = JSONObject()
            JsonPropertyParser.write(context, data, "type", "rtl_mirror")
            data
        }
    }

    @Throws(JSONException::class)
    override fun deserialize(context: ParsingContext, data: JSONObject): FilterTemplate {
        var type: String = JsonPropertyParser.readString(context, data, "type")
        // The type string doubles as a template name; a template under that name that is not a
        // FilterTemplate is treated as absent.
        val current = context.templates.get(type) as? FilterTemplate

        // 已有同名模板时，以模板的类型为准
        if (current != null) {
            type = when (current) {
                is BlurFilterTemplate -> "blur"
                is RtlMirrorFilterTemplate -> "rtl_mirror"
            }
        }

        return when (type) {
            "blur" -> BlurFilterTemplate(
                blurSerializer.deserialize(
                    context,
                    when (current) {
                        // With no parent template, the blur fields are read from the data alone.
                        null -> null
                        is BlurFilterTemplate -> current.blur
                        is RtlMirrorFilterTemplate -> current.value
                    } as BlurTemplate?,
                    data
                )
            )

            "rtl_mirror" -> RtlMirrorFilterTemplate(RtlMirrorTemplate())

            else -> throw typeMismatch(data, "type", type)
        }
    }
}
