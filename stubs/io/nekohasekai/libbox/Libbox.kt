// Stands in for sing-box's libbox Go bindings (io.nekohasekai.libbox, not served by any registry here);
// only the members the app calls.
package io.nekohasekai.libbox

import java.io.File

/** The engine's entry points: setup, a command server that runs a config, command clients that watch it. */
object Libbox {
    @Volatile
    private var setupOptions: SetupOptions? = null

    /** The started command server, which command clients reach (the engine's command socket). */
    @Volatile
    internal var commandServer: CommandServer? = null

    fun setup(options: SetupOptions) {
        File(options.workingPath).mkdirs()
        File(options.tempPath).mkdirs()
        setupOptions = options
    }

    fun newCommandServer(handler: CommandServerHandler, platform: PlatformInterface): CommandServer {
        checkNotNull(setupOptions) { "libbox: setup has not been called" }
        return CommandServer(handler, platform)
    }

    fun newCommandClient(handler: CommandClientHandler, options: CommandClientOptions): CommandClient =
        CommandClient(handler, options)
}
