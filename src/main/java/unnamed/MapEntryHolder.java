/*
 * Computes and writes the wire form of one protobuf map entry, with the key as field 1 and the
 * value as field 2. A holder wraps a MapEntryLite built from the key and value field types. write
 * sends both halves through MapFieldWriter. computeSerializedSize predicts the byte count by
 * adding, for each half, its tag size and a payload size chosen by the FieldType ordinal. Key and
 * value objects must match their declared field types, because each branch casts them.
 */
package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLite;
import com.google.protobuf.WireFormat.FieldType;
import com.google.protobuf.WireFormat.JavaType;

import java.io.IOException;

public final class MapEntryHolder {

	/**
	 * Descriptor whose keyType and valueType fields drive both write and computeSerializedSize.
	 */
	public final MapEntryLite entry;

	public MapEntryHolder(FieldType keyType, FieldType valueType, Object defaultValue) {
		entry = new MapEntryLite(keyType, valueType, defaultValue, 9);
	}

	/**
	 * Writes the key and then the value with no enclosing tag or length, so any length prefix for
	 * the entry has to be written by the caller beforehand.
	 */
	public static void write(CodedOutputStream writer, MapEntryLite entry, Object key, Object value) throws IOException {
		MapFieldWriter.writeElement(writer, (FieldType) entry.keyType, 1, key);
		MapFieldWriter.writeElement(writer, (FieldType) entry.valueType, 2, value);
	}

	/**
	 * Returns the tag bytes plus the payload bytes for the key and for the value, using the same
	 * per-type rules for both halves. For example, a fixed32 key and a double value with one-byte
	 * tags give 1 + 4 + 1 + 8 = 14.
	 */
	public static int computeSerializedSize(MapEntryLite entry, Object key, Object value) {
		FieldType keyType = (FieldType) entry.keyType;
		FieldType valueType = (FieldType) entry.valueType;
		int mapTag = MapFieldWriter.mapTag;
		int valueSize = 8;
		// The key tag is field 1 with varint wire type, 1 << 3 = 8.
		int keyTagSize = ProtoWriter.varintSize(8);
		FieldType group = FieldType.GROUP;
		// A group is bracketed by a start tag and an end tag, so its tag cost counts twice.
		if (keyType == group) {
			keyTagSize += keyTagSize;
		}
		JavaType intType = JavaType.INT;
		int keySize;
		l1: {
			l2: {
				int keyDataSize;
				int keyLengthSize;
				// Ordinals follow FieldType's declaration order, from 0 DOUBLE to 17 SINT64.
				// Breaking to l2 means an 8-byte fixed payload, and breaking to l1 means keySize
				// is already set. A plain break means a length-delimited payload whose prefix and
				// data are summed below.
				switch (keyType.ordinal()) {
					case 0:
						((Double) key).getClass();
						break l2;
					case 1:
						((Float) key).getClass();
						keySize = 4;
						break l1;
					case 2:
						keySize = ProtoWriter.varint64Size((Long) key);
						break l1;
					case 3:
						keySize = ProtoWriter.varint64Size((Long) key);
						break l1;
					case 4:
						keySize = ProtoWriter.int32Size(((Integer) key).intValue());
						break l1;
					case 5:
						((Long) key).getClass();
						break l2;
					case 6:
						((Integer) key).getClass();
						keySize = 4;
						break l1;
					case 7:
						((Boolean) key).getClass();
						keySize = 1;
						break l1;
					case 8:
						// A string key may arrive as an already encoded ByteString, which is
						// measured directly instead of by its UTF-8 length.
						if (key instanceof ByteString) {
							keyDataSize = ((ByteString) key).size();
							keyLengthSize = ProtoWriter.varintSize(keyDataSize);
							break;
						}
						keyDataSize = Utf8.encodedLength((String) key);
						keyLengthSize = ProtoWriter.varintSize(keyDataSize);
						break;
					// GROUP has no length prefix, only the message bytes; its end tag is already
					// counted in keyTagSize.
					case 9:
						keySize = ((MessageLite) key).getSerializedSize();
						break l1;
					// MESSAGE is the message bytes preceded by their length as a varint.
					case 10:
						keyDataSize = ((MessageLite) key).getSerializedSize();
						keyLengthSize = ProtoWriter.varintSize(keyDataSize);
						break;
					case 11:
						if (key instanceof ByteString) {
							keyDataSize = ((ByteString) key).size();
							keyLengthSize = ProtoWriter.varintSize(keyDataSize);
							break;
						}
						// BYTES accepts either a ByteString or a raw byte array.
						keyDataSize = ((byte[]) key).length;
						keyLengthSize = ProtoWriter.varintSize(keyDataSize);
						break;
					case 12:
						keySize = ProtoWriter.varintSize((Integer) key);
						break l1;
					case 13:
						// An enum key may be an EnumLite or its plain Integer number, and both are
						// sized from the int32 number.
						keySize = key instanceof Internal.EnumLite ? ProtoWriter.int32Size(((Internal.EnumLite) key).getNumber()) : ProtoWriter.int32Size(((Integer) key).intValue());
						break l1;
					case 14:
						((Integer) key).getClass();
						keySize = 4;
						break l1;
					case 15:
						((Long) key).getClass();
						break l2;
					// SINT32 uses zigzag encoding, (n >> 31) ^ (2n), which maps -1 to 1 and 1 to 2
					// so that small negative numbers stay short.
					case 16:
						int intValue = (Integer) key;
						keySize = ProtoWriter.varintSize(intValue >> 31 ^ intValue + intValue);
						break l1;
					case 17:
						long longValue = (Long) key;
						keySize = ProtoWriter.varint64Size(longValue >> 63 ^ longValue + longValue);
						break l1;
					// Every ordinal from 0 to 17 is handled above, so this branch is reached only
					// for an unexpected FieldType constant.
					default:
						Check.fail("There is no way to get here, but the compiler thinks otherwise.");
						return 0;
				}
				// For a length-delimited payload, the size is the varint length prefix plus the
				// data bytes.
				keySize = keyLengthSize + keyDataSize;
				break l1;
			}
			// Reached from the l2 breaks, so DOUBLE, FIXED64 and SFIXED64 keys are 8 bytes.
			keySize = 8;
		}
		int keyTotal = keySize + keyTagSize;
		// The value tag is field 2 with varint wire type, 2 << 3 = 16.
		int valueTagSize = ProtoWriter.varintSize(16);
		if (valueType == group) {
			valueTagSize += valueTagSize;
		}
		l4: {
			l5: {
				int valueDataSize;
				int valueLengthSize;
				// Uses the same mapping as the key switch, except that 8-byte fixed types break to
				// l4 and keep the initial valueSize of 8, while 4-byte fixed types break to l5.
				switch (valueType.ordinal()) {
					case 0:
						((Double) value).getClass();
						break l4;
					case 1:
						((Float) value).getClass();
						break l5;
					case 2:
						valueSize = ProtoWriter.varint64Size((Long) value);
						break l4;
					case 3:
						valueSize = ProtoWriter.varint64Size((Long) value);
						break l4;
					case 4:
						valueSize = ProtoWriter.int32Size(((Integer) value).intValue());
						break l4;
					case 5:
						((Long) value).getClass();
						break l4;
					case 6:
						((Integer) value).getClass();
						break l5;
					case 7:
						((Boolean) value).getClass();
						valueSize = 1;
						break l4;
					case 8:
						if (value instanceof ByteString) {
							valueDataSize = ((ByteString) value).size();
							valueLengthSize = ProtoWriter.varintSize(valueDataSize);
							break;
						}
						valueDataSize = Utf8.encodedLength((String) value);
						valueLengthSize = ProtoWriter.varintSize(valueDataSize);
						break;
					case 9:
						valueSize = ((MessageLite) value).getSerializedSize();
						break l4;
					case 10:
						valueDataSize = ((MessageLite) value).getSerializedSize();
						valueLengthSize = ProtoWriter.varintSize(valueDataSize);
						break;
					case 11:
						if (value instanceof ByteString) {
							valueDataSize = ((ByteString) value).size();
							valueLengthSize = ProtoWriter.varintSize(valueDataSize);
							break;
						}
						valueDataSize = ((byte[]) value).length;
						valueLengthSize = ProtoWriter.varintSize(valueDataSize);
						break;
					case 12:
						valueSize = ProtoWriter.varintSize((Integer) value);
						break l4;
					case 13:
						valueSize = value instanceof Internal.EnumLite ? ProtoWriter.int32Size(((Internal.EnumLite) value).getNumber()) : ProtoWriter.int32Size(((Integer) value).intValue());
						break l4;
					case 14:
						((Integer) value).getClass();
						break l5;
					case 15:
						((Long) value).getClass();
						break l4;
					case 16:
						int intValue = (Integer) value;
						valueSize = ProtoWriter.varintSize(intValue >> 31 ^ intValue + intValue);
						break l4;
					case 17:
						long longValue = (Long) value;
						valueSize = ProtoWriter.varint64Size(longValue >> 63 ^ longValue + longValue);
						break l4;
					default:
						Check.fail("There is no way to get here, but the compiler thinks otherwise.");
						return 0;
				}
				valueSize = valueLengthSize + valueDataSize;
				break l4;
			}
			// Reached from the l5 breaks, so FLOAT, FIXED32 and SFIXED32 values are 4 bytes.
			valueSize = 4;
		}
		return valueSize + valueTagSize + keyTotal;
	}

	public final MapEntryLite getEntry() {
		return entry;
	}
}
