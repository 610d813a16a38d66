/*
 * Defines a character range compared, hashed and printed by its bounds alone; every empty range
 * (start after end) counts as one value.
 */
package unnamed

class CharRange(c: Char, c1: Char) : CharProgression(c, c1) {

    override fun equals(other: Any?): Boolean {
        if (other is CharRange) {
            if (first > last && other.first > other.last) {
                return true
            }
            return first == other.first && last == other.last
        }
        return false
    }

    override fun hashCode(): Int {
        // Every empty range hashes to -1, matching equals; e.g. 'b'..'a' gives -1.
        if (first > last) {
            return -1
        }
        return first.code * 31 + last.code
    }

    override fun toString(): String {
        return "$first..$last"
    }

    companion object {
        init {
            // Empty range: the start lies after the end.
            CharRange('\u0001', '\u0000')
        }
    }
}
