package unnamed

import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.json.expressions.Expression
import com.yandex.div2.DivSizeUnit

object UnitDefaults {
    val defaultUnit: Expression<DivSizeUnit> = Expression.constant(DivSizeUnit.DP)

    /**
     * Parsing falls back to DP, and the check accepts only DivSizeUnit values.
     */
    val unitTypeHelper: TypeHelper<DivSizeUnit> =
        TypeHelper.from(
            DivSizeUnit.DP,
        ) { it is DivSizeUnit }
}
