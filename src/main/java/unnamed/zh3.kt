package unnamed

import androidx.collection.mutableScatterMapOf
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.saveable.SaveableStateHolder as jy4

class zh3(@JvmField val a: jy4, @JvmField val b: () -> Any?) {

    init {
    }

    @JvmField
    val c = mutableScatterMapOf<Any?, yh3>()

    /**
     * Reuses the cached entry for key only if both its index and value match. Otherwise a new
     * entry replaces it and gets its own lambda.
     */
    fun a(index: Int, key: Any?, value: Any?): Function2<*,*,*> {
        val cached = c[key]
        if (cached != null && cached.c == index && cached.b == value) {
            // The lambda is built on first request and kept on the entry, so later calls return
            // the same instance.
            var lambda = cached.d
            if (lambda == null) {
                val owner = cached.e
                val content = itemContent(owner, cached)
                lambda = composableLambdaInstance(818252804, true, content)
                cached.d = lambda
            }
            return lambda
        }
        val newItem = yh3(this, index, key, value)
        c[key] = newItem
        val existing = newItem.d
        return if (existing != null) {
            existing
        } else {
            val content = itemContent(this, newItem)
            val created = composableLambdaInstance(818252804, true, content)
            newItem.d = created
            created
        }
    }

    /**
     * A null key yields null. Cached entries answer directly. Otherwise the provider is asked, and
     * position -1 means the key is absent.
     */
    fun b(key: Any?): Any? {
        if (key == null) {
            return null
        }
        val cached = c[key]
        if (cached != null) {
            return cached.b
        }
        val provider = b.invoke() as LazyLayoutItemProvider
        val position = provider.getIndex(key)
        return if (position != -1) {
            provider.getContentType(position)
        } else {
            null
        }
    }
}
