package unnamed

class zh3(@JvmField val a: jy4, @JvmField val b: hf) {

    init {
        rz4.a
    }

    @JvmField
    val c = nx3()

    /**
     * Reuses the cached entry for key only if both its index and value match. Otherwise a new
     * entry replaces it and gets its own lambda.
     */
    fun a(index: Int, key: Any?, value: Any?): Function2<*,*,*> {
        val cached = c.g(key) as yh3?
        if (cached != null && cached.c == index && cached.b == value) {
            // The lambda is built on first request and kept on the entry, so later calls return
            // the same instance.
            var lambda = cached.d
            if (lambda == null) {
                val owner = cached.e
                val content = si5(14, owner, cached)
                lambda = lf0(818252804, content, true)
                cached.d = lambda
            }
            return lambda
        }
        val newItem = yh3(this, index, key, value)
        c.m(key, newItem)
        val existing = newItem.d
        return if (existing != null) {
            existing
        } else {
            val content = si5(14, this, newItem)
            val created = lf0(818252804, content, true)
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
        val cached = c.g(key) as yh3?
        if (cached != null) {
            return cached.b
        }
        val provider = b.invoke() as ui3
        val position = provider.d.d(key)
        return if (position != -1) {
            provider.b(position)
        } else {
            null
        }
    }
}
