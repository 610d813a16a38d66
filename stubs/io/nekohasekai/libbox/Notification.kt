// Stands in for sing-box's libbox Go bindings (io.nekohasekai.libbox, not served by any registry here);
// only the members the app calls.
package io.nekohasekai.libbox

/** A notification libbox asks the platform to show. */
class Notification(val title: String, val body: String)
