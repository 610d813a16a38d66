/*
 * Tests the paywall on MainActivity's subscription route, the web checkout activity and the price
 * formatting helpers. A MockWebServer extends ServedRemoteConfig to answer order creation and the
 * VIP status check, and its URL replaces the xv.backend.url property, whose earlier value is saved
 * and restored in tearDown. `subscribed` decides what the status check returns, and
 * runMainLooperUntil steps the main looper clock so that polling delays elapse. The last two tests
 * call the screen's helpers and composable directly with a hand-built PaymentUiState.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.pelvetor.up.MainActivity
import com.pelvetor.up.ui.screen.subscription.SubscriptionCheckoutActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.util.Locale
import java.util.concurrent.TimeUnit

/** The paywall (SubscriptionScreen, PaymentViewModel) on the "subscription" route and the web checkout. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Started in setUp and shut down in tearDown, so each test gets a fresh server.
     */
    private val server = MockWebServer()

    /** Whether the stand-in backend reports the user as subscribed. */
    @Volatile private var subscribed = false

    /**
     * Read when the instance is created, before setUp overwrites it, so tearDown can put it back.
     */
    private val backend = System.getProperty("xv.backend.url")

    @Before
    fun setUp() {
        // Intercepts only the order and status calls; everything else, remote config included,
        // falls through to ServedRemoteConfig.
        server.dispatcher = object : ServedRemoteConfig("{}") {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.contains("createOrder") -> {
                    // Without the backend setting, the checkout URL keeps the host it was built on.
                    System.clearProperty("xv.backend.url")
                    MockResponse().setBody("""{"success":true,"msg":"ok","data":{"token":"tok1","orderId":1001}}""")
                }
                request.path!!.contains("checkSubscribed") -> MockResponse().setBody(
                    """{"success":true,"data":{"valid":${if (subscribed) 1 else 0},"expiresDateMs":${System.currentTimeMillis() + 86_400_000}}}""")
                else -> super.dispatch(request)
            }
        }
        server.start()
        // The trailing slash is dropped, so base URL plus path carries a single slash.
        System.setProperty("xv.backend.url", server.url("/").toString().removeSuffix("/"))
    }

    @After
    fun tearDown() {
        // VipExpiryCache lives for the whole process; these resets let later tests start as a
        // signed-out free user.
        VipExpiryCache.currentUser.value = null
        VipExpiryCache.vipExpiresAtMs.value = 0L
        VipExpiryCache.vipActive.value = false
        resetRemoteConfig(server, backend)
        server.shutdown()
    }

    private fun openPaywall() {
        ActivityScenario.launch<MainActivity>(
            Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java).putExtra(MainActivity.EXTRA_ROUTE, "subscription")
        )
        compose.waitForIdle()
    }

    /** Runs the main looper (500 ms a step, so the VIP poll's waits pass) until [done], at most 15 s of real time. */
    private fun runMainLooperUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < deadline) {
            // Each step moves the looper clock 500 ms; the short real sleep lets network threads
            // deliver their responses.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
    }

    /**
     * Weekly is the selected plan; only the offers and the two load flags vary.
     */
    private fun state(offers: Map<PlanPeriod, PlaySubscriptionOffer>, loaded: Boolean, fallback: Boolean) =
        PaymentUiState(PlanPeriod.Weekly, false, offers, loaded, fallback, false, false)

    @Test
    fun paywallShowsTheFeatureTableAndBothPlansAtTheWebPrices() {
        // Under Robolectric Play billing is unavailable: the plans are priced in USD for the web checkout.
        openPaywall()
        // $8.97 is three weeks at $2.99, the same sum formatPrice produces below.
        for (text in listOf("Go Premium", "Free", "Pro", "No ads", "Weekly", "$2.99", "$8.97", "Monthly", "$6.99", "Refund Policy", "Terms of Use")) {
            compose.onNodeWithText(text).assertExists()
        }
        assertTrue(compose.onAllNodesWithText("Could not load plans. Tap to retry").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun continueOrdersTheSelectedPlanAndOpensTheWebCheckoutOnAServedPayHost() {
        ShadowLog.clear()
        (server.dispatcher as ServedRemoteConfig).values = """{"domain_config":"{\"version\":1,\"hosts\":[],\"payHosts\":[\"pay1.test\"]}"}"""
        RemoteConfigManager.initRemoteConfig()
        // The hosts must be loaded before the paywall opens, or the checkout URL would not use the
        // served pay host.
        runMainLooperUntil { PaymentHosts.hosts.isNotEmpty() }
        openPaywall()
        compose.onNodeWithText("Monthly").performScrollTo().performClick()
        compose.onNodeWithText("Continue").performScrollTo().performClick()
        runMainLooperUntil { shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).peekNextStartedActivity() != null }
        // Other requests (the VIP status, the login) may come first.
        val order = generateSequence { server.takeRequest(1, TimeUnit.SECONDS) }.first { it.path!!.endsWith("createOrder") }
        assertTrue(order.body.readUtf8().contains("\"type\":\"monthly\""))
        val started = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(SubscriptionCheckoutActivity::class.java.name, started.component!!.className)
        val url = started.getStringExtra(SubscriptionCheckoutActivity.EXTRA_WEB_URL)!!
        // The URL is the failure message, so a mismatch shows what was built.
        assertTrue(url, url.startsWith("https://pay1.test/vendor/checkout") && url.contains("publicToken=tok1") && url.contains("type=monthly"))
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg == "click_subscription_continue" })
        // Creating an order alone leaves the user free.
        assertFalse(VipExpiryCache.vipActive.value)
    }

    @Test
    fun checkoutFinishesWithSuccessOnceTheBackendConfirmsVip() {
        // The first status check reports VIP, so the checkout should finish on its own.
        subscribed = true
        val scenario = ActivityScenario.launchActivityForResult<SubscriptionCheckoutActivity>(
            Intent(ApplicationProvider.getApplicationContext(), SubscriptionCheckoutActivity::class.java)
                .putExtra(SubscriptionCheckoutActivity.EXTRA_WEB_URL, server.url("/vendor/checkout?publicToken=tok1").toString())
        )
        // Destroyed means the activity finished after seeing the backend's answer.
        runMainLooperUntil { scenario.state == androidx.lifecycle.Lifecycle.State.DESTROYED }
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        assertTrue(VipExpiryCache.vipActive.value)
    }

    @Test
    fun checkoutKeepsWaitingWhileTheBackendHasNoSubscription() {
        ActivityScenario.launch<SubscriptionCheckoutActivity>(
            Intent(ApplicationProvider.getApplicationContext(), SubscriptionCheckoutActivity::class.java)
                .putExtra(SubscriptionCheckoutActivity.EXTRA_WEB_URL, server.url("/vendor/checkout?publicToken=tok1").toString())
        ).onActivity { activity ->
            repeat(160) { ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); Thread.sleep(20) }
            assertFalse(activity.resultHandled || activity.isFinishing)
        }
        // At least one request per refresh delay reached the server; other requests may add to the
        // count.
        assertTrue(server.requestCount >= AppUtils.subscriptionRefreshDelays.size)
    }

    @Test
    fun pricesAreFormattedFromMicrosAndTheOffers() {
        // 2,990,000 micros is 2.99, three periods make 8.97, and " usd " is trimmed and
        // upper-cased into USD.
        assertEquals("$8.97", SubscriptionScreen.formatPrice(2_990_000L, " usd ", Locale.US, 3))
        // Negative micros, a zero multiplier and an unknown currency code each give null.
        assertNull(SubscriptionScreen.formatPrice(-1L, "USD", Locale.US, 1))
        assertNull(SubscriptionScreen.formatPrice(1L, "USD", Locale.US, 0))
        assertNull(SubscriptionScreen.formatPrice(1L, "NOPE", Locale.US, 1))
        val offer = PlaySubscriptionOffer(149_000_000L, "weekly", "RUB 149.00", "RUB")
        val labels = SubscriptionScreen.buildPriceLabels(state(mapOf(PlanPeriod.Weekly to offer), true, false), PlanPeriod.Weekly, Locale.US)
        // The first label is the offer's own text unchanged; the second is 149 × 3 = 447 formatted
        // with the RUB code, which under Locale.US has no space.
        assertEquals(SubscriptionPriceTexts("RUB 149.00", "RUB447.00"), labels)
        val missing = SubscriptionScreen.buildPriceLabels(state(mapOf(PlanPeriod.Weekly to offer), true, false), PlanPeriod.Monthly, Locale.US)
        // A period with no offer shows "--" and an empty total.
        assertEquals(SubscriptionPriceTexts("--", ""), missing)
    }

    @Test
    fun offersThatFailedToLoadShowTheRetryLinkAndDisableContinue() {
        var retries = 0
        ActivityScenario.launch<MainActivity>(Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)).onActivity {
            it.setContent {
                // The fifth callback is the retry that the link below triggers.
                SubscriptionScreen.SubscriptionContent(state(emptyMap(), false, false), {}, { _: Any? -> }, {}, { retries++ }, {}, {},
                    UiComposer(currentComposer), 0)
            }
        }
        compose.onNodeWithText("Privacy Policy").assertExists()
        // With no offers, both plans show "--".
        assertEquals(2, compose.onAllNodesWithText("--").fetchSemanticsNodes().size)
        compose.onNodeWithText("Could not load plans. Tap to retry").performScrollTo().performClick()
        assertEquals(1, retries)
        // Continue stays disabled while no plans are loaded.
        compose.onNodeWithText("Continue").assertIsNotEnabled()
    }
}
