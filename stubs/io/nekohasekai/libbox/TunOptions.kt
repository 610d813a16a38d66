// Stands in for sing-box's libbox Go bindings (io.nekohasekai.libbox, not served by any registry here);
// only the members the app calls.
package io.nekohasekai.libbox

/** The TUN settings libbox hands PlatformInterface.openTun. */
interface TunOptions
