/*
 * Every function returns Nothing, so a call can end any branch or expression; each throws
 * IllegalStateException with its message.
 */
package unnamed

/** Throws standing in for code R8 proved unreachable. */
object Failures {
    @JvmStatic fun unreachable(): Nothing = throw IllegalStateException("unreachable")
    @JvmStatic fun illegalState(message: String): Nothing = throw IllegalStateException(message)
    @JvmStatic fun noReturn(): Nothing = throw IllegalStateException("unreachable")
}
