package unnamed

import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.json.expressions.Expression
import com.yandex.div2.DivSizeUnit as DpUnit

object UnitDefaults {
    val defaultUnit: Expression<DpUnit> = Expression.constant(DpUnit.DP)

    /**
     * Parsing falls back to DP, and the check accepts only DpUnit values.
     */
    val unitTypeHelper: TypeHelper<DpUnit> =
        TypeHelper.from(
            DpUnit.DP,
        ) { it is DpUnit }
}
