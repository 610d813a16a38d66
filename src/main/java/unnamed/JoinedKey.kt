/*
 * Pairs a nullable Int with any value as a key compared by value.
 */
package unnamed

class JoinedKey(
    val left: Int?,
    val right: Any?,
) {
    override fun toString(): String {
        return "JoinedKey(left=$left, right=$right)"
    }

    override fun hashCode(): Int {
        val leftHash = left.hashCode()
        // Enums hash by ordinal, and equal enums share an ordinal, so hashing stays consistent
        // with equals; left = 2 with right = null gives 2 * 31 + 0 = 62.
        val rightHash = if (right == null) 0 else (if (right is Enum<*>) right.ordinal else right.hashCode())
        return leftHash * 31 + rightHash
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (other !is JoinedKey) {
            false
        } else if (left != other.left) {
            false
        } else {
            right == other.right
        }
    }
}
