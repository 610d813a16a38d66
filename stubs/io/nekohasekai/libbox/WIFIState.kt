// Stands in for sing-box's libbox Go bindings (io.nekohasekai.libbox, not served by any registry here);
// only the members the app calls.
package io.nekohasekai.libbox

/** The current Wi-Fi SSID/BSSID as the platform reports it. */
class WIFIState
