/*
 * Each step adds the value's hash and then multiplies, with Int overflow wrapping, e.g. mixInt(1,
 * 31, 2) is (1 + 2) * 31 = 93.
 */
package unnamed

/** The hash fold that generated hashCode() methods share: (hash + value.hashCode()) * multiplier. */
object HashMixer {
    fun mixString(hash: Int, multiplier: Int, value: String): Int = (hash + value.hashCode()) * multiplier

    fun mixLong(hash: Int, multiplier: Int, value: Long): Int = (hash + value.hashCode()) * multiplier

    fun mixInt(hash: Int, multiplier: Int, value: Int): Int = (hash + value) * multiplier
}
