package unnamed

import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.pelvetor.up.XV03Application
import com.pelvetor.up.vpnservice.service.XVLibboxVpnService
import com.v2ray.ang.service.TProxyService
import io.nekohasekai.libbox.InterfaceUpdateListener
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ServerSocket
import java.net.Socket
import android.provider.Settings
import java.time.Duration
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowVpnService

/** XVLibboxVpnService with the libbox and tun2socks stand-ins, the connect flow, limits and the network monitor. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnBuilder::class])
class VpnTest {
    private val app = ApplicationProvider.getApplicationContext<XV03Application>()
    /**
     * The backend every test relies on; setUp makes it answer 204 to any path, which is the code
     * probeThroughSocks expects.
     */
    private val backend = MockWebServer()
    /**
     * Listens on a free loopback port (port 0 lets the system pick one, with a backlog of 50), so
     * node(…, nodeServer.localPort) points at a port where something accepts connections.
     */
    private val nodeServer = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
    /**
     * Cast to MutableStateFlow so a test can override limits such as sessionDuration or
     * dailyLimit; defaults keeps the values seen at construction so tearDown can restore them.
     */
    private val config = RemoteConfigManager.appConfigFlow.state as MutableStateFlow<AppConfig>
    private val defaults = config.value
    /**
     * Null until the first start; reused after that, and destroyed in tearDown.
     */
    private var controller: ServiceController<XVLibboxVpnService>? = null

    @Before
    fun setUp() {
        backend.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(204)
        }
        backend.start(InetAddress.getByName("127.0.0.1"), 0)
        // Points the app's backend URL at the mock server through a system property, so every
        // backend call in the test goes to this server.
        System.setProperty(ApiSourcePriority.BACKEND_URL_PROPERTY, backend.url("/").toString())
        // The state flows are process-wide, so each test starts from idle with no VIP, whatever an
        // earlier test left behind.
        VpnStateFlows.state.value = VpnStateIdle
        VipExpiryCache.vipActive.value = false
        // The user has granted the VPN permission.
        ShadowVpnService.setPrepareResult(null)
    }

    @After
    fun tearDown() {
        // The service is destroyed before the shared state is reset, so it no longer changes that
        // state afterwards.
        controller?.destroy()
        config.value = defaults
        VpnStateFlows.state.value = VpnStateIdle
        // Sets every package still marked as excluded back to included, so the next test starts
        // with an empty bypass list.
        runBlocking { RoutingSettingsStore.settings.value.excludedPackages.forEach { RoutingSettingsStore.setExcluded(it, false) } }
        backend.shutdown()
        nodeServer.close()
    }

    /**
     * A VLESS-over-WebSocket node on loopback with a fresh UUID and path /ws; only the port
     * decides whether it can be reached.
     */
    private fun node(key: String, port: Int) = ServerNode(
        key, name = key, ip = "127.0.0.1", countryCode = "DE", supportedProtocols = listOf(ServerProtocol.VLESS_WS),
        vlessWsConfig = VlessWsConfig(port, UUID.randomUUID().toString(), "/ws"),
    )

    /**
     * Binds a free port, reads its number and closes the socket through use, so nothing listens on
     * the returned port and a node that uses it fails.
     */
    private fun closedPort() = ServerSocket(0).use { it.localPort }

    /** Starts the service the way VpnConnectionFlow does for a free plan. */
    private fun connect(vararg nodes: ServerNode): XVLibboxVpnService {
        // A random token per call keeps plans from different connects apart in the shared plans
        // map; the intent carries only the token.
        val token = UUID.randomUUID().toString()
        FreeConnectionPlans.plans[token] = FreeConnectionPlan(nodes.toList(), Protocol.VLESS_WS)
        return start(Intent(app, XVLibboxVpnService::class.java).setAction("com.pelvetor.up.action.START_VPN").putExtra("free_connection_plan_id", token))
    }

    private fun stopIntent() = Intent(app, XVLibboxVpnService::class.java).setAction("com.pelvetor.up.action.STOP_VPN")

    private fun start(intent: Intent): XVLibboxVpnService {
        // The service is built and created only once per test; later intents go through the same
        // controller to the running instance.
        val running = controller ?: Robolectric.buildService(XVLibboxVpnService::class.java).create().also { controller = it }
        // Delivers the intent with flags 0 and start id 1, and returns the service instance.
        return running.withIntent(intent).startCommand(0, 1).get()
    }

    /**
     * Polls every 20 ms and idles the main looper each round, so work posted to the main thread
     * can run. For example, with seconds = 15 the deadline is the current time plus 15000 ms, and
     * the failure message then includes the current state.
     */
    private fun await(what: String, seconds: Long = 15, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what, state=${VpnStateFlows.state.value}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun awaitState(state: VpnState) = await("$state") { VpnStateFlows.state.value == state }

    private fun probeThroughSocks(): Int = OkHttpClient.Builder()
        .proxy(Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", 10808))).build()
        .newCall(Request.Builder().url(backend.url("/generate_204")).build()).execute().use { it.code }

    /**
     * True when a plain TCP connect to 10808 succeeds; the tests assert it is false after a stop.
     */
    private fun socksPortOpen() = runCatching { Socket("127.0.0.1", 10808).close() }.isSuccess

    @Test
    fun connectStartsTheEnginesAndReachesConnected() {
        // The user's bypass apps leave the tunnel beside the app itself; a name is trimmed, an app not installed skipped.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "org.example.alpha" })
        // Saved as the bypass screen saves them, once the app's own load at start has ended (it would overwrite them).
        runBlocking {
            app.appScope.coroutineContext.job.children.toList().joinAll()
            listOf(" org.example.alpha ", "org.example.gone").forEach { RoutingSettingsStore.setExcluded(it, true) }
        }
        val service = connect(node("de", nodeServer.localPort))
        // The state is already VpnConnecting when startCommand returns, so the service sets it
        // before any asynchronous work.
        assertEquals(VpnConnecting, VpnStateFlows.state.value)
        awaitState(VpnConnected)

        assertEquals(1001, shadowOf(service).lastForegroundNotificationId)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1001)
        assertEquals(app.getString(com.pelvetor.liapp.R.string.app_name), notification.extras.getString("android.title"))
        assertEquals(204, probeThroughSocks())
        // The tunnel engine received the path of the YAML file written to the service's files
        // directory and a TUN descriptor of at least 0.
        assertEquals(File(service.filesDir, "hev-socks5-tunnel.yaml").path, TProxyService.configPath)
        assertTrue(TProxyService.tunFd >= 0)
        assertEquals(listOf(app.packageName, "org.example.alpha"), ShadowVpnBuilder.lastDisallowed)
        // The stand-in engine reports the relayed bytes through the status client.
        await("traffic") { TrafficRepository.stats.value.downlinkTotal > 0 }
    }

    @Test
    fun stopActionAndRevokeReturnToIdle() {
        var service = connect(node("de", nodeServer.localPort))
        awaitState(VpnConnected)
        // The stop finishes on the main thread, so a start sent before the looper runs meets it stopping.
        service.onStartCommand(stopIntent(), 0, 2)
        // The stop sets VpnDisconnecting at once, before the main looper has run.
        assertEquals(VpnDisconnecting, VpnStateFlows.state.value)
        val token = UUID.randomUUID().toString()
        FreeConnectionPlans.plans[token] = FreeConnectionPlan(listOf(node("de", nodeServer.localPort)), Protocol.VLESS_WS)
        service.onStartCommand(Intent(app, XVLibboxVpnService::class.java).putExtra("free_connection_plan_id", token), 0, 3)
        // The plan token is removed from the map even though this start does not connect, so the
        // plan does not linger.
        assertTrue(!FreeConnectionPlans.plans.containsKey(token))
        assertEquals(VpnDisconnecting, VpnStateFlows.state.value)
        awaitState(VpnStateIdle)
        // A null configPath shows that TProxyStopService ran during the stop.
        assertNull(TProxyService.configPath)
        assertTrue(!socksPortOpen())

        service = connect(node("de", nodeServer.localPort))
        awaitState(VpnConnected)
        // Called directly, as the platform does when the VPN permission is taken away.
        service.onRevoke()
        awaitState(VpnStateIdle)
        assertTrue(!socksPortOpen())

        // A stop while the connect is still setting the engine up ends that connect once it has started them.
        val started = ShadowLog.getLogsForTag("HevTun2SocksService").size
        // While this thread holds LibboxSetup's monitor, the await polls every thread's stack
        // until one is inside LibboxSetup.ensureInitialized. The stop is sent at that point, and
        // leaving the block releases the monitor.
        synchronized(LibboxSetup) {
            service = connect(node("de", nodeServer.localPort))
            await("the connect at the engine's setup") {
                Thread.getAllStackTraces().values.any { frames -> frames.any { it.className == LibboxSetup::class.java.name && it.methodName == "ensureInitialized" } }
            }
            service.onStartCommand(stopIntent(), 0, 4)
        }
        // Both conditions are needed: a new engine log shows the connect went on to start the
        // engine, and idle shows the earlier stop still ended it.
        await("the stop") { ShadowLog.getLogsForTag("HevTun2SocksService").size > started && VpnStateFlows.state.value == VpnStateIdle }
        assertTrue(!socksPortOpen())
    }

    @Test
    fun freeUserIsStoppedAtTheSessionLimitAndVipIsNot() {
        // A very short session limit, so the timer can fire within the test.
        config.value = defaults.copy(sessionDuration = 1)
        VipExpiryCache.vipActive.value = true
        connect(node("de", nodeServer.localPort))
        awaitState(VpnConnected)
        // For a VIP user, two minutes of looper time and then 1.5 s of real time still leave the
        // connection up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        // A real-time sleep as well, for work that does not follow the looper's virtual clock.
        Thread.sleep(1500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(VpnConnected, VpnStateFlows.state.value)
        start(stopIntent())
        awaitState(VpnStateIdle)

        VipExpiryCache.vipActive.value = false
        connect(node("de", nodeServer.localPort))
        awaitState(VpnConnected)
        // The clock moves on while waiting, whenever the timer took its start time.
        await("session limit") {
            // Each poll moves the looper clock on by 5 s, until the timer stops the session and
            // the state is idle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            VpnStateFlows.state.value == VpnStateIdle
        }
        assertTrue(ShadowLog.getLogsForTag("XVLibboxVpnService").any { it.msg.startsWith("Single connection time limit reached") })
    }

    /** Runs home's connect flow; the events it sent to the screen. */
    private suspend fun connectEvents(): List<HomeEvent> {
        val viewModel = HomeViewModel(app)
        val events = mutableListOf<HomeEvent>()
        // Collecting on Dispatchers.Unconfined records each event as it is sent. The collector is
        // cancelled once the flow returns, so only the events from this connect are in the list.
        val collecting = GlobalScope.launch(Dispatchers.Unconfined) { viewModel.events.collect { events.add(it) } }
        VpnConnectionFlow(viewModel)()
        collecting.cancel()
        return events
    }

    @Test
    fun connectFlowStopsAFreeUserWithoutDailyAllowance() = runBlocking {
        config.value = defaults.copy(dailyLimit = 1)
        // Usage is recorded under today's ISO date; as the assertion shows, this reaches the daily
        // limit of 1.
        ClockProvider.recordUsage(60_000L, java.time.LocalDate.now().toString())
        assertEquals(listOf<HomeEvent>(DailyLimitReached), connectEvents())
        // No service start was requested, so the flow stopped before it reached the service.
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun theShareTrialLiftsTheDailyLimitUntilItRunsOut() = runBlocking {
        config.value = defaults.copy(dailyLimit = 1)
        ClockProvider.recordUsage(60_000L, java.time.LocalDate.now().toString())
        Settings.Global.putInt(app.contentResolver, "boot_count", 1)
        // Records a full trial's worth of shares (SHARES_PER_TRIAL) at once, so the trial is
        // active and the connect gives no events.
        ShareTrialRepository.recordShare(ShareTrialRules.SHARES_PER_TRIAL, true)
        assertEquals(emptyList<HomeEvent>(), connectEvents())
        // Thirty days later, refresh sees the trial has ended and the daily limit applies again.
        ShadowSystemClock.advanceBy(Duration.ofDays(30))
        ShareTrialRepository.refresh()
        assertEquals(listOf<HomeEvent>(DailyLimitReached), connectEvents())
    }

    @Test
    fun defaultNetworkChangeReachesThePlatformsInterfaceListener() {
        // Created but not started; VpnPlatform only needs the service to reach the
        // ConnectivityManager.
        val service = Robolectric.buildService(XVLibboxVpnService::class.java).create().get()
        val updates = mutableListOf<String>()
        val listener = object : InterfaceUpdateListener {
            override fun updateDefaultInterface(interfaceName: String, interfaceIndex: Int, isExpensive: Boolean, isConstrained: Boolean) {
                updates.add("$interfaceName#$interfaceIndex expensive=$isExpensive")
            }
        }
        val platform = VpnPlatform(service)
        platform.startDefaultInterfaceMonitor(listener)

        val manager = app.getSystemService(ConnectivityManager::class.java)!!
        val connectivity = shadowOf(manager)
        val network = manager.activeNetwork!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
        connectivity.setNetworkCapabilities(network, capabilities)
        connectivity.setLinkProperties(network, LinkProperties().apply { interfaceName = "lo" })
        // The callback gets an empty LinkProperties, so the "lo" asserted below has to come from
        // the link properties set on the manager just before.
        connectivity.networkCallbacks.forEach { it.onLinkPropertiesChanged(network, LinkProperties()) }

        // The real loopback interface index, read from the JVM.
        val index = java.net.NetworkInterface.getByName("lo").index
        // Reported as expensive for these capabilities, which include INTERNET and NOT_VPN but not
        // NOT_METERED.
        assertEquals("lo#$index expensive=true", updates.last())
        assertEquals(DefaultNetworkState("lo", index, true, true), VpnStateFlows.defaultNetworkState.value)
        assertEquals(2, DefaultNetworkMonitor.getInterfaceType("eth0"))
        assertEquals(3, DefaultNetworkMonitor.getInterfaceType("tun0"))

        platform.closeDefaultInterfaceMonitor(listener)
        // Closing the monitor unregisters its callback and resets the default network state to its
        // empty value.
        assertTrue(connectivity.networkCallbacks.isEmpty())
        assertEquals(DefaultNetworkState(), VpnStateFlows.defaultNetworkState.value)
    }

    @Test
    fun aNodeThatFailsTheProbeIsSkippedForTheNext() {
        // The first node's port is closed, so attempt 1 of 2 fails its probe and the second node
        // is used.
        connect(node("down", closedPort()), node("up", nodeServer.localPort))
        awaitState(VpnConnected)
        assertTrue(ShadowLog.getLogsForTag("VpnConnectionNode").any { it.msg.startsWith("CONNECTION_NODE_FAILED attempt=1 total=2") })
        assertEquals(204, probeThroughSocks())
        start(stopIntent())
        awaitState(VpnStateIdle)

        // With every node down the plan is exhausted and the failure stays on show.
        connect(node("down", closedPort()))
        // With a single failing node, the state stays at VpnConnectedFailure and does not return
        // to idle.
        await("failure") { VpnStateFlows.state.value is VpnConnectedFailure }
        assertTrue((VpnStateFlows.state.value as VpnConnectedFailure).message.startsWith("SOCKS proxy probe failed"))
    }

    @Test
    fun malformedConfigsAndMissingPlansFail() {
        // Starts from a raw config_json with no plan; verify sets whether the SOCKS probe runs.
        fun direct(json: String, verify: Boolean) = start(
            Intent(app, XVLibboxVpnService::class.java).setAction("com.pelvetor.up.action.START_VPN")
                .putExtra("config_json", json).putExtra("verify_socks_proxy", verify),
        )
        direct("{not json", verify = true)
        // Unparsable JSON with verification on fails at once with the missing-endpoint message,
        // before any await.
        assertEquals(VpnConnectedFailure(app.getString(com.pelvetor.liapp.R.string.vpn_socks_probe_missing_endpoint)), VpnStateFlows.state.value)

        // A failure stays as the state, so it is reset before the next case.
        VpnStateFlows.state.value = VpnStateIdle
        direct("""{"inbounds":[{"type":"socks","listen":"127.0.0.1","listen_port":10808}],"outbounds":[]}""", verify = false)
        await("failure") { VpnStateFlows.state.value is VpnConnectedFailure }
        // A config that parses but has no outbounds fails later, from libbox; the service then
        // stops, and running turns false.
        assertEquals(VpnConnectedFailure("libbox: config has no outbounds"), VpnStateFlows.state.value)
        await("stop") { !VpnStateFlows.running.value }

        VpnStateFlows.state.value = VpnStateIdle
        start(Intent(app, XVLibboxVpnService::class.java).setAction("com.pelvetor.up.action.START_VPN").putExtra("free_connection_plan_id", "gone"))
        // An unknown token fails at once with the missing-plan message.
        assertEquals(VpnConnectedFailure("Missing free VPN connection plan"), VpnStateFlows.state.value)
    }
}
