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
    public final ComponentContext component;

    public DivTemplateResolver(ComponentContext dd) {
        this.component = dd;
    }

    /**
     * Only ListTemplate and ItemTemplate are resolved. Any other template goes to
     * a NoWhenBranchMatchedException, as an unmatched Kotlin when does.
     */
    public final ResolvedTemplate resolveTemplate(ParsingContext parsingContext, TemplateBase template, JSONObject json) throws JSONException {
        TemplateBase template2 = template;
        ParsingContext context = parsingContext;
        JSONObject json2 = json;
        if (template2 instanceof ListTemplate) {
            // Component providers are read through getValue on every call rather than held in
            // fields.
            ListComponent listComponent = (ListComponent) this.component.listComponentProvider.getValue();
            ListTemplateData data = ((ListTemplate) template2).data;
            Field field = data.field;
            ComponentContext listContext = listComponent.component;
            // The "items" field is resolved with the list component's validator and reader, and
            // the list as a whole is checked with ValueValidators.ALWAYS.
            List items = JsonFieldResolver.resolveList(context, field, json2, "items", listContext.validator, listContext.reader, ValueValidators.ALWAYS);
            ListData listData = new ListData(items);
            return new ListValue(listData);
        }
        if (template2 instanceof ItemTemplate) {
            ItemComponent itemComponent = (ItemComponent) this.component.itemComponentProvider.getValue();
            ItemTemplateData data2 = ((ItemTemplate) template2).data;
            ItemData data3 = ItemComponent.create(context, data2, json2);
            return new ItemValue(data3);
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public Object resolve(ParsingContext context, EntityTemplate entityTemplate, Object obj) throws JSONException {
        // Non-template or non-JSONObject arguments fail here with ClassCastException.
        return resolveTemplate(context, (TemplateBase) entityTemplate, (JSONObject) obj);
    }
}
