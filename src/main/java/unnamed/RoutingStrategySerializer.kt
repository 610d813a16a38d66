/*
 * Encodes a RoutingStrategy as a plain string primitive, so in JSON it appears as its config text.
 * Decoding never throws on an unrecognised string, because a null from fromValue becomes the
 * default.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** A RoutingStrategy as its configValue; an unknown value reads as RELAY_FIRST. */
object RoutingStrategySerializer : KSerializer<RoutingStrategy> {
    override val descriptor = PrimitiveSerialDescriptor("unnamed.RoutingStrategy", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: RoutingStrategy) = encoder.encodeString(value.configValue)

    override fun deserialize(decoder: Decoder): RoutingStrategy =
        RoutingStrategy.fromValue(decoder.decodeString()) ?: RoutingStrategy.RELAY_FIRST
}
