package unnamed

import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.json.expressions.Expression

/**
 * These are shared constant defaults. Each Expression.constant holds one fixed value for every
 * instance.
 */
abstract class PromptDefaults {
    companion object {
        val easing: Expression<EasingMode> = Expression.constant(EasingMode.EASE_IN_OUT)
        val alpha: Expression<Double> = Expression.constant(1.0)
        val scaleX: Expression<Double> = Expression.constant(1.0)
        val scaleY: Expression<Double> = Expression.constant(1.0)
        val rotation: Expression<Double> = Expression.constant(1.0)

        /**
         * This type helper parses easing values with OrientationToStringConverter.validator and
         * falls back to EASE_IN_OUT.
         */
        val easingTypeHelper: TypeHelper<EasingMode> = TypeHelper.Companion.from(EasingMode.EASE_IN_OUT, OrientationToStringConverter.validator)

        val validatorSeven = ValueValidator(7)
        val validatorEight = ValueValidator(8)
        val validatorNine = ValueValidator(9)
        val validatorTen = ValueValidator(10)
    }
}
