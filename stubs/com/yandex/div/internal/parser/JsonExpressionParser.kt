// Stands in for DivKit's com.yandex.div.internal.parser.JsonExpressionParser (DivKit is not served by any registry
// here): a property read as an Expression, constant or "@{...}", with the same checks as JsonPropertyParser.
package com.yandex.div.internal.parser

import com.yandex.div.json.expressions.Expression
import com.yandex.div.json.missingValue
import com.yandex.div.serialization.ParsingContext
import org.json.JSONObject

/**
 * A key's raw value becomes a MutableExpression when it may be one, else a constant passed through
 * convertValue's checks; the optional read gives null on absence or a logged failure, and writes
 * put back expression text.
 */
object JsonExpressionParser {
    @JvmStatic
    fun <T : Any> readExpression(context: ParsingContext, json: JSONObject, key: String, helper: TypeHelper<T>): Expression<T> =
        readExpression(context, json, key, helper, { value: T -> value })

    @JvmStatic
    @JvmOverloads
    fun <R, T : Any> readExpression(
        context: ParsingContext, json: JSONObject, key: String, helper: TypeHelper<T>, converter: (R) -> T?,
        validator: ValueValidator<T> = ValueValidator { true },
    ): Expression<T> {
        val raw = rawValue(json, key) ?: throw missingValue(json, key)
        return if (Expression.mayBeExpression(raw)) {
            Expression.MutableExpression(key, raw as String, converter, validator, helper)
        } else {
            Expression.constant(convertValue(json, key, raw, converter, helper, validator))
        }
    }

    @JvmStatic
    @JvmOverloads
    fun <R, T : Any> readOptionalExpression(
        context: ParsingContext, json: JSONObject, key: String, helper: TypeHelper<T>, converter: (R) -> T?,
        validator: ValueValidator<T> = ValueValidator { true },
    ): Expression<T>? = optional(context, json, key) { readExpression(context, json, key, helper, converter, validator) }

    @JvmStatic
    fun writeExpression(context: ParsingContext, json: JSONObject, key: String, expression: Expression<*>?) =
        writeExpression(context, json, key, expression, ::jsonValue)

    /** An "@{...}" expression is written as its text, a constant through the converter. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> writeExpression(context: ParsingContext, json: JSONObject, key: String, expression: Expression<T>?, converter: (T) -> Any?) {
        when (expression) {
            null -> Unit
            is Expression.MutableExpression<*, *> -> json.put(key, expression.rawValue)
            else -> json.put(key, converter(expression.rawValue as T))
        }
    }
}
