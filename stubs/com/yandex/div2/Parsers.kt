// Stands in for DivKit's generated com.yandex.div2 *JsonParser classes (DivKit is not served by any registry here),
// in three shapes: an entity with one expression property, a template with one expression field, and the writer of
// an entity or template that the app's DivKit code holds.
package com.yandex.div2

import com.yandex.div.data.EntityTemplate
import com.yandex.div.internal.parser.JsonExpressionParser
import com.yandex.div.internal.parser.JsonFieldParser
import com.yandex.div.internal.parser.JsonPropertyParser
import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.internal.parser.ValueValidator
import com.yandex.div.internal.template.Field
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.Deserializer
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.Serializer
import com.yandex.div.serialization.TemplateResolver
import org.json.JSONObject

/** An entity with one property `key`: required, or `default` when absent or invalid; written back with its type. */
open class ValueParser<E, R, T : Any>(
    private val type: String,
    private val key: String,
    private val helper: TypeHelper<T>,
    private val converter: (R) -> T?,
    private val toJson: (T) -> Any?,
    private val validator: ValueValidator<T>,
    private val default: Expression<T>?,
    private val make: (Expression<T>) -> E,
    private val get: (E) -> Expression<T>,
) : Serializer<JSONObject, E>, Deserializer<JSONObject, E> {
    override fun deserialize(context: ParsingContext, data: JSONObject): E = make(
        if (default == null) JsonExpressionParser.readExpression(context, data, key, helper, converter, validator)
        else JsonExpressionParser.readOptionalExpression(context, data, key, helper, converter, validator) ?: default
    )

    override fun serialize(context: ParsingContext, value: E): JSONObject = JSONObject().also {
        JsonPropertyParser.write(context, it, "type", type)
        JsonExpressionParser.writeExpression(context, it, key, get(value), toJson)
    }
}

/** A template with one field `key`; a field the JSON leaves out is taken from the parent template. */
class FieldTemplateParser<T, R, V : Any>(
    private val type: String,
    private val key: String,
    private val helper: TypeHelper<V>,
    private val converter: (R) -> V?,
    private val validator: ValueValidator<V>,
    private val make: (Field<Expression<V>>) -> T,
    private val get: (T) -> Field<Expression<V>>,
) {
    fun deserialize(context: ParsingContext, parent: T?, data: JSONObject): T =
        make(JsonFieldParser.readExpressionField(context, data, key, parent?.let(get), helper, converter, validator))

    fun serialize(context: ParsingContext, value: T): JSONObject = JSONObject().also {
        JsonPropertyParser.write(context, it, "type", type)
        JsonFieldParser.writeField(context, it, key, get(value))
    }
}

/** Writes the properties `fields` lists: template fields, expressions, entities and plain values. */
class EntityWriter<T>(private val fields: (T) -> Map<String, Any?>) : Serializer<JSONObject, T> {
    override fun serialize(context: ParsingContext, value: T): JSONObject = JSONObject().also { json ->
        for ((key, field) in fields(value)) when (field) {
            is Field<*> -> JsonFieldParser.writeField(context, json, key, field)
            is Expression<*> -> JsonExpressionParser.writeExpression(context, json, key, field)
            else -> JsonPropertyParser.write(context, json, key, field)
        }
    }
}

/** Resolves a template of T into its entity E. */
class Resolver<T : EntityTemplate<*>, E>(private val resolve: (ParsingContext, T, JSONObject) -> E) : TemplateResolver<JSONObject, T, E> {
    override fun resolve(context: ParsingContext, template: T, data: JSONObject): E = resolve.invoke(context, template, data)
}
