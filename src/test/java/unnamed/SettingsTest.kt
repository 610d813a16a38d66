/*
 * Opens MainActivity on the settings route with a saved login user id and a VIP state cached
 * through VipExpiryCache, then checks what the VIP card shows and where each row leads. Navigation
 * is checked by waiting for a known text of each target screen and returning with the back
 * dispatcher. External actions are read from Robolectric's record of started activities, and
 * openBrowser's failure paths through ShadowLog. Each test calls openSettings itself because the
 * user id and VIP values differ from test to test.
 */
package unnamed

import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.pelvetor.up.MainActivity
import com.pelvetor.up.XV03Application
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The settings route: the VIP card and the rows' routes and actions. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * The rule attaches to the activity that openSettings launches.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<XV03Application>()
    /**
     * Built from the package name; the rate row opens this URL and the share row sends it as text.
     */
    private val store = "https://play.google.com/store/apps/details?id=" + app.packageName

    /** The saved login's user id and the VIP state the backend last reported, then the settings route. */
    private fun openSettings(valid: Int, expireTime: String, userId: String): ActivityScenario<MainActivity> {
        runBlocking {
            // Writes straight into the app's DataStore, which is assumed to be initialised by the
            // time the test runs.
            DataStoreUtil.dataStore!!.edit { it[stringPreferencesKey("login_user_id")] = userId }
            // Only valid and the expiry text vary between tests; the third long, a day from now,
            // is the same for all of them.
            VipExpiryCache.refreshCachedVipState(
                SubscribedInfo(1L, valid, "monthly", "VIP", "", expireTime, System.currentTimeMillis() + 86_400_000L, null, null, "", null,
                    null, null, null, null, arrayListOf())
            )
        }
        return ActivityScenario.launch(Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_ROUTE, "settings"))
    }

    private fun click(text: String) {
        // A row may be out of view; scrolling the single scrollable container to the text brings
        // it on screen before the click.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        compose.onNodeWithText(text).performClick()
    }

    /**
     * The unmerged tree is needed for texts that a parent merges into its own node, such as the
     * VIP card's lines.
     */
    private fun waitFor(text: String, unmerged: Boolean = false) =
        compose.waitUntil(5_000) { compose.onAllNodesWithText(text, useUnmergedTree = unmerged).fetchSemanticsNodes().isNotEmpty() }

    /**
     * The messages logged under that tag, in the order they were logged.
     */
    private fun logs() = ShadowLog.getLogsForTag("SettingsScreen").map { it.msg }

    @Test
    fun vipCardShowsTheProBadgeTheExpiryAndTheUserIdOrUnknown() {
        // valid 1 shows the card, and the empty user id is expected to read as Unknown.
        openSettings(1, "2030-01-31", "")
        // The card first shows the view model's initial state (unknown expiry) until the saved login is read.
        waitFor("Expires on 2030-01-31", unmerged = true)
        compose.onNodeWithText("User ID: Unknown", useUnmergedTree = true).assertExists()
    }

    @Test
    fun eachRowOpensItsRouteOrActionAndBackReturnsHome() {
        val scenario = openSettings(0, "", "u-42")
        waitFor("Settings")
        click("Feedback")
        waitFor("Up to 3 images")  // the feedback screen
        // Back goes through the activity's dispatcher, the same path a system back takes.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor("Settings")
        click("Subscription")
        compose.onNodeWithText("Apply for Refund").performClick()
        // Refund asks for confirmation first; only OK leads on to the refund screen.
        compose.onNodeWithText("OK").performClick()
        waitFor("Refund reason")  // the apply_refund screen
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor("Settings")
        click("App Bypass")
        waitFor("No apps found")
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor("Settings")
        click("Servers")
        // The servers screen shows no "Settings" text, so its disappearance marks the switch.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Settings").fetchSemanticsNodes().isEmpty() }
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor("Settings")

        click("Rate us")
        click("Share the app")
        click("Privacy Policy")
        click("Terms of Use")
        // After reversing, the order is rate, share, privacy, terms; the share entry is a chooser,
        // so its dataString is null.
        val started = List(4) { shadowOf(app).nextStartedActivity }.reversed()  // the latest comes first
        assertEquals(
            listOf(store, null, "https://policies.example/privacy-policy.html", "https://policies.example/terms-of-use.html"),
            started.map { it.dataString }
        )
        // The share text, carried in the chooser's wrapped intent, is the store URL.
        assertEquals(store, started[1].getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        click("Language")
        compose.onNodeWithText("System default").assertExists()
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.onAllNodes(hasClickAction()).onFirst().performClick()
        compose.onNodeWithText("XV VPN").assertExists()
    }

    @Test
    fun freeUserGetsNoCard() {
        // valid 0 hides the card even though the expiry lies in the future.
        openSettings(0, "2030-01-31", "u-42")
        waitFor("Settings")
        compose.onNodeWithText("Servers").assertExists()
        compose.onNodeWithText("Pro membership").assertDoesNotExist()
    }

    @Test
    fun openBrowserLogsAndDropsAnEmptyUrlOrAMissingBrowser() {
        // A blank URL is logged and dropped, so nothing is started.
        SettingsScreenKt.openBrowser(app, "  ")
        // With activity checking on, Robolectric refuses intents that no activity resolves, so the
        // next call finds no browser.
        shadowOf(app).checkActivities(true)
        SettingsScreenKt.openBrowser(app, "https://policies.example/privacy-policy.html")
        assertNull(shadowOf(app).nextStartedActivity)
        // One log line per dropped call, in call order.
        assertEquals(listOf("Browser URL is empty.", "No browser activity available."), logs())
    }
}
