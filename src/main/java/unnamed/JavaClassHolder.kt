/*
 * Wraps a Java Class as a ClassContainer, delegating equality and hashing to that class, and
 * labels its text form as lacking Kotlin reflection.
 */
package unnamed

class JavaClassHolder(private val javaClass: Class<*>) : ClassContainer {

    override fun getJClass(): Class<*> {
        return javaClass
    }

    override fun equals(other: Any?): Boolean {
        return other is JavaClassHolder && javaClass == other.javaClass
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun toString(): String {
        return javaClass.toString() + " (Kotlin reflection is not available)"
    }
}
