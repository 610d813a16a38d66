// Stands in for sing-box's libbox Go bindings (io.nekohasekai.libbox, not served by any registry here);
// only the members the app calls. A later issue extends it.
package io.nekohasekai.libbox

/** One status report of the engine: traffic rates (bytes/s) and totals (bytes). */
class StatusMessage {
    var uplink: Long = 0L
    var downlink: Long = 0L
    var uplinkTotal: Long = 0L
    var downlinkTotal: Long = 0L
    var trafficAvailable: Boolean = false
}
