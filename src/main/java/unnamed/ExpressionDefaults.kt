/*
 * Holds shared constant expressions, type helpers and validators used when parsing line style,
 * count and animation properties. Each type helper pairs a default value with an instance check
 * for its enum type.
 */
package unnamed

import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.json.expressions.Expression
import com.yandex.div2.DivAnimationDirection
import com.yandex.div2.DivAnimationInterpolator
import com.yandex.div2.DivCount
import com.yandex.div2.DivFixedCount
import com.yandex.div2.DivLineStyle

object ExpressionDefaults {

    val defaultExpression = Expression.constant(DivLineStyle.NONE)
    /**
     * Only DivLineStyle instances pass this check; NONE is the fallback.
     */
    val typeHelper = TypeHelper.from(DivLineStyle.NONE) { it is DivLineStyle }
    val validator = ParserLambda(29)

    /**
     * A count object preset to a fixed constant of 1; as a val on an object, one instance is
     * shared by every reader.
     */
    val defaultOne: DivCount.Fixed = DivCount.Fixed(DivFixedCount(Expression.constant(1L)))

    val defaultZero: Expression<Long> = Expression.constant(0L)

    val linearEasing: Expression<DivAnimationInterpolator> = Expression.constant(DivAnimationInterpolator.LINEAR)

    val defaultEasing: Expression<DivAnimationDirection> = Expression.constant(DivAnimationDirection.NORMAL)

    /**
     * Parsing falls back to LINEAR, and the check accepts only DivAnimationInterpolator values.
     */
    val linearTypeHelper: TypeHelper<DivAnimationInterpolator> =
        TypeHelper.from(
            DivAnimationInterpolator.LINEAR,
        ) { it is DivAnimationInterpolator }
    /**
     * Falls back to NORMAL and accepts only DivAnimationDirection values, in the same way
     * linearTypeHelper does for interpolators.
     */
    val easingTypeHelper: TypeHelper<DivAnimationDirection> =
        TypeHelper.from(
            DivAnimationDirection.NORMAL,
        ) { it is DivAnimationDirection }

    val easingValidator: ParserLambda = ParserLambda(1)
    val linearValidator: ParserLambda = ParserLambda(2)
}
