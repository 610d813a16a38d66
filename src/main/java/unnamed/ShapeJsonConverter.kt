/*
 * Converts shape entities to and from JSON by choosing the rounded-rectangle or circle serializer,
 * obtained lazily from the parser component. Serializing dispatches on the entity's class.
 * Deserializing reads the type field, lets a template registered under that name override it, and
 * passes the template's inner template to the chosen deserializer.
 */
package unnamed

import com.yandex.div.internal.parser.JsonPropertyParser
import com.yandex.div.json.typeMismatch
import com.yandex.div.serialization.Deserializer
import com.yandex.div.serialization.ParsingContext
import com.yandex.div.serialization.Serializer
import org.json.JSONObject
import com.yandex.div2.*

class ShapeJsonConverter(val parserComponent: JsonParserComponent) : Serializer<JSONObject, ShapeEntity>,
	Deserializer<JSONObject, ShapeEntity> {

	fun serializeShape(context: ParsingContext, entity: ShapeEntity): JSONObject {
		return when (entity) {
			is RoundedRectangleEntity -> parserComponent.roundedRectangleSerializer.value.serialize(
				context,
				entity.template,
			)

			is CircleEntity -> parserComponent.circleSerializer.value.serialize(
				context,
				entity.template,
			)

			else -> throw NoWhenBranchMatchedException()
		}
	}

	override fun deserialize(context: ParsingContext, data: JSONObject): ShapeEntity {
		val type = JsonPropertyParser.readString(context, data, "type")
		// When the name has no template, or its template is not a ShapeEntity, this gives null and
		// the type field alone decides.
		val template = context.templates.get(type) as? ShapeEntity

		// A known template decides the type over the one written in the data.
		val normalizedType = when {
			template != null -> when (template) {
				is RoundedRectangleEntity -> "rounded_rectangle"
				is CircleEntity -> "circle"
				else -> throw NoWhenBranchMatchedException()
			}

			else -> type
		}

		// A type other than the two known names throws typeMismatch for the type field.
		return when (normalizedType) {
			"rounded_rectangle" -> {
				val component = parserComponent.roundedRectangleSerializer.value
				val tpl = template?.let {
					when (it) {
						is RoundedRectangleEntity -> it.template
						is CircleEntity -> it.template
						else -> throw NoWhenBranchMatchedException()
					}
				}
				RoundedRectangleEntity(component.deserialize(context, tpl as RoundedRectangleTemplate?, data))
			}

			"circle" -> {
				val component = parserComponent.circleSerializer.value
				val tpl = template?.let {
					when (it) {
						is RoundedRectangleEntity -> it.template
						is CircleEntity -> it.template
						else -> throw NoWhenBranchMatchedException()
					}
				}
				CircleEntity(component.deserialize(context, tpl as CircleTemplate?, data))
			}

			else -> throw typeMismatch(data, "type", normalizedType)
		}
	}

	// Delegates to serializeShape, which serializes the entity's inner template rather than the
	// entity itself.
	override fun serialize(context: ParsingContext, value: ShapeEntity): JSONObject =
		serializeShape(context, value)
}
