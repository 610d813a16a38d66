/*
 * Provides, on public protobuf-javalite APIs, the helpers a map-entry writer needs. These are the
 * entry's key and value field types with its default and tag, varint and int32 size functions, a
 * per-type field writer, a UTF-8 byte count and a throwing failure call.
 * MapFieldWriter.writeElement picks the CodedOutputStream method from the FieldType and casts
 * value to the Java type that field type uses, so the caller must pass matching values.
 */
package unnamed

import com.google.protobuf.ByteString
import com.google.protobuf.CodedOutputStream
import com.google.protobuf.Internal
import com.google.protobuf.MessageLite
import com.google.protobuf.WireFormat
import com.google.protobuf.WireFormat.FieldType

// What MapEntryHolder (a copy of protobuf-lite's MapEntryLite sizing and writing) calls that
// protobuf-javalite keeps package-private: the entry's metadata, FieldSet.writeElement, Utf8 and the
// size helpers, here on CodedOutputStream's public methods.

/** A map entry's key and value types. */
class MapEntryLite(
    @JvmField val keyType: FieldType,
    @JvmField val valueType: FieldType,
    @JvmField val defaultValue: Any?,
    @JvmField val tag: Int,
)

object ProtoWriter {
    /**
     * The value is taken as unsigned: 1 byte for 0..127, 2 bytes for 128..16383, and 5 bytes for
     * any negative int.
     */
    @JvmStatic fun varintSize(value: Int) = CodedOutputStream.computeUInt32SizeNoTag(value)

    @JvmStatic fun varint64Size(value: Long) = CodedOutputStream.computeUInt64SizeNoTag(value)

    /**
     * Unlike varintSize, a negative value is sign-extended to 64 bits, so -1 takes 10 bytes here
     * against 5 from varintSize.
     */
    @JvmStatic fun int32Size(value: Int) = CodedOutputStream.computeInt32SizeNoTag(value)
}

/** FieldSet.writeElement: one field, its tag and its value in the wire form of its type. */
object MapFieldWriter {
    /** A map entry goes out as a length-delimited field. */
    @JvmField val mapTag = WireFormat.WIRETYPE_LENGTH_DELIMITED

    /**
     * Each cast throws ClassCastException when value does not match type; for example, INT32 with
     * a Long fails. STRING and BYTES also accept a ready ByteString, and ENUM takes an EnumLite's
     * number or a plain Int. The suppression covers the deprecated writeGroup.
     */
    @Suppress("DEPRECATION")
    @JvmStatic fun writeElement(output: CodedOutputStream, type: FieldType, number: Int, value: Any) = when (type) {
        FieldType.DOUBLE -> output.writeDouble(number, value as Double)
        FieldType.FLOAT -> output.writeFloat(number, value as Float)
        FieldType.INT64 -> output.writeInt64(number, value as Long)
        FieldType.UINT64 -> output.writeUInt64(number, value as Long)
        FieldType.INT32 -> output.writeInt32(number, value as Int)
        FieldType.FIXED64 -> output.writeFixed64(number, value as Long)
        FieldType.FIXED32 -> output.writeFixed32(number, value as Int)
        FieldType.BOOL -> output.writeBool(number, value as Boolean)
        FieldType.GROUP -> output.writeGroup(number, value as MessageLite)
        FieldType.MESSAGE -> output.writeMessage(number, value as MessageLite)
        FieldType.STRING -> if (value is ByteString) output.writeBytes(number, value) else output.writeString(number, value as String)
        FieldType.BYTES -> if (value is ByteString) output.writeBytes(number, value) else output.writeByteArray(number, value as ByteArray)
        FieldType.UINT32 -> output.writeUInt32(number, value as Int)
        FieldType.SFIXED32 -> output.writeSFixed32(number, value as Int)
        FieldType.SFIXED64 -> output.writeSFixed64(number, value as Long)
        FieldType.SINT32 -> output.writeSInt32(number, value as Int)
        FieldType.SINT64 -> output.writeSInt64(number, value as Long)
        FieldType.ENUM -> output.writeEnum(number, if (value is Internal.EnumLite) value.number else value as Int)
    }
}

object Utf8 {
    /**
     * Counts bytes by encoding the whole string, so it allocates a copy. For example, "é" counts 2
     * and "a" counts 1.
     */
    @JvmStatic fun encodedLength(text: String) = text.toByteArray(Charsets.UTF_8).size
}

object Check {
    /**
     * Returns Nothing, so callers can use it where an expression is expected.
     */
    @JvmStatic fun fail(message: String): Nothing = throw RuntimeException(message)
}
