/*
 * Wraps another SerialDescriptor and ties it to a KClass, passing kind, element count, element
 * lookups and annotations straight through to the wrapped descriptor. It differs from the wrapped
 * descriptor only in a serial name that appends the class's simple name and in always reporting
 * non-nullable. Equality compares both the wrapped descriptor and the class.
 */
package unnamed

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SealedSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlin.reflect.KClass

@ExperimentalSerializationApi
@OptIn(SealedSerializationApi::class)
class ContextDescriptor(
    val original: SerialDescriptor,
    val kClass: KClass<*>,
) : SerialDescriptor {
    @ExperimentalSerializationApi
    override val serialName: String = "${original.serialName}<${kClass.simpleName}>"
    override val kind: SerialKind get() = original.kind
    override val elementsCount: Int get() = original.elementsCount
    /**
     * Fixed to false even when the wrapped descriptor is nullable.
     */
    override val isNullable: Boolean get() = false
    override fun equals(other: Any?): Boolean =
        other is ContextDescriptor &&
            original == other.original &&
            kClass == other.kClass

    /**
     * Mixes the class hash with the derived name, which already embeds the wrapped descriptor's
     * serial name.
     */
    override fun hashCode(): Int = 31 * kClass.hashCode() + serialName.hashCode()

    override fun toString(): String = "ContextDescriptor(kClass: $kClass, original: $original)"

    override fun isElementOptional(index: Int): Boolean = original.isElementOptional(index)

    override fun getElementAnnotations(index: Int): List<Annotation> = original.getElementAnnotations(index)

    override fun getElementDescriptor(index: Int): SerialDescriptor = original.getElementDescriptor(index)

    override fun getElementIndex(name: String): Int = original.getElementIndex(name)

    override fun getElementName(index: Int): String = original.getElementName(index)

    override val annotations: List<Annotation>
        get() = original.annotations
}
