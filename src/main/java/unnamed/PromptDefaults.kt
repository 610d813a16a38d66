/*
 * Shared constant expression defaults for an animation: EASE_IN_OUT easing and 1.0 for alpha, both
 * scales and rotation. It also holds an easing type helper and four ParserLambda instances built
 * with 7 through 10.
 */
package unnamed

import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.json.expressions.Expression
import com.yandex.div2.DivAnimationInterpolator

abstract class PromptDefaults {
    companion object {
        val easing: Expression<DivAnimationInterpolator> = Expression.constant(DivAnimationInterpolator.EASE_IN_OUT)
        val alpha: Expression<Double> = Expression.constant(1.0)
        val scaleX: Expression<Double> = Expression.constant(1.0)
        val scaleY: Expression<Double> = Expression.constant(1.0)
        val rotation: Expression<Double> = Expression.constant(1.0)

        /**
         * This type helper accepts only DivAnimationInterpolator values and
         * falls back to EASE_IN_OUT.
         */
        val easingTypeHelper: TypeHelper<DivAnimationInterpolator> = TypeHelper.Companion.from(DivAnimationInterpolator.EASE_IN_OUT) { it is DivAnimationInterpolator }

        /**
         * Each ParserLambda is created once with the companion and shared by every caller.
         */
        val validatorSeven = ParserLambda(7)
        val validatorEight = ParserLambda(8)
        val validatorNine = ParserLambda(9)
        val validatorTen = ParserLambda(10)
    }
}
