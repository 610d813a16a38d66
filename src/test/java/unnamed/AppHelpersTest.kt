/*
 * Checks AppHelpers with real sockets and files. TCP latency to a listening local port must fall
 * within 1–999 ms, and to a closed one it is 1000. The Russian rule sets are copied from assets
 * into files/libbox/rule_sets/ru and report incomplete once one is deleted. An image becomes a
 * JPEG data URI with its longer side capped: dataUriSize writes a PNG of the given size, decodes
 * the URI back and returns the width and height it finds.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppHelpersTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun tcpLatencyToAnOpenPortIsUnderOneSecond() {
        // The socket is bound to loopback on a free port with backlog 50 and stays open for the
        // whole measurement.
        ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).use { server ->
            assertTrue(AppHelpers.measureTcpLatency(server.localPort, "127.0.0.1") in 1L..999L)
        }
    }

    @Test
    fun tcpLatencyToAClosedPortIsTheFallback() {
        // The port is taken and released at once, so nothing listens there during the measurement.
        val closedPort = ServerSocket(0).use { it.localPort }
        assertEquals(1000L, AppHelpers.measureTcpLatency(closedPort, "127.0.0.1"))
    }

    @Test
    fun russianRuleSetsAreCopiedFromTheAssets() {
        val ruleSets = AppHelpers.loadRussianRuleSet(context)

        val installed = File(context.filesDir, "libbox/rule_sets/ru").listFiles()!!
        // Eight rule-set files are expected, and the rutube one must match its asset byte for
        // byte.
        assertEquals(8, installed.size)
        val asset = context.assets.open("rules/ru/rutube.srs").use { it.readBytes() }
        assertTrue(asset.contentEquals(File(ruleSets.rutube).readBytes()))
        assertTrue(ruleSets.isComplete())

        File(ruleSets.ruGeoip).delete()
        assertFalse(ruleSets.isComplete())
    }

    @Test
    fun imagesBecomeJpegDataUrisWithTheLongestSideCapped() {
        // 2000×1000 scales to 1280×640, keeping the 2:1 ratio, while 300×200 is under the cap and
        // keeps its size.
        assertEquals(1280 to 640, dataUriSize(2000, 1000))
        assertEquals(300 to 200, dataUriSize(300, 200))
    }

    private fun dataUriSize(width: Int, height: Int): Pair<Int, Int> {
        val file = File(context.cacheDir, "image-$width.png")
        file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        val uri = AppHelpers.loadImageAsDataUri(context, Uri.fromFile(file))

        assertTrue(uri.startsWith("data:image/jpeg;base64,"))
        val jpeg = Base64.decode(uri.substringAfter(","), Base64.DEFAULT)
        // A JPEG stream starts with the bytes FF D8.
        assertEquals(0xFF.toByte() to 0xD8.toByte(), jpeg[0] to jpeg[1])
        val image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
        return image.width to image.height
    }
}
