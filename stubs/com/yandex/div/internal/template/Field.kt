// Stands in for DivKit's com.yandex.div.internal.template.Field (DivKit is not served by any registry here).
package com.yandex.div.internal.template

/** One property of a template: a value, a reference to a template parameter ("$key": "param"), or absent. */
sealed class Field<out T> {
    /**
     * DivKit's Field also records whether each value may be overridden and has a Placeholder kind;
     * this stub has neither.
     */
    object Null : Field<Nothing>()

    class Value<T>(val value: T) : Field<T>()

    class Reference(val reference: String) : Field<Nothing>()
}
