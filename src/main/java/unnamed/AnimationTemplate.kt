/*
 * Holds an animation's easing, four numeric factors and a boolean toggle as template fields of
 * expressions, and turns itself into JSON by handing itself to the built-in animation template
 * parser.
 */
package unnamed

import com.yandex.div.internal.template.Field
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.JsonTemplate
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject
import com.yandex.div2.DivAnimationInterpolator

class AnimationTemplate(

    val easing: Field<Expression<DivAnimationInterpolator>>,

    val firstFactor: Field<Expression<Double>>,

    val secondFactor: Field<Expression<Double>>,

    val thirdFactor: Field<Expression<Double>>,

    val fourthFactor: Field<Expression<Double>>,

    val toggle: Field<Expression<Boolean>>
) : JSONSerializable, JsonTemplate<Any> {

    /**
     * Constant fallbacks are EASE_IN_OUT for easing, 1.0 for each of the four factors and false
     * for the toggle.
     */
    companion object {
        private val EASING_DEFAULT_VALUE = Expression.constant(DivAnimationInterpolator.EASE_IN_OUT)
        private val FIRST_FACTOR_DEFAULT_VALUE = Expression.constant(1.0)
        private val SECOND_FACTOR_DEFAULT_VALUE = Expression.constant(1.0)
        private val THIRD_FACTOR_DEFAULT_VALUE = Expression.constant(1.0)
        private val FOURTH_FACTOR_DEFAULT_VALUE = Expression.constant(1.0)
        private val TOGGLE_DEFAULT_VALUE = Expression.constant(false)
    }

    /**
     * Only serialization is done here: this instance is passed with the shared built-in parsing
     * context, so the output follows that parser's field layout.
     */
    override fun writeToJSON(): JSONObject {
        return builtInParserComponent.animationTemplateParser.value.serialize(builtInParsingContext, this)
    }
}
