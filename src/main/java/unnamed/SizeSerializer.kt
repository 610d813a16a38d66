package unnamed

import com.yandex.div.internal.parser.JsonPropertyParser
import com.yandex.div.json.typeMismatch
import com.yandex.div.serialization.Deserializer
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.Serializer
import org.json.JSONException
import org.json.JSONObject
import com.yandex.div2.JsonParserComponent
import com.yandex.div2.DivIndicatorItemPlacement
import com.yandex.div2.DivIndicatorItemPlacementTemplate

class SizeSerializer(@JvmField val divContext: JsonParserComponent) : Serializer<JSONObject, DivIndicatorItemPlacement>, Deserializer<JSONObject, DivIndicatorItemPlacement> {

    /**
     * The when has no else branch, so adding another DivIndicatorItemPlacement subtype stops this from compiling until a
     * branch is added.
     */
    fun serializeSize(context: ParsingContext, value: DivIndicatorItemPlacement): JSONObject {
        return when (value) {
            is DivIndicatorItemPlacement.Default -> divContext.defaultPlacementParser.value.serialize(context, value.value)
            is DivIndicatorItemPlacement.Stretch -> divContext.stretchPlacementParser.value.serialize(context, value.value)
        }
    }

    @Throws(JSONException::class)
    override fun deserialize(context: ParsingContext, value: JSONObject): DivIndicatorItemPlacement {
        // Only "default" and "stretch" are built directly. Any other type is looked up as a
        // template, and it must be a DivIndicatorItemPlacementTemplate or typeMismatch is thrown.
        return when (val type = JsonPropertyParser.readString(context, value, "type")) {
            "default" -> DivIndicatorItemPlacement.Default(divContext.defaultPlacementParser.value.deserialize(context, value))
            "stretch" -> DivIndicatorItemPlacement.Stretch(divContext.stretchPlacementParser.value.deserialize(context, value))
            else -> {
                val template = context.templates.getOrThrow(type, value) as? DivIndicatorItemPlacementTemplate
                    ?: throw typeMismatch(value, "type", type)
                divContext.placementTemplateResolver.value.resolve(context, template, value)
            }
        }
    }

    override fun serialize(context: ParsingContext, value: DivIndicatorItemPlacement): JSONObject {
        return serializeSize(context, value)
    }
}
