/*
 * Models a div extension as an id naming it and an optional JSON params object. contentEquals
 * compares the two fields. hash() computes a sum-based hash once and keeps it in cachedHash.
 * writeToJSON writes both fields through the shared built-in parsing context and returns the
 * result.
 */
package unnamed

import com.yandex.div.data.Hashable
import com.yandex.div.internal.parser.JsonPropertyParser
import com.yandex.div.json.JSONSerializable
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext

import org.json.JSONObject

class DivExtension(
    @JvmField
    val id: String,
    @JvmField
    val params: JSONObject?
) : JSONSerializable, Hashable {
    
    /**
     * Cached result of hash(); null until the first call.
     */
    @JvmField
    var cachedHash: Int? = null

    /**
     * Matches only when both id and params are equal; a null other never matches.
     */
    fun contentEquals(other: DivExtension?): Boolean {
        return other != null && this.id == other.id && this.params == other.params
    }

    override fun hash(): Int {
        val cached = cachedHash
        if (cached != null) {
            return cached
        }
        // Sum of the class, id and params hashes, where a null params adds 0. It is computed once
        // and kept in cachedHash, so later changes to params do not change it.
        val hashCode = DivExtension::class.hashCode() + this.id.hashCode() + (this.params?.hashCode() ?: 0)
        // Int addition wraps instead of throwing, so a large class hash plus a large id hash can
        // give a negative total rather than an overflow error.
        cachedHash = hashCode
        return hashCode
    }

    override fun writeToJSON(): JSONObject {
        // resolves the lazily created entity parser of the built-in component
        builtInParserComponent.extensionParser.value
        val context= builtInParsingContext
        // A new JSONObject is built on every call, so a caller may modify the result without
        // affecting later calls.
        val json = JSONObject()
        JsonPropertyParser.write(context, json, "id", id)
        JsonPropertyParser.write(context, json, "params", params)
        return json
    }
}
