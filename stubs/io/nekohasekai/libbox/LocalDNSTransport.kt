// Stands in for sing-box's libbox Go bindings (io.nekohasekai.libbox, not served by any registry here);
// only the members the app calls.
package io.nekohasekai.libbox

/** A platform DNS transport libbox may use instead of its own. */
interface LocalDNSTransport
