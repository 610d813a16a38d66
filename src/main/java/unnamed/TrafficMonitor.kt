package unnamed

import java.util.concurrent.atomic.AtomicBoolean

/** The libbox status client's lifecycle; [active] while the VPN service wants its reports. */
object TrafficMonitor {
    val active = AtomicBoolean(false)
}
