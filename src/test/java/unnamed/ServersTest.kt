/*
 * Drives MainActivity's servers route under Robolectric against a local MockWebServer whose node
 * list is rebuilt from the `nodes` pairs on every request. setUp installs the dispatcher, starts
 * the server, points the backend property at it and loads the nodes into NodeRepository before
 * launching the activity, so the screen opens on data that is already present. Tests then read the
 * screen through Compose semantics queries, mostly by counting substring matches. tearDown resets
 * the process-wide pin and VIP flags that some tests change.
 */
package unnamed

import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.assertIsNotFocused
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.pelvetor.up.MainActivity
import java.net.InetAddress
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The servers screen (ServerComposablesKt, ServerViewModel) on MainActivity's "server" route. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class ServersTest {
    /**
     * The empty rule launches no activity of its own; it attaches to the one ActivityScenario
     * starts in setUp.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private val server = MockWebServer()
    /**
     * Counts node-list requests so a test can tell how many fetches ran; it is atomic because
     * MockWebServer dispatches on its own threads.
     */
    private val fetches = AtomicInteger()
    /**
     * Each pair is a key and a country code, and a ":vip" suffix marks a VIP node: de, nl and us
     * are the three free nodes, jp and sg the VIP ones. It is a var so a test can change what the
     * next fetch returns.
     */
    private var nodes = listOf("de" to "DE", "nl" to "NL", "us" to "US", "jp" to "JP:vip", "sg" to "SG:vip")

    /**
     * Example: "jp" to "JP:vip" yields countryCode "JP", isVip true and name "jp node"; every node
     * has the loopback ip and this server's port.
     */
    private fun nodeJson(key: String, country: String) =
        """{"key":"$key","name":"$key node","ip":"127.0.0.1","countryCode":"${country.substringBefore(':')}",
           "isVip":${country.endsWith(":vip")},"supportedProtocols":["VLESS_WS"],
           "vlessWsConfig":{"port":${server.port},"userPwd":"u-$key","path":"/ws"}}"""

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            // Only paths ending in the node-list suffix are counted and answered; anything else
            // gets 404. `nodes` is read at dispatch time, so a change made mid-test shows up on
            // the next fetch.
            override fun dispatch(request: RecordedRequest) = if (request.path!!.endsWith("/ruhc")) {
                fetches.incrementAndGet()
                MockResponse().setBody("""{"nodes":[${nodes.joinToString(",") { (k, c) -> nodeJson(k, c) }}]}""")
            } else MockResponse().setResponseCode(404)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // This must happen before the fetch below so that the fetch reaches this server; that
        // fetch is the first count, which is why the refresh test expects 2.
        System.setProperty(ApiSourcePriority.BACKEND_URL_PROPERTY, server.url("/").toString())
        // Loads the nodes synchronously before launch, so the first frame already lists them.
        runBlocking { NodeRepository.applyApiNodes(NodeApiRequest(NodeRepository.fetchApiNodes())) }
        ActivityScenario.launch<MainActivity>(
            Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java).putExtra(MainActivity.EXTRA_ROUTE, "server")
        )
        compose.waitForIdle()
    }

    @After
    fun tearDown() {
        server.shutdown()
        // NodeRepository and the VIP flag live for the whole process: the other tests start unpinned and unpaid.
        NodeRepository.useSelectedNode = false
        VipExpiryCache.vipActive.value = false
    }

    private fun text(value: String) = compose.onNodeWithText(value)
    /**
     * With substring matching, "Free node" also counts "Free node 1", and "locations" counts "1
     * locations".
     */
    private fun count(value: String) = compose.onAllNodesWithText(value, substring = true).fetchSemanticsNodes().size

    @Test
    fun listsFreeNodesThenCountryGroupsThatExpandAndCollapse() {
        // Three free nodes: de, nl and us.
        assertEquals(3, count("Free node"))
        assertTrue(NodeRepository.nodesFlow.value.all { it.ping in 1L..999L })
        text("Japan").assertExists()
        // Japan and Singapore each hold one VIP node, so "1 locations" appears twice.
        assertEquals(2, count("1 locations"))
        // Country groups start collapsed.
        assertEquals(0, count("jp node"))
        text("Japan").performClick()
        text("jp node").assertExists()
        text("Japan").performClick()
        compose.waitForIdle()
        assertEquals(0, count("jp node"))
    }

    @Test
    fun searchNarrowsByCountryOrNameAndATapOutsideClearsFocus() {
        val field = compose.onNode(hasSetTextAction())
        field.performTextInput("singa")
        field.assertIsFocused()
        // "singa" matches only the Singapore group, so no free row and no Japan group remain.
        assertEquals(listOf(0, 1, 0), listOf(count("Free node"), count("Singapore"), count("Japan")))
        field.performTextReplacement("DE NODE")
        // "DE NODE" matches the name "de node" regardless of case, and no country group survives.
        assertEquals(listOf(1, 0), listOf(count("Free node"), count("locations")))
        // Tapping the title, outside the field, is what clears focus.
        text("Servers").performClick()
        field.assertIsNotFocused()
    }

    @Test
    fun searchWithoutMatchesShowsNoNodes() {
        compose.onNode(hasSetTextAction()).performTextInput("zzz")
        assertEquals(0, count("Free node") + count("locations"))
    }

    @Test
    fun pullToRefreshReloadsAndMeasuresTheNodes() {
        // A VIP Canada node that only the refresh fetch returns.
        nodes = nodes + ("ca" to "CA:vip")
        // Pulls down 1500 px from the top of the first free row to trigger the refresh.
        text("Free node 1").performTouchInput { swipeDown(startY = top, endY = top + 1500f) }
        compose.waitUntil(10_000) { count("Canada") == 1 }
        // One fetch in setUp plus one from the refresh.
        assertEquals(2, fetches.get())
        assertTrue(NodeRepository.nodesFlow.value.single { it.key == "ca" }.ping in 1L..999L)
    }

    @Test
    fun selectingAFreeNodeSelectsItAndReturnsHome() {
        // The test expects this key to be the row labelled "Free node 1".
        val first = NodeRepository.freeNodesFlow.value.first()
        text("Free node 1").performClick()
        compose.waitForIdle()
        assertEquals(first, NodeRepository.selectedNodeFlow.value!!.key)
        assertTrue(NodeRepository.hasSelectionFlow.value)
        // Back on home, a free user's server row reads "Free node"; the list is closed.
        text("Free node").assertExists()
        assertEquals(0, count("Free node 1"))
        // The key is saved asynchronously, hence the wait rather than a direct read.
        compose.waitUntil(5_000) { runBlocking { DataStoreUtil.getString("selected_node_key") } == first }
    }

    @Test
    fun vipNodesOpenTheSubscriptionForFreeUsersAndAreSelectedByVipUsers() {
        text("Japan").performClick()
        text("jp node").performClick()
        compose.waitForIdle()
        // A free user's tap on a VIP node keeps the previous selection and opens the paywall
        // instead.
        assertFalse(NodeRepository.selectedNodeFlow.value!!.key == "jp")
        text("Go Premium").assertExists()
        // Back returns to the list with Japan still expanded.
        androidx.test.espresso.Espresso.pressBack()
        compose.waitForIdle()
        text("jp node").assertExists()

        // The flag changes while the screen is open; the next tap reads the new value.
        VipExpiryCache.vipActive.value = true
        text("jp node").performClick()
        compose.waitForIdle()
        assertEquals("jp", NodeRepository.selectedNodeFlow.value!!.key)
        // Unlike the free pick above, a VIP pick leaves hasSelectionFlow false.
        assertFalse(NodeRepository.hasSelectionFlow.value)
        // The list is closed and home shows the picked country.
        assertEquals(0, count("Servers"))
        text("Japan").assertExists()
    }
}
