/*
 * Converts between JSON objects and DivActionArrayInsertValue actions in both directions. It reads
 * and writes an optional integer index, a typed value handled by the shared component's
 * typedValueParser, and a required variable_name expression. The bridge overloads at the end let
 * generic Serializer and Deserializer callers reach the typed methods.
 */
package unnamed;

import com.yandex.div.internal.parser.JsonExpressionParser;
import com.yandex.div.internal.parser.JsonPropertyParser;
import com.yandex.div.internal.parser.ParsingConvertersKt;
import com.yandex.div.internal.parser.TypeHelpersKt;
import com.yandex.div.json.expressions.Expression;
import com.yandex.div.serialization.Deserializer;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.Serializer;

import org.json.JSONException;
import org.json.JSONObject;
import com.yandex.div2.*;

public final class ArrayInsertValueSerializer implements Serializer, Deserializer {
    public final JsonParserComponent components;

    public ArrayInsertValueSerializer(JsonParserComponent components) {
        this.components = components;
    }

    /**
     * "index" is read with readOptionalExpression and NUMBER_TO_INT, so an absent key gives a null
     * index. variable_name goes through readExpression, the required form. The value is delegated
     * to the typed value parser from components.
     */
    public final DivActionArrayInsertValue deserialize(ParsingContext context, JSONObject data) throws JSONException {
        Expression index = JsonExpressionParser.readOptionalExpression(context, data, "index", TypeHelpersKt.TYPE_HELPER_INT, ParsingConvertersKt.NUMBER_TO_INT);
        DivTypedValue value = (DivTypedValue) JsonPropertyParser.read(context, data, "value", this.components.typedValueParser);
        Expression variableName = JsonExpressionParser.readExpression(context, data, "variable_name", TypeHelpersKt.TYPE_HELPER_STRING);
        // The constructor takes value, index and variableName in that order, which differs from
        // the order the keys are read.
        return new DivActionArrayInsertValue(value, index, variableName);
    }

    /**
     * Writes "type" as the literal "array_insert_value", which deserialize never reads back. Keys
     * are written in index, type, value, variable_name order, through the same typedValueParser
     * used on read.
     */
    public final JSONObject serialize(ParsingContext context, DivActionArrayInsertValue value) {
        JSONObject object = new JSONObject();
        JsonExpressionParser.writeExpression(context, object, "index", value.index);
        JsonPropertyParser.write(context, object, "type", "array_insert_value");
        JsonPropertyParser.write(context, object, "value", value.value, this.components.typedValueParser);
        JsonExpressionParser.writeExpression(context, object, "variable_name", value.variableName);
        return object;
    }

    @Override
    public final Object deserialize(ParsingContext context, Object o) throws JSONException {
        // These bridge methods cast blindly, so a non-JSONObject or non-DivActionArrayInsertValue argument
        // throws ClassCastException.
        return deserialize(context, (JSONObject) o);
    }

    @Override
    public final Object serialize(ParsingContext context, Object o) {
        return serialize(context, (DivActionArrayInsertValue) o);
    }
}
