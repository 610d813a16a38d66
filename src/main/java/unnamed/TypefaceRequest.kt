/*
 * Carries the parameters of a typeface request; the data class supplies equality and hashing over
 * all five fields. Only toString is customised, printing the integer style and synthesis codes as
 * readable names.
 */
package unnamed

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

data class TypefaceRequest(
    val fontFamily: FontFamily?,
    val fontWeight: FontWeight,
    val fontStyle: Int,
    val fontSynthesis: Int,
    val resourceLoaderCacheKey: Any?,
) {
    override fun toString(): String {
        val fontStyleString =
            when (fontStyle) {
                0 -> "Normal"
                1 -> "Italic"
                else -> "Invalid"
            }
        val fontSynthesisString =
            when (fontSynthesis) {
                0 -> "None"
                1 -> "Weight"
                2 -> "Style"
                // 65535 maps to "All"; any other unlisted value, such as 3, prints "Invalid"
                // rather than failing.
                65535 -> "All"
                else -> "Invalid"
            }
        return "TypefaceRequest(fontFamily=$fontFamily, fontWeight=$fontWeight, " +
            "fontStyle=$fontStyleString, fontSynthesis=$fontSynthesisString, " +
            "resourceLoaderCacheKey=$resourceLoaderCacheKey)"
    }
}
