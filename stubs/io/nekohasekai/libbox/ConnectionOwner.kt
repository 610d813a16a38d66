// Stands in for sing-box's libbox Go bindings (io.nekohasekai.libbox, not served by any registry here);
// only the members the app calls.
package io.nekohasekai.libbox

/** The app that owns a connection (PlatformInterface.findConnectionOwner). */
class ConnectionOwner {
    var userId: Int = -1
    var userName: String = ""
    var processPath: String = ""
    var androidPackageNames: StringIterator? = null
}
