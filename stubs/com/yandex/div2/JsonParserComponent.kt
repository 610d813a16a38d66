// Stands in for DivKit's com.yandex.div2.JsonParserComponent (DivKit is not served by any registry here): the lazily
// made parsers, under the names the app's DivKit code uses, and the parsers only this component makes.
package com.yandex.div2

import com.yandex.div.internal.parser.ANY_TO_URI
import com.yandex.div.internal.parser.COLOR_INT_TO_STRING
import com.yandex.div.internal.parser.ENUM_TO_STRING
import com.yandex.div.internal.parser.JsonExpressionParser
import com.yandex.div.internal.parser.JsonFieldResolver
import com.yandex.div.internal.parser.JsonPropertyParser
import com.yandex.div.internal.parser.NUMBER_TO_DOUBLE
import com.yandex.div.internal.parser.NUMBER_TO_INT
import com.yandex.div.internal.parser.STRING_TO_COLOR_INT
import com.yandex.div.internal.parser.TYPE_HELPER_BOOLEAN
import com.yandex.div.internal.parser.TYPE_HELPER_COLOR
import com.yandex.div.internal.parser.TYPE_HELPER_DOUBLE
import com.yandex.div.internal.parser.TYPE_HELPER_INT
import com.yandex.div.internal.parser.TYPE_HELPER_STRING
import com.yandex.div.internal.parser.TYPE_HELPER_URI
import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.internal.parser.ValueValidator
import com.yandex.div.internal.parser.enumFromString
import com.yandex.div.json.expressions.Expression
import com.yandex.div.json.typeMismatch
import com.yandex.div.serialization.Deserializer
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.Serializer
import com.yandex.div.serialization.TemplateResolver
import org.json.JSONObject
import unnamed.AnimationTemplate
import unnamed.ConditionalTemplate
import unnamed.DivAnimation
import unnamed.DivSpacingTemplate
import unnamed.DivTextStyleTemplate
import unnamed.DivFixedSize
import unnamed.ItemsContainer
import unnamed.LayoutTemplate
import unnamed.PayloadTemplate
import unnamed.StyleTemplate

typealias BlurTemplateParser = FieldTemplateParser<BlurTemplate, Number, Long>

private val nonNegative = ValueValidator<Long> { it >= 0 }

private fun <T : Any> same(value: T) = value

/** DivFixedSize: "value" in "unit" (dp when absent), written back as type "fixed". */
class SizeParser : Serializer<JSONObject, DivFixedSize>, Deserializer<JSONObject, DivFixedSize> {
    override fun deserialize(context: ParsingContext, data: JSONObject) = DivFixedSize(
        JsonExpressionParser.readOptionalExpression(context, data, "unit", TypeHelper { it is DivSizeUnit }, enumFromString<DivSizeUnit>())
            ?: DivFixedSize.UNIT_DEFAULT_VALUE,
        JsonExpressionParser.readExpression(context, data, "value", TYPE_HELPER_INT, NUMBER_TO_INT, nonNegative),
    )

    override fun serialize(context: ParsingContext, value: DivFixedSize): JSONObject = JSONObject().also {
        JsonPropertyParser.write(context, it, "type", "fixed")
        JsonExpressionParser.writeExpression(context, it, "unit", value.unit, ENUM_TO_STRING)
        JsonExpressionParser.writeExpression(context, it, "value", value.value)
    }
}

/** DivTypedValue: a string, integer, number, boolean, color or url "value", as "type" says. */
class TypedValueParser : Serializer<JSONObject, DivTypedValue>, Deserializer<JSONObject, DivTypedValue> {
    override fun deserialize(context: ParsingContext, data: JSONObject): DivTypedValue {
        val type = JsonPropertyParser.readString(context, data, "type")
        fun <R, T : Any> read(helper: TypeHelper<T>, converter: (R) -> T?) = JsonExpressionParser.readExpression(context, data, "value", helper, converter)
        // Only six kinds are read here. DivKit's DivTypedValue also has dict and array values,
        // which this stub rejects as a type mismatch on "type".
        return DivTypedValue(type, when (type) {
            "string" -> read(TYPE_HELPER_STRING, ::same)
            "integer" -> read(TYPE_HELPER_INT, NUMBER_TO_INT)
            "number" -> read(TYPE_HELPER_DOUBLE, NUMBER_TO_DOUBLE)
            "boolean" -> read(TYPE_HELPER_BOOLEAN, ::same)
            "color" -> read(TYPE_HELPER_COLOR, STRING_TO_COLOR_INT)
            "url" -> read(TYPE_HELPER_URI, ANY_TO_URI)
            else -> throw typeMismatch(data, "type", type)
        })
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(context: ParsingContext, value: DivTypedValue): JSONObject = JSONObject().also {
        JsonPropertyParser.write(context, it, "type", value.type)
        if (value.type == "color") JsonExpressionParser.writeExpression(context, it, "value", value.value as Expression<Int>, COLOR_INT_TO_STRING)
        else JsonExpressionParser.writeExpression(context, it, "value", value.value)
    }
}

/** The list template's parser: resolving its items is left to the component it holds. */
class ListComponent(@JvmField val component: JsonParserComponent)

/** An item: its "text". */
class ItemComponent : TemplateResolver<JSONObject, ItemTemplateData, ItemData>, Deserializer<JSONObject, ItemData> {
    override fun resolve(context: ParsingContext, template: ItemTemplateData, data: JSONObject) = create(context, template, data)

    override fun deserialize(context: ParsingContext, data: JSONObject) = ItemData(JsonExpressionParser.readExpression(context, data, "text", TYPE_HELPER_STRING))

    companion object {
        @JvmStatic
        fun create(context: ParsingContext, template: ItemTemplateData, data: JSONObject) =
            ItemData(JsonFieldResolver.resolveExpression(context, template.text, data, "text", TYPE_HELPER_STRING, ::same))
    }
}

/** DivPivotFixed: its "value" in dp. */
class OffsetParser {
    companion object {
        @JvmStatic
        fun resolve(context: ParsingContext, template: OffsetTemplate, data: JSONObject) =
            DivFixedSize(JsonFieldResolver.resolveExpression(context, template.value, data, "value", TYPE_HELPER_INT, NUMBER_TO_INT))
    }
}

class JsonParserComponent {
    @JvmField val fixedSizeParser = SizeParser()
    @JvmField val typedValueParser = TypedValueParser()

    @JvmField val fixedCenterParser = lazy { fixedSizeParser }
    @JvmField val relativeCenterParser = lazy {
        ValueParser("relative", "value", TYPE_HELPER_DOUBLE, NUMBER_TO_DOUBLE, ::same, { true }, null, ::RelativeLength, RelativeLength::value)
    }
    @JvmField val centerTemplateResolver = lazy {
        Resolver<LengthTemplate, LengthValue> { context, template, data ->
            RelativeLengthValue(RelativeLength(JsonFieldResolver.resolveExpression(context, template.value, data, "value", TYPE_HELPER_DOUBLE, NUMBER_TO_DOUBLE)))
        }
    }

    @JvmField val defaultPlacementParser = lazy {
        ValueParser("default", "space_between", TYPE_HELPER_INT, NUMBER_TO_INT, ::same, nonNegative, Expression.constant(5L), ::same, ::same)
    }
    @JvmField val stretchPlacementParser = lazy {
        ValueParser("stretch", "max_visible_items", TYPE_HELPER_INT, NUMBER_TO_INT, ::same, { it > 0 }, Expression.constant(10L), ::same, ::same)
    }
    @JvmField val placementTemplateResolver = lazy {
        Resolver<DivIndicatorItemPlacementTemplate, DivIndicatorItemPlacement> { context, template, data ->
            DivIndicatorItemPlacement.Stretch(
                JsonFieldResolver.resolveExpression(context, template.maxVisibleItems, data, "max_visible_items", TYPE_HELPER_INT, NUMBER_TO_INT)
            )
        }
    }

    @JvmField val colorAnimatorParser = lazy {
        ValueParser<Expression<Int>, String, Int>("color_animator", "end_value", TYPE_HELPER_COLOR, STRING_TO_COLOR_INT, COLOR_INT_TO_STRING, { true }, null, ::same, ::same)
    }
    @JvmField val numberAnimatorParser = lazy {
        ValueParser<Expression<Double>, Number, Double>("number_animator", "end_value", TYPE_HELPER_DOUBLE, NUMBER_TO_DOUBLE, ::same, { true }, null, ::same, ::same)
    }
    @JvmField val animatorTemplateResolver = lazy {
        Resolver<AnimatorTemplate, AnimatorEntity> { context, template, data ->
            NumberAnimatorEntity(JsonFieldResolver.resolveExpression(context, template.endValue, data, "end_value", TYPE_HELPER_DOUBLE, NUMBER_TO_DOUBLE))
        }
    }

    @JvmField val roundedRectangleSerializer = lazy {
        FieldTemplateParser("rounded_rectangle", "corner_radius", TYPE_HELPER_INT, NUMBER_TO_INT, nonNegative, ::RoundedRectangleTemplate, RoundedRectangleTemplate::cornerRadius)
    }
    @JvmField val circleSerializer = lazy {
        FieldTemplateParser("circle", "radius", TYPE_HELPER_INT, NUMBER_TO_INT, nonNegative, ::CircleTemplate, CircleTemplate::radius)
    }
    @JvmField val gradientJsonTemplateParser = lazy {
        FieldTemplateParser("gradient", "angle", TYPE_HELPER_INT, NUMBER_TO_INT, { it in 0..360 }, ::LinearGradientEntityTemplate, LinearGradientEntityTemplate::angle)
    }
    @JvmField val radialGradientJsonTemplateParser = lazy {
        FieldTemplateParser("radial_gradient", "radius", TYPE_HELPER_INT, NUMBER_TO_INT, nonNegative, ::RadialGradientEntityTemplate, RadialGradientEntityTemplate::radius)
    }
    @JvmField val blurSerializer = lazy {
        BlurTemplateParser("blur", "radius", TYPE_HELPER_INT, NUMBER_TO_INT, nonNegative, ::BlurTemplate, BlurTemplate::radius)
    }

    /** Parsers of the tooltip modes, entities without properties: the callers only fetch them. */
    @JvmField val nonModalJsonTemplateParser = lazyOf(Unit)
    @JvmField val modalJsonTemplateParser = lazyOf(Unit)
    @JvmField val injectJsonTemplateParser = lazy { DialogInjectParser() }

    @JvmField val listComponentProvider = lazy { ListComponent(this) }
    @JvmField val itemComponentProvider = lazy { ItemComponent() }
    /** The list's items: their template resolver and their entity parser. */
    @JvmField val validator = itemComponentProvider
    @JvmField val reader = itemComponentProvider

    @JvmField val offsetParser = lazy { OffsetParser() }
    @JvmField val scaleParser = lazy {
        ValueParser("pivot-percentage", "value", TYPE_HELPER_DOUBLE, NUMBER_TO_DOUBLE, ::same, { true }, null, ::ValueData, ValueData::value)
    }

    /** Entities that write themselves (Divider, DivExtension) or have no properties (clear_focus): the callers only fetch these. */
    @JvmField val dividerSerializer = lazyOf(Unit)
    @JvmField val extensionParser = lazyOf(Unit)
    @JvmField val clearFocusSerializer = lazy { ClearFocusSerializer() }

    @JvmField val expressionWrapperSerializer = lazy { ExpressionSerializer() }

    @JvmField val divAnimationParser = lazy {
        EntityWriter<DivAnimation> {
            mapOf("items" to it.items, "start_value" to it.startValue, "duration" to it.duration, "end_actions" to it.endActions,
                "start_delay" to it.startDelay, "id" to it.id, "repeat_count" to it.repeatCount, "interpolator" to it.interpolator,
                "name" to it.name, "repeat" to it.repeat, "type" to it.type)
        }
    }
    @JvmField val patchParser = lazy {
        EntityWriter<ItemsContainer> { mapOf("mode" to it.mode, "items" to it.items, "enter_items" to it.enterItems, "exit_items" to it.exitItems) }
    }
    @JvmField val tabTitleStyleParser = lazy {
        EntityWriter<StyleTemplate> {
            mapOf("from_color" to it.fromColor, "to_color" to it.toColor, "alignment" to it.alignment, "start_offset" to it.startOffset,
                "end_offset" to it.endOffset, "distance" to it.distance, "angle" to it.angle, "edge" to it.edge, "opacity" to it.opacity,
                "corner_radius" to it.cornerRadius, "stroke_width" to it.strokeWidth, "blur_radius" to it.blurRadius,
                "spread_radius" to it.spreadRadius, "x_offset" to it.xOffset, "y_offset" to it.yOffset, "scale_x" to it.scaleX,
                "scale_y" to it.scaleY, "rotation" to it.rotation, "padding" to it.padding, "insets" to it.insets)
        }
    }

    @JvmField val animationTemplateParser = lazy {
        EntityWriter<AnimationTemplate> {
            mapOf("easing" to it.easing, "first_factor" to it.firstFactor, "second_factor" to it.secondFactor,
                "third_factor" to it.thirdFactor, "fourth_factor" to it.fourthFactor, "toggle" to it.toggle)
        }
    }
    @JvmField val conditionalTemplateParser = lazy {
        EntityWriter<ConditionalTemplate> { mapOf("on_condition" to it.onCondition, "value" to it.value, "fallback" to it.fallback) }
    }
    @JvmField val spacingTemplateParser = lazy {
        EntityWriter<DivSpacingTemplate> { mapOf("top" to it.top, "end" to it.end, "bottom" to it.bottom, "start" to it.start) }
    }
    @JvmField val textStyleTemplateParser = lazy {
        EntityWriter<DivTextStyleTemplate> {
            mapOf("font_family" to it.fontFamily, "font_size" to it.fontSize, "font_size_unit" to it.fontSizeUnit, "font_weight" to it.fontWeight,
                "letter_spacing" to it.letterSpacing, "line_height" to it.lineHeight, "offset_x" to it.offsetX, "offset_y" to it.offsetY,
                "text_color" to it.textColor)
        }
    }
    @JvmField val textImageTemplateParser = lazy {
        EntityWriter<LayoutTemplate> {
            mapOf("alignment" to it.alignment, "blend_mode" to it.blendMode, "font_size" to it.fontSize, "font_weight" to it.fontWeight,
                "height" to it.height, "italic" to it.italic, "margins" to it.margins, "padding" to it.padding,
                "visibility" to it.visibility, "width" to it.width)
        }
    }
    @JvmField val payloadTemplateParser = lazy {
        EntityWriter<PayloadTemplate> { mapOf("primary_field" to it.primaryField, "secondary_field" to it.secondaryField, "tertiary_field" to it.tertiaryField) }
    }
}
