/*
 * A minimal path type with the byte-level okio helpers that PathKt's path code calls. FilePath
 * holds the path as UTF-8 bytes, and the extensions map onto okio's Buffer and ByteString calls.
 */
package unnamed

import okio.Buffer
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8

// okio.Path keeps its bytes and constructor internal, so PathKt's copy of okio's path helpers
// works on this minimal path; the helpers below are okio's own ByteString and Buffer calls under
// the names the copy calls them by.

/** A file path kept as its UTF-8 bytes. */
class FilePath(val bytes: ByteString) {
    /** The drive letter of a Windows path such as "C:" or "C:\a" (okio's volumeLetter). */
    val driveLetter: Char?
        get() {
            // Gives null when the path contains slash, is shorter than two bytes, or has no ':'
            // second. Example: "C:" gives 'C', while "1:" gives null because '1' is no letter.
            if (bytes.indexOf(slash) != -1 || bytes.size < 2 || bytes[1] != ':'.code.toByte()) return null
            val letter = bytes[0].toInt().toChar()
            return if (letter in 'a'..'z' || letter in 'A'..'Z') letter else null
        }

    /**
     * Decodes the stored bytes back to text.
     */
    override fun toString() = bytes.utf8()

    companion object {
        val DIRECTORY_SEPARATOR: String = okio.Path.DIRECTORY_SEPARATOR
    }
}

internal fun String.utf8Bytes() = encodeUtf8()

internal fun Buffer.readBytes(byteCount: Long) = readByteString(byteCount)

internal fun Buffer.indexOfAny(bytes: ByteString) = indexOfElement(bytes)

internal fun Buffer.startsWith(prefix: ByteString) = rangeEquals(0, prefix)

/**
 * On an empty list this throws IndexOutOfBoundsException.
 */
internal fun <T> MutableList<T>.removeLastElement() = removeAt(lastIndex)
