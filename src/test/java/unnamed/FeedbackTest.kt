/*
 * Drives the feedback screen of MainActivity under Robolectric, covering the form, its submission
 * over HTTP and its reducer. Before each test, a MockWebServer starts on a loopback address at a
 * free port, the backend URL system property points at it, and a login token is written to the
 * DataStore. UI tests open MainActivity on the feedback route and act through Compose semantics
 * nodes. They answer the image picker by hand and read the latest toast from Robolectric's shadow.
 * The reducer test skips the UI and sends events to ActionDispatcher directly, recording what
 * FeedbackContext emits.
 */
package unnamed

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.pelvetor.up.MainActivity
import org.junit.Rule
import org.robolectric.shadows.ShadowToast
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ApplicationProvider
import com.pelvetor.liapp.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** The feedback screen (FeedbackComponents on MainActivity's "feedback" route), its reducer (ActionDispatcher case 9) and its submission. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = MockWebServer()

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port. The property is set from the server's real URL
        // before any activity or view model in the test is created.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        System.setProperty(ApiSourcePriority.BACKEND_URL_PROPERTY, server.url("/").toString())
        // runBlocking waits for the DataStore edit to finish, so login_token is stored before the
        // test starts.
        runBlocking { DataStoreUtil.dataStore!!.edit { it[stringPreferencesKey("login_token")] = "tok" } }
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Builds the view model and its dispatcher without any UI and returns them with the list that
     * receives its events.
     */
    private fun form(): Triple<FeedbackContext, ActionDispatcher, MutableList<FeedbackEvent>> {
        val vm = FeedbackContext(context)
        val events = CopyOnWriteArrayList<FeedbackEvent>()
        // Collection starts on Dispatchers.Unconfined, so the collector is subscribed before form
        // returns. The copy-on-write list tolerates events appended from the submit's background
        // work while the test reads it.
        MainScope().launch(Dispatchers.Unconfined) { vm.events.collect { events += it } }
        // The dispatcher wraps FeedbackContext's onAction. Invoking it with an event runs the
        // reducer case named in the class comment.
        return Triple(vm, ActionDispatcher(1, vm, FeedbackContext::class.java, "onAction", "", 0, 9), events)
    }

    /**
     * Polls for up to ten seconds. Each round idles the main looper, so that state updates posted
     * by background work run while the test thread waits, then sleeps briefly.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
        }
    }

    /**
     * EXTRA_ROUTE makes the activity start on the feedback route. waitForIdle lets the first
     * composition settle before any node is queried.
     */
    private fun open() = ActivityScenario.launch<MainActivity>(
        Intent(context, MainActivity::class.java).putExtra(MainActivity.EXTRA_ROUTE, "feedback")
    ).also { compose.waitForIdle() }

    /** Presses "Add" and hands [uris] back as the image picker's result. */
    private fun pick(scenario: ActivityScenario<MainActivity>, uris: List<Uri>) {
        // Scrolls the images section into view, so the Add button is laid out and can take the
        // click.
        compose.onNodeWithText("Up to 3 images").performScrollTo()
        compose.onNodeWithText("Add").performClick()
        compose.waitForIdle()
        scenario.onActivity { activity ->
            val request = shadowOf(activity).nextStartedActivityForResult
            // Robolectric records the picker intent instead of starting another app. The test
            // takes that intent and checks it is a GET_CONTENT request.
            assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
            // The first URI creates the ClipData and the rest are added as items, so uris must not
            // be empty or first() throws.
            val clip = ClipData.newRawUri(null, uris.first()).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
            // Delivers RESULT_OK with the clip to the activity as the picker's answer. The next
            // waitForIdle lets the screen show the new images.
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        }
        compose.waitForIdle()
    }

    /**
     * Text fields are indexed in the order they appear in the semantics tree. The tests type the
     * description into 0 and the contact into 1.
     */
    private fun field(index: Int) = compose.onAllNodes(hasSetTextAction())[index]

    /**
     * Returns only the latest toast, so each check has to follow directly after the action that
     * should show it.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    @Test
    fun formPicksTypeImagesAndContact() {
        val scenario = open()
        val uris = (1..5).map { Uri.parse("content://none/$it") }
        pick(scenario, uris.take(2))
        field(0).performTextInput("It drops")
        // Each picked image shows one X control, so two picks give two.
        assertEquals(2, compose.onAllNodesWithText("X").fetchSemanticsNodes().size)
        // Clicking the first X removes one image, which leaves one.
        compose.onAllNodesWithText("X")[0].performScrollTo().performClick()
        compose.waitForIdle()
        assertEquals(1, compose.onAllNodesWithText("X").fetchSemanticsNodes().size)
        // One image plus three more would make four against a cap of three. Only two are taken,
        // the Add button goes away at the cap, and the limit toast is shown.
        pick(scenario, uris.drop(2))
        assertEquals(3, compose.onAllNodesWithText("X").fetchSemanticsNodes().size)
        compose.onNodeWithText("Add").assertDoesNotExist()
        assertEquals("You can add at most 3 images", toast())
        field(1).performTextInput("me@example.org")
        compose.onNodeWithText("me@example.org").assertExists()
        compose.onNodeWithText("It drops").assertExists()
        // Selecting a feedback type comes last and asserts nothing. It only checks that the option
        // can be reached by scrolling and clicked.
        compose.onNodeWithText("Slow speed").performScrollTo().performClick()
    }

    @Test
    fun submitIsRefusedUntilCheckedThenSendsAndCloses() {
        // The app's own start-up lookups (client IP) may reach the server too: only the feedback requests count.
        val sent = CopyOnWriteArrayList<RecordedRequest>()
        server.dispatcher = object : Dispatcher() {
            // Only paths ending in feedback get the success body and are recorded. The one-second
            // header delay keeps the request in flight long enough for the submitting label to be
            // seen.
            override fun dispatch(request: RecordedRequest) = if (!request.path!!.endsWith("feedback")) MockResponse().setResponseCode(404)
                else MockResponse().setBody("""{"success":true}""").setHeadersDelay(1, TimeUnit.SECONDS).also { sent += request }
        }
        val scenario = open()
        val submit = compose.onNodeWithText("Submit")
        // Each refused submit shows exactly one validation toast, checked in this order:
        // description, then contact, then email format.
        submit.performScrollTo().performClick(); compose.waitForIdle()
        assertEquals("Please describe your problem", toast())
        field(0).performTextInput("It drops")
        submit.performScrollTo().performClick(); compose.waitForIdle()
        assertEquals("Please enter your contact information", toast())
        field(1).performTextInput("me")
        submit.performScrollTo().performClick(); compose.waitForIdle()
        assertEquals("Please enter a valid email address", toast())
        // None of the refused submits may reach the server.
        assertEquals(0, sent.size)
        val image = File(context.cacheDir, "fb.png")
        image.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        pick(scenario, listOf(Uri.fromFile(image)))
        compose.onNodeWithText("Slow speed").performScrollTo().performClick()
        // This text is appended to the me already typed, which makes the contact a valid email.
        field(1).performTextInput("@example.org")
        submit.performScrollTo().performClick()
        // The submitting label must appear while the delayed response is pending. After that the
        // form closes, which is detected by its Feedback type heading leaving the tree.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Submitting, please wait…").fetchSemanticsNodes().isNotEmpty() }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Feedback type").fetchSemanticsNodes().isEmpty() }
        assertEquals("Thanks for your feedback!", toast())
        // single() proves that exactly one feedback request was sent. Its JSON body carries type,
        // description and contact as plain strings.
        val body = Json.parseToJsonElement(sent.single().body.readUtf8()).jsonObject
        assertEquals("Slow speed It drops me@example.org", listOf("type", "description", "contact").joinToString(" ") { body[it]!!.jsonPrimitive.content })
        // The one picked image is sent inline as a data:image URI string.
        assertEquals(true, body["images"]!!.jsonArray.single().jsonPrimitive.content.startsWith("data:image/"))
    }

    @Test
    fun overLimitImagesAreCutAndAFailedSubmitStaysOpen() {
        server.dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
            // Every request fails with 500, so the submit in this test cannot succeed.
            override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest) = MockResponse().setResponseCode(500)
        }
        val (vm, onAction, events) = form()
        // Five URIs against a cap of three leave three images. One limit message is emitted, with
        // 3 as its format argument.
        onAction(ImagesAddedEvent((1..5).map { Uri.parse("content://none/$it") }))
        assertEquals(3, vm.state.value.images.size)
        assertEquals(FeedbackEvent.Message(R.string.feedback_images_limit_reached, listOf(3)), events.single())
        events.clear()
        // These two events are sent in this order. The submit then gets past validation, because
        // the only messages expected afterwards are the two failures.
        listOf(ContactEvent("x"), AttachEvent("a@b.co")).forEach { onAction(it) }
        onAction(SubmitEvent)
        // submitting returns to false only after the request has finished, so the events are
        // complete once this wait ends.
        waitFor { !vm.state.value.submitting }
        // The unreadable content URIs produce the partial image failure first, then the 500
        // response produces the submit failure. No success message follows, so the form stays
        // open.
        assertEquals(listOf(R.string.feedback_image_partial_failed, R.string.feedback_submit_failed), events.map { (it as FeedbackEvent.Message).resId })
    }
}
