// Stands in for sing-box's libbox Go bindings (io.nekohasekai.libbox, not served by any registry here);
// only the members the app calls. A later issue extends it.
package io.nekohasekai.libbox

/** Receives what the libbox command client reports: connection state, status, logs, groups. */
interface CommandClientHandler {
    fun connected()
    fun disconnected(message: String)
    fun clearLogs()
    fun writeLogs(iterator: LogIterator)
    fun writeStatus(message: StatusMessage)
    fun writeGroups(iterator: OutboundGroupIterator)
    fun initializeClashMode(iterator: StringIterator, mode: String)
    fun updateClashMode(mode: String)
    fun writeConnectionEvents(events: ConnectionEvents)
    fun setDefaultLogLevel(i: Int)
}
