/*
 * Keeps strings only, in first-seen order: [" a", "a ", 3, ""] gives ["a"].
 */
package unnamed

/** Turns domain_config host entries into the stored host names: trimmed, non-blank, each once. */
object DomainEntry {
    fun fromList(list: List<Any?>): List<String> =
        list.mapNotNull { (it as? String)?.trim()?.ifEmpty { null } }.distinct()
}
