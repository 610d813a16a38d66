package unnamed

/**
 * Holds the image with its sampling flag, data source and an optional disk cache key.
 */
data class ExecuteResult(
    val image: Image,
    val isSampled: Boolean,
    val dataSource: DataSource,
    val diskCacheKey: String?
)
