/*
 * Turns a parsed template and its JSON into a resolved value for the Div parsing pipeline.
 * resolve, the TemplateResolver entry point, casts its arguments and hands them to
 * resolveTemplate, which branches on the template type and delegates to the list or item component
 * held by the shared JsonParserComponent.
 */
package unnamed;

import com.yandex.div.data.EntityTemplate;
import com.yandex.div.internal.parser.JsonFieldResolver;
import com.yandex.div.internal.template.Field;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.TemplateResolver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.yandex.div.internal.parser.ValueValidators;
import kotlin.NoWhenBranchMatchedException;
import com.yandex.div2.*;

public final class DivTemplateResolver implements TemplateResolver
{
    public final JsonParserComponent component;

    public DivTemplateResolver(JsonParserComponent component) {
        this.component = component;
    }

    /**
     * Only ListTemplate and ItemTemplate are resolved. Any other template goes to
     * a NoWhenBranchMatchedException, as an unmatched Kotlin when does.
     */
    public final ResolvedTemplate resolveTemplate(ParsingContext context, TemplateBase template, JSONObject json) throws JSONException {
        if (template instanceof ListTemplate) {
            // The list component comes from its provider on each list resolution, and the
            // validator and reader of that component's own JsonParserComponent parse the entries.
            ListComponent listComponent = (ListComponent) this.component.listComponentProvider.getValue();
            ListTemplateData data = ((ListTemplate) template).data;
            Field field = data.field;
            JsonParserComponent listContext = listComponent.component;
            // Resolves the "items" entry of json together with the template's field into the list
            // of items.
            List items = JsonFieldResolver.resolveList(context, field, json, "items", listContext.validator, listContext.reader, ValueValidators.ALWAYS);
            ListData listData = new ListData(items);
            return new ListValue(listData);
        }
        if (template instanceof ItemTemplate) {
            this.component.itemComponentProvider.getValue();
            ItemTemplateData data = ((ItemTemplate) template).data;
            ItemData itemData = ItemComponent.create(context, data, json);
            return new ItemValue(itemData);
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public Object resolve(ParsingContext context, EntityTemplate entityTemplate, Object obj) throws JSONException {
        // Callers must pass a TemplateBase and a JSONObject; other types fail the casts with
        // ClassCastException.
        return resolveTemplate(context, (TemplateBase) entityTemplate, (JSONObject) obj);
    }
}
