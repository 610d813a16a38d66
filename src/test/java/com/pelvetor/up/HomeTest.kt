/*
 * Tests the home screen of the main activity against a local MockWebServer backend that answers
 * every request with 204. Shared singletons are reset before and after each test: VPN state, VIP
 * flag, the preferences store, the node list and the remote config. withServedNode grants
 * permissions and serves one free node whose port is a listening loopback socket. The tests record
 * the service start the UI makes, and when one needs a real connection it runs XVLibboxVpnService
 * by hand, pumping the main looper with await until the state changes.
 */
package com.pelvetor.up

import android.Manifest
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.pelvetor.up.vpnservice.service.XVLibboxVpnService
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import java.time.LocalDate
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowVpnService
import com.pelvetor.liapp.R
import unnamed.AdFlowManager
import unnamed.ApiSourcePriority
import unnamed.AppConfig
import unnamed.ClockProvider
import unnamed.DataStoreUtil
import unnamed.NativeAdHolder
import unnamed.NativeAdState
import unnamed.NodeApiRequest
import unnamed.NodeRepository
import unnamed.RemoteConfigManager
import unnamed.ServerNode
import unnamed.ServerProtocol
import unnamed.ShadowVpnBuilder
import unnamed.StartupTrigger
import unnamed.VlessWsConfig
import unnamed.VpnConnected
import unnamed.VpnConnecting
import unnamed.VipExpiryCache
import unnamed.VpnStateFlows
import unnamed.VpnStateIdle
import unnamed.providedNativeAd

/** The home screen in the main activity: its status, the power button through the VPN service, its navigation. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnBuilder::class])
class HomeTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<XV03Application>()
    /**
     * The cast lets tests replace the app config directly; it relies on the state behind the flow
     * being a MutableStateFlow.
     */
    private val config = RemoteConfigManager.appConfigFlow.state as MutableStateFlow<AppConfig>
    /**
     * Taken when the test class is built, before any test changes it, so tearDown can put it back.
     */
    private val defaults = config.value
    private var service: ServiceController<XVLibboxVpnService>? = null
    private val backend = MockWebServer()

    @Before
    fun setUp() {
        // The backend: the VPN's proxy check goes through the engine to it.
        backend.dispatcher = object : Dispatcher() {
            // Every request gets an empty 204, whatever its path.
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(204)
        }
        // Port 0 takes any free port on the loopback address.
        backend.start(InetAddress.getByName("127.0.0.1"), 0)
        System.setProperty(ApiSourcePriority.BACKEND_URL_PROPERTY, backend.url("/").toString())
        // These objects outlive a single test, so each test starts idle, not VIP, and with an
        // empty preferences store.
        VpnStateFlows.state.value = VpnStateIdle
        VipExpiryCache.vipActive.value = false
        runBlocking { DataStoreUtil.dataStore!!.edit { it.clear() } }
    }

    @After
    fun tearDown() {
        service?.destroy()
        // An empty list clears the nodes that withServedNode applied, so later tests see no
        // server.
        runBlocking { NodeRepository.applyApiNodes(NodeApiRequest(emptyList())) }
        config.value = defaults
        VpnStateFlows.state.value = VpnStateIdle
        VipExpiryCache.vipActive.value = false
        backend.shutdown()
    }

    private fun open() = ActivityScenario.launch<MainActivity>(Intent(app, MainActivity::class.java))

    /**
     * Fails with the compose rule's timeout when the text does not appear within 5 s.
     */
    private fun waitForText(text: String) = compose.waitUntil(5_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun back(scenario: ActivityScenario<MainActivity>) {
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
    }

    /** Runs the main looper (and its frames) until [condition] holds: the app's background work resumes there. */
    private fun await(condition: () -> Boolean) {
        // Fails after 15 s and reports the VPN state it reached.
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out, state=${VpnStateFlows.state.value}" }
            // Both the Compose clock and the main looper are moved, because UI frames and the
            // app's posted work wait on different clocks.
            compose.mainClock.advanceTimeByFrame()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    @Test
    fun startsIntoTheHomeScreenWithTodaysFreeTime() {
        open()
        compose.onNodeWithText("XV VPN").assertExists()
        compose.onNodeWithText("Free time left: 02:40:00").assertExists()
        compose.onNodeWithText("Try the premium version").assertExists()
    }

    @Test
    fun homeNativeAdIsShownBoundToItsViews() {
        val ad = providedNativeAd(app, "nat-1")
        val flow = AdFlowManager.getNativeFlow(StartupTrigger.HomeNative)
        try {
            // Set once home has run its entry work (which loads the scene's ad itself).
            val scenario = open()
            compose.waitForIdle()
            // The flow is set only after the screen goes idle, so home's own ad load on entry
            // cannot overwrite it.
            flow.value = NativeAdState(NativeAdHolder(ad, StartupTrigger.HomeNative, "nat-1", {}, {}))
            compose.waitForIdle()
            scenario.onActivity {
                // The stand-in ad has no assets: the title row shows empty, the optional rows are hidden.
                assertEquals(android.view.View.VISIBLE, it.findViewById<android.view.View>(R.id.home_native_ad_title)!!.visibility)
                assertEquals(android.view.View.GONE, it.findViewById<android.view.View>(R.id.home_native_ad_sponsored)!!.visibility)
            }
            assertEquals(14, ad.boundViews!!.views.size)
        } finally {
            // Cleared even on failure, because the flow is shared with later tests.
            flow.value = NativeAdState(null)
        }
    }

    /**
     * The device has granted both permissions, and the backend's server list holds one free node that answers on its
     * port while [block] runs.
     */
    private fun withServedNode(block: () -> Unit) {
        ShadowVpnService.setPrepareResult(null)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The listening socket accepts connections on its port without any protocol, which is
        // enough for the node to be reachable; use closes it once block ends.
        ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).use { node ->
            runBlocking {
                NodeRepository.applyApiNodes(NodeApiRequest(listOf(ServerNode(
                    "de", name = "de", ip = "127.0.0.1", countryCode = "DE", supportedProtocols = listOf(ServerProtocol.VLESS_WS),
                    vlessWsConfig = VlessWsConfig(node.localPort, UUID.randomUUID().toString(), "/ws"),
                ))))
            }
            block()
        }
    }

    @Test
    fun tryAgainAfterAFailedConnectionConnectsThroughHome() {
        withServedNode {
            // The route extra opens the connection-failed screen directly instead of home.
            ActivityScenario.launch<MainActivity>(Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_ROUTE, "connection_failed"))
            compose.onNodeWithText("Try again").performClick()
            await { shadowOf(app).peekNextStartedService() != null }
            // The press only records the start, and the test checks only the action it asked for.
            assertEquals("com.pelvetor.up.action.START_VPN", shadowOf(app).nextStartedService.action)
        }
    }

    @Test
    fun powerButtonConnectsThroughTheVpnServiceAndDisconnects() {
        withServedNode {
            val scenario = open()
            compose.onNodeWithText("Free node").assertExists()
            compose.onNodeWithContentDescription("Power").performClick()
            await { shadowOf(app).peekNextStartedService() != null }
            // Robolectric records the start; the test runs it as the system would.
            service = Robolectric.buildService(XVLibboxVpnService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
            assertEquals(VpnConnecting, VpnStateFlows.state.value)
            compose.onNodeWithText("Connecting…").assertExists()
            await { VpnStateFlows.state.value == VpnConnected }
            // The app opens the connection report; back returns home.
            waitForText("Connection successful")
            back(scenario)
            // A substring is matched because the remaining time shown varies.
            compose.onNodeWithText("Free time left", substring = true).assertExists()

            compose.onNodeWithContentDescription("Power").performClick()
            // The second press is checked only for its stop intent, which is recorded and not run.
            assertEquals("com.pelvetor.up.action.STOP_VPN", shadowOf(app).nextStartedService.action)
        }
    }

    @Test
    fun serverRowAndSettingsEntryOpenTheirRoutes() {
        // No nodes were applied in this test, so the server row shows its empty text.
        val scenario = open()
        compose.onNodeWithText("No server selected").performClick()
        waitForText("Servers")
        back(scenario)
        compose.onNodeWithContentDescription("Settings").performClick()
        waitForText("Settings")
    }

    @Test
    fun statusShowsTimeUsedUpAndTheRunningTimerForVip() {
        // A daily limit of 1, with 60 000 ms of use recorded for today, puts the screen past its
        // free time.
        config.value = defaults.copy(dailyLimit = 1)
        runBlocking { ClockProvider.recordUsage(60_000L, LocalDate.now().toString()) }
        val scenario = open()
        compose.onNodeWithText("Free time used up").assertExists()

        // A VIP user's connection shows how long it has run (once VipExpiryCache's start tasks have run).
        runBlocking { VipExpiryCache.saveVipExpiry(System.currentTimeMillis()) }
        VipExpiryCache.vipActive.value = true
        // Connected one hour ago: 3 600 000 ms shows as 01:00:0x, so the prefix match covers the
        // first ten seconds of ticking.
        VpnStateFlows.connectedAt.value = System.currentTimeMillis() - 3_600_000L
        VpnStateFlows.state.value = VpnConnected
        compose.waitForIdle()
        // The app opens the connection report on a connection; back returns home.
        if (compose.onAllNodesWithText("Connection successful").fetchSemanticsNodes().isNotEmpty()) back(scenario)
        compose.onNodeWithText("01:00:0", substring = true).assertExists()
    }
}
