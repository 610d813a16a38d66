package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

/** The user's routing choices: apps that bypass the VPN. */
data class RoutingSettings(val excludedPackages: Set<String> = emptySet())

object RoutingSettingsStore {
    val settings = MutableStateFlow(RoutingSettings())
}
