/*
 * Tests device login and the client-IP lookup against a local MockWebServer. Its dispatcher
 * answers from the answers map, keyed by full request path, so each test sets what the backend
 * says before it calls the repositories. setUp starts the server, points the backend URL property
 * at it, resets the shared circuit-breaker states and fixes the device ID, all before any test
 * call. The repositories are reached statically and keep their results in flows, which the tests
 * read after each call; tearDown shuts the server.
 */
package unnamed

import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Device login (LoginRepository) and the client-IP lookup (IpInfoFetcher, ClientIpInfoRepository). */
@RunWith(RobolectricTestRunner::class)
class LoginIpTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own server and an empty
     * answers map.
     */
    private val server = MockWebServer()
    /**
     * Any path missing from the map gets a 404, so clearing the map makes every endpoint fail.
     */
    private val answers = HashMap<String, MockResponse>()

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            // The key includes the query string, so "/?format=json" is a different entry from "/".
            override fun dispatch(request: RecordedRequest) = answers[request.path] ?: MockResponse().setResponseCode(404)
        }
        // Port 0 lets the system pick a free port on the loopback address.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // server.url needs the bound port, so this must come after start.
        System.setProperty(ApiSourcePriority.BACKEND_URL_PROPERTY, server.url("/").toString())
        // Lookups of earlier tests (home entered, startup) may have opened the sources' circuits.
        synchronized(ApiFailoverExecutor.circuitBreakers) { ApiFailoverExecutor.circuitBreakers.states.clear() }
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // This value is what the login request carries as both the did header and the externalId
        // field.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    /**
     * Marks bodies as JSON so the clients parse them as such.
     */
    private fun json(body: String) = MockResponse().setBody(body).setHeader("Content-Type", "application/json")

    @Test
    fun loginKeepsTheBackendsCredentials() = runBlocking {
        // The token comes from the response header, not the body, and userCode " U1 " is saved as
        // "U1", so the login trims it.
        answers["/ruokh/login"] = json("""{"data":{"userCode":" U1 ","userId":"42"}}""").setHeader("token", "t-1")
        assertTrue(LoginRepository.login().isSuccess)
        assertFalse(LoginRepository.loginFailed.value)
        assertEquals(Credentials("t-1", "U1", "42"), LoginRepository.loadSavedCredentials())
        // The login is the first request this server records, so takeRequest returns it.
        val request = server.takeRequest()
        assertEquals("device-1", request.getHeader("did"))
        assertTrue(request.body.readUtf8().contains("\"externalId\":\"device-1\""))

        // A refused login counts as failed and keeps what was saved.
        answers.clear()
        // The Result is not checked here; only the failure flag and the saved credentials matter.
        LoginRepository.login()
        assertTrue(LoginRepository.loginFailed.value)
        assertEquals(Credentials("t-1", "U1", "42"), LoginRepository.loadSavedCredentials())
    }

    @Test
    fun authHeadersCarryTheDeviceValuesAndTheTokenOfAFreshLogin() = runBlocking {
        answers["/ruokh/login"] = json("""{"data":{"userCode":"U2","userId":"43"}}""").setHeader("token", "t-2")
        // The token and userId match this login's answer, so fetching the headers performs the
        // login.
        val headers = runFetchAuthHeaders().getOrThrow()
        assertEquals(listOf("device-1", "t-2", "43"), listOf(headers.deviceId, headers.token, headers.userId))
        // requestId begins with the device ID and an underscore.
        assertTrue(headers.requestId.startsWith("device-1_"))
    }

    @Test
    fun clientIpLookupKeepsTheAnswerAndDerivesTheRussiaFlag() = runBlocking {
        // Only "/json" is answered, so the lookup succeeds through whichever source requests that
        // path.
        answers["/json"] = json("""{"ip":"10.1.2.3","country":"RU","city":"Moscow"}""")
        val info = ClientIpInfoRepository.fetchClientIpInfo().getOrThrow()
        assertEquals("RU", info.country)
        assertEquals(info, ClientIpInfoRepository.ipInfoFlow.value)
        // Country "RU" is what sets isRussianFlow.
        assertTrue(ClientIpInfoRepository.isRussianFlow.value)
        assertFalse(ClientIpInfoRepository.errorState.value)
    }

    @Test
    fun providerRepliesAreCheckedAndAllFailingReportsAnError() = runBlocking {
        answers["/"] = json("""{"success":true,"ip":"10.0.0.9","countryCode":"de","country":{"name":"Germany","code":"DE"}}""")
        // countryCode is "de" but country comes out as "DE", and org joins the code and name into
        // "DE Germany".
        assertEquals(ClientIpInfo(ip = "10.0.0.9", country = "DE", org = "DE Germany"), IpInfoFetcher.ipwho())
        answers["/?format=json"] = json("""{"ip":"::1"}""")
        // A reply whose ip is "::1" is rejected, so ipify throws instead of returning it.
        assertTrue(runCatching { IpInfoFetcher.ipify() }.isFailure)
        answers["/clientIp"] = json("""{"ip":"10.0.0.7","countryCode":"nl","timezone":"Europe/Amsterdam"}""")
        // kdzh returns a nullable result, so the timezone is read with a safe call.
        assertEquals("Europe/Amsterdam", IpInfoFetcher.kdzh()?.timezone)

        answers.clear()
        // With the map empty every provider gets a 404, so the whole lookup fails, errorState is
        // set and loadingState is cleared.
        assertTrue(ClientIpInfoRepository.fetchClientIpInfo().isFailure)
        assertTrue(ClientIpInfoRepository.errorState.value)
        assertFalse(ClientIpInfoRepository.loadingState.value)
    }
}
