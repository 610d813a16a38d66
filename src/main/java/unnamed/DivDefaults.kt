package unnamed

import com.yandex.div.internal.parser.ListValidator
import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.internal.parser.ValueValidator
import com.yandex.div.json.expressions.Expression
import com.yandex.div2.DivAction as Action
import com.yandex.div2.DivAlignmentHorizontal as EnumTypeA
import com.yandex.div2.DivFontWeight as EnumTypeB
import com.yandex.div2.DivAlignmentVertical as EnumTypeC
import com.yandex.div2.DivSizeUnit as DefaultEnumValue

/**
 * Shared default expressions, enum type helpers and validators; the Long validators accept only
 * values of zero or more, the list validators accept any list.
 */
internal object DivDefaults {
    val defaultZeroDouble: Expression<Double> = Expression.constant(0.0)
    val defaultEnumValue: Expression<DefaultEnumValue> = Expression.constant(DefaultEnumValue.SP)
    val defaultZeroLong: Expression<Long> = Expression.constant(0L)

    /**
     * Each helper pairs a default enum value with a check that a parsed value is of that enum
     * type.
     */
    val enumTypeHelperA = TypeHelper.Companion.from(EnumTypeA.values().first()) { it is EnumTypeA }
    val enumTypeHelperB = TypeHelper.Companion.from(DefaultEnumValue.SP) { it is DefaultEnumValue }
    val enumTypeHelperC = TypeHelper.Companion.from(EnumTypeB.values().first()) { it is EnumTypeB }
    val enumTypeHelperD = TypeHelper.Companion.from(EnumTypeC.values().first()) { it is EnumTypeC }
    val enumTypeHelperE = TypeHelper.Companion.from(EnumTypeC.values().first()) { it is EnumTypeC }

    val validatorA = ValueValidator<Long> { it >= 0 }
    val validatorB = ValueValidator<Long> { it >= 0 }
    val validatorC = ValueValidator<Long> { it >= 0 }

    val listValidatorA = ListValidator<Action> { true }
    val listValidatorB = ListValidator<Action> { true }
    val listValidatorC = ListValidator<Action> { true }
}
