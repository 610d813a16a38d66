// Stands in for DivKit's com.yandex.div.internal.parser converters (NUMBER_TO_INT, STRING_TO_COLOR_INT, ...) and the
// generated enums' TO_STRING / FROM_STRING: DivKit is not served by any registry here.
package com.yandex.div.internal.parser

import android.net.Uri

@JvmField val NUMBER_TO_INT: (Number) -> Long = { it.toLong() }
@JvmField val NUMBER_TO_DOUBLE: (Number) -> Double = { it.toDouble() }
@JvmField val ANY_TO_URI: (Any) -> Uri = { if (it is Uri) it else Uri.parse(it as String) }
@JvmField val URI_TO_STRING: (Uri) -> String = { it.toString() }
@JvmField val COLOR_INT_TO_STRING: (Int) -> String = { "#%08X".format(it) }

/** "#RGB", "#ARGB", "#RRGGBB" or "#AARRGGBB"; anything else is no colour (null). */
@JvmField val STRING_TO_COLOR_INT: (String) -> Int? = { text ->
    val hex = text.removePrefix("#").takeIf { text.startsWith("#") && it.all { c -> c.isDigit() || c.lowercaseChar() in 'a'..'f' } }
    val full = when (hex?.length) {
        3, 4 -> hex.map { "$it$it" }.joinToString("")
        6, 8 -> hex
        else -> null
    }
    full?.let { (it.toLong(16) or if (it.length == 6) 0xFF000000 else 0L).toInt() }
}

/** Enum values are written as their lower-case names ("ease_in_out"). */
@JvmField val ENUM_TO_STRING: (Enum<*>) -> String = { it.name.lowercase() }

inline fun <reified E : Enum<E>> enumFromString(): (String) -> E? = { text -> enumValues<E>().firstOrNull { ENUM_TO_STRING(it) == text } }
