/*
 * DivKit data model for a container's item list, its items mode and optional enter and exit action
 * lists. It is serialized to JSON through the built-in patch parser.
 */
package unnamed

import com.yandex.div.data.Hashable
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject
import com.yandex.div2.ContainerItem
import com.yandex.div2.DivAction
import com.yandex.div2.ItemsMode

class ItemsContainer(
    val mode: Expression<ItemsMode>,
    val items: List<ContainerItem>,
    val enterItems: List<DivAction>?,
    val exitItems: List<DivAction>?
) : JSONSerializable, Hashable {
    /**
     * The hash is computed on the first call and reused afterwards.
     */
    private var cachedHash: Int? = null

    override fun writeToJSON(): JSONObject {
        return builtInParserComponent.patchParser.value.serialize(
            context = builtInParsingContext,
            value = this,
        )
    }

    override fun hash(): Int {
        cachedHash?.let { return it }

        // Summing makes the hash independent of item order, and a null action list adds 0, exactly
        // as an empty one does.
        val result =
            ItemsContainer::class.hashCode() +
                    items.sumOf { it.hash() } +
                    mode.hashCode() +
                    (enterItems?.sumOf { it.hash() } ?: 0) +
                    (exitItems?.sumOf { it.hash() } ?: 0)

        cachedHash = result
        return result
    }

    companion object {
        /**
         * Fallback mode, a constant PARTIAL expression.
         */
        val MODE_DEFAULT: Expression<ItemsMode> = Expression.constant(ItemsMode.PARTIAL)
    }
}
