/*
 * Supplies composable content lambdas for lazy layout items and caches one entry per item key. An
 * item whose index and content type have not changed gets the same lambda instance back on the
 * next request. getContent fills and reads lambdasCache. getContentType answers from that cache
 * first and falls back to the provider that itemProvider returns.
 */
package unnamed

import androidx.collection.mutableScatterMapOf
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.saveable.SaveableStateHolder

class LazyLayoutItemContentFactory(@JvmField val saveableStateHolder: SaveableStateHolder, @JvmField val itemProvider: () -> Any?) {

    /**
     * Keyed by item key, so each key has at most one entry. An entry is replaced rather than
     * updated when its index or content type changes.
     */
    @JvmField
    val lambdasCache = mutableScatterMapOf<Any?, CachedItemContent>()

    /**
     * Reuses the cached entry for key only if both its index and content type match. Otherwise a new
     * entry replaces it and gets its own lambda.
     */
    fun getContent(index: Int, key: Any?, contentType: Any?): Function2<*,*,*> {
        val cached = lambdasCache[key]
        if (cached != null && cached.index == index && cached.contentType == contentType) {
            // The lambda is built on first request and kept on the entry, so later calls return
            // the same instance.
            var lambda = cached.content
            if (lambda == null) {
                val owner = cached.factory
                val content = itemContent(owner, cached)
                lambda = composableLambdaInstance(818252804, true, content)
                cached.content = lambda
            }
            return lambda
        }
        val newItem = CachedItemContent(this, index, key, contentType)
        // Writing under the same key drops the stale entry. For example, key "a" moving from index
        // 3 to index 5 gets a new entry and a new lambda.
        lambdasCache[key] = newItem
        val existing = newItem.content
        return if (existing != null) {
            existing
        } else {
            val content = itemContent(this, newItem)
            val created = composableLambdaInstance(818252804, true, content)
            newItem.content = created
            created
        }
    }

    /**
     * A null key yields null. Cached entries answer directly. Otherwise the provider is asked, and
     * position -1 means the key is absent.
     */
    fun getContentType(key: Any?): Any? {
        if (key == null) {
            return null
        }
        val cached = lambdasCache[key]
        if (cached != null) {
            return cached.contentType
        }
        // The cast throws ClassCastException if itemProvider returns anything other than a
        // LazyLayoutItemProvider.
        val provider = itemProvider.invoke() as LazyLayoutItemProvider
        val position = provider.getIndex(key)
        return if (position != -1) {
            provider.getContentType(position)
        } else {
            null
        }
    }
}
