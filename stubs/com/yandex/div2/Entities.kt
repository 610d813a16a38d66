// Stands in for the DivKit com.yandex.div2 entities and templates that the app's DivKit code (package unnamed) uses,
// mostly under its own names (DivKit is not served by any registry here). Each keeps one or two of the DivKit type's
// properties; the comments name the DivKit types.
package com.yandex.div2

import android.net.Uri
import com.yandex.div.data.EntityTemplate
import com.yandex.div.data.Hashable
import com.yandex.div.internal.parser.ENUM_TO_STRING
import com.yandex.div.internal.parser.JsonExpressionParser
import com.yandex.div.internal.parser.enumFromString
import com.yandex.div.internal.template.Field
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject
import unnamed.DivFixedSize
import unnamed.ExpressionWrapper

/** An entity that hashes and writes the properties it lists. */
abstract class PropertyEntity(private vararg val properties: Pair<String, Any?>) : Hashable, JSONSerializable {
    override fun hash() = javaClass.hashCode() + properties.sumOf { it.second?.hashCode() ?: 0 }

    override fun writeToJSON(): JSONObject = EntityWriter<PropertyEntity> { properties.toMap() }.serialize(builtInParsingContext, this)
}

/** DivAction */
class DivAction(logId: Expression<String>) : PropertyEntity("log_id" to logId)

/** DivPatch.Change */
class ContainerItem(id: String) : PropertyEntity("id" to id)

/** DivEdgeInsets */
class DivEdgeInsets(bottom: Expression<Long>, left: Expression<Long>, right: Expression<Long>, top: Expression<Long>) :
    PropertyEntity("bottom" to bottom, "left" to left, "right" to right, "top" to top)

/** DivCornersRadius */
class DivCornersRadius(bottomLeft: Expression<Long>?, bottomRight: Expression<Long>?, topLeft: Expression<Long>?, topRight: Expression<Long>?) :
    PropertyEntity("bottom-left" to bottomLeft, "bottom-right" to bottomRight, "top-left" to topLeft, "top-right" to topRight)

class DivFixedCount(val value: Expression<Long>)

sealed class DivCount {
    class Fixed(val value: DivFixedCount) : DivCount()
}

/** The interpolator entity of DivAnimation (unnamed). */
interface DivAnimationValue : Hashable, JSONSerializable

/** DivAnimatorBase: what every animator holds. */
interface DivAnimationBase {
    val items: List<Hashable>?
    val startValue: Expression<*>
    val duration: Expression<*>
    val endActions: List<Hashable>?
    val id: String
    val repeatCount: Expression<*>
    val interpolator: DivAnimationValue
    val name: Expression<*>
}

/** The entities of the app's templates that carry no resolver here: DivTrigger, DivSpacing, DivTextStyle, DivActionSubmit.Request. */
class Conditional
class DivSpacing
class DivTextStyle
class Payload

/** The field-less clear_focus entity's parser: ClearFocusTemplate writes its type itself. */
class ClearFocusSerializer

class DivActionArrayInsertValue(@JvmField val value: DivTypedValue, @JvmField val index: Expression<Long>?, @JvmField val variableName: Expression<String>)

/** "type" names the kind of "value". */
class DivTypedValue(val type: String, val value: Expression<*>)

class DivSolidBackground(@JvmField val color: Expression<Int>)

/** DivTabs.TabTitleDelimiter */
class ImageDescriptor(@JvmField val height: DivFixedSize, @JvmField val imageUrl: Expression<Uri>, @JvmField val width: DivFixedSize)

object ImageDefaults {
    @JvmField val defaultHeight = DivFixedSize(Expression.constant(12L))
    @JvmField val defaultWidth = DivFixedSize(Expression.constant(12L))
}

class DivFunctionArgument(@JvmField val name: String, @JvmField val type: DivEvaluableType)

object TypeConverters {
    @JvmField val typeReader = enumFromString<DivEvaluableType>()
    @JvmField val typeWriter = ENUM_TO_STRING
}

/** The parser of ExpressionWrapper, an entity of one expression ("value"). */
class ExpressionSerializer {
    companion object {
        @JvmStatic
        fun serialize(context: ParsingContext, value: ExpressionWrapper): JSONObject =
            JSONObject().also { JsonExpressionParser.writeExpression(context, it, "value", value.expression) }
    }
}

/** DivRadialGradientCenter: fixed (a DivFixedSize) or relative. */
sealed class LengthValue
class FixedLengthValue(val value: DivFixedSize) : LengthValue()
class RelativeLengthValue(val value: RelativeLength) : LengthValue()
class RelativeLength(val value: Expression<Double>)

/** DivRadialGradientCenterTemplate (the relative kind). */
class LengthTemplate(val value: Field<Expression<Double>>) : EntityTemplate<LengthValue>

/** DivIndicatorItemPlacement: default (space_between) or stretch (max_visible_items). */
sealed class DivIndicatorItemPlacement {
    class Default(val value: Expression<Long>) : DivIndicatorItemPlacement()
    class Stretch(val value: Expression<Long>) : DivIndicatorItemPlacement()
}

/** DivIndicatorItemPlacementTemplate (the stretch kind). */
class DivIndicatorItemPlacementTemplate(val maxVisibleItems: Field<Expression<Long>>) : EntityTemplate<DivIndicatorItemPlacement>

/** DivAnimator: colour or number animator, each with its end_value. */
abstract class AnimatorEntity
class ColorAnimatorEntity(val animator: Expression<Int>) : AnimatorEntity()
class NumberAnimatorEntity(val animator: Expression<Double>) : AnimatorEntity()

/** DivAnimatorTemplate (the number kind). */
class AnimatorTemplate(val endValue: Field<Expression<Double>>) : EntityTemplate<AnimatorEntity>

/** DivShapeTemplate: rounded rectangle (corner_radius) or circle (radius). */
sealed class ShapeEntity : EntityTemplate<ShapeEntity>
class RoundedRectangleEntity(val template: RoundedRectangleTemplate) : ShapeEntity()
class CircleEntity(val template: CircleTemplate) : ShapeEntity()
class RoundedRectangleTemplate(val cornerRadius: Field<Expression<Long>>)
class CircleTemplate(val radius: Field<Expression<Long>>)

/** DivBackgroundTemplate: linear gradient (angle) or radial gradient (radius). */
sealed class BackgroundTemplate : EntityTemplate<BackgroundTemplate>
class GradientTemplate(val value: LinearGradientEntityTemplate) : BackgroundTemplate()
class RadialGradientTemplate(val value: RadialGradientEntityTemplate) : BackgroundTemplate()
class LinearGradientEntityTemplate(val angle: Field<Expression<Long>>)
class RadialGradientEntityTemplate(val radius: Field<Expression<Long>>)

/** DivFilterTemplate: blur (radius) or rtl_mirror. */
sealed class FilterTemplate : EntityTemplate<FilterTemplate>
class BlurFilterTemplate(val blur: BlurTemplate) : FilterTemplate()
class RtlMirrorFilterTemplate(val value: RtlMirrorTemplate) : FilterTemplate()
class BlurTemplate(val radius: Field<Expression<Long>>)
class RtlMirrorTemplate

/** DivTooltipModeTemplate: modal or non_modal, or a named template standing for one of them. */
sealed class DialogTemplate
class NonModalDialogTemplate(val value: NonModalDialogEntityTemplate) : DialogTemplate()
class ModalDialogTemplate(val value: ModalDialogEntityTemplate) : DialogTemplate()
class NonModalDialogEntityTemplate
class ModalDialogEntityTemplate
class DialogInjectTemplate(val template: DialogTemplate) : EntityTemplate<DialogTemplate>

class DialogInjectParser {
    fun deserialize(template: DialogInjectTemplate): DialogTemplate = template.template
}

/** Results of the app's two TemplateResolvers. */
abstract class ResolvedTemplate

/** A list of items ("items") or one item ("text"). */
abstract class TemplateBase : EntityTemplate<ResolvedTemplate>
class ListTemplate(@JvmField val data: ListTemplateData) : TemplateBase()
class ItemTemplate(@JvmField val data: ItemTemplateData) : TemplateBase()
class ListTemplateData(@JvmField val field: Field<List<ItemTemplateData>>)
class ItemTemplateData(val text: Field<Expression<String>>) : EntityTemplate<ItemData>
class ListValue(val value: ListData) : ResolvedTemplate()
class ItemValue(val value: ItemData) : ResolvedTemplate()
class ListData(val items: List<ItemData>)
class ItemData(val text: Expression<String>)

/** DivPivotTemplate: fixed (value, in dp) or percentage (value). */
abstract class ResolvableTemplate : EntityTemplate<ResolvedTemplate>
class OffsetTemplateWrapper(@JvmField val value: OffsetTemplate) : ResolvableTemplate()
class ValueTemplate(@JvmField val value: ValueTemplateData) : ResolvableTemplate()
class OffsetTemplate(val value: Field<Expression<Long>>)
class ValueTemplateData(@JvmField val value: Field<Expression<Double>>)
class OffsetResolved(val value: DivFixedSize) : ResolvedTemplate()
class ValueResolved(val value: ValueData) : ResolvedTemplate()
class ValueData(val value: Expression<Double>)
