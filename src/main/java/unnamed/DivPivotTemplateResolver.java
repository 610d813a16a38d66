/*
 * Turns a pivot template into its resolved form against the JSON of one element. resolveTemplate
 * handles two template kinds. An offset template is resolved by OffsetParser, and a value template
 * has its value field resolved as a Double expression. resolve is the untyped entry point of
 * TemplateResolver and forwards to resolveTemplate after casting its arguments.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.yandex.div.data.EntityTemplate;
import com.yandex.div.internal.parser.JsonFieldResolver;
import com.yandex.div.json.expressions.Expression;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.TemplateResolver;

import org.json.JSONException;
import org.json.JSONObject;
import com.yandex.div.internal.parser.ParsingConvertersKt;
import com.yandex.div.internal.parser.TypeHelpersKt;
import kotlin.NoWhenBranchMatchedException;
import com.yandex.div2.*;

public final class DivPivotTemplateResolver implements TemplateResolver {
    public final JsonParserComponent componentContext;

    public DivPivotTemplateResolver(JsonParserComponent componentContext) {
        this.componentContext = componentContext;
    }

    public final ResolvedTemplate resolveTemplate(@NonNull ParsingContext context, @NonNull ResolvableTemplate template, @NonNull JSONObject json) throws JSONException {
        if (template instanceof OffsetTemplateWrapper) {
            OffsetTemplate data = ((OffsetTemplateWrapper) template).value;
            // Only the side effect of getValue matters here; its result is discarded before the
            // static resolve call.
            componentContext.offsetParser.getValue();
            return new OffsetResolved(OffsetParser.resolve(context, data, json));
        }
        if (template instanceof ValueTemplate) {
            ValueTemplateData data = ((ValueTemplate) template).value;
            componentContext.scaleParser.getValue();
            // The value key is read as an expression over Double, with JSON numbers converted
            // through NUMBER_TO_DOUBLE.
            Expression expression = JsonFieldResolver.resolveExpression(context, data.value, json, "value",
                    TypeHelpersKt.TYPE_HELPER_DOUBLE, ParsingConvertersKt.NUMBER_TO_DOUBLE);
            return new ValueResolved(new ValueData(expression));
        }
        // Any other template subtype ends here, so a new template kind needs its own branch above.
        throw new NoWhenBranchMatchedException();
    }

    @Override
    public final Object resolve(ParsingContext context, EntityTemplate template, Object o) throws JSONException {
        // A template that is not a ResolvableTemplate, or data that is not a JSONObject, fails
        // with ClassCastException before resolution starts.
        return resolveTemplate(context, (ResolvableTemplate) template, (JSONObject) o);
    }
}
