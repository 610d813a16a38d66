package unnamed

import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.json.expressions.Expression
import com.yandex.div2.DivAnimationDirection as NormalEasing
import com.yandex.div2.DivAnimationInterpolator as LinearEasing
import com.yandex.div2.DivCount.Fixed as CountHolder
import com.yandex.div2.DivFixedCount as FixedCount
import com.yandex.div2.DivLineStyle as DefaultEnumValue

object ExpressionDefaults {

    val defaultExpression = Expression.constant(DefaultEnumValue.NONE)
    /**
     * Only DefaultEnumValue instances pass this check; NONE is the fallback.
     */
    val typeHelper = TypeHelper.from(DefaultEnumValue.NONE) { it is DefaultEnumValue }
    val validator = ParserLambda(29)

    /**
     * Shared constant defaults. defaultOne wraps a fixed count of 1.
     */
    val defaultOne: CountHolder = CountHolder(FixedCount(Expression.constant(1L)))

    val defaultZero: Expression<Long> = Expression.constant(0L)

    val linearEasing: Expression<LinearEasing> = Expression.constant(LinearEasing.LINEAR)

    val defaultEasing: Expression<NormalEasing> = Expression.constant(NormalEasing.NORMAL)

    /**
     * Parsing falls back to LINEAR, and the check accepts only LinearEasing values.
     */
    val linearTypeHelper: TypeHelper<LinearEasing> =
        TypeHelper.from(
            LinearEasing.LINEAR,
        ) { it is LinearEasing }
    val easingTypeHelper: TypeHelper<NormalEasing> =
        TypeHelper.from(
            NormalEasing.NORMAL,
        ) { it is NormalEasing }

    val easingValidator: ParserLambda = ParserLambda(1)
    val linearValidator: ParserLambda = ParserLambda(2)
}
