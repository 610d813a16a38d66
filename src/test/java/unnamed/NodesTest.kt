/*
 * Tests fetching server nodes, measuring them and splitting them into free and VIP, building a
 * node's config, parsing its SOCKS inbound, and sending connection reports and feedback. The
 * dispatcher picks a reply by the last path segment: "ruhc" returns whatever nodesJson holds,
 * "rubcmt" and "feedback" return fixed bodies, and everything else gets a 404. setUp saves a login
 * token in DataStore before any request is made, so outgoing calls can carry it. The request
 * helper skips recorded requests until it finds one with the wanted path, because a call under
 * test may send other requests first.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ApplicationProvider
import com.pelvetor.liapp.R
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Server nodes (NodeRepository), node config (RoutingConfigBuilder, SocksInboundParser) and reports (ReportCoroutine). */
@RunWith(RobolectricTestRunner::class)
class NodesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = MockWebServer()
    /**
     * A test fills this before fetching; until then "ruhc" answers with an empty body.
     */
    private var nodesJson = ""

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            // Matching on the last segment lets "/ruokh/feedback" and a bare "/ruhc" both be
            // recognised.
            override fun dispatch(request: RecordedRequest) = when (request.path!!.substringAfterLast('/')) {
                "ruhc" -> MockResponse().setBody(nodesJson)
                "rubcmt" -> MockResponse().setBody("stored")
                "feedback" -> MockResponse().setBody("""{"success":true}""")
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        System.setProperty(ApiSourcePriority.BACKEND_URL_PROPERTY, server.url("/").toString())
        // The ruhc request must send this token as its callyourdaddy header, and the report body
        // carries it too.
        runBlocking { DataStoreUtil.dataStore!!.edit { it[stringPreferencesKey("login_token")] = "tok" } }
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    private fun request(path: String): RecordedRequest {
        while (true) {
            // Waits up to 10 seconds for each request; if none comes, takeRequest returns null and
            // the !! ends the test with an exception.
            val request = server.takeRequest(10, TimeUnit.SECONDS)!!
            if (request.path!!.endsWith(path)) return request
        }
    }

    /**
     * Builds a VLESS_WS node whose port decides whether latency measurement can connect.
     */
    private fun wsNode(key: String, port: Int, vip: Boolean = false) =
        """{"key":"$key","name":"$key","ip":"127.0.0.1","isVip":$vip,"supportedProtocols":["VLESS_WS"],
           "vlessWsConfig":{"port":$port,"userPwd":"uuid-$key","path":"/ws"}}"""

    @Test
    fun nodesAreFetchedMeasuredAndSplitIntoFreeAndVip() = runBlocking {
        // The socket stays open for the whole block, so connections to its port succeed and get a
        // real latency.
        ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).use { open ->
            val closed = ServerSocket(0).use { it.localPort }
            // Reality-only node: its latency is measured on the Reality port.
            val reality = """{"key":"r","ip":"127.0.0.1","supportedProtocols":["VLESS_REALITY"],"realityConfig":
                {"1b0411fc":"www.example.org","978084f4":${open.localPort},"2c50f916":"pk","56782cda":"ab","00166681":"uuid-r"}}"""
            // A VLESS_WS node with no vlessWsConfig.
            val noConfig = """{"key":"bad","ip":"127.0.0.1","supportedProtocols":["VLESS_WS"]}"""
            nodesJson = """{"nodes":[${wsNode("a", open.localPort)},$reality,${wsNode("v", open.localPort, vip = true)},
                ${wsNode("x", closed)},$noConfig,${wsNode("a", 1)}],"message":"ok"}"""

            val nodes = NodeRepository.fetchApiNodes()
            // The config-less "bad" node is dropped, and so is the second "a" (port 1): the first
            // node with a key is the one kept.
            assertEquals(listOf("a", "r", "v", "x"), nodes.map { it.key })
            assertEquals("tok", request("/ruhc").getHeader("callyourdaddy"))

            // Applying the nodes measures each one and publishes the results through the node
            // flows.
            NodeRepository.applyApiNodes(NodeApiRequest(nodes))
            val measured = NodeRepository.nodesFlow.value
            // "x" points at the closed port, gets a ping of 1000 and sorts last; every reachable
            // node measures between 1 and 999 ms.
            assertEquals("x" to 1000L, measured.last().key to measured.last().ping)
            assertTrue(measured.dropLast(1).all { it.ping in 1L..999L })
            val free = NodeRepository.freeNodesFlow.value
            // VIP "v" is left out of the free keys; "a" and "r" come first in either order because
            // their pings may tie or swap, and "x" is last.
            assertEquals(setOf("a", "r"), free.take(2).toSet())
            assertEquals("x", free.last())
            // A free node is selected automatically, and hasSelectionFlow reports it.
            assertTrue(NodeRepository.selectedNodeFlow.value!!.key in free)
            assertTrue(NodeRepository.hasSelectionFlow.value)
        }
    }

    @Test
    fun failedFreeNodesAreSkippedUntilAllHaveFailed() = runBlocking {
        // Nodes without an address are not measured, so they keep the list order.
        NodeRepository.applyApiNodes(NodeApiRequest(listOf(ServerNode("f1"), ServerNode("v", isVip = true), ServerNode("f2"))))
        // Asking for three returns only the two free nodes; the VIP node is never picked.
        assertEquals(listOf("f1", "f2"), NodeRepository.selectFreeNodes(3).map { it.key })

        // A reported node is left out of the next free selection.
        NodeRepository.reportFailedNode("f1")
        assertEquals(listOf("f2"), NodeRepository.selectFreeNodes(3).map { it.key })
        NodeRepository.reportFailedNode("f2")
        // Once every free node has failed, selection starts over and returns all free nodes in
        // list order.
        assertEquals(listOf("f1", "f2"), NodeRepository.selectFreeNodes(3).map { it.key })
    }

    @Test
    fun nodeConfigHasTheChosenOutboundAndTheSocksInbound() {
        // Supports both protocols; FORCE_AUTH with a token and userId is what puts the auth block
        // into the outbound.
        val node = ServerNode(
            "s", ip = "127.0.0.1", domain = "node.example.org", authType = "FORCE_AUTH", token = "ticket", userId = "42",
            supportedProtocols = listOf(ServerProtocol.VLESS_REALITY, ServerProtocol.VLESS_WS),
            vlessWsConfig = VlessWsConfig(2001, "uuid-ws", ""),
            realityConfig = RealityConfig("www.example.org", 2002, "pk", "ab", "uuid-r"),
        )
        // Choosing VLESS_REALITY makes the Reality settings the outbound tagged "proxy", so its
        // port is 2002, not the WS port 2001.
        val built = NodeConfigBuilder.build(context, node, Protocol.VLESS_REALITY)
        assertEquals("vless_reality", built.protocolName)
        val config = Json.parseToJsonElement(built.configJson).jsonObject
        val proxy = config["outbounds"]!!.jsonArray[0].jsonObject
        assertEquals("proxy 2002", "${proxy["tag"]!!.jsonPrimitive.content} ${proxy["server_port"]}")
        // uid comes from userId and ticket from token, with exp 0.
        assertEquals("""{"enabled":true,"uid":"42","exp":0,"ticket":"ticket"}""", proxy["nova_auth"].toString())
        val ruleSets = config["route"]!!.jsonObject["rule_set"]!!.jsonArray
        // Every rule set in the route points at a file that exists on disk and has content.
        assertTrue(ruleSets.all { File(it.jsonObject["path"]!!.jsonPrimitive.content).length() > 0 })
        assertEquals(ListenAddress("127.0.0.1", 10808), SocksInboundParser.parse(built.configJson))

        // URLTEST adds one outbound per supported protocol, then the "proxy" group and "direct",
        // in that order.
        val both = NodeConfigBuilder.build(context, node, Protocol.VLESS_URLTEST)
        assertEquals("vless_urltest", both.protocolName)
        val tags = Json.parseToJsonElement(both.configJson).jsonObject["outbounds"]!!.jsonArray.map { it.jsonObject["tag"]!!.jsonPrimitive.content }
        assertEquals(listOf("proxy-reality", "proxy-ws", "proxy", "direct"), tags)
    }

    @Test
    fun malformedConfigsHaveNoSocksAddress() {
        // Unparseable JSON gives null rather than throwing.
        assertNull(SocksInboundParser.parse("{"))
        // A port that is not a number, one above 65535 and a non-socks inbound all give null.
        assertNull(SocksInboundParser.parse("""{"inbounds":[{"type":"socks","listen_port":{"n":1}}]}"""))
        assertNull(SocksInboundParser.parse("""{"inbounds":[{"type":"socks","listen_port":70000}]}"""))
        assertNull(SocksInboundParser.parse("""{"inbounds":[{"type":"tun","listen_port":1080}]}"""))
        // The "port" key is read as well, and a "::" listen address comes back as 127.0.0.1.
        assertEquals(ListenAddress("127.0.0.1", 1080), SocksInboundParser.parse("""{"inbounds":[{"type":"socks","listen":"::","port":1080}]}"""))
    }

    @Test
    fun attemptsAndFeedbackAreReportedToTheBackend() = runBlocking {
        val report = VpnConnectionReportContext("127.0.0.1", "", "DE", "Frankfurt", "Germany 1", "vless_ws", 35)
        // A single failed attempt with its error message; the report is sent to the "rubcmt"
        // endpoint.
        ConnectionReporter.report(context, listOf(VpnAttemptResult(report, false, "socks probe failed")))
        val sent = Json.parseToJsonElement(request("/rubcmt").body.readUtf8()).jsonObject
        // The body's keys are used as they stand; their values are the saved token, "failure" for
        // the false result, the protocol, the node IP and the message.
        assertEquals(
            listOf("tok", "failure", "vless_ws", "127.0.0.1", "socks probe failed"),
            listOf("e631cf74", "1f21d6ca", "9021f669", "468b3d0b", "a05c1b91").map { sent[it]!!.jsonPrimitive.content },
        )

        val image = File(context.cacheDir, "shot.png")
        // A real PNG on disk, so this image can be read and sent.
        image.outputStream().use { Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // This file is never written, so reading this image fails.
        val missing = Uri.fromFile(File(context.cacheDir, "missing.png"))
        // submitting starts as true.
        val feedback = FeedbackContext(context).apply { state.value = FeedbackState(images = listOf(Uri.fromFile(image), missing), submitting = true) }
        val events = mutableListOf<FeedbackEvent>()
        // Unconfined starts collecting at once, so no event emitted during the submit is missed.
        val collector = launch(Dispatchers.Unconfined) { feedback.emitter.collect { events += it } }
        reportFeedbackSubmit(feedback, feedback.stateFlow.value, "It drops", "me@example.org")
        collector.cancel()

        val body = Json.parseToJsonElement(request("/ruokh/feedback").body.readUtf8()) as JsonObject
        // Only the readable image is sent, hence one entry in images.
        assertEquals("It drops me@example.org 1", "${body["description"]!!.jsonPrimitive.content} ${body["contact"]!!.jsonPrimitive.content} ${body["images"]!!.jsonArray.size}")
        // The partial-image warning comes before the success message, and Closed comes last.
        assertEquals(
            listOf(FeedbackEvent.Message(R.string.feedback_image_partial_failed), FeedbackEvent.Message(R.string.feedback_submit_success), FeedbackEvent.Closed),
            events,
        )
        // The submit clears submitting when it ends.
        assertFalse(feedback.stateFlow.value.submitting)
    }
}
