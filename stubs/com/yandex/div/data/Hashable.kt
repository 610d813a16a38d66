// Stands in for DivKit's com.yandex.div.data.Hashable and EntityTemplate (DivKit is not served by any registry here).
package com.yandex.div.data

/** An entity's content hash, which the entities compute once and cache. */
interface Hashable {
    fun hash(): Int
}

/** Any template of an entity of type T. */
interface EntityTemplate<T>
