package unnamed

import android.content.Context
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
import okhttp3.mockwebserver.MockResponse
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

/** The feedback form's reducer (ActionDispatcher case 9) and its submission. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        System.setProperty(ApiSourcePriority.BACKEND_URL_PROPERTY, server.url("/").toString())
        runBlocking { DataStoreUtil.dataStore!!.edit { it[stringPreferencesKey("login_token")] = "tok" } }
    }

    @After
    fun tearDown() = server.shutdown()

    private fun form(): Triple<FeedbackContext, ActionDispatcher, MutableList<FeedbackEvent>> {
        val vm = FeedbackContext(context)
        val events = CopyOnWriteArrayList<FeedbackEvent>()
        MainScope().launch(Dispatchers.Unconfined) { vm.events.collect { events += it } }
        return Triple(vm, ActionDispatcher(1, vm, FeedbackContext::class.java, "onAction", "", 0, 9), events)
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
        }
    }

    @Test
    fun checkedFormIsSentWithItsImagesAndCloses() {
        server.enqueue(MockResponse().setBody("""{"success":true}"""))
        val (vm, onAction, events) = form()
        onAction(SubmitEvent)
        onAction(ContactEvent("It drops"))
        onAction(SubmitEvent)
        onAction(AttachEvent("me"))
        onAction(SubmitEvent)
        assertEquals(listOf(R.string.feedback_description_required, R.string.feedback_contact_required, R.string.feedback_contact_invalid),
            events.map { (it as FeedbackEvent.Message).resId })
        val image = File(context.cacheDir, "fb.png")
        image.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val extra = (1..3).map { Uri.parse("content://none/$it") }
        onAction(ImagesAddedEvent(listOf(Uri.fromFile(image)) + extra))
        onAction(ImageRemovedEvent(extra[1]))
        onAction(ImageRemovedEvent(extra[0]))
        onAction(SubmitTextEvent(FeedbackType.Speed))
        onAction(AttachEvent("me@example.org"))
        events.clear()
        onAction(SubmitEvent)
        waitFor { events.lastOrNull() == FeedbackEvent.Closed }
        val body = Json.parseToJsonElement(server.takeRequest(5, TimeUnit.SECONDS)!!.body.readUtf8()).jsonObject
        assertEquals("Slow speed It drops me@example.org", listOf("type", "description", "contact").joinToString(" ") { body[it]!!.jsonPrimitive.content })
        assertEquals(true, body["images"]!!.jsonArray.single().jsonPrimitive.content.startsWith("data:image/"))
        assertEquals(listOf(FeedbackEvent.Message(R.string.feedback_submit_success), FeedbackEvent.Closed), events.toList())
        assertFalse(vm.state.value.submitting)
    }

    @Test
    fun overLimitImagesAreCutAndAFailedSubmitStaysOpen() {
        server.dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest) = MockResponse().setResponseCode(500)
        }
        val (vm, onAction, events) = form()
        onAction(ImagesAddedEvent((1..5).map { Uri.parse("content://none/$it") }))
        assertEquals(3, vm.state.value.images.size)
        assertEquals(FeedbackEvent.Message(R.string.feedback_images_limit_reached, listOf(3)), events.single())
        events.clear()
        listOf(ContactEvent("x"), AttachEvent("a@b.co")).forEach { onAction(it) }
        onAction(SubmitEvent)
        waitFor { !vm.state.value.submitting }
        assertEquals(listOf(R.string.feedback_image_partial_failed, R.string.feedback_submit_failed), events.map { (it as FeedbackEvent.Message).resId })
    }
}
