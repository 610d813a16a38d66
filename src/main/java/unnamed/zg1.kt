package unnamed

import com.yandex.div.data.Hashable
import com.yandex.div.internal.parser.JsonPropertyParser
import com.yandex.div.json.JSONSerializable
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext

import org.json.JSONObject

class zg1(
    @JvmField
    val id: String,
    @JvmField
    val params: JSONObject?
) : JSONSerializable, Hashable {
    
    /**
     * Cached result of hash(); null until the first call.
     */
    @JvmField
    var c: Int? = null

    /**
     * Matches only when both id and params are equal; a null other never matches.
     */
    fun a(other: zg1?): Boolean {
        return other != null && this.id == other.id && this.params == other.params
    }

    override fun hash(): Int {
        val cached = c
        if (cached != null) {
            return cached
        }
        // Sum of the class, id and params hashes, where a null params adds 0. It is computed once
        // and kept in c, so later changes to params do not change it.
        val hashCode = zg1::class.hashCode() + this.id.hashCode() + (this.params?.hashCode() ?: 0)
        c = hashCode
        return hashCode
    }

    override fun writeToJSON(): JSONObject {
        // resolves the lazily created entity parser of the built-in component
        builtInParserComponent.extensionParser.value
        val context= builtInParsingContext
        val json = JSONObject()
        JsonPropertyParser.write(context, json, "id", id)
        JsonPropertyParser.write(context, json, "params", params)
        return json
    }
}
