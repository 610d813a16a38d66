package unnamed

import com.yandex.div.internal.parser.JsonPropertyParser
import com.yandex.div.json.typeMismatch
import com.yandex.div.serialization.Deserializer
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.Serializer
import org.json.JSONException
import org.json.JSONObject

class SizeSerializer(@JvmField val divContext: dd3) : Serializer<JSONObject, al1>, Deserializer<JSONObject, al1> {

    /**
     * The when has no else branch, so adding another al1 subtype stops this from compiling until a
     * branch is added.
     */
    fun serializeSize(context: ParsingContext, value: al1): JSONObject {
        return when (value) {
            is yk1 -> divContext.J2.value.b(context, value.b)
            is zk1 -> divContext.w7.value.b(context, value.b)
        }
    }

    @Throws(JSONException::class)
    override fun deserialize(context: ParsingContext, value: JSONObject): al1 {
        // Only "default" and "stretch" are built directly. Any other type is looked up as a
        // template, and it must be a gl1 or typeMismatch is thrown.
        return when (val type = JsonPropertyParser.readString(context, value, "type")) {
            "default" -> yk1(divContext.J2.value.a(context, value))
            "stretch" -> zk1(divContext.w7.value.a(context, value))
            else -> {
                val template = context.templates.getOrThrow(type, value) as? gl1
                    ?: throw typeMismatch(value, "type", type)
                divContext.c4.value.a(context, template, value)
            }
        }
    }

    override fun serialize(context: ParsingContext, value: al1): JSONObject {
        return serializeSize(context, value)
    }
}
