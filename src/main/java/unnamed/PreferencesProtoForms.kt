/*
 * Mirrors the shapes of the preferences protobuf messages, builders and output streams that the
 * preferences serializer calls, but stores message bytes with Java object serialization. A message
 * is filled through ProtoMessageBuilder. Its copyOnWrite clones the instance after build, so a
 * message already handed out does not change. PreferenceMapProto.parseFrom reads back what writeTo
 * wrote and turns stream-format errors into InvalidProtoException. Output goes through
 * ProtoOutputWriter over NonClosingOutputStream, so closing the writer flushes but leaves the file
 * stream open.
 */
package unnamed

import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.FilterOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.ObjectStreamException
import java.io.OutputStream
import java.io.Serializable

// Minimal forms of the datastore-preferences protobuf-lite messages and the MutablePreferences
// map that AppHelpers' preferences-serializer role names (not on the class path). The messages go
// to bytes by Java serialization rather than the protobuf wire format; the app's DataStore uses
// the real library.

class PreferenceMap(private val map: MutableMap<PreferenceKey, Any>, private val frozen: Boolean) {
    /**
     * Starts from an empty insertion-ordered map, so asMap lists keys in the order they were first
     * put.
     */
    constructor(frozen: Boolean) : this(LinkedHashMap(), frozen)

    /**
     * check throws IllegalStateException with the given message when frozen is true. put calls it
     * before every write.
     */
    fun checkNotFrozen() = check(!frozen) { "Do mutate preferences once returned to DataStore." }

    fun put(key: PreferenceKey, value: Any) {
        checkNotFrozen()
        map[key] = value
    }

    /**
     * Returns the backing map itself, so a caller holding it sees later puts.
     */
    fun asMap(): Map<PreferenceKey, Any> = map
}

data class PreferenceKey(val name: String)

class InvalidProtoException(message: String?) : IOException(message)

abstract class LiteMessage : Serializable {
    /**
     * The whole object graph is serialized again on every call. serializedSize and writeTo
     * therefore each redo the work, but they always agree because both use the same bytes.
     */
    private fun bytes(): ByteArray =
        ByteArrayOutputStream().also { out -> ObjectOutputStream(out).use { it.writeObject(this) } }.toByteArray()

    /**
     * The schema argument is ignored; the size is the length of the serialized bytes.
     */
    fun serializedSize(schema: Any?): Int = bytes().size

    fun writeTo(output: OutputStream) = output.write(bytes())

    @Suppress("UNCHECKED_CAST")
    fun <T> copy(): T = ObjectInputStream(bytes().inputStream()).readObject() as T
}

/** A message builder: copyOnWrite detaches the instance from a message already built. */
class ProtoMessageBuilder<T : LiteMessage>(var instance: T) {
    /**
     * build sets this flag and copyOnWrite clears it, so only the first change after a build pays
     * for a copy.
     */
    private var built = false

    /**
     * The companion setters take the message directly, so a caller must call copyOnWrite before
     * each change. Without it, a message already returned by build would be altered in place.
     */
    fun copyOnWrite() {
        if (built) {
            instance = instance.copy()
            built = false
        }
    }

    /**
     * Returns the same instance, not a copy. Protection against later edits comes only from the
     * next copyOnWrite.
     */
    fun build(): T = instance.also { built = true }
}

class PreferenceMapProto : LiteMessage() {
    private val preferences = LinkedHashMap<String, PreferenceValue>()

    fun getPreferencesMap(): Map<String, PreferenceValue> = preferences

    companion object {
        fun parseFrom(input: InputStream): PreferenceMapProto =
            try {
                // Only ObjectStreamException subclasses are turned into InvalidProtoException.
                // Other IO errors pass through, and so does a ClassCastException when the stream
                // holds another type.
                ObjectInputStream(input).readObject() as PreferenceMapProto
            } catch (e: ObjectStreamException) {
                throw InvalidProtoException(e.message)
            }

        fun newBuilder() = ProtoMessageBuilder(PreferenceMapProto())

        /**
         * Hands out the live internal map so a builder can fill the message directly.
         */
        fun mutablePreferencesMap(message: PreferenceMapProto): MutableMap<String, PreferenceValue> = message.preferences
    }
}

class PreferenceValue : LiteMessage() {
    enum class ValueCase { BOOLEAN, FLOAT, INTEGER, LONG, STRING, STRING_SET, DOUBLE, BYTES, VALUE_NOT_SET }

    private var value: Any? = null

    /**
     * The case follows the runtime type of value, so the last setter called decides it. A new
     * message reports VALUE_NOT_SET.
     */
    fun getValueCase(): ValueCase =
        when (value) {
            is Boolean -> ValueCase.BOOLEAN
            is Float -> ValueCase.FLOAT
            is Int -> ValueCase.INTEGER
            is Long -> ValueCase.LONG
            is String -> ValueCase.STRING
            is StringSetValue -> ValueCase.STRING_SET
            is Double -> ValueCase.DOUBLE
            is ProtoBytes -> ValueCase.BYTES
            else -> ValueCase.VALUE_NOT_SET
        }

    /**
     * Each getter casts without checking the case, so reading the wrong kind throws
     * ClassCastException. Call getValueCase first.
     */
    fun getBooleanValue() = value as Boolean
    fun getFloatValue() = value as Float
    fun getDoubleValue() = value as Double
    fun getIntValue() = value as Int
    fun getLongValue() = value as Long
    fun getStringValue() = value as String
    fun getStringSetValue() = value as StringSetValue
    fun getBytesValue() = value as ProtoBytes

    companion object {
        fun newBuilder() = ProtoMessageBuilder(PreferenceValue())

        /**
         * All setters share one slot, so setting a new kind replaces the previous value, like a
         * protobuf oneof.
         */
        fun setBooleanValue(message: PreferenceValue, value: Boolean) { message.value = value }
        fun setFloatValue(message: PreferenceValue, value: Float) { message.value = value }
        fun setDoubleValue(message: PreferenceValue, value: Double) { message.value = value }
        fun setIntValue(message: PreferenceValue, value: Int) { message.value = value }
        fun setLongValue(message: PreferenceValue, value: Long) { message.value = value }
        fun setStringValue(message: PreferenceValue, value: String) { message.value = value }
        fun setStringSetValue(message: PreferenceValue, value: StringSetValue) { message.value = value }
        fun setBytesValue(message: PreferenceValue, value: ProtoBytes) { message.value = value }
    }
}

class StringSetValue : LiteMessage() {
    private val strings = ArrayList<String>()

    fun getStringsList(): List<String> = strings

    companion object {
        fun newBuilder() = ProtoMessageBuilder(StringSetValue())

        /**
         * Appends to the existing strings rather than replacing them. A non-String element throws
         * ClassCastException partway through, and the elements before it stay added.
         */
        fun addAllStrings(message: StringSetValue, values: Iterable<*>) {
            values.mapTo(message.strings) { it as String }
        }
    }
}

class ProtoBytes private constructor(private val bytes: ByteArray) : Serializable {
    fun size() = bytes.size

    fun copyInto(size: Int, target: ByteArray) {
        // Copies the first size bytes to the start of target. A size larger than the stored length
        // or the target throws IndexOutOfBoundsException.
        bytes.copyInto(target, 0, 0, size)
    }

    companion object {
        /**
         * Copies the range, so later changes to the caller's array do not reach this value. For
         * example, copyFrom(a, 2, 3) keeps a[2], a[3] and a[4].
         */
        fun copyFrom(bytes: ByteArray, offset: Int, size: Int) = ProtoBytes(bytes.copyOfRange(offset, offset + size))
    }
}

object ProtoInternals {
    @JvmField val EMPTY_BYTE_ARRAY = ByteArray(0)
}

/** datastore's UncloseableOutputStream: closing it leaves the file stream open. */
class NonClosingOutputStream(@JvmField val target: OutputStream) : FilterOutputStream(target) {
    /**
     * Writes the block straight to target instead of going through FilterOutputStream's
     * one-byte-at-a-time default.
     */
    override fun write(b: ByteArray, off: Int, len: Int) = target.write(b, off, len)

    /**
     * Only flushes, so the target stays open for its owner to close.
     */
    override fun close() = flush()
}

/** A buffered message writer whose position is the count of bytes not yet flushed. */
class ProtoOutputWriter(stream: NonClosingOutputStream, bufferSize: Int) : BufferedOutputStream(stream, bufferSize) {
    /**
     * count is BufferedOutputStream's fill level, so position drops back to 0 after each flush.
     */
    val position: Int get() = count

    fun flushBuffer() = flush()
}
