/*
 * Covers the app's configuration paths under Robolectric: the preference helpers on one DataStore,
 * RemoteConfigManager parsing and fetching into appConfigFlow, ItemListStore updates, ConfigCipher
 * blobs, and the analytics event from the root check. The app config state is process-wide, so
 * tearDown writes back the value this instance captured, and the fetch test redirects the
 * xv.backend.url system property to a MockWebServer and puts it back through resetRemoteConfig.
 * The private parseAppConfig is reached by reflection and reports whether it accepted the JSON.
 */
package unnamed

import android.content.pm.PackageInfo
import android.os.Looper
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pelvetor.up.XV03Application
import java.nio.ByteBuffer
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    private val app = ApplicationProvider.getApplicationContext<XV03Application>()
    /**
     * The flow is exposed as a StateFlow; casting it to MutableStateFlow lets the test reset it.
     */
    private val config = RemoteConfigManager.appConfigFlow.state as MutableStateFlow<AppConfig>
    /**
     * Read when this test instance is built, which JUnit does once for each test.
     */
    private val defaults = config.value

    /** The remote config outlives the test: later tests expect the built-in values. */
    @After
    fun tearDown() {
        config.value = defaults
    }

    /**
     * Calls the private parseAppConfig(json, source) on the object and returns its Boolean
     * acceptance.
     */
    private fun parse(json: String) = RemoteConfigManager::class.java
        .getDeclaredMethod("parseAppConfig", String::class.java, String::class.java)
        .apply { isAccessible = true }
        .invoke(RemoteConfigManager, json, "test") as Boolean

    @Test
    fun preferencesWrittenThroughDataStoreUtilReadBack() = runBlocking {
        // Values are written and read back through different helper objects, which shows that they
        // all share one preference store.
        DataStoreUtil.putLong("t_long", 42L)
        DataStoreUtil.putBoolean("t_flag", true)
        DataStoreUtil.dataStore!!.edit { it[stringPreferencesKey("t_text")] = "day" }
        assertEquals(42L, DataStoreUtil.getLong("t_long"))
        assertTrue(CrashlyticsUtil.mapper.readBoolean("t_flag"))
        assertEquals("day", DataStoreUtil.fetchString("t_text"))
        // An int key that was never written reads as 0.
        assertEquals(0, PersistHandler.mapper.readInt("t_missing"))
    }

    @Test
    fun remoteConfigKeepsDefaultsUntilAValidAppConfigArrives() {
        // Idling the main looper lets the startup work posted to it run, including the failed
        // fetch.
        shadowOf(Looper.getMainLooper()).idle()
        val defaults = AppConfig(
            160, 30, 3, 3, AppConfigExtra("", "", ""), "vless_reality", 0L, false, false, "", "",
            emptySet(), listOf("us-central1"), RoutingStrategy.RELAY_FIRST, emptyList()
        )
        // No Remote Config server answers, so the fetch fails and the built-in values stand.
        assertEquals(defaults, RemoteConfigManager.appConfigFlow.state.value)

        // Every malformed field falls back to the current value; a non-object root is rejected.
        assertTrue(parse("""{"connectTime":"abc","singConnectTime":30,"freeConnectList":-1,"latestVersion":"-5",
            "updateDialog":"maybe","region":7,"adConfig":{},"sequentialReadOrder":"sideways","blackPackName":3,
            "shareDialog":[],"defaultProtocol":"ftp","tgChannel":5}"""))
        // A root that is not a JSON object is rejected outright and changes nothing.
        assertFalse(parse("[1,2]"))
        // Even though the malformed object was accepted, every one of its fields fell back, so the
        // state still equals the defaults.
        assertEquals(defaults, RemoteConfigManager.appConfigFlow.state.value)

        // Values are trimmed, booleans are read without regard to case, region entries are
        // lowercased with the unusable ones dropped, names are split on commas and deduplicated,
        // and an ad format that is blank is left out.
        assertTrue(parse("""{"connectTime":120,"singConnectTime":" 45 ","openSBP":" TRUE ","tgChannel":" news ",
            "region":["EUROPE-west1","bad region",""],"sequentialReadOrder":"function_first","blackPackName":"a, b,a",
            "adConfig":[{"format":"banner","innerAdList":[{"adScene":"home","showCount":-2}]},{"format":" "}],
            "shareDialog":{"shareTitle":"T"},"defaultProtocol":"vless_ws"}"""))
        // Traced from the JSON: connectTime 120 gives dailyLimit 120, " 45 " gives sessionDuration
        // 45, "EUROPE-west1" becomes "europe-west1", "a, b,a" becomes {a, b}, and showCount -2 is
        // clamped to 0.
        val expected = defaults.copy(
            dailyLimit = 120, sessionDuration = 45, openSbp = true, telegramChannel = "news",
            functionNames = listOf("europe-west1"), routingStrategy = RoutingStrategy.FUNCTION_FIRST,
            blackPackNames = setOf("a", "b"), shareDialog = AppConfigExtra("T", "", ""), defaultProtocol = "vless_ws",
            adConfigs = listOf(AdOuterConfig(listOf(AdSceneConfig("home", 0, true)), format = "banner")),
        )
        assertEquals(expected, RemoteConfigManager.appConfigFlow.state.value)
    }

    @Test
    fun aServedAppConfigReachesTheAppThroughInitRemoteConfig() {
        // The server answers with an app_config parameter whose value is itself JSON, carried as
        // an escaped string.
        val server = MockWebServer().apply { dispatcher = ServedRemoteConfig("""{"app_config":"{\"connectTime\":120,\"singConnectTime\":30}"}""") }
        val backend = System.getProperty("xv.backend.url")
        // The backend URL is given without its trailing slash.
        System.setProperty("xv.backend.url", server.url("").toString().removeSuffix("/"))
        try {
            RemoteConfigManager.initRemoteConfig()
            val end = System.currentTimeMillis() + 10_000
            // The fetch completes asynchronously. The loop keeps idling the main looper for up to
            // 10 s until dailyLimit reaches 120.
            while (config.value.dailyLimit != 120 && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
            // singConnectTime 30 equals the default value, so only dailyLimit differs.
            assertEquals(defaults.copy(dailyLimit = 120), config.value)
        } finally {
            // The reset needs the server to answer one more fetch, so the server is shut down only
            // afterwards.
            resetRemoteConfig(server, backend)
            server.shutdown()
        }
    }

    @Test
    fun itemListStoreUpdatesOnlyOnChange() {
        // The list reduces to ["cdn1.test"]: the padded duplicate is trimmed and merged, and the
        // empty entry and "primary" are dropped. The stored list changes, so updateList returns
        // true.
        assertTrue(ItemListStore.updateList(listOf("primary", "cdn1.test", " cdn1.test ", "")))
        assertEquals(listOf("cdn1.test"), ItemListStore.stateFlow.value)
        // This list reduces to the same stored content, so updateList reports no change.
        assertFalse(ItemListStore.updateList(listOf("other", "cdn1.test")))
        assertTrue(ItemListStore.updateList(listOf("primary", "cdn2.test")))
    }

    @Test
    fun configCipherWritesAnSbx1BlobThatDecryptsWithTheBuildKey() {
        // The key that loadKey supplies is the one the test decrypts with below.
        val key = ConfigCipher.loadKey()
        val blob = ConfigCipher.encrypt("{\"outbounds\":[]}".toByteArray(), key)
        assertEquals("SBX1", String(blob, 0, 4))
        assertTrue(ConfigCipher.summarize(blob).startsWith("SBX1(ver=1,keyId=0,"))
        // The ciphertext length is a big-endian int stored at bytes 18..22.
        val ctLen = ByteBuffer.wrap(blob, 18, 4).int
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // AES-GCM with a 128-bit tag and the 12-byte nonce stored at bytes 6..18.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, blob.copyOfRange(6, 18)))
        // The first six bytes, the magic followed by two header bytes, are authenticated as
        // additional data, so changing any of them makes decryption fail.
        cipher.updateAAD(blob.copyOfRange(0, 6))
        // The ciphertext starts at byte 22 and decrypts back to the original JSON.
        assertArrayEquals("{\"outbounds\":[]}".toByteArray(), cipher.doFinal(blob, 22, ctLen))
    }

    @Test
    fun rootCheckReportsARootManagerApp() {
        // Installs a package that the root check treats as a root manager.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.topjohnwu.magisk" })
        // The log is cleared so that only this run's analytics events are counted.
        ShadowLog.clear()
        runBlocking { RootCheckCoroutine(app, 0).invoke(this) }
        val events = ShadowLog.getLogsForTag("Analytics").map { it.msg }.filter { it.startsWith("device_root_detected") }
        // The matching events go into the failure message so a failed run shows what was logged.
        assertTrue(events.toString(), events.any { "reason_codes=" in it && "root_package" in it })
    }
}

/** The backend stand-in's Remote Config parameters (GET /remoteConfig), a JSON object of string values. */
open class ServedRemoteConfig(@Volatile var values: String) : Dispatcher() {
    /**
     * Only GET /remoteConfig answers; every other path gets a 404. values is volatile because the
     * server thread reads it while the test thread writes it.
     */
    override fun dispatch(request: RecordedRequest) =
        if (request.path == "/remoteConfig") MockResponse().setBody(values) else MockResponse().setResponseCode(404)
}

/**
 * Remote Config outlives a test: [server] serves no values again and a fetch activates them, the backend setting is
 * [backend] again, and the app applies the empty activated values (no CDN or pay hosts).
 */
fun resetRemoteConfig(server: MockWebServer, backend: String?) {
    (server.dispatcher as ServedRemoteConfig).values = "{}"
    // Points the backend at the server again so that this fetch reads the empty values.
    System.setProperty("xv.backend.url", server.url("").toString().removeSuffix("/"))
    val fetch = FirebaseRemoteConfig.getInstance().fetchAndActivate()
    // Polls every 10 ms until the fetch task completes, whether it succeeds or fails.
    while (!fetch.isComplete) Thread.sleep(10)
    // Puts back the backend setting saved before the test.
    System.setProperty("xv.backend.url", backend!!)
    // Running init again makes the app apply the empty values that were just activated.
    RemoteConfigManager.initRemoteConfig()
}
