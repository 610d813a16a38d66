/*
 * Holds an immutable snapshot of a merged history list together with the index of its current
 * entry. The constructor enforces that the index fits the list, the no-argument form gives an
 * empty history, and equality and hashing use both fields.
 */
package unnamed

class NavigationEventHistory(
    val currentIndex: Int,
    val mergedHistory: List<Any?>,
) {

    /**
     * For an empty list only -1 is accepted. For a 3-item list, 0 to 2 are valid. An index of 3,
     * or -1 with a non-empty list, throws IllegalArgumentException.
     */
    init {
        require(
            (mergedHistory.isEmpty() && currentIndex == -1) ||
                (currentIndex in mergedHistory.indices),
        ) {
            "Invalid 'NavigationEventHistory' state: " +
                " 'currentIndex' must be within the bounds of 'mergedHistory'" +
                " (or -1 if empty). Received: " +
                "currentIndex = '$currentIndex', bounds = '${mergedHistory.indices}'."
        }
    }

    constructor() : this(-1, emptyList())

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other != null &&
            this::class == other::class &&
            (other as NavigationEventHistory).let {
                currentIndex == it.currentIndex &&
                    mergedHistory == it.mergedHistory
            }
    }

    /**
     * Built from the same two fields that `equals` compares, so equal histories hash alike.
     */
    override fun hashCode(): Int = 31 * currentIndex + mergedHistory.hashCode()

    override fun toString(): String =
        "NavigationEventHistory(currentIndex=$currentIndex, mergedHistory=$mergedHistory)"
}
