// Stands in for hev-socks5-tunnel's JNI entry (com.v2ray.ang.service.TProxyService, not served by any registry
// here): it records the TUN fd and the config file it was started with and stops on request.
package com.v2ray.ang.service

import java.io.File

object TProxyService {
    @Volatile
    var configPath: String? = null
        private set

    @Volatile
    var tunFd: Int = -1
        private set

    @JvmStatic
    fun TProxyStartService(configPath: String, fd: Int) {
        check(File(configPath).isFile) { "hev-socks5-tunnel: no config at $configPath" }
        this.configPath = configPath
        tunFd = fd
    }

    @JvmStatic
    fun TProxyStopService() {
        configPath = null
        tunFd = -1
    }
}
