/*
 * Wraps a string so that equality, hashing and printing all follow the wrapped value.
 */
package unnamed

public class StringWrapper(public val value: String) {
    override fun equals(other: Any?): Boolean {
        if (other !is StringWrapper) return false

        return this.value == other.value
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        // Gives the bare value without any class name.
        return value
    }
}
