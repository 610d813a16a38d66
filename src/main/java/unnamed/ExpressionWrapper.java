/*
 * Wraps one Expression so it can be hashed and written back to JSON.
 */
package unnamed;

import com.yandex.div.data.Hashable;
import com.yandex.div.json.JSONSerializable;
import com.yandex.div.json.expressions.Expression;
import com.yandex.div.serialization.BuiltInParserKt;
import com.yandex.div.serialization.ParsingContext;

import org.json.JSONObject;
import kotlin.jvm.internal.Reflection;
import com.yandex.div2.*;

public final class ExpressionWrapper implements JSONSerializable, Hashable
{
    public Integer cachedHash;
    public final Expression expression;

    public ExpressionWrapper(Expression expression) {
        this.expression = expression;
    }

    @Override
    public final int hash() {
        // The hash is computed on the first call and cached, which holds because expression is
        // final; it adds the Kotlin class's hash to the expression's hash.
        Integer num = this.cachedHash;
        if (num != null) {
            return num.intValue();
        }
        int objectHash = Reflection.getOrCreateKotlinClass(ExpressionWrapper.class).hashCode() + this.expression.hashCode();
        this.cachedHash = objectHash;
        return objectHash;
    }

    @Override
    public final JSONObject writeToJSON() {
        BuiltInParserKt.getBuiltInParserComponent().expressionWrapperSerializer.getValue();
        // Serializes through the built-in parsing context, not one supplied by a caller.
        ParsingContext builtInParsingContext = BuiltInParserKt.getBuiltInParsingContext();
        return ExpressionSerializer.serialize(builtInParsingContext, this);
    }
}
