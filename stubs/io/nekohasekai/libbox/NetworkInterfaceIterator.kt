// Stands in for sing-box's libbox Go bindings (io.nekohasekai.libbox, not served by any registry here);
// only the members the app calls.
package io.nekohasekai.libbox

/** A list of network interfaces handed to libbox (PlatformInterface.getInterfaces). */
interface NetworkInterfaceIterator
