/*
 * Wraps a Throwable so it can be serialized, with equality and hashing based only on that cause.
 */
package unnamed

import java.io.Serializable

class Failure(
    @JvmField
    val cause: Throwable
) : Serializable {
    override fun equals(other: Any?): Boolean =
        other is Failure && this.cause == other.cause
    override fun hashCode(): Int = cause.hashCode()
    override fun toString(): String = "Failure($cause)"
}
