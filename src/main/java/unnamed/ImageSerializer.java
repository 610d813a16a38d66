/*
 * Converts between JSON objects and ImageDescriptor values. Height and width go through the shared
 * fixed-size parser, and image_url is a required URI expression. A missing height or width is
 * replaced by the matching ImageDefaults value. Serialization writes the same three keys and adds
 * no type field.
 */
package unnamed;

import com.yandex.div.internal.parser.JsonExpressionParser;
import com.yandex.div.internal.parser.JsonPropertyParser;
import com.yandex.div.internal.parser.ParsingConvertersKt;
import com.yandex.div.internal.parser.TypeHelpersKt;
import com.yandex.div.serialization.Deserializer;
import com.yandex.div.serialization.ParsingContext;
import com.yandex.div.serialization.Serializer;

import org.json.JSONException;
import org.json.JSONObject;
import com.yandex.div2.*;

public final class ImageSerializer implements Serializer, Deserializer {
    public final JsonParserComponent components;

    public ImageSerializer(JsonParserComponent components) {
        this.components = components;
    }

    @Override
    public final Object deserialize(ParsingContext context, Object o) throws JSONException {
        // The argument is cast without a check, so input that is not a JSONObject throws
        // ClassCastException.
        JSONObject data = (JSONObject) o;
        SizeParser parser = this.components.fixedSizeParser;
        DivFixedSize height = (DivFixedSize) JsonPropertyParser.readOptional(context, data, "height", parser);
        // Height and width are both read with readOptional, so an absent key yields null and the
        // default is used. The descriptor is built in height, imageUrl, width order.
        DivFixedSize resolvedHeight = height == null ? ImageDefaults.defaultHeight : height;
        return new ImageDescriptor(
            resolvedHeight,
            JsonExpressionParser.readExpression(context, data, "image_url", TypeHelpersKt.TYPE_HELPER_URI, ParsingConvertersKt.ANY_TO_URI),
            orDefaultWidth((DivFixedSize) JsonPropertyParser.readOptional(context, data, "width", parser))
        );
    }

    private static DivFixedSize orDefaultWidth(DivFixedSize width) {
        return width == null ? ImageDefaults.defaultWidth : width;
    }

    public final JSONObject serialize(ParsingContext context, ImageDescriptor value) {
        JSONObject object = new JSONObject();
        SizeParser parser = this.components.fixedSizeParser;
        JsonPropertyParser.write(context, object, "height", value.height, parser);
        // URI_TO_STRING turns the Uri expression back into text, the reverse of ANY_TO_URI used
        // when reading.
        JsonExpressionParser.writeExpression(context, object, "image_url", value.imageUrl, ParsingConvertersKt.URI_TO_STRING);
        JsonPropertyParser.write(context, object, "width", value.width, parser);
        return object;
    }

    @Override
    public final Object serialize(ParsingContext context, Object o) {
        // The cast is unchecked, so a non-ImageDescriptor argument throws ClassCastException.
        return serialize(context, (ImageDescriptor) o);
    }
}
