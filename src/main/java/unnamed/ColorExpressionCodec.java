/*
 * Converts a solid background to and from JSON through the Div expression parser. deserialize
 * reads the "color" entry, which may be a literal or an expression, checked by the color type
 * helper and converted from string to a color int. serialize writes the same "color" key back with
 * the inverse int-to-string converter. A document therefore round-trips through this one key.
 */
package unnamed;

import com.yandex.div.internal.parser.JsonExpressionParser;
import com.yandex.div.internal.parser.ParsingConvertersKt;
import com.yandex.div.internal.parser.TypeHelpersKt;
import com.yandex.div.serialization.Deserializer;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.Serializer;

import org.json.JSONException;
import org.json.JSONObject;
import com.yandex.div2.*;

public final class ColorExpressionCodec implements Serializer, Deserializer {
    @Override // com.yandex.div.serialization.Deserializer
    public Object deserialize(ParsingContext parsingContext, Object data) throws JSONException {
        JSONObject json = (JSONObject) data;
        return new DivSolidBackground(JsonExpressionParser.readExpression(parsingContext, json, "color", TypeHelpersKt.TYPE_HELPER_COLOR, ParsingConvertersKt.STRING_TO_COLOR_INT));
    }

    @Override // com.yandex.div.serialization.Serializer
    public Object serialize(ParsingContext parsingContext, Object data) {
        DivSolidBackground value = (DivSolidBackground) data;
        JSONObject json = new JSONObject();
        JsonExpressionParser.writeExpression(parsingContext, json, "color", value.color, ParsingConvertersKt.COLOR_INT_TO_STRING);
        return json;
    }
}
