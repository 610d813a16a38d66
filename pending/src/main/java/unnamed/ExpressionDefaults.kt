package unnamed

import com.yandex.div.internal.parser.TypeHelper
import com.yandex.div.json.expressions.Expression

object ExpressionDefaults {

    val defaultExpression = Expression.constant(DefaultEnumValue.NONE)
    /**
     * Only DefaultEnumValue instances pass this check; NONE is the fallback.
     */
    val typeHelper = TypeHelper.from(DefaultEnumValue.NONE) { it is DefaultEnumValue }
    val validator = ParserLambda(29)
}
