// Stands in for sing-box's libbox Go bindings (io.nekohasekai.libbox, not served by any registry here);
// only the members the app calls. A later issue extends it.
package io.nekohasekai.libbox

interface OutboundGroupIterator
