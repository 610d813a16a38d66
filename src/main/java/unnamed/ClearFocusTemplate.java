/*
 * Produces the JSON for a clear-focus template: an object whose only field is "type" set to
 * "clear_focus", written with the built-in parsing context.
 */
package unnamed;

import com.yandex.div.internal.parser.JsonPropertyParser;
import com.yandex.div.json.JSONSerializable;
import com.yandex.div.json.JsonTemplate;
import com.yandex.div.serialization.BuiltInParserKt;
import com.yandex.div.serialization.ParsingContext;

import org.json.JSONObject;
import com.yandex.div2.*;

public final class ClearFocusTemplate implements JSONSerializable, JsonTemplate {

    @Override
    public final JSONObject writeToJSON() {
        // The serializer is fetched from the built-in component and only null-checked through
        // getClass. None of its methods are called, so the object is built here directly.
        ClearFocusSerializer value = BuiltInParserKt.getBuiltInParserComponent().clearFocusSerializer.getValue();
        ParsingContext builtInParsingContext = BuiltInParserKt.getBuiltInParsingContext();
        value.getClass();
        JSONObject object = new JSONObject();
        JsonPropertyParser.write(builtInParsingContext, object, "type", "clear_focus");
        return object;
    }

}
