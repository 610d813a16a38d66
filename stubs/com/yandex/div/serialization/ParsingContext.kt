// Stands in for DivKit's com.yandex.div.serialization API (ParsingContext, its TemplateProvider and ParsingErrorLogger,
// Serializer, Deserializer, TemplateResolver): DivKit is not served by any registry here.
package com.yandex.div.serialization

import android.util.Log
import com.yandex.div.data.EntityTemplate
import com.yandex.div.json.templateNotFound
import org.json.JSONException
import org.json.JSONObject

/** Receives the errors of optional properties, which parsing skips. */
fun interface ParsingErrorLogger {
    fun logError(e: Exception)
}

/** The named templates a JSON's "type" may refer to. */
class TemplateProvider(private val templates: Map<String, EntityTemplate<*>> = emptyMap()) {
    operator fun get(templateId: String): EntityTemplate<*>? = templates[templateId]

    fun getOrThrow(templateId: String, json: JSONObject): EntityTemplate<*> = get(templateId) ?: throw templateNotFound(json, templateId)
}

open class ParsingContext(
    val templates: TemplateProvider = TemplateProvider(),
    val logger: ParsingErrorLogger = ParsingErrorLogger { Log.w("DivKit", it.message, it) },
)

interface Serializer<D, V> {
    fun serialize(context: ParsingContext, value: V): D
}

interface Deserializer<D, V> {
    @Throws(JSONException::class)
    fun deserialize(context: ParsingContext, data: D): V
}

/** Turns a template into its entity, taking the template parameters from the JSON that uses it. */
interface TemplateResolver<D, T : EntityTemplate<*>, E> {
    @Throws(JSONException::class)
    fun resolve(context: ParsingContext, template: T, data: D): E
}
