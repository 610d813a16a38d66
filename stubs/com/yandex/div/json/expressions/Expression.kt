// Stands in for DivKit's com.yandex.div.json.expressions.Expression and ExpressionResolver (DivKit is not served
// by any registry here): a constant value, or an "@{...}" expression the parser keeps to evaluate later.
package com.yandex.div.json.expressions

import com.yandex.div.internal.parser.ValueValidator
import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.internal.parser.convertValue

/** Evaluates the text of an "@{...}" expression to its raw value. */
fun interface ExpressionResolver {
    fun evaluate(rawExpression: String): Any
}

abstract class Expression<T> {
    /** The value as the JSON held it: the constant, or the expression text. */
    abstract val rawValue: Any

    abstract fun evaluate(resolver: ExpressionResolver): T

    override fun equals(other: Any?) = other is Expression<*> && other.rawValue == rawValue

    override fun hashCode() = rawValue.hashCode()

    class ConstantExpression<T : Any>(val value: T) : Expression<T>() {
        override val rawValue: Any get() = value
        override fun evaluate(resolver: ExpressionResolver) = value
    }

    /** The result is converted, type-checked and validated like a value read from JSON. */
    class MutableExpression<R, T>(
        val expressionKey: String,
        override val rawValue: String,
        private val converter: (R) -> T?,
        private val validator: ValueValidator<T>,
        private val typeHelper: TypeHelper<T>,
    ) : Expression<T>() {
        /**
         * This evaluates afresh on every call and throws when conversion or validation fails.
         * DivKit's MutableExpression instead logs a failed evaluation and falls back to its last
         * valid value or the field default.
         */
        override fun evaluate(resolver: ExpressionResolver): T =
            convertValue(null, expressionKey, resolver.evaluate(rawValue), converter, typeHelper, validator)
    }

    companion object {
        fun <T : Any> constant(value: T): Expression<T> = ConstantExpression(value)

        fun mayBeExpression(value: Any) = value is String && value.contains("@{")
    }
}
