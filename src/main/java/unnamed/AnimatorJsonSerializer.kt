/*
 * Converts animator entities to and from JSON by dispatching on their kind. Serialization picks
 * the color or number animator parser from dependencies by the entity's subtype. Deserialization
 * reads the "type" field and builds the matching entity for the two built-in names; any other name
 * is treated as a template key, and that template is resolved against the same JSON. serialize
 * simply forwards to serializeAnimator.
 */
package unnamed

import com.yandex.div.internal.parser.JsonPropertyParser
import com.yandex.div.json.typeMismatch
import com.yandex.div.serialization.Deserializer
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.Serializer
import org.json.JSONObject
import com.yandex.div2.*

class AnimatorJsonSerializer(val dependencies: JsonParserComponent) :
    Serializer<JSONObject?, AnimatorEntity>, Deserializer<JSONObject, AnimatorEntity> {

    fun serializeAnimator(context: ParsingContext, value: AnimatorEntity): JSONObject? {
        return when (value) {
            is ColorAnimatorEntity -> dependencies.colorAnimatorParser.value.serialize(context, value.animator)
            is NumberAnimatorEntity -> dependencies.numberAnimatorParser.value.serialize(context, value.animator)
            else -> {
                throw NoWhenBranchMatchedException()
            }
        }
    }

    override fun deserialize(context: ParsingContext, json: JSONObject): AnimatorEntity {
        val typeString = JsonPropertyParser.readString(context, json, "type")
        val value: AnimatorEntity = when {
            typeString == "color_animator" -> ColorAnimatorEntity(dependencies.colorAnimatorParser.value.deserialize(context, json))
            typeString == "number_animator" -> NumberAnimatorEntity(dependencies.numberAnimatorParser.value.deserialize(context, json))
            else -> {
                // An unknown type name must name a registered template, since getOrThrow fails
                // otherwise; a template of another kind is rejected as a type mismatch on the
                // "type" field.
                val productionTemplate = context.templates.getOrThrow(typeString, json)
                val baseTemplate = productionTemplate as? AnimatorTemplate
                    ?: throw typeMismatch(json, "type", typeString)
                dependencies.animatorTemplateResolver.value.resolve(context, baseTemplate, json)
            }
        }
        return value
    }

    override fun serialize(context: ParsingContext, value: AnimatorEntity): JSONObject? =
        serializeAnimator(context, value)
}
