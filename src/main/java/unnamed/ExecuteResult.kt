/*
 * Holds an image together with its source, a sampling flag and an optional disk cache key.
 */
package unnamed

data class ExecuteResult(
    val image: ImageData,
    val isSampled: Boolean,
    val dataSource: ImageDataSource,
    val diskCacheKey: String?
)
