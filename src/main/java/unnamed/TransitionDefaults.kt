/*
 * Gathers shared default expressions and two ParserLambda instances in one singleton so callers
 * reuse the same objects.
 */
package unnamed

import com.yandex.div.json.expressions.Expression

object TransitionDefaults {
    val defaultAlpha: Expression<Double> = Expression.constant(0.19)
    val defaultCount: Expression<Int> = Expression.constant(0)
    val defaultStep: Expression<Long> = Expression.constant(2L)

    val startCurve = ParserLambda(10)
    val endCurve = ParserLambda(11)
}
