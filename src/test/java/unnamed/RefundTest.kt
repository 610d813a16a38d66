/*
 * Tests the subscription refund screen and the apply-for-refund form, both through MainActivity
 * with Compose and by driving the two view models directly through ActionDispatcher. The
 * dispatcher records each request's last path segment and body in paths and bodies at the same
 * index, answers from answers by that segment, and returns a 500 for anything not set, so a
 * missing answer makes that call fail. setUp saves a login token first. waitFor runs main-looper
 * work until a condition holds, and effectsOf gathers a view model's events into a list that keeps
 * growing while the test runs.
 */
package unnamed

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.pelvetor.liapp.R
import com.pelvetor.up.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

/** Subscription refund and apply-for-refund: the refund and apply_refund screens, and the view models as ActionDispatcher's cases 14 and 3 drive them. */
@RunWith(RobolectricTestRunner::class)
class RefundTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = MockWebServer()
    private val answers = mutableMapOf<String, String>()
    /**
     * Requests are appended on the server's thread while the test thread reads; copy-on-write
     * lists let both happen together. Since the lists stay in step, bodies[paths.indexOf(op)] is
     * the body of the first request to op.
     */
    private val paths = CopyOnWriteArrayList<String>()
    private val bodies = CopyOnWriteArrayList<String>()

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val op = request.path!!.substringAfterLast('/')
                // The body is kept as a string here so tests can parse it later.
                paths += op; bodies += request.body.readUtf8()
                // An answer is sent as a plain body; a missing one becomes a 500.
                return answers[op]?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(500)
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        System.setProperty(ApiSourcePriority.BACKEND_URL_PROPERTY, server.url("/").toString())
        runBlocking { DataStoreUtil.dataStore!!.edit { it[stringPreferencesKey("login_token")] = "tok" } }
    }

    @After
    fun tearDown() = server.shutdown()

    private fun waitFor(condition: () -> Boolean) {
        // Gives up after 10 seconds, and the failure message lists the paths requested so far.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out; requests: $paths" }
            // Robolectric's main looper does not run tasks on its own, so each turn idles it to
            // run posted work such as toasts and state updates, then sleeps briefly so background
            // requests can finish.
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
        }
    }

    private fun <T> effectsOf(flow: Flow<T>) =
        CopyOnWriteArrayList<T>().also { list -> MainScope().launch(Dispatchers.Unconfined) { flow.collect { list += it } } }

    /**
     * expiredTime is now plus 90,090,000 ms, which is 25 h 1 min 30 s, so the screen shows "1 d 1
     * h 1 min"; renewStatus 1 shows as "On".
     */
    private val order = """{"id":7,"subscribeName":"Monthly","subscribeChannel":"web","subscribeType":"monthly",
        "expiredTime":${System.currentTimeMillis() + 90_090_000},"startedTime":1,"subscribeStatus":"ACTIVE","vipType":"VIP",
        "renewStatus":1,"priceUsd":6.99,"expireDate":"01/02/30","startDate":""}"""

    @Test
    fun screenShowsThePlanAndCancelsAutoRenewal() {
        answers["subscribeList"] = """{"success":true,"data":{"activeSubscription":{"orders":[$order]},"hasPendingOrder":false}}"""
        answers["cancelAutoSubscribe"] = """{"success":true,"data":{"renewStatus":0}}"""
        // EXTRA_ROUTE opens the subscription_refund screen directly.
        ActivityScenario.launch<MainActivity>(Intent(context, MainActivity::class.java).putExtra(MainActivity.EXTRA_ROUTE, "subscription_refund"))
        // "web" is the order's channel, so it appears only once the list has loaded.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("web").fetchSemanticsNodes().isNotEmpty() }
        listOf("1 d 1 h 1 min", "Active", "monthly", "01/02/30", "On", "ACTIVE").forEach { compose.onNodeWithText(it).assertExists() }
        compose.onNodeWithText("Cancel auto-renewal").performScrollTo().performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == context.getString(R.string.cancel_auto_subscribe_success) }
        // The cancel request carries the order's id 7 as orderId.
        assertEquals("7", Json.parseToJsonElement(bodies[paths.indexOf("cancelAutoSubscribe")]).jsonObject["orderId"]!!.jsonPrimitive.content)
    }

    @Test
    fun failedLoadOffersRetryNothingCancellableGivesTheHintAndRefundOpensTheForm() {
        // No answers are set yet, so loading subscribeList gets a 500 and the state offers a
        // retry.
        val vm = SubscriptionRefundViewModel(context)
        val effects = effectsOf(vm.events)
        waitFor { vm.state.value.showRetry }
        // Routes actions to the view model's onAction.
        val onAction = ActionDispatcher(1, vm, SubscriptionRefundViewModel::class.java, "onAction", "", 0, 14)
        onAction(RefundCheckEvent)
        onAction(RefundCancelEvent)
        // From here on loading succeeds with no active subscription, which is why showRetry ends
        // false.
        answers["subscribeList"] = """{"success":true,"data":{"activeSubscription":null,"hasPendingOrder":false}}"""
        onAction(RefundSubmitEvent)
        waitFor { !vm.state.value.isLoading }
        // These three events produce only the hint and then the close effect.
        assertEquals(listOf(RefundHintEffect(R.string.subscription_refund_no_cancelable_hint), RefundCloseEffect), effects.toList())
        assertFalse(vm.state.value.showRetry)
        // Nothing was cancellable, so no cancel request was sent.
        assertFalse("cancelAutoSubscribe" in paths)
    }

    @Test
    fun refundFormIsCheckedInOrderThenSent() {
        answers["applyRefund"] = """{"success":true,"data":{"id":1}}"""
        val vm = ApplyRefundViewModel(context)
        val effects = effectsOf(vm.events)
        val onAction = ActionDispatcher(1, vm, ApplyRefundViewModel::class.java, "onAction", "", 0, 3)
        // The null step submits the empty form; each later step fixes one field and submits again,
        // so each submit reports the first check still failing: reason, description, contact, then
        // contact format for "me", then confirmation.
        val steps = listOf<ApplyRefundAction?>(null, ApplyRefundReasonSelected(RefundReason.SlowConnection),
            ApplyRefundDescriptionChanged("x".repeat(700)), ApplyRefundContactChanged("me"), ApplyRefundContactChanged(" me@example.org "))
        steps.forEach { step -> step?.let(onAction); onAction(ApplyRefundSubmit) }
        assertEquals(listOf(R.string.apply_refund_reason_required, R.string.apply_refund_description_required,
            R.string.apply_refund_contact_required, R.string.apply_refund_contact_invalid, R.string.apply_refund_confirmation_required),
            effects.map { it.resId })
        // 700 characters were entered but only 600 are kept.
        assertEquals(600, vm.state.value.description.length)
        // Confirmation was never given, so no submit reached the server.
        assertTrue(paths.isEmpty())

        val shots = (1..4).map { Uri.parse("content://shots/$it") }
        // Four images are offered and only the first three are kept, so the limit effect carries
        // 3.
        onAction(ApplyRefundImagesAdded(shots))
        onAction(ApplyRefundImageRemoved(shots[0]))
        // The limit effect is still the last one, so removing an image emits nothing.
        assertEquals(ImagesLimitEffect(R.string.feedback_images_limit_reached, listOf(3)), effects.last())
        // Of the three kept, removing shots[0] leaves shots[1] and shots[2].
        assertEquals(shots.subList(1, 3), vm.state.value.images)
    }

    @Test
    fun refusedRefundKeepsTheForm() {
        // The server refuses, with success false.
        answers["applyRefund"] = """{"success":false,"msg":"already requested"}"""
        val vm = ApplyRefundViewModel(context)
        val effects = effectsOf(vm.events)
        val onAction = ActionDispatcher(1, vm, ApplyRefundViewModel::class.java, "onAction", "", 0, 3)
        listOf(ApplyRefundReasonSelected(RefundReason.Other), ApplyRefundDescriptionChanged("no"), ApplyRefundContactChanged("a@b.co"),
            ApplyRefundConfirmationChanged(true), ApplyRefundSubmit).forEach { onAction(it) }
        // Waits for the submit to finish before checking the result.
        waitFor { !vm.state.value.submitting }
        // Every field is valid here, so the only effect is the submit failure.
        assertEquals(R.string.apply_refund_submit_failed, effects.single().resId)
        // submitted stays false, so the form keeps its contents.
        assertFalse(vm.state.value.submitted)
    }

    private fun openForm(): ActivityScenario<MainActivity> =
        ActivityScenario.launch<MainActivity>(Intent(context, MainActivity::class.java).putExtra(MainActivity.EXTRA_ROUTE, "apply_refund"))
            .also { compose.waitUntil(5_000) { compose.onAllNodesWithText("Apply for Refund").fetchSemanticsNodes().isNotEmpty() } }

    /**
     * Items below the visible area must be scrolled into view before they can be clicked.
     */
    private fun press(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    @Test
    fun formFilledOnTheScreenIsSentAndShowsTheBanner() {
        answers["applyRefund"] = """{"success":true,"data":{"id":1}}"""
        val scenario = openForm()
        // The first text field takes the email; the second, filled after a reason is chosen, takes
        // the description.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("me@example.org")
        press("Choose a reason")
        compose.onNodeWithText("The connection is too slow").performClick()
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("It never connects")
        // Two images come back from the picker; the second preview's X removes it.
        val image = File(context.cacheDir, "refund.png")
        // A real PNG, so this image can be read and encoded.
        image.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        press("Upload images")
        scenario.onActivity { activity ->
            val picker = shadowOf(activity).nextStartedActivityForResult
            // The upload button opens a content picker.
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
            // The result holds two URIs: the written file and a content URI that does not exist.
            val picked = Intent().apply { clipData = ClipData.newRawUri(null, Uri.fromFile(image)).apply { addItem(ClipData.Item(Uri.parse("content://none/2"))) } }
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked)
        }
        compose.waitForIdle()
        // The second preview's X is clicked, leaving only the readable image.
        compose.onAllNodesWithText("X")[1].performClick()
        compose.waitForIdle()
        assertEquals(1, compose.onAllNodesWithText("X").fetchSemanticsNodes().size)
        press("I confirm the information above is correct.")
        press("Submit")
        // The banner shows once the server accepts the request.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Request submitted").fetchSemanticsNodes().isNotEmpty() }
        val sent = Json.parseToJsonElement(bodies[paths.indexOf("applyRefund")]).jsonObject
        // The reason is sent as its enum name.
        assertEquals("SlowConnection It never connects me@example.org",
            listOf("reason", "description", "contact").joinToString(" ") { sent[it]!!.jsonPrimitive.content })
        // The remaining image is sent inline as a data URI.
        assertTrue(sent["images"]!!.jsonArray.single().jsonPrimitive.content.startsWith("data:image/"))
    }

    @Test
    fun refusedSubmitShowsTheCodesMessageAndResetClearsTheForm() {
        openForm()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("me@example.org")
        // Only the email is filled, so the reason check fails first and shows its toast.
        press("Submit")
        compose.waitForIdle()
        assertEquals("Please choose a refund reason", ShadowToast.getTextOfLatestToast())
        press("Reset")
        // The field's placeholder shows again, so Reset has emptied the email.
        compose.onNodeWithText("Email address").assertExists()
        // The failed check stopped the submit before any request was sent.
        assertFalse("applyRefund" in paths)
    }
}
