// Stands in for DivKit's com.yandex.div.internal.parser.JsonFieldParser / JsonFieldResolver (DivKit is not served by
// any registry here): template fields read from a template's JSON, then resolved against the JSON that uses it.
package com.yandex.div.internal.parser

import com.yandex.div.data.EntityTemplate
import com.yandex.div.internal.template.Field
import com.yandex.div.json.expressions.Expression
import com.yandex.div.json.invalidValue
import com.yandex.div.json.missingValue
import com.yandex.div.json.typeMismatch
import com.yandex.div.serialization.Deserializer
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.TemplateResolver
import org.json.JSONArray
import org.json.JSONObject

object JsonFieldParser {
    /** "$key": "param" is a reference; a present key is a value; otherwise the parent template's field, or absent. */
    fun <R, T : Any> readExpressionField(
        context: ParsingContext, json: JSONObject, key: String, parent: Field<Expression<T>>?, helper: TypeHelper<T>,
        converter: (R) -> T?, validator: ValueValidator<T> = ValueValidator { true },
    ): Field<Expression<T>> {
        val reference = rawValue(json, "$$key")
        return when {
            reference is String -> Field.Reference(reference)
            reference != null -> throw typeMismatch(json, "$$key", reference)
            rawValue(json, key) != null -> Field.Value(JsonExpressionParser.readExpression(context, json, key, helper, converter, validator))
            else -> parent ?: Field.Null
        }
    }

    /** The opposite of readExpressionField; an absent field is left out. */
    fun writeField(context: ParsingContext, json: JSONObject, key: String, field: Field<*>) {
        when (field) {
            is Field.Value -> JsonPropertyParser.write(context, json, key, (field.value as? Expression<*>)?.rawValue ?: field.value)
            is Field.Reference -> json.put("$$key", field.reference)
            Field.Null -> Unit
        }
    }
}

object JsonFieldResolver {
    /** The using JSON's own value wins; then the template's value, or the parameter a reference names. */
    @JvmStatic
    fun <R, T : Any> resolveExpression(
        context: ParsingContext, field: Field<Expression<T>>, json: JSONObject, key: String, helper: TypeHelper<T>, converter: (R) -> T?,
    ): Expression<T> = when {
        rawValue(json, key) != null -> JsonExpressionParser.readExpression(context, json, key, helper, converter)
        field is Field.Value -> field.value
        field is Field.Reference -> JsonExpressionParser.readExpression(context, json, field.reference, helper, converter)
        else -> throw missingValue(json, key)
    }

    /** Template items are resolved one by one; items given as JSON are read by the entity parser. */
    @JvmStatic
    fun <T : EntityTemplate<*>, E> resolveList(
        context: ParsingContext, field: Field<List<T>>, json: JSONObject, key: String,
        resolver: Lazy<TemplateResolver<JSONObject, T, E>>, parser: Lazy<Deserializer<JSONObject, E>>, validator: ListValidator<in E>,
    ): List<E> {
        val arrayKey = if (rawValue(json, key) == null && field is Field.Reference) field.reference else key
        val items = when {
            rawValue(json, arrayKey) != null -> {
                val array = rawValue(json, arrayKey) as? JSONArray ?: throw typeMismatch(json, arrayKey, rawValue(json, arrayKey))
                (0 until array.length()).map { i ->
                    parser.value.deserialize(context, array.opt(i) as? JSONObject ?: throw typeMismatch(json, arrayKey, array.opt(i)))
                }
            }
            field is Field.Value -> field.value.map { resolver.value.resolve(context, it, json) }
            else -> throw missingValue(json, arrayKey)
        }
        if (!validator.isValid(items)) throw invalidValue(json, key, items)
        return items
    }
}
