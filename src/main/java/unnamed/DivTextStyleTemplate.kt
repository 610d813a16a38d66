/*
 * Holds nine unresolved template fields that describe a text style and writes them to JSON by
 * handing this template and the built-in parsing context to the built-in text style template
 * parser. The companion's init block builds four constant expressions when the class loads, and
 * none of them is stored.
 */
package unnamed

import com.yandex.div.internal.template.Field
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.JsonTemplate
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext

import org.json.JSONObject
import com.yandex.div2.DivSizeUnit
import com.yandex.div2.DivTextStyle

class DivTextStyleTemplate(
    @JvmField val fontFamily: Field<*>,
    @JvmField val fontSize: Field<*>,
    @JvmField val fontSizeUnit: Field<*>,
    @JvmField val fontWeight: Field<*>,
    @JvmField val letterSpacing: Field<*>,
    @JvmField val lineHeight: Field<*>,
    @JvmField val offsetX: Field<*>,
    @JvmField val offsetY: Field<*>,
    @JvmField val textColor: Field<*>
) : JSONSerializable, JsonTemplate<DivTextStyle> {

    override fun writeToJSON(): JSONObject =
        builtInParserComponent.textStyleTemplateParser.value.serialize(builtInParsingContext, this)

    companion object {
        init {
            // Constant expressions built when the class is loaded.
            Expression.constant(12L)
            Expression.constant(DivSizeUnit.SP)
            Expression.constant(0.0)
            Expression.constant(-16777216)
        }
    }
}
