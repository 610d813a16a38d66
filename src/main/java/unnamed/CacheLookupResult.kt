/*
 * Carries an optional found entry, an optional cleared entry and a clear reason, all null by
 * default.
 */
package unnamed

data class CacheLookupResult(
    val cached: CacheEntry? = null,
    val cleared: CacheEntry? = null,
    val clearReason: String? = null,
)
