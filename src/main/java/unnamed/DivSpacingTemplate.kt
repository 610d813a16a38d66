/*
 * Holds four unresolved template fields for the sides of a spacing value and writes them to JSON
 * through the built-in spacing template parser. Loading the class builds a DP unit and a 1.0
 * constant expression, and neither result is kept.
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
import com.yandex.div2.DivSpacing

class DivSpacingTemplate(
    @JvmField val top: Field<*>,
    @JvmField val end: Field<*>,
    @JvmField val bottom: Field<*>,
    @JvmField val start: Field<*>
) : JSONSerializable, JsonTemplate<DivSpacing> {

    /**
     * Each call reads the parser from the shared component and passes it this template with the
     * built-in parsing context.
     */
    override fun writeToJSON(): JSONObject =
        builtInParserComponent.spacingTemplateParser.value.serialize(builtInParsingContext, this)

    companion object {
        init {
            // Constant expressions built when the class is loaded.
            Expression.constant(DivSizeUnit.DP)
            Expression.constant(1.0)
        }
    }
}
