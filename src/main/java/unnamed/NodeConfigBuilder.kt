/*
 * Turns a server node and a chosen protocol into a sing-box config through RoutingConfigBuilder.
 */
package unnamed

import android.content.Context

/** A node's sing-box config and the protocol it was built for ([Protocol]/[ServerProtocol] id). */
data class ConfigResult(val configJson: String, val protocolName: String)

/** The connect entry point: the sing-box config of [node] for the wanted [protocol]. */
object NodeConfigBuilder {
    /**
     * The !! throws NullPointerException when RoutingConfigBuilder returns null, so callers must
     * handle that failure.
     */
    fun build(context: Context, node: ServerNode, protocol: Protocol): ConfigResult =
        RoutingConfigBuilder.buildConfig(context, node, protocol)!!
}
