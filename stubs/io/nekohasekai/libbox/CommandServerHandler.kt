// Stands in for sing-box's libbox Go bindings (io.nekohasekai.libbox, not served by any registry here);
// only the members the app calls.
package io.nekohasekai.libbox

/** The app's side of a command server (service reload and close requests); the stand-in asks nothing of it. */
interface CommandServerHandler
