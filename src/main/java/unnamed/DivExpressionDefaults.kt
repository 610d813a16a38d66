/*
 * Holds a constant DP size-unit expression and a type helper that defaults to DP and accepts any
 * DivSizeUnit value.
 */
package unnamed

import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.json.expressions.Expression
import com.yandex.div2.DivSizeUnit

internal object DivExpressionDefaults {
    internal val defaultExpression: Expression<DivSizeUnit> = Expression.constant(DivSizeUnit.DP)

    internal val expressionTypeHelper: TypeHelper<DivSizeUnit> = TypeHelper.from(
        DivSizeUnit.DP
    ) { it is DivSizeUnit }
}
