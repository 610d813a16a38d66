/*
 * A one-argument function whose conversion is chosen by kind. Kind 0 maps false to
 * Color.Unspecified and an Int to a Color. Any other kind casts the input to NullConverterInput
 * and returns null.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import kotlin.jvm.functions.Function1

class ValueConverter(val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                // Any input other than false must be an Int, otherwise the cast throws. Null input
                // also throws.
                if (p1 == false) {
                    val unspecified = Color.Unspecified
                    unspecified
                } else {
                    val colorInt = p1 as Int
                    Color(colorInt)
                }
            }
            else -> {
                p1 as NullConverterInput
                null
            }
        }
    }

    companion object {
        val numberConverter = ValueConverter(0)
        val nullConverter = ValueConverter(1)
    }
}
