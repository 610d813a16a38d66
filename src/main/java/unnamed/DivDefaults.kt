/*
 * Shared defaults and checks for DivKit parsing: constant expressions for zero and the SP size
 * unit, enum type helpers, Long validators and DivAction list validators.
 */
package unnamed

import com.yandex.div.internal.parser.ListValidator
import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.internal.parser.ValueValidator
import com.yandex.div.json.expressions.Expression
import com.yandex.div2.DivAction
import com.yandex.div2.DivAlignmentHorizontal
import com.yandex.div2.DivFontWeight
import com.yandex.div2.DivAlignmentVertical
import com.yandex.div2.DivSizeUnit

internal object DivDefaults {
    val defaultZeroDouble: Expression<Double> = Expression.constant(0.0)
    val defaultEnumValue: Expression<DivSizeUnit> = Expression.constant(DivSizeUnit.SP)
    val defaultZeroLong: Expression<Long> = Expression.constant(0L)

    /**
     * Each helper pairs a default value with a predicate that accepts only instances of that enum
     * class; the default is the enum's first declared constant, or SP for the size unit.
     */
    val enumTypeHelperA = TypeHelper.Companion.from(DivAlignmentHorizontal.values().first()) { it is DivAlignmentHorizontal }
    val enumTypeHelperB = TypeHelper.Companion.from(DivSizeUnit.SP) { it is DivSizeUnit }
    val enumTypeHelperC = TypeHelper.Companion.from(DivFontWeight.values().first()) { it is DivFontWeight }
    val enumTypeHelperD = TypeHelper.Companion.from(DivAlignmentVertical.values().first()) { it is DivAlignmentVertical }
    val enumTypeHelperE = TypeHelper.Companion.from(DivAlignmentVertical.values().first()) { it is DivAlignmentVertical }

    /**
     * Each of these accepts zero and positive values, so -1 fails and 0 passes.
     */
    val validatorA = ValueValidator<Long> { it >= 0 }
    val validatorB = ValueValidator<Long> { it >= 0 }
    val validatorC = ValueValidator<Long> { it >= 0 }

    /**
     * Each lambda returns true, so any list, including an empty one, passes.
     */
    val listValidatorA = ListValidator<DivAction> { true }
    val listValidatorB = ListValidator<DivAction> { true }
    val listValidatorC = ListValidator<DivAction> { true }
}
