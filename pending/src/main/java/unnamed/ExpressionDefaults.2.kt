package unnamed

import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.json.expressions.Expression

object ExpressionDefaults {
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

    val easingValidator: EasingValidator = EasingValidator(1)
    val linearValidator: EasingValidator = EasingValidator(2)
}
