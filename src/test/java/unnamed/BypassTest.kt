/*
 * Opens MainActivity on its app_bypass route with launcher apps installed through Robolectric's
 * package manager. It checks that they are listed by label and package name, that tapping one adds
 * it to or removes it from the excluded packages in RoutingSettingsStore and in DataStore, and
 * that an empty list shows its message. The list loads off the main thread and the save runs
 * through the main looper, so tests wait with waitUntil and idle the looper before reading
 * DataStore. The settings flow is a shared singleton, so @After resets it to defaults.
 */
package unnamed

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.pelvetor.up.MainActivity
import com.pelvetor.up.XV03Application
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The bypass apps screen (BypassScreens, PackageViewModel) on MainActivity's "app_bypass" route. */
@RunWith(RobolectricTestRunner::class)
class BypassTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Registers a package and a MAIN/LAUNCHER activity that share one label. The screen then shows
     * both the label and the package name.
     */
    private fun install(packageName: String, label: String) {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val shadow = shadowOf(context.packageManager)
        shadow.installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName; nonLocalizedLabel = label }
        })
        val activity = ComponentName(packageName, "$packageName.Main")
        shadow.addActivityIfNotPresent(activity).nonLocalizedLabel = label
        shadow.addIntentFilterForActivity(activity, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    private fun open() {
        // The route extra opens the bypass screen straight away, without going through home.
        ActivityScenario.launch<MainActivity>(
            Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java).putExtra(MainActivity.EXTRA_ROUTE, "app_bypass")
        )
        compose.waitForIdle()
        // The app loads the saved bypass list at start on its own scope; a tap before that load ends would be overwritten.
        runBlocking { ApplicationProvider.getApplicationContext<XV03Application>().appScope.coroutineContext.job.children.toList().joinAll() }
    }

    /** The apps are listed off the main thread: waits for [text] to show. */
    private fun waitFor(text: String) = compose.waitUntil(5_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * The saved bypass list, once the main looper has run what is queued there: the screen's save edits DataStore
     * from the main thread's scope, so DataStore runs the edit there.
     */
    private fun saved(): Set<String>? {
        shadowOf(Looper.getMainLooper()).idle()
        // Reads the key straight from DataStore. It is null until a save has written it.
        return runBlocking { DataStoreUtil.dataStore!!.data.first()[stringSetPreferencesKey("excluded_packages")] }
    }

    @After
    fun tearDown() {
        RoutingSettingsStore.settings.value = RoutingSettings()
    }

    @Test
    fun listsTheInstalledApps() {
        install("com.example.alpha", "Alpha")
        install("com.example.beta", "Beta")
        open()
        waitFor("Alpha")
        compose.onNodeWithText("com.example.alpha").assertExists()
        compose.onNodeWithText("Beta").assertExists()
        compose.onNodeWithText("com.example.beta").assertExists()
    }

    @Test
    fun tappingAnAppTogglesItInTheSavedBypassList() {
        install("com.example.alpha", "Alpha")
        install("com.example.beta", "Beta")
        open()
        waitFor("Beta")
        // The first tap adds Beta. The in-memory settings change at once, while the DataStore copy
        // is waited for afterwards.
        compose.onNodeWithText("Beta").performClick()
        compose.waitForIdle()
        assertEquals(setOf("com.example.beta"), RoutingSettingsStore.settings.value.excludedPackages)
        // The store writes it to DataStore.
        compose.waitUntil(5_000) { saved() == setOf("com.example.beta") }
        // A second tap takes it out again.
        compose.onNodeWithText("Beta").performClick()
        compose.waitForIdle()
        assertEquals(emptySet<String>(), RoutingSettingsStore.settings.value.excludedPackages)
        compose.waitUntil(5_000) { saved() == emptySet<String>() }
    }

    @Test
    fun withNoOtherAppsTheScreenSaysSo() {
        // The test installs no apps here, so the screen's empty message must appear.
        open()
        waitFor("No apps found")
    }
}
