/*
 * Holds the app-wide VPN connection state as mutable state flows that one side writes and the rest
 * observe: a sealed state machine of idle, connecting, connected, disconnecting and failure, plus
 * counters, timestamps and the default network's state. All members live in a singleton, so every
 * reader sees the same current value.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

/** The VPN connection state the service publishes and the screens show. */
sealed interface VpnState

data object VpnStateIdle : VpnState

data object VpnConnecting : VpnState

data object VpnConnected : VpnState

data object VpnDisconnecting : VpnState

/**
 * The only state that carries data: the failure's text to show.
 */
data class VpnConnectedFailure(val message: String) : VpnState

/** The default non-VPN network (DefaultNetworkMonitor); the no-argument form is "no network". */
data class DefaultNetworkState(
    val interfaceName: String = "",
    val interfaceIndex: Int = -1,
    val connected: Boolean = false,
    val expensive: Boolean = false,
)

/** The default network's interface as DefaultNetworkMonitor reads it. */
class InterfaceInfo(
    @JvmField val interfaceName: String,
    @JvmField val interfaceIndex: Int,
    @JvmField val isExpensive: Boolean,
    @JvmField val isConstrained: Boolean,
)

/** App-wide VPN state: XVLibboxVpnService writes it, the screens and the network monitor read it. */
object VpnStateFlows {
    /**
     * Starts idle.
     */
    val state = MutableStateFlow<VpnState>(VpnStateIdle)
    val running = MutableStateFlow(false)

    /** True while the running start came with a free connection plan. */
    val hasSelection = MutableStateFlow(false)

    /** SystemClock.elapsedRealtime() of the last connect start. */
    val connectingAt = MutableStateFlow(0L)

    /** Wall-clock time of the last connect. */
    val connectedAt = MutableStateFlow(0L)
    /**
     * Starts at zero; nothing here increments it.
     */
    val connectionCount = MutableStateFlow(0)

    /**
     * Starts as the no-argument state, which means no network until the monitor publishes one.
     */
    @JvmField
    val defaultNetworkState = MutableStateFlow(DefaultNetworkState())
}
