// okio keeps getByte, the Java name of its get operator, for Java callers.
@file:Suppress("DEPRECATION_ERROR")

package unnamed

import java.util.ArrayList
import okio.Buffer
import okio.ByteString

internal val slash = "/".utf8Bytes()
internal val backslash = "\\".utf8Bytes()
internal val slashes = "/\\".utf8Bytes()
internal val dot = ".".utf8Bytes()
internal val dotDot = "..".utf8Bytes()

/** Returns -1 if this path is relative. Otherwise returns the length of the root prefix. */
internal fun FilePath.rootLength(): Int {
	if (bytes.size == 0) return -1

	if (bytes.getByte(0) == '/'.code.toByte()) {
		return 1 // Absolute path "/".
	}

	if (bytes.getByte(0) == '\\'.code.toByte()) {
		// A lone "\\" has size 2 and so falls to the single-backslash case.
		if (bytes.size > 2 && bytes.getByte(1) == '\\'.code.toByte()) {
			// Absolute UNC path "\\servername\foo".
			val uncServerEnd = bytes.indexOf(backslash, 2)
			// For "\\srv\x" the root is "\\srv" (4). With no backslash after the server, the whole
			// path is root, e.g. "\\srv" gives 5.
			return if (uncServerEnd == -1) bytes.size else uncServerEnd
		} else {
			// Relative path "\foo".
			return 1
		}
	}

	if (bytes.size > 2 && bytes.getByte(1) == ':'.code.toByte() && bytes.getByte(2) == '\\'.code.toByte()) {
		// Absolute volume and path "C:\foo".
		val volumeLetter = bytes.getByte(0).toInt().toChar()
		if (volumeLetter in 'a'..'z' || volumeLetter in 'A'..'Z') {
			return 3
		}
	}

	return -1 // Relative path.
}

/**
 * Returns the result of resolving [child] against this path. A [child] with a root or a
 * drive letter is returned as it is. If [normalize] is `true`, ".." segments are resolved
 * where possible.
 */
internal fun FilePath.resolve(child: FilePath, normalize: Boolean): FilePath {
	if (child.rootLength() != -1 || child.driveLetter != null) {
		return child
	}
	// The separator is the first kind found in this path, then in child, then the platform
	// default. Slash is checked before backslash, so a mixed path picks "/".
	val firstSlash = findSeparator(this) ?: findSeparator(child) ?: FilePath.DIRECTORY_SEPARATOR.stringToSeparator()
	val buffer = Buffer()
	buffer.write(bytes)
	// An empty base gets no separator, so resolving "a" against "" gives "a".
	if (buffer.size > 0) {
		buffer.write(firstSlash)
	}
	buffer.write(child.bytes)
	return buffer.normalize(normalize)
}

internal fun findSeparator(path: FilePath): ByteString? {
	if (path.bytes.indexOf(slash) != -1) return slash
	if (path.bytes.indexOf(backslash) != -1) return backslash
	return null
}

/**
 * Removes "." and empty segments and, if [normalize] is true, resolves ".." segments. The
 * result has a single kind of path separator, either all "/" or all "\\".
 */
internal fun Buffer.normalize(normalize: Boolean): FilePath {
	val result = Buffer()
	var separator: ByteString? = null
	var leadingSeparators = 0

	// All leading separators are consumed. Only the first one sets the separator kind.
	while (this.startsWith(slash) || this.startsWith(backslash)) {
		val nextByte = this.readByte()

		if (separator == null) {
			separator = nextByte.byteToSeparator()
		}

		leadingSeparators++
	}

	// Only two or more leading backslashes mean UNC. "//a" becomes "/a".
	val isAbsolute = leadingSeparators >= 2 && separator == backslash

	val slashOrBackslash = slashes

	if (isAbsolute) {
		result.write(separator!!) // Absolute UNC path.
		result.write(separator)
	} else if (leadingSeparators > 0) {
		result.write(separator!!) // Path with root-relative prefix.
	} else {
		// Is a drive prefix next?
		val nextSlash = this.indexOfAny(slashOrBackslash)
		if (separator == null) {
			separator = if (nextSlash == -1L) {
				FilePath.DIRECTORY_SEPARATOR.stringToSeparator()
			} else {
				this.getByte(nextSlash).byteToSeparator()
			}
		}

		// A drive prefix is recognised only when backslash is the separator: "C:\foo" keeps "C:\",
		// and "C:foo" keeps "C:".
		if (separator == backslash &&
			this.size >= 2L &&
			this.getByte(1L).toInt() == ':'.code
		) {
			val volumeLetter = this.getByte(0L).toInt().toChar()
			if (volumeLetter in 'a'..'z' || volumeLetter in 'A'..'Z') {
				if (nextSlash == 2L) {
					result.write(this, 3L) // Absolute path: "C:\" or "C:/"
				} else {
					result.write(this, 2L) // Relative path: "C:"
				}
			}
		}
	}

	// canDrop is true when a root or drive prefix was written. ".." can never climb above it.
	val canDrop = result.size > 0L

	val segments = ArrayList<ByteString>()
	while (!this.exhausted()) {
		val next = this.indexOfAny(slashOrBackslash)
		val segment = if (next == -1L) {
			this.readBytes(this.size)
		} else {
			this.readBytes(next)
				.also { this.readByte() } // discard separator
		}

		if (segment == dotDot) {
			// For example, "/../a" becomes "/a".
			if (canDrop && segments.isEmpty()) {
				// A ".." at the root is dropped.
				continue
			}
			// Without a root, ".." only cancels a preceding non-".." segment. "a/../b" becomes
			// "b", but "../../a" keeps both. With normalize false, ".." is always kept.
			if (normalize && (canDrop || segments.isNotEmpty() && segments.last() != dotDot)) {
				// For example, "\\srv\..\a" becomes "\\srv\a".
				if (isAbsolute && segments.size == 1) {
					// The UNC server name is kept.
					continue
				}
				segments.removeLastElement()
				continue
			}
			segments.add(segment)
			continue
		}
		// Doubled separators and "." vanish, e.g. "a//./b" becomes "a/b".
		if (segment != dot && segment != ByteString.EMPTY) { // Non '.' or empty segment.
			segments.add(segment)
		}
	}

	for (i in segments.indices) {
		if (i > 0) {
			result.write(separator!!)
		}
		result.write(segments[i])
	}

	// An empty result becomes ".", e.g. "a/.." normalized gives ".".
	if (result.size == 0L) {
		result.write(dot)
	}

	return FilePath(result.readBytes(result.size))
}

/** Maps a separator byte, `/` or `\`, to its byte string. */
internal fun Byte.byteToSeparator(): ByteString = when (this.toInt()) {
	'/'.code -> slash
	'\\'.code -> backslash
	else -> throw IllegalArgumentException("not a directory separator: $this")
}

/**
 * Anything other than a single "/" or "\" throws.
 */
internal fun String.stringToSeparator() = when (this) {
	"/" -> slash
	"\\" -> backslash
	else -> throw IllegalArgumentException("not a directory separator: $this")
}
