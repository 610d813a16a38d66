/*
 * Converts between JSON and DivFunctionArgument through JsonPropertyParser. deserialize reads the
 * name directly and the type through TypeConverters.typeReader. serialize writes both back into a
 * new JSONObject, using typeWriter for the type. The parsing context is passed to every read and
 * write.
 */
package unnamed;

import com.yandex.div.internal.parser.JsonPropertyParser;
import com.yandex.div.serialization.Deserializer;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.Serializer;

import org.json.JSONException;
import org.json.JSONObject;
import com.yandex.div2.*;

/**
 * Maps DivFunctionArgument to and from a JSONObject with the keys "name" and "type". Both directions must
 * use the same keys.
 */
public final class NamedTypeJsonConverter implements Serializer, Deserializer {
    @Override
    public final Object deserialize(ParsingContext context, Object data) throws JSONException {
        JSONObject json = (JSONObject) data;
        return new DivFunctionArgument(
                (String) JsonPropertyParser.read(context, json, "name"),
                (DivEvaluableType) JsonPropertyParser.read(context, json, "type", TypeConverters.typeReader)
        );
    }

    @Override
    public final Object serialize(ParsingContext context, Object data) {
        DivFunctionArgument value = (DivFunctionArgument) data;
        JSONObject json = new JSONObject();
        JsonPropertyParser.write(context, json, "name", value.name);
        JsonPropertyParser.write(context, json, "type", value.type, TypeConverters.typeWriter);
        return json;
    }
}
