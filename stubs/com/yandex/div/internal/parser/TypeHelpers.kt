// Stands in for DivKit's com.yandex.div.internal.parser type helpers and validators (TypeHelper, ValueValidator,
// ListValidator, TYPE_HELPER_*): DivKit is not served by any registry here.
package com.yandex.div.internal.parser

import android.net.Uri

/** Tells whether a converted value has the type a property expects. */
fun interface TypeHelper<T> {
    fun isTypeValid(value: Any): Boolean

    companion object {
        /** The default names the type; the check accepts a value of it. */
        fun <T : Any> from(@Suppress("UNUSED_PARAMETER") default: T, validator: (Any) -> Boolean) = TypeHelper<T> { validator(it) }
    }
}

fun interface ValueValidator<T> {
    fun isValid(value: T): Boolean
}

fun interface ListValidator<T> {
    fun isValid(list: List<T>): Boolean
}

object ValueValidators {
    /** Accepts every list. */
    @JvmField
    val ALWAYS = ListValidator<Any?> { true }
}

@JvmField val TYPE_HELPER_INT = TypeHelper<Long> { it is Long }
@JvmField val TYPE_HELPER_DOUBLE = TypeHelper<Double> { it is Double }
@JvmField val TYPE_HELPER_STRING = TypeHelper<String> { it is String }
@JvmField val TYPE_HELPER_COLOR = TypeHelper<Int> { it is Int }
@JvmField val TYPE_HELPER_URI = TypeHelper<Uri> { it is Uri }
@JvmField val TYPE_HELPER_BOOLEAN = TypeHelper<Boolean> { it is Boolean }
