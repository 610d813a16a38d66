/*
 * Holds ten untyped template fields describing a text layout, such as alignment, font, sizes,
 * spacing and visibility, and turns itself into JSON by passing itself, with the shared parsing
 * context, to the built-in parser component's textImageTemplateParser. The class adds no rules of
 * its own; which fields are written, and how, is left to that serializer.
 */
package unnamed

import com.yandex.div.internal.template.Field
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.JsonTemplate
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject
import com.yandex.div2.DivAlignmentVertical
import com.yandex.div2.DivBlendMode
import com.yandex.div2.IndexingDirection

class LayoutTemplate(
    @JvmField
    val alignment: Field<*>,
    @JvmField
    val blendMode: Field<*>,
    @JvmField
    val fontSize: Field<*>,
    @JvmField
    val fontWeight: Field<*>,
    @JvmField
    val height: Field<*>,
    @JvmField
    val italic: Field<*>,
    @JvmField
    val margins: Field<*>,
    @JvmField
    val padding: Field<*>,
    @JvmField
    val visibility: Field<*>,
    @JvmField
    val width: Field<*>
) : JSONSerializable, JsonTemplate<Any> {

    /**
     * Uses the shared built-in parsing context; the writer comes from component field textImageTemplateParser.
     */
    override fun writeToJSON(): JSONObject {
        // The parser is fetched from the lazy value on each call, and serialize receives this
        // whole template as its input.
        return builtInParserComponent.textImageTemplateParser.value
            .serialize(builtInParsingContext, this)
    }

    companion object {
        init {
            Expression.constant(DivAlignmentVertical.CENTER)
            DivFixedSize.UNIT_DEFAULT_VALUE
            Expression.constant(20L)
            Expression.constant(IndexingDirection.NORMAL)
            Expression.constant(false)
            Expression.constant(DivBlendMode.SOURCE_IN)
            DivFixedSize.UNIT_DEFAULT_VALUE
            Expression.constant(20L)
        }
    }
}
