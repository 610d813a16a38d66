/*
 * Runs the app's VPN as a foreground Android service, started either with a free connection plan
 * (a list of server nodes) or with a ready libbox config JSON carried in the start intent. Each
 * start attempt goes through startLibbox: it sets up the TUN interface, hands libbox an encrypted
 * copy of the config, bridges the TUN fd to a local SOCKS5 port through HEV tun2socks, starts a
 * traffic client and, when asked, probes the SOCKS endpoint. The private state field and the
 * activeSession deferred, both shared with onLibboxError and stopVpn, decide whether an error
 * fails one node attempt or the whole connection. Progress is published through VpnStateFlows and
 * reported once per start through reportSent.
 */
package com.pelvetor.up.vpnservice.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.net.VpnService
import android.os.Build
import android.os.IBinder
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.util.Log
import com.pelvetor.liapp.R
import com.v2ray.ang.service.TProxyService
import io.nekohasekai.libbox.CommandClientOptions
import io.nekohasekai.libbox.Libbox
import io.nekohasekai.libbox.OverrideOptions
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import unnamed.Analytics
import unnamed.AnalyticsSetup
import unnamed.AttemptDecision
import unnamed.AttemptTracker
import unnamed.CircuitStore
import unnamed.ConfigCipher
import unnamed.ConnectionLimitTimer
import unnamed.ConnectionReporter
import unnamed.DefaultNetworkMonitor
import unnamed.FreeConnectionPlan
import unnamed.FreeConnectionPlans
import unnamed.HevTunnel
import unnamed.LibboxController
import unnamed.LibboxSetup
import unnamed.IterableAdapter
import unnamed.ListenAddress
import unnamed.NodeConfigBuilder
import unnamed.NodeRepository
import unnamed.Notifier
import unnamed.PlatformHandler
import unnamed.PulseLauncher
import unnamed.PulseSkipped
import unnamed.RemoteConfigManager
import unnamed.RoutingSettingsStore
import unnamed.ServerNode
import unnamed.SocksInboundParser
import unnamed.SocksProxyProbe
import unnamed.StartupPulse
import unnamed.TrafficMonitor
import unnamed.VpnAttemptResult
import unnamed.VpnConnected
import unnamed.VpnConnectedFailure
import unnamed.VpnConnecting
import unnamed.VpnConnectionReportContext
import unnamed.VpnDisconnecting
import unnamed.VpnPlatform
import unnamed.VpnStateFlows
import unnamed.VpnServiceCoroutine
import unnamed.VpnStateIdle

class XVLibboxVpnService : VpnService() {

    companion object {
        /**
         * Process-wide flag. Every non-pulse start command and each successful startLibbox set it,
         * and resetState clears it; startup pulses run only while it is false and the service
         * state is Stopped.
         */
        @Volatile var running = false

        /** Startup pulse requests that are waiting for an answer, keyed by request id. */
        val pendingPulses = ConcurrentHashMap<String, CompletableDeferred<Any>>()

        /** Sends startup pulses (runStartupPulse). */
        val launcher = PulseLauncher
    }

    /**
     * Main-thread scope with a SupervisorJob, so one failed child does not cancel the others.
     * onDestroy cancels it, which also cancels connect, stop and limit-timer jobs launched on it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Lazy, so the first use builds it; onDestroy touches it too, so it is created even if no
     * start ever ran.
     */
    private val notifier by lazy { Notifier(this) }

    private val platformHandler = PlatformHandler(this)

    /**
     * Lifecycle of a start: Stopped, then Starting while nodes are tried, Started once libbox and
     * tun2socks are up, and Stopping while stopVpn tears down.
     */
    private enum class ServiceState { Stopped, Starting, Started, Stopping }
    /**
     * Volatile because main-thread callbacks and IO coroutines both read and write it.
     */
    @Volatile
    private var state = ServiceState.Stopped

    /**
     * Guards handoff of activeSession between the connect loop's success check and onLibboxError,
     * so a late error cannot slip between the check and the switch to connected.
     */
    private val stateLock = Any()

    /** Completed with an error message when the running start attempt fails asynchronously. */
    @Volatile
    private var activeSession: CompletableDeferred<String>? = null

    /**
     * Only one connect runs at a time; a new start cancels the previous one, and stopVpn waits for
     * it to finish.
     */
    private var connectJob: Job? = null
    private var stopJob: Job? = null
    /**
     * Current TUN descriptor; closeTun closes it and clears the field.
     */
    private var tunFd: ParcelFileDescriptor? = null
    private var hevService: HevTunnel? = null
    private var libboxService: LibboxController? = null

    /**
     * Only set for direct-config starts; plan starts build a report per node attempt.
     */
    private var connectionReport: VpnConnectionReportContext? = null
    /**
     * Shared by reportAttempts and reportResult so that only the first result of a start is logged
     * and reported; a new start and resetState clear it.
     */
    private var reportSent = false

    /**
     * ConnectionLimitTimer job started by onConnected; replaced on each connect.
     */
    internal var connectionEndMonitorJob: Job? = null

    override fun onBind(intent: Intent): IBinder? {
        return super.onBind(intent)
    }

    /**
     * Goes through stopVpn on the main scope like other stop paths, so the state checks there
     * apply.
     */
    override fun onRevoke() {
        Log.i("XVLibboxVpnService", "VPN permission revoked; stopping service")
        scope.launch(Dispatchers.Main.immediate) { stopVpn() }
    }

    /**
     * If a start is still active, blocks the calling thread while VpnServiceCoroutine runs with
     * argument 0 on IO, so it finishes before the scope below is cancelled.
     */
    override fun onDestroy() {
        if (state != ServiceState.Stopped) {
            runBlocking(Dispatchers.IO) { VpnServiceCoroutine(this@XVLibboxVpnService, 0)() }
        }
        // Errors from removing the foreground notification are ignored so that the cleanup below
        // still runs.
        try {
            notifier.service.stopForeground(STOP_FOREGROUND_REMOVE)
        } catch (_: Throwable) {
        }
        resetState()
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Returns null unless the protocol name is non-blank and at least one of IP or domain is
     * non-blank; for example, protocol "vless" with IP "" and domain "" yields null. Missing text
     * extras become empty strings, and a missing ping becomes -1.
     */
    private fun buildReportFromLibboxIntent(intent: Intent): VpnConnectionReportContext? {
        val protocol = intent.getStringExtra("report_protocol_name")
            ?.takeIf { it.isNotBlank() }
            ?: return null
        val ip = intent.getStringExtra("report_node_ip").orEmpty()
        val domain = intent.getStringExtra("report_node_domain").orEmpty()
        if (ip.isBlank() && domain.isBlank()) return null
        return VpnConnectionReportContext(
            nodeIp = ip,
            nodeDomain = domain,
            nodeCountryCode = intent.getStringExtra("report_node_country_code").orEmpty(),
            nodeCity = intent.getStringExtra("report_node_city").orEmpty(),
            nodeName = intent.getStringExtra("report_node_name").orEmpty(),
            protocolName = protocol,
            pingMs = intent.getIntExtra("report_ping_ms", -1),
        )
    }

    /**
     * Order matters: the result is reported first (a no-op if already sent), an existing failure
     * state is kept so its first message stays visible, then stopVpn tears down. IO callers switch
     * to the main thread before calling it.
     */
    private fun reportFailure(message: String) {
        reportResult(message, false)
        val currentState = VpnStateFlows.state.value
        if (currentState !is VpnConnectedFailure) {
            VpnStateFlows.state.value = VpnConnectedFailure(message)
        }
        stopVpn()
    }

    /**
     * Both limit callbacks hop to the main scope because stopVpn reads and writes unsynchronised
     * job fields.
     */
    internal fun onDailyLimitReached() {
        Log.i("XVLibboxVpnService", "Free VPN daily usage limit reached, stopping VPN")
        scope.launch(Dispatchers.Main.immediate) { stopVpn() }
    }

    internal fun onSessionTimeLimitReached() {
        Log.i("XVLibboxVpnService", "Single connection time limit reached, stopping VPN")
        scope.launch(Dispatchers.Main.immediate) { stopVpn() }
    }

    /**
     * Handles three kinds of intent: startup pulse, stop, and connect. Every path returns
     * START_NOT_STICKY.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Pulse path: a blank request id ends this start id; an idle service runs the pulse on IO
        // with the start id; a busy service completes any waiting deferred with PulseSkipped so
        // its caller is not left waiting.
        val isPulse = intent != null && intent.action == "com.pelvetor.up.action.STARTUP_VPN_PULSE"
        if (isPulse) {
            val requestId = intent!!.getStringExtra("startup_pulse_request_id").orEmpty()
            if (requestId.isBlank()) {
                stopSelfResult(startId)
                return START_NOT_STICKY
            }
            if (state == ServiceState.Stopped && !running) {
                scope.launch(Dispatchers.IO) { StartupPulse.run(this@XVLibboxVpnService, requestId, startId) }
                return START_NOT_STICKY
            }
            val session = pendingPulses.remove(requestId)
            if (session != null) {
                session.complete(PulseSkipped)
            }
            return START_NOT_STICKY
        }

        // Set even for a stop request; stopVpn's resetState clears it again.
        running = true
        VpnStateFlows.running.value = true
        if (intent?.action == "com.pelvetor.up.action.STOP_VPN") {
            stopVpn()
            return START_NOT_STICKY
        }
        // A blank plan id counts as none. The extra is removed so the intent object no longer
        // carries it.
        val planId = intent?.getStringExtra("free_connection_plan_id")?.ifBlank { null }
        intent?.removeExtra("free_connection_plan_id")
        // A start while stopping is ignored too, or the running stop would reset the new connection.
        if (state != ServiceState.Stopped) {
            // The plan is removed even when the start is ignored, so FreeConnectionPlans does not keep it.
            if (planId != null) FreeConnectionPlans.plans.remove(planId)
            return START_NOT_STICKY
        }
        // Taking the plan out of the shared map means each plan id can start at most once; an id
        // with no plan fails the start.
        val freePlan: FreeConnectionPlan? = if (planId != null) FreeConnectionPlans.plans.remove(planId) else null
        if (planId != null && freePlan == null) {
            reportFailure("Missing free VPN connection plan")
            return START_NOT_STICKY
        }
        // A plan takes precedence: the config extra is read only when no plan was found, and only
        // if non-blank.
        val directConfig = if (freePlan == null && intent != null) {
            intent.getStringExtra("config_json")?.takeIf { it.isNotBlank() }
        } else {
            null
        }
        intent?.removeExtra("config_json")
        if (freePlan == null && directConfig == null) {
            reportFailure("Missing libbox config")
            return START_NOT_STICKY
        }
        // Plan starts leave this null; their reports come from per-node attempt results.
        connectionReport = if (freePlan == null && intent != null) buildReportFromLibboxIntent(intent) else null
        reportSent = false
        VpnStateFlows.hasSelection.value = freePlan != null
        // Probing is only for direct configs that request it, and needs a SOCKS listen address
        // parsed from the config; without one the start fails before any setup.
        val verifySocksProxy = freePlan == null &&
            intent != null &&
            intent.getBooleanExtra("verify_socks_proxy", false)
        val proxyEndpoint = if (verifySocksProxy && directConfig != null) {
            SocksInboundParser.parse(directConfig)
        } else {
            null
        }
        if (verifySocksProxy && proxyEndpoint == null) {
            reportFailure(getString(R.string.vpn_socks_probe_missing_endpoint))
            return START_NOT_STICKY
        }

        // Marked Starting before the foreground notification, so a second start command that
        // arrives meanwhile is ignored.
        state = ServiceState.Starting
        VpnStateFlows.state.value = VpnConnecting
        VpnStateFlows.connectingAt.value = SystemClock.elapsedRealtime()
        val connectingText = getString(R.string.vpn_connecting)
        val n = notifier
        val service: Service = n.service
        n.title = service.getString(R.string.app_name)
        // Creating a channel that already exists with the same id does not add a duplicate, so
        // this can run on every start.
        n.notificationManager?.createNotificationChannel(
            NotificationChannel(
                "vpn_service",
                "VPN Service",
                NotificationManager.IMPORTANCE_LOW
            )
        )

        val notification = n.builder
            .setContentTitle(n.title)
            .setContentText(connectingText)
            .build()
        // On API 34 and above startForeground is passed an explicit foreground service type; older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 34) {
            service.startForeground(
                1001,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED
            )
        } else {
            service.startForeground(1001, notification)
        }
        // Cancels any previous connect before launching the next.
        connectJob?.cancel()
        connectJob = scope.launch(Dispatchers.IO) {
            if (freePlan != null) {
                connectWithPlan(freePlan)
            } else {
                connectWithConfig(directConfig!!, proxyEndpoint)
            }
        }
        return START_NOT_STICKY
    }

    /** Tries the plan's nodes one after another until one connects or the tracker gives up. */
    private suspend fun connectWithPlan(plan: FreeConnectionPlan) {
        // Sized to the node count; record returns the decision to continue, stop or declare
        // attempts exhausted.
        val tracker = AttemptTracker(plan.nodes.size)
        for ((index, node) in plan.nodes.withIndex()) {
            val attempt = index + 1
            // Built from the plan's protocol id first, so a failure inside NodeConfigBuilder is
            // still reported; it is then rebuilt with the built protocol name.
            var report = buildConnectionReport(node, plan.protocol.id)
            var deferred: CompletableDeferred<String>? = null
            try {
                val built = NodeConfigBuilder.build(applicationContext, node, plan.protocol)
                report = buildConnectionReport(node, built.protocolName)
                // Plan configs always need a SOCKS endpoint, so every plan attempt is probed.
                val endpoint = SocksInboundParser.parse(built.configJson)
                    ?: error(getString(R.string.vpn_socks_probe_missing_endpoint))
                Log.i(
                    "VpnConnectionNode",
                    "ACTUAL_CONNECTION_NODE attempt=$attempt total=${plan.nodes.size} ip=${node.ip}" +
                        " domain=${node.domain} name=${node.name} country=${node.countryCode}" +
                        " premium=${node.isVip} protocol=${built.protocolName}"
                )
                // Registered before startLibbox so that a libbox error raised during start-up
                // completes this deferred instead of failing the whole connection.
                val pending = CompletableDeferred<String>()
                deferred = pending
                synchronized(stateLock) {
                    activeSession = pending
                }
                startLibbox(built.configJson, endpoint, pending)
                // Under the lock: if an error already completed the deferred during start-up, the
                // attempt failed; otherwise success is recorded and reported, and clearing
                // activeSession routes later errors to reportFailure.
                val failed = synchronized(stateLock) {
                    if (pending.isCompleted) {
                        true
                    } else {
                        tracker.record(VpnAttemptResult(report, true, "success"))
                        reportAttempts(tracker.results.toList(), true)
                        onConnected()
                        activeSession = null
                        false
                    }
                }
                if (failed) {
                    // The deferred is complete, so await returns the error message at once; the
                    // exception moves the loop to the failure branch.
                    throw IllegalStateException(pending.await())
                }
                Log.i(
                    "VpnConnectionNode",
                    "FINAL_CONNECTION_NODE attempt=$attempt total=${plan.nodes.size} ip=${node.ip}" +
                        " domain=${node.domain} name=${node.name}"
                )
                return
            } catch (e: CancellationException) {
                synchronized(stateLock) {
                    if (activeSession === deferred) {
                        activeSession = null
                    }
                }
                throw e
            } catch (e: Throwable) {
                val message = e.message ?: "start libbox service failed"
                NodeRepository.reportFailedNode(node.key)
                Log.w(
                    "VpnConnectionNode",
                    "CONNECTION_NODE_FAILED attempt=$attempt total=${plan.nodes.size} ip=${node.ip}" +
                        " domain=${node.domain}"
                )
                val decision = tracker.record(VpnAttemptResult(report, false, message))
                // Teardown is final only when the tracker says attempts are exhausted; otherwise
                // the monitor is stopped in a way that allows the next node.
                stopServices(decision == AttemptDecision.Exhausted)
                synchronized(stateLock) {
                    if (activeSession === deferred) {
                        activeSession = null
                    }
                }
                // startLibbox may already have set Started; resetting to Starting keeps stopVpn
                // and start commands treating the service as mid-connect.
                state = ServiceState.Starting
                if (decision == AttemptDecision.Continue) {
                    VpnStateFlows.state.value = VpnConnecting
                    continue
                }
                // Any decision other than Continue ends the loop: all attempts are reported
                // together, then the failure is reported on the main thread.
                reportAttempts(tracker.results.toList(), false)
                withContext(Dispatchers.Main.immediate) { reportFailure(message) }
                return
            }
        }
    }

    /**
     * Passes no deferred, so any asynchronous libbox error later goes through onLibboxError
     * straight to reportFailure.
     */
    private suspend fun connectWithConfig(config: String, endpoint: ListenAddress?) {
        try {
            startLibbox(config, endpoint, null)
            // Runs only after the optional SOCKS probe at the end of startLibbox has returned.
            onConnected()
        } catch (_: CancellationException) {
            // A cancelled start ends quietly.
        } catch (e: Throwable) {
            Log.e("XVLibboxVpnService", "Failed to start libbox vpn service", e)
            val message = e.message ?: "start libbox service failed"
            // reportFailure calls reportResult again; reportSent makes that second call a no-op.
            reportResult(message, false)
            withContext(Dispatchers.Main.immediate) { reportFailure(message) }
        }
    }

    /** Establishes the TUN interface, starts libbox with the encrypted config and the HEV tun2socks bridge. */
    private suspend fun startLibbox(
        config: String,
        endpoint: ListenAddress?,
        deferred: CompletableDeferred<String>?,
    ) {
        // prepare returns non-null when VPN permission is not granted; the check repeats after
        // initialisation and listener registration.
        if (VpnService.prepare(this) != null) {
            error("android: missing vpn permission")
        }
        LibboxSetup.ensureInitialized(applicationContext)
        DefaultNetworkMonitor.registerListener(applicationContext, this, null)
        if (VpnService.prepare(this) != null) {
            error("android: missing vpn permission")
        }
        val builder = Builder()
            .setSession(getString(R.string.app_name))
            .setMtu(1500)
            .setBlocking(false)
        builder.addAddress("10.0.42.2", 30)
        builder.addRoute("0.0.0.0", 0)
        builder.addRoute("2000::", 3)
        builder.addDnsServer("8.8.8.8")
        builder.addDnsServer("1.1.1.1")
        // Own package, remote blacklist and user exclusions are merged, trimmed, stripped of
        // blanks and deduplicated, so " com.a " and "com.a" add one rule.
        val userExcluded = RoutingSettingsStore.settings.value.excludedPackages
        val disallowedPackages = (setOf(packageName) + RemoteConfigManager.appConfigFlow.value.blackPackNames + userExcluded)
            .map { it.trim() }
            .filter { !it.isBlank() }
            .distinct()
        for (pkg in disallowedPackages) {
            // A package that cannot be disallowed is logged and skipped; the other rules still
            // apply.
            runCatching { builder.addDisallowedApplication(pkg) }.onFailure {
                if (it is PackageManager.NameNotFoundException) {
                    Log.w("XVLibboxVpnService", "Package not found, skipped disallow: $pkg")
                } else {
                    Log.w("XVLibboxVpnService", "Failed to disallow package=$pkg reason=${it.message}")
                }
            }
        }
        // The count includes entries skipped above.
        Log.i("XVLibboxVpnService", "Applied VPN disallowed package rules count=${disallowedPackages.size}")
        if (Build.VERSION.SDK_INT >= 29) {
            builder.setMetered(false)
        }
        // establish returns null when the app is not prepared or permission was revoked.
        val descriptor = builder.establish()
            ?: error("android: the application is not prepared or is revoked")
        // Closes any descriptor left by a previous attempt before storing the new one.
        closeTun()
        tunFd = descriptor
        // Passing null lets the system use its default network as the underlying network.
        runCatching { setUnderlyingNetworks(null) }
            .onFailure { Log.w("XVLibboxVpnService", "Failed to clear underlying networks: ${it.message}") }
        Log.i(
            "XVLibboxVpnService",
            "Android TUN established fd=${descriptor.fd} address=10.0.42.2/30 mtu=1500 dns=8.8.8.8,1.1.1.1"
        )

        val platform = VpnPlatform(this)
        val controllerContext = applicationContext
        val controller = LibboxController(controllerContext, platform, platformHandler)
        libboxService = controller
        // Locked on the controller: any previous service is stopped, and a new command server is
        // created and started. On any throw the server is closed and the error propagates, so
        // commandServer is assigned only after a successful start.
        synchronized(controller) {
            require(!config.isBlank()) { "Missing libbox config" }
            LibboxSetup.ensureInitialized(controllerContext.applicationContext)
            controller.stop()
            val server = Libbox.newCommandServer(platformHandler, platform)
            try {
                server.start()
                val options = OverrideOptions()
                options.setAutoRedirect(false)
                // Include and exclude package lists are given empty.
                options.setIncludePackage(IterableAdapter(2, emptyList()))
                options.setExcludePackage(IterableAdapter(2, emptyList()))
                val key = ConfigCipher.loadKey()
                val plain = config.toByteArray(Charsets.UTF_8)
                // Checked before encryption; the key must be exactly 32 bytes.
                require(key.size == 32) { "SBX1 key must be 32 bytes, got ${key.size}" }
                // First 8 bytes of the key's SHA-256, as hex, to identify the key in logs.
                val keyFingerprint = MessageDigest.getInstance("SHA-256").digest(key)
                    .copyOfRange(0, 8)
                    .joinToString("") { "%02x".format(it) }
                // Plaintext and key buffers are zeroed once encryption returns or fails; the
                // payload is zeroed after libbox has received it.
                val payload = try {
                    ConfigCipher.encrypt(plain, key)
                } finally {
                    plain.fill(0)
                    key.fill(0)
                }
                try {
                    Log.i(
                        "LibboxServiceController",
                        "startOrReloadServiceEncrypted: keyFp8=$keyFingerprint ${ConfigCipher.summarize(payload)}"
                    )
                    server.startOrReloadServiceEncrypted(payload, options)
                } finally {
                    payload.fill(0)
                }
                controller.commandServer = server
                Log.i("LibboxServiceController", "libbox service started")
            } catch (e: Throwable) {
                runCatching { server.close() }
                throw e
            }
        }

        val hev = HevTunnel(applicationContext, descriptor)
        hevService = hev
        val configFile = File(hev.context.filesDir, "hev-socks5-tunnel.yaml")
        configFile.writeText(
            "tunnel:\n  mtu: 1500\n  ipv4: 10.0.42.2\nsocks5:\n  port: 10808\n  address: 127.0.0.1\n  udp: 'udp'\nmisc:\n  tcp-read-write-timeout: 300000\n  udp-read-write-timeout: 60000\n  log-level: warn\n"
        )
        TProxyService.TProxyStartService(configFile.absolutePath, descriptor.fd)
        Log.i(
            "HevTun2SocksService",
            "HEV tun2socks started fd=${descriptor.fd} tun=10.0.42.2/30 mtu=1500 socks=127.0.0.1:10808"
        )
        // Marked Started before the traffic client and probe, so a failed probe leaves Started and
        // the caller resets the state.
        state = ServiceState.Started
        running = true
        // Counts each bring-up, including attempts later rejected by the probe.
        VpnStateFlows.connectionCount.update { it + 1 }

        val trafficNotifier = notifier
        // Errors from traffic monitoring carry this attempt's deferred, so during connecting they
        // fail only this node.
        val onTrafficError: (String) -> Unit = { message -> onLibboxError(message, deferred) }
        // Stops any previous traffic client before new ones are installed.
        TrafficMonitor.stop(false)
        TrafficMonitor.active.set(true)
        val clientHandler = CircuitStore(5, trafficNotifier, onTrafficError)
        val clientOptions = CommandClientOptions()
        clientOptions.addCommand(1)
        clientOptions.setStatusInterval(1_000_000_000L)
        val client = Libbox.newCommandClient(clientHandler, clientOptions)
        // The client runs in its own IO scope, stored on TrafficMonitor together with the client
        // and job so TrafficMonitor.stop can end them.
        val monitorScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        TrafficMonitor.client = client
        TrafficMonitor.scope = monitorScope
        TrafficMonitor.job = monitorScope.launch { client.connect() }

        // Runs last; a probe exception propagates to the caller as a failed attempt.
        if (endpoint != null) {
            coroutineScope {
                SocksProxyProbe.verify(endpoint)
            }
        }
    }

    /** Stops tun2socks, traffic monitor, libbox and the network monitor, then closes the TUN fd. */
    internal suspend fun stopServices(finalStop: Boolean) {
        runCatching {
            if (hevService != null) {
                HevTunnel.stop()
            }
        }.onFailure { Log.w("XVLibboxVpnService", "Failed to stop HEV service: ${it.message}") }
        hevService = null
        runCatching { TrafficMonitor.stop(finalStop) }
            .onFailure { Log.w("XVLibboxVpnService", "Failed to stop traffic monitor: ${it.message}") }
        runCatching { libboxService?.stop() }
            .onFailure { Log.w("XVLibboxVpnService", "Failed to stop libbox controller: ${it.message}") }
        libboxService = null
        runCatching { DefaultNetworkMonitor.unregisterListener(this) }
            .onFailure { Log.w("XVLibboxVpnService", "Failed to stop default network monitor: ${it.message}") }
        closeTun()
    }

    /**
     * Clears the field before closing, so a repeated call does nothing.
     */
    private fun closeTun() {
        val fd = tunFd ?: return
        tunFd = null
        runCatching { fd.close() }
            .onFailure { Log.w("XVLibboxVpnService", "Failed to close tun fd: ${it.message}") }
    }

    /**
     * Sends every attempt of a plan start in one report, under the same once-per-start guard as
     * reportResult.
     */
    private fun reportAttempts(results: List<VpnAttemptResult>, success: Boolean) {
        if (reportSent) return
        reportSent = true
        Analytics.logEvent(if (success) "vpn_connect_success" else "vpn_connect_fail")
        ConnectionReporter.report(applicationContext, results)
    }

    /** Fails the pending start attempt if it is still connecting, otherwise fails the whole connection. */
    fun onLibboxError(message: String, deferred: CompletableDeferred<String>?) {
        val handled = synchronized(stateLock) {
            if (deferred != null && activeSession === deferred && VpnStateFlows.state.value is VpnConnecting) {
                deferred.complete(message)
                true
            } else {
                false
            }
        }
        if (handled) return
        scope.launch { reportFailure(message) }
    }

    /**
     * For plan starts reportAttempts already set reportSent, so reportResult here is a no-op; the
     * limit timer treats any non-VIP user as free.
     */
    private fun onConnected() {
        VpnStateFlows.state.value = VpnConnected
        VpnStateFlows.connectedAt.value = System.currentTimeMillis()
        notifier.updateText(getString(R.string.vpn_connected))
        reportResult("success", true)
        connectionEndMonitorJob?.cancel()
        val isFreeUser = !AnalyticsSetup.vipFlow.value
        connectionEndMonitorJob = scope.launch(Dispatchers.IO) {
            ConnectionLimitTimer(this@XVLibboxVpnService, isFreeUser).run()
        }
    }

    /**
     * Leaves a failure state in place so the UI keeps showing the error; any other state becomes
     * idle.
     */
    internal fun resetState() {
        connectionReport = null
        reportSent = false
        activeSession = null
        VpnStateFlows.running.value = false
        VpnStateFlows.hasSelection.value = false
        if (VpnStateFlows.state.value !is VpnConnectedFailure) {
            VpnStateFlows.state.value = VpnStateIdle
        }
        state = ServiceState.Stopped
        running = false
    }

    /**
     * Marks the result sent and logs the event even with no report context; only the upload needs
     * one.
     */
    private fun reportResult(message: String, success: Boolean) {
        if (reportSent) return
        reportSent = true
        Analytics.logEvent(if (success) "vpn_connect_success" else "vpn_connect_fail")
        val context = connectionReport ?: return
        ConnectionReporter.report(applicationContext, listOf(VpnAttemptResult(context, success, message)))
    }

    /**
     * Idempotent: a stopped service just resets and stops itself, and a second call while stopping
     * returns at once.
     */
    private fun stopVpn() {
        if (state == ServiceState.Stopped) {
            resetState()
            stopSelf()
            return
        }
        if (state == ServiceState.Stopping) return
        state = ServiceState.Stopping
        if (VpnStateFlows.state.value !is VpnConnectedFailure) {
            VpnStateFlows.state.value = VpnDisconnecting
        }
        val connecting = connectJob
        connectJob?.cancel()
        connectJob = null
        stopJob?.cancel()
        // Reset and stopSelf run on the main thread after every service is down, once a cancelled connect has
        // left startLibbox (its non-suspending part runs on and would start the services again).
        stopJob = scope.launch(Dispatchers.IO) {
            connecting?.join()
            VpnServiceCoroutine(this@XVLibboxVpnService, 1)()
        }
    }

    /**
     * Clamps ping to Int: negative becomes -1, and 5_000_000_000 becomes 2147483647.
     */
    private fun buildConnectionReport(node: ServerNode, protocolName: String): VpnConnectionReportContext {
        val pingMs = when {
            node.ping < 0L -> -1
            node.ping > Int.MAX_VALUE.toLong() -> Int.MAX_VALUE
            else -> node.ping.toInt()
        }
        return VpnConnectionReportContext(
            nodeIp = node.ip,
            nodeDomain = node.domain,
            nodeCountryCode = node.countryCode,
            nodeCity = node.city,
            nodeName = node.name,
            protocolName = protocolName,
            pingMs = pingMs,
        )
    }

}
