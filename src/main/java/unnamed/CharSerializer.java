/*
 * Serializes a lone char for kotlinx.serialization: INSTANCE and its static primitive CHAR
 * descriptor represent the Char type. serialize unboxes the Character it is given into encodeChar,
 * and deserialize boxes decodeChar's result back into an Object.
 */
package unnamed;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PrimitiveSerialDescriptor;

public final class CharSerializer implements KSerializer {
    /**
     * Single shared instance; the descriptor is named "kotlin.Char".
     */
    public static final CharSerializer INSTANCE = new CharSerializer();
    public static final PrimitiveSerialDescriptor descriptor = new PrimitiveSerialDescriptor("kotlin.Char", PrimitiveKind.CHAR.INSTANCE);

    @Override
    public final Object deserialize(Decoder decoder) {
        return decoder.decodeChar();
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        // A value that is not a Character fails the cast, and null fails when unboxed.
        encoder.encodeChar((Character) value);
    }
}
