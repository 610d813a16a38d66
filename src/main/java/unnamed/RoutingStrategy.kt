package unnamed

import kotlinx.serialization.Serializable

/**
 * Encoded through RoutingStrategySerializer rather than the default enum-name format.
 */
@Serializable(with = RoutingStrategySerializer::class)
enum class RoutingStrategy(val configValue: String) {
    RELAY_FIRST("relay_first"),
    FUNCTION_FIRST("function_first");

    companion object {
        /** The strategy whose configValue is [value], or null for any other text. */
        fun fromValue(value: String): RoutingStrategy? = entries.firstOrNull { it.configValue == value }
    }
}
