/*
 * Result case that carries an optional close cause; two Closed values are equal when their causes
 * are equal.
 */
package unnamed

class Closed(
    @JvmField val cause: Throwable?
) : SealedResult() {
    override fun equals(other: Any?): Boolean = other is Closed && cause == other.cause
    override fun hashCode(): Int = cause?.hashCode() ?: 0
    override fun toString(): String = "Closed($cause)"
}
