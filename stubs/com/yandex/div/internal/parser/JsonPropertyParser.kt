// Stands in for DivKit's com.yandex.div.internal.parser.JsonPropertyParser (DivKit is not served by any registry here):
// reads a property, converts it, checks its type and validates it; a required one that is missing or wrong is a
// ParsingException, an optional one is logged to the context's logger and left out.
package com.yandex.div.internal.parser

import android.net.Uri
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.ParsingException
import com.yandex.div.json.invalidValue
import com.yandex.div.json.missingValue
import com.yandex.div.json.typeMismatch
import com.yandex.div.serialization.Deserializer
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.Serializer
import org.json.JSONArray
import org.json.JSONObject

internal fun rawValue(json: JSONObject, key: String): Any? = json.opt(key).takeUnless { it == JSONObject.NULL }

@Suppress("UNCHECKED_CAST")
internal fun <R, T> convertValue(json: JSONObject?, key: String, raw: Any, converter: (R) -> T?, helper: TypeHelper<T>?, validator: ValueValidator<T>): T {
    val value = try {
        (converter as (Any) -> T?)(raw)
    } catch (e: ClassCastException) {
        throw typeMismatch(json, key, raw, e)
    } catch (e: ParsingException) {
        throw e
    } catch (e: Exception) {
        throw invalidValue(json, key, raw, e)
    } ?: throw invalidValue(json, key, raw)
    if (helper != null && !helper.isTypeValid(value)) throw typeMismatch(json, key, raw)
    if (!validator.isValid(value)) throw invalidValue(json, key, raw)
    return value
}

/** An optional property: absent is null, a wrong one is logged and is null too. */
internal inline fun <T> optional(context: ParsingContext, json: JSONObject, key: String, read: () -> T): T? {
    if (rawValue(json, key) == null) return null
    return try {
        read()
    } catch (e: ParsingException) {
        context.logger.logError(e)
        null
    }
}

/** The JSON form of a value: enums by name, URIs as text, entities as their JSON, lists as arrays. */
internal fun jsonValue(value: Any?): Any? = when (value) {
    is Enum<*> -> ENUM_TO_STRING(value)
    is Uri -> value.toString()
    is JSONSerializable -> value.writeToJSON()
    is List<*> -> JSONArray(value.map(::jsonValue))
    else -> value
}

object JsonPropertyParser {
    @JvmStatic
    fun read(context: ParsingContext, json: JSONObject, key: String): Any = rawValue(json, key) ?: throw missingValue(json, key)

    @JvmStatic
    fun <R, T> read(context: ParsingContext, json: JSONObject, key: String, converter: (R) -> T?): T =
        convertValue(json, key, read(context, json, key), converter, null) { true }

    @JvmStatic
    fun <T> read(context: ParsingContext, json: JSONObject, key: String, parser: Deserializer<JSONObject, T>): T =
        parser.deserialize(context, read(context, json, key) as? JSONObject ?: throw typeMismatch(json, key, rawValue(json, key)))

    @JvmStatic
    fun readString(context: ParsingContext, json: JSONObject, key: String): String =
        read(context, json, key) as? String ?: throw typeMismatch(json, key, rawValue(json, key))

    @JvmStatic
    fun <T> readOptional(context: ParsingContext, json: JSONObject, key: String, parser: Deserializer<JSONObject, T>): T? =
        optional(context, json, key) { read(context, json, key, parser) }

    @JvmStatic
    fun write(context: ParsingContext, json: JSONObject, key: String, value: Any?) {
        if (value != null) json.put(key, jsonValue(value))
    }

    @JvmStatic
    fun <T> write(context: ParsingContext, json: JSONObject, key: String, value: T?, converter: (T) -> Any?) {
        if (value != null) json.put(key, converter(value))
    }

    @JvmStatic
    fun <T> write(context: ParsingContext, json: JSONObject, key: String, value: T?, parser: Serializer<JSONObject, T>) {
        if (value != null) json.put(key, parser.serialize(context, value))
    }
}
