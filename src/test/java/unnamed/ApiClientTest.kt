/*
 * Runs ApiFailoverExecutor against a local MockWebServer that serves as the backend, found through
 * a system property, with relay hosts set through ItemListStore. The tests cover a POST that
 * passes its body through, moving on to a relay after a retryable status, stopping at a permanent
 * one, and a hedged read that returns the quicker of two answers. They also cover the circuit
 * breaker's open and half-open states under a clock the test sets, and the length of the analytics
 * event names each attempt logs. Breaker state and the relay list are shared singletons, so each
 * test starts with both cleared.
 */
package unnamed

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import retrofit2.HttpException

/** The API client: ApiFailoverExecutor over ServerHostTable/relay sources, ApiService and CircuitStore's breaker. */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    private val server = MockWebServer()
    private val breakers = ApiFailoverExecutor.circuitBreakers

    @Before
    fun setUp() {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        System.setProperty(ApiSourcePriority.BACKEND_URL_PROPERTY, server.url("/").toString())
        ItemListStore.updateList(emptyList())
        synchronized(breakers) { breakers.states.clear() }
        // primary is the breaker's clock, and tests replace it to move time forward without
        // waiting.
        breakers.primary = { System.currentTimeMillis() }
    }

    @After
    fun tearDown() {
        ItemListStore.updateList(emptyList())
        server.shutdown()
    }

    private fun text(body: String) = MockResponse().setBody(body)

    private fun status(code: Int) = MockResponse().setResponseCode(code)

    private suspend fun fetch(operation: ApiOperation) =
        ApiFailoverExecutor.execute(operation) { it.service.fetchText(it.url.toString()) }

    @Test
    fun reportPostsToTheBackendPathAndReturnsItsAnswer() = runBlocking {
        server.enqueue(text("stored"))
        val body = "{\"a\":1}".toRequestBody("application/json".toMediaType())
        // The body must reach the server unchanged and the server's text must come back as the
        // result.
        val result = ApiFailoverExecutor.execute(ApiOperation.ReportData) { it.service.report(it.url.toString(), body) }
        assertEquals("stored", result.getOrThrow())
        val request = server.takeRequest()
        assertEquals("POST /rubcmt", "${request.method} ${request.path}")
        assertEquals("{\"a\":1}", request.body.readUtf8())
    }

    @Test
    fun failoverMovesOnAfterARetryableStatusAndStopsAtAPermanentOne() = runBlocking {
        // With one relay listed, the backend's 503 sends the call on, and the second queued answer
        // wins. Both requests land on this server.
        ItemListStore.updateList(listOf("relay1.example"))
        server.enqueue(status(503))
        server.enqueue(text("from relay"))
        assertEquals("from relay", fetch(ApiOperation.Login).getOrThrow())
        assertEquals(2, server.requestCount)

        // A 404 is not retried: there is one more request, and its HttpException comes back as the
        // result's failure.
        server.enqueue(status(404))
        val error = fetch(ApiOperation.Login).exceptionOrNull()
        assertEquals(404, (error as HttpException).code())
        assertEquals(3, server.requestCount)
    }

    @Test
    fun hedgedReadTakesTheFirstAnswer() = runBlocking {
        ItemListStore.updateList(listOf("relay1.example"))
        val count = AtomicInteger()
        // The first request's headers are held back 3 s. The hedge sends a second request that
        // answers at once, so the call ends well under 2 s and exactly two requests were made.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (count.getAndIncrement() == 0) text("slow").setHeadersDelay(3, TimeUnit.SECONDS) else text("fast")
        }
        val started = System.currentTimeMillis()
        assertEquals("fast", fetch(ApiOperation.FetchNodes).getOrThrow())
        assertTrue(System.currentTimeMillis() - started < 2_000)
        assertEquals(2, count.get())
    }

    @Test
    fun circuitOpensAfterThreeFailuresAndAHalfOpenProbeClosesIt() = runBlocking {
        val operation = ApiOperation.GetKdzhClientIpInfo
        // Three 503s in a row open the circuit. The fourth call fails with NoSourceAvailable
        // without sending a request.
        repeat(3) { server.enqueue(status(503)) }
        repeat(3) { fetch(operation) }
        assertTrue(fetch(operation).exceptionOrNull() is NoSourceAvailable)
        assertEquals(3, server.requestCount)

        // After the 5 s window one probe goes through; its failure opens the circuit again at once.
        val now = System.currentTimeMillis()
        // 6 s later is past the 5 s window.
        breakers.primary = { now + 6_000 }
        server.enqueue(status(503))
        assertTrue(fetch(operation).exceptionOrNull() is NoSourceAvailable)
        assertTrue(fetch(operation).exceptionOrNull() is NoSourceAvailable)
        assertEquals(4, server.requestCount)

        // At 12 s, past the reopened window, a new probe succeeds, and the breaker drops all
        // stored state.
        breakers.primary = { now + 12_000 }
        server.enqueue(text("1.2.3.4"))
        assertEquals("1.2.3.4", fetch(operation).getOrThrow())
        assertTrue(synchronized(breakers) { breakers.states.isEmpty() })
        assertEquals(5, server.requestCount)
    }

    @Test
    fun attemptEventNamesStayWithin40Characters() = runBlocking {
        // Two relays are listed, and the second is long enough that its token must be shortened to
        // fit the 40-character cap.
        ItemListStore.updateList(listOf("first.cdn.example.com", "a-very-long-relay-host-name.cdn.example.com"))
        server.enqueue(status(503))
        server.enqueue(text("ok"))
        fetch(ApiOperation.Login).getOrThrow()
        // Names are pulled from the Analytics log lines by the api_ prefix; this failover path
        // should give four.
        val names = ShadowLog.getLogsForTag("Analytics").mapNotNull { Regex("api_[a-z0-9_]+").find(it.msg)?.value }
        assertEquals(4, names.size)
        assertTrue(names.all { it.length <= 40 })
        // The relay token is cut and suffixed with its hash so that the longest name is exactly 40.
        assertTrue(names.any { it.matches(Regex("api_success_relay_a_very__[0-9a-f]{8}_login")) })
    }
}
