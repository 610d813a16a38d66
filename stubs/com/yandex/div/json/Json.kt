// Stands in for DivKit's com.yandex.div.json API (JSONSerializable, JsonTemplate, ParsingException and its factories):
// DivKit is not served by any registry here.
package com.yandex.div.json

import com.yandex.div.data.EntityTemplate
import org.json.JSONObject

interface JSONSerializable {
    fun writeToJSON(): JSONObject
}

/** A template as read from a "templates" section; T is the entity it resolves to. */
interface JsonTemplate<T> : EntityTemplate<T>, JSONSerializable

/**
 * DivKit's ParsingExceptionReason has more reasons than these four, such as a failed dependency.
 */
enum class ParsingExceptionReason { MISSING_VALUE, INVALID_VALUE, TYPE_MISMATCH, MISSING_TEMPLATE }

/** A parsing error; the message names the key, the value and the JSON object it was read from. */
class ParsingException(val reason: ParsingExceptionReason, message: String, cause: Throwable? = null) :
    RuntimeException(message, cause)

private fun where(json: JSONObject?) = if (json == null) "" else " in $json"

fun missingValue(json: JSONObject?, key: String) =
    ParsingException(ParsingExceptionReason.MISSING_VALUE, "Value for key '$key' is missing${where(json)}")

fun invalidValue(json: JSONObject?, key: String, value: Any?, cause: Throwable? = null) =
    ParsingException(ParsingExceptionReason.INVALID_VALUE, "Value '$value' for key '$key' is not valid${where(json)}", cause)

fun typeMismatch(json: JSONObject?, key: String, value: Any?, cause: Throwable? = null) =
    ParsingException(ParsingExceptionReason.TYPE_MISMATCH, "Value '$value' for key '$key' has wrong type${where(json)}", cause)

fun templateNotFound(json: JSONObject, templateId: String) =
    ParsingException(ParsingExceptionReason.MISSING_TEMPLATE, "Template '$templateId' is not found${where(json)}")
