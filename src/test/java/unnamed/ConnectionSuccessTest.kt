/*
 * Drives MainActivity's connection_success route under Robolectric. Each test launches the
 * activity with an intent extra and checks the Compose tree, the clicks and the intents the screen
 * starts. The screen reads process-wide singletons when it opens: RemoteConfigManager's
 * appConfigState, VipExpiryCache, ClientIpInfoRepository, NodeRepository and VpnStateFlows. Each
 * test therefore sets them to a connected German node first and restores them afterwards.
 * Activities started during launch are cleared, so started() returns only what a click launches.
 * providedNativeAd loads a native ad through the Yandex ads loader for the ad row tests.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.pelvetor.liapp.R
import com.pelvetor.up.MainActivity
import com.pelvetor.up.XV03Application
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.MobileAds
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The connection report (route "connection_success"): ConnectionSuccessScreenKt through the Compose bridge. */
@RunWith(RobolectricTestRunner::class)
class ConnectionSuccessTest {
    /**
     * An empty rule: ActivityScenario launches the activity, and the rule only finds and drives
     * the Compose tree inside it.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<XV03Application>()
    /**
     * The node's country code DE is shown on screen as "Germany".
     */
    private val germany = ServerNode("de1", countryCode = "DE")

    /** The app config as the app started with it, put back after each test. */
    private val appConfigState = RemoteConfigManager::class.java.getDeclaredField("appConfigState")
        .apply { isAccessible = true }.get(RemoteConfigManager) as MutableStateFlow<AppConfig>
    /**
     * Captured when the test instance is built and written back in restoreState.
     */
    private val startConfig = appConfigState.value

    /**
     * The same reflective parse as in ConfigTest. The result is ignored, and the accepted fields
     * go straight into appConfigState.
     */
    private fun config(json: String) = RemoteConfigManager::class.java
        .getDeclaredMethod("parseAppConfig", String::class.java, String::class.java)
        .apply { isAccessible = true }
        .invoke(RemoteConfigManager, json, "test")

    private fun open(): ActivityScenario<MainActivity> {
        val scenario = ActivityScenario.launch<MainActivity>(
            Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_ROUTE, "connection_success"))
        compose.waitForIdle()
        // Drops any activities started while the screen opened, so started() sees only what a
        // later click starts.
        shadowOf(app).clearNextStartedActivities()
        return scenario
    }

    /**
     * Takes the oldest started intent, or null when nothing was started.
     */
    private fun started(): Intent = shadowOf(app).nextStartedActivity

    /** Close first asks AdFlowManager for this click's interstitial, which answers off the main thread. */
    private fun waitForHome() = compose.waitUntil(5_000) { compose.onAllNodesWithText("XV VPN").fetchSemanticsNodes().isNotEmpty() }

    @Before
    fun connectedToGermany() {
        // Runs before every test, so tests that call config again build on these values.
        config("""{"singConnectTime":30,"tgChannel":""}""")
        VipExpiryCache.vipActive.value = false
        inRussia(false)
        // The selected node comes from the node list, which contains only Germany.
        NodeRepository.useSelectedNode = false
        NodeRepository.updateSelectedNode(listOf(germany), emptyList())
        // hasSelection false marks a normal start; freeNodeAndVipBranches sets it to true to get
        // the free-node label.
        VpnStateFlows.hasSelection.value = false
        // Connected a minute ago, so the rating dialog is already due.
        VpnStateFlows.connectedAt.value = System.currentTimeMillis() - 60_000L
    }

    /** The client IP as the lookup left it: in Russia (the channel's audience) or unknown; entering home keeps it. */
    private fun inRussia(russian: Boolean) {
        // Null means the country is unknown. updateIsRussianFromCache then recomputes
        // isRussianState from this value.
        ClientIpInfoRepository.ipInfoState.value = if (russian) ClientIpInfo(country = "RU") else null
        ClientIpInfoRepository.updateIsRussianFromCache()
    }

    @After
    fun restoreState() {
        appConfigState.value = startConfig
        VipExpiryCache.vipActive.value = false
        // isRussianState is set directly instead of going through inRussia, because only the
        // derived flag needs resetting.
        ClientIpInfoRepository.isRussianState.value = false
        NodeRepository.updateSelectedNode(emptyList(), emptyList())
        VpnStateFlows.hasSelection.value = false
    }

    @Test
    fun reportShowsTheServersCountryAndTheSessionTimeLeft() {
        // A 10-hour session connected an hour ago: 8:59:59 left when the screen opens (it ticks, so only the minute is checked).
        config("""{"singConnectTime":600}""")
        // 3,600,500 ms is one hour plus half a second. A 10-hour session therefore shows 08:59:59
        // or less when the screen opens, never 09:00:00.
        VpnStateFlows.connectedAt.value = System.currentTimeMillis() - 3_600_500L
        open()
        compose.onNodeWithText("Connection successful").assertExists()
        compose.onNodeWithText("Germany").assertExists()
        // The seconds keep ticking, so only the hours and minutes are matched.
        compose.onNodeWithText("08:59:", substring = true).assertExists()
    }

    @Test
    fun freeNodeAndVipBranches() {
        // A start with a free connection plan shows the free-node label for the country; VIP has no time limit.
        VpnStateFlows.hasSelection.value = true
        // With VIP active the time limit is shown as "Unlimited".
        VipExpiryCache.vipActive.value = true
        open()
        compose.onNodeWithText("Free node").assertExists()
        compose.onNodeWithText("Unlimited").assertExists()
        // The free-node label takes the place of the country name.
        compose.onNodeWithText("Germany").assertDoesNotExist()
    }

    @Test
    fun joinChannelOpensTheRemoteConfigsTelegramChannel() {
        config("""{"tgChannel":"https://t.me/xv_news"}""")
        inRussia(true)
        open()
        compose.onNodeWithText("Join our channel").performClick()
        assertEquals("tg://resolve?domain=xv_news", started().dataString)
    }

    @Test
    fun noChannelButtonWithoutAValidLinkOrOutsideTheChannelsAudience() {
        // "@x" is not accepted as a channel link, so the channel button is missing and the share
        // button remains.
        config("""{"tgChannel":"@x"}""")
        inRussia(true)
        val invalidLink = open()
        compose.onNodeWithText("Join our channel").assertDoesNotExist()
        compose.onNodeWithText("Share the app").assertExists()
        // The first activity is closed before the second one opens.
        invalidLink.close()

        // A usable channel name, but the client is outside Russia, so no channel button appears.
        config("""{"tgChannel":"xv_news"}""")
        inRussia(false)
        open()
        compose.onAllNodesWithText("Join our channel").assertCountEquals(0)
    }

    @Test
    fun reportNativeAdRowBindsTheScenesAd() {
        val ad = providedNativeAd(app, "nat-2")
        // The shared native-ad flow for the report's scene; the screen observes it.
        val flow = AdFlowManager.getNativeFlow(StartupTrigger.ReportNative)
        try {
            // Set once the report has run its entry work (which asks for the scene's ad itself).
            val scenario = open()
            // The holder carries the loaded ad with two empty callbacks.
            flow.value = NativeAdState(NativeAdHolder(ad, StartupTrigger.ReportNative, "nat-2", {}, {}))
            compose.waitForIdle()
            scenario.onActivity { assertNotNull(it.findViewById(R.id.home_native_ad_title)) }
            // The ad was bound to the native row's 14 views.
            assertEquals(14, ad.boundViews!!.views.size)
        } finally {
            // Cleared so that later tests start with no ad for this scene.
            flow.value = NativeAdState(null)
        }
    }

    @Test
    fun shareAppOpensTheShareSheetWithTheShareText() {
        // The share text is built from shareContent and shareLink joined by a newline.
        config("""{"shareDialog":{"shareTitle":"Share","shareContent":"Try XV VPN","shareLink":"https://xv.test/get"}}""")
        open()
        compose.onNodeWithText("Share the app").performClick()
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // Only the content and the link appear in the text; shareTitle is not part of it.
        assertEquals("Try XV VPN\nhttps://xv.test/get", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun ratingDialogOpensOnItsTimerTakesStarsAndClosesToTheStorePage() {
        // Connected just now, so the rating dialog is not yet due when the screen opens.
        VpnStateFlows.connectedAt.value = System.currentTimeMillis()
        open()
        compose.onNodeWithText("Enjoying the app? Rate us").assertDoesNotExist()
        // Advancing the Compose clock by the dialog delay brings the dialog up.
        compose.mainClock.advanceTimeBy(TimerEffect.RATING_DELAY_MS)
        compose.onNodeWithText("Enjoying the app? Rate us").assertExists()
        // Four stars or more lead to the store page when submitted.
        compose.onNodeWithContentDescription("4 stars").performClick()
        compose.onNodeWithText("Submit").performClick()
        compose.onNodeWithText("Enjoying the app? Rate us").assertDoesNotExist()
        // The store intent targets this app's own package.
        assertEquals("market://details?id=" + app.packageName, started().dataString)
    }

    @Test
    fun ratingBelowFourStarsOnlyCloses() {
        // Connected a minute ago from the setup, so the dialog is showing without advancing the
        // clock.
        open()
        compose.onNodeWithContentDescription("2 stars").performClick()
        compose.onNodeWithText("Submit").performClick()
        compose.onNodeWithText("Enjoying the app? Rate us").assertDoesNotExist()
        // Fewer than four stars close the dialog without starting any activity.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun closeAndBackReturnHome() {
        // Connected just now, so no rating dialog covers the screen and the close cross is its
        // first clickable.
        VpnStateFlows.connectedAt.value = System.currentTimeMillis()
        val closed = open()
        // The close cross is the screen's first clickable.
        compose.onAllNodes(hasClickAction()).onFirst().performClick()
        // Home is reached once its "XV VPN" title is found, within 5 s.
        waitForHome()
        closed.close()

        // The system back press leads home the same way as the close cross.
        open().onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitForHome()
    }

    @Test
    fun noFillLeavesTheAdRowOut() {
        // No ad was provided, so the row's title view is never inflated.
        open().onActivity { assertNull(it.findViewById(R.id.home_native_ad_title)) }
        // The scene's flow still holds an empty state after the screen asks for an ad.
        assertEquals(NativeAdState(null), AdFlowManager.getNativeFlow(StartupTrigger.ReportNative).value)
    }
}

/** A native ad for [adUnit], loaded through the ads stand-in after a test provided it. */
fun providedNativeAd(context: Context, adUnit: String): NativeAd {
    // Registers the ad unit as having an ad to deliver before the loader asks for it.
    MobileAds.provideAd(adUnit)
    var ad: NativeAd? = null
    NativeAdLoader(context).apply {
        setNativeAdLoadListener(object : NativeAdLoadListener {
            override fun onAdLoaded(nativeAd: NativeAd) { ad = nativeAd }
            override fun onAdFailedToLoad(error: AdRequestError) = Unit
        })
        loadAd(NativeAdRequestConfiguration.Builder(adUnit).build())
    }
    // Idling the main looper runs the load callback before the ad is returned.
    shadowOf(Looper.getMainLooper()).idle()
    // The call throws if the listener never received an ad, which fails the calling test.
    return ad!!
}
