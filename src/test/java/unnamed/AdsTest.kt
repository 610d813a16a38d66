/*
 * Exercises AdFlowManager's load, cache, show and limit rules. Remote config is fed in through
 * RemoteConfigManager's private parser, and ads are supplied by calling MobileAds.provideAd with
 * an ad unit before a request. Results are read from the cache, the scene flows, DataStore
 * counters and the "AdFlow" log tag. All of this state lives in singletons, so @Before empties it
 * and waits for sdkReady, and @After puts back the config captured when the test object was built.
 * Asynchronous steps are waited out with drain, which advances the main looper in 100 ms steps.
 */
package unnamed

import android.app.Activity
import android.os.Looper
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.pelvetor.up.XV03Application
import com.yandex.mobile.ads.common.MobileAds
import com.yandex.mobile.ads.interstitial.InterstitialAd
import java.lang.ref.WeakReference
import java.time.Duration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val app = ApplicationProvider.getApplicationContext<XV03Application>()
    private val ads = AdFlowManager
    /**
     * Not a complete JSON object: each test appends more keys and the closing brace, e.g.
     * "$interstitial,\"adCache\":true}".
     */
    private val interstitial = """{"format":"interstitial","adNumber":"int-1","adOpen":true"""
    private val connectScene = StartupTrigger.IntClickConnectSuccess
    /**
     * The config flow is private, so it is reached by reflection. savedConfig keeps the value at
     * construction so that restoreConfig can undo what adConfig parsed.
     */
    @Suppress("UNCHECKED_CAST")
    private val configState = RemoteConfigManager::class.java.getDeclaredField("appConfigState")
        .apply { isAccessible = true }.get(RemoteConfigManager) as MutableStateFlow<AppConfig>
    private val savedConfig = configState.value

    @Before
    fun reset() {
        // Clears cached and in-flight ads and the fullscreen flag, so that an ad left by the
        // previous test can neither block nor satisfy this one.
        ads.adCache.entries.clear()
        ads.loadingKeys.clear()
        ads.fullscreenShowing = false
        ads.clearBannerFlows()
        ads.clearNativeFlows()
        // Home counts as entered by default, and only the preload test sets it back to false.
        ads.homeEntered.entered = true
        XV03Application.adFlowFinished = false
        // Empties every DataStore key, so show, click and last-show records start from nothing.
        runBlocking { DataStoreUtil.dataStore!!.edit { it.clear() } }
        // Fails the test after drain's 300 rounds if the SDK never reports ready.
        drain { ads.sdkReady }
        // The log is cleared last, so lines written while the SDK got ready do not reach the
        // assertions.
        ShadowLog.clear()
    }

    @After
    fun restoreConfig() {
        configState.value = savedConfig
    }

    /**
     * Wraps the given array as the adConfig key of a remote config document and runs the private
     * parser with "test" as its second argument. A false result from the parser fails the test.
     */
    private fun adConfig(json: String) = assertTrue(
        RemoteConfigManager::class.java.getDeclaredMethod("parseAppConfig", String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(RemoteConfigManager, """{"adConfig":$json}""", "test") as Boolean
    )

    /** Runs the main looper (SDK answers, coroutine resumes, delays) until done() holds. */
    private fun drain(done: () -> Boolean) {
        // 300 rounds of 100 ms give about 30 s of looper time. The short real sleep lets work on
        // other threads post back to the looper.
        repeat(300) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        // Gives a named failure instead of returning as if the condition had held.
        assertTrue("condition not reached", done())
    }

    private fun logs() = ShadowLog.getLogsForTag("AdFlow").map { it.msg }

    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Reads the stored config for the scene's ad type and the inner entry whose scene name
     * matches, then asks for the show restriction. The tests treat a null result as allowed.
     */
    private fun restriction(scene: StartupTrigger) = runBlocking {
        val config = ads.configStore.getConfig(scene.adType)
        ads.checkShowRestrictions(config, scene, config?.innerAdList?.find { it.scene == scene.sceneName })
    }

    /**
     * Supplies a fill for unit "int-1", requests it, and waits until it is cached. It then unwraps
     * the cached ad to the SDK's InterstitialAd so that tests can click and dismiss it.
     */
    private fun loadInterstitial(): InterstitialAd {
        MobileAds.provideAd("int-1")
        runBlocking { ads.requestAd(AdType.Interstitial) }
        drain { ads.getCachedAd(AdType.Interstitial, "int-1", false) != null }
        return (ads.getCachedAd(AdType.Interstitial, "int-1", false)!!.ad as FullscreenAd).ad as InterstitialAd
    }

    @Test
    fun adConfigComesFromRemoteConfigWithTheDefaultsForMissingKeys() {
        // Only the scene name is given here. The expected value shows what the parser fills in for
        // the scene: 0 and true.
        adConfig("""[{"format":"interstitial","adNumber":"int-1","adOpen":true,"innerAdList":[{"adScene":"int_click_connect_success"}]}]""")
        val expected = AdOuterConfig(listOf(AdSceneConfig("int_click_connect_success", 0, true)), adOpen = true,
            format = "interstitial", adNumber = "int-1")
        assertEquals(expected, ads.configStore.getConfig(AdType.Interstitial))
        assertEquals(listOf(AdType.Interstitial), ads.configStore.enabledTypes())
        // The interstitial scene is configured and nothing else limits it, so it may show.
        assertNull(restriction(connectScene))
        // A type without remote config is off.
        assertEquals(AdShowStatus.ConfigDisabled, restriction(StartupTrigger.HomeNative))
    }

    @Test
    fun loadedAdsStayCachedForAnHourThenDropWithTheirReason() {
        // No provideAd comes first, so this request finds no fill, logs the failure and caches
        // nothing.
        adConfig("""[$interstitial,"adCache":true}]""")
        runBlocking { ads.requestAd(AdType.Interstitial) }
        drain { logs().any { it.startsWith("Ad load failed: type=Interstitial") && it.endsWith("message=no fill") } }
        assertNull(ads.getCachedAd(AdType.Interstitial, "int-1", false))

        // Loading a second time after the failure succeeds, and the next request is skipped
        // because the unit is already cached.
        loadInterstitial()
        runBlocking { ads.requestAd(AdType.Interstitial) }
        assertTrue(logs().contains("Ad request skipped: cache exists, type=Interstitial, adNumber=int-1"))
        // An ad is cached for an hour. At 59 minutes the lookup with true still returns it. One
        // minute later the same lookup drops it, logs the expiry and starts a new preload.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(59))
        assertNotNull(ads.getCachedAd(AdType.Interstitial, "int-1", true))
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
        assertNull(ads.getCachedAd(AdType.Interstitial, "int-1", true))
        assertTrue(logs().contains("Ad cache cleared: type=Interstitial, adNumber=int-1, reason=Ad cache expired"))
        assertTrue(logs().contains("Ad preload start: type=Interstitial, adNumber=int-1, reason=Ad cache expired"))
    }

    @Test
    fun anAdShowsOnceInItsSceneIsCountedAndIsRefusedPastTheDailyLimit() {
        // showCount 1 allows this scene one show per day.
        adConfig("""[$interstitial,"innerAdList":[{"adScene":"int_click_connect_success","showCount":1}]}]""")
        val activity = activity()
        var finished = 0
        val ad = loadInterstitial()
        // The callback counts each time the flow reports its end, whether the ad showed or not.
        ads.launchFullscreenAd(activity, connectScene) { finished++ }
        drain { ads.fullscreenShowing }
        // The click is recorded against the ad unit, and dismissal ends the show and runs the
        // callback.
        ad.click()
        ad.dismiss()
        // The scene's show counter only reaches 1 after the dismissal has been recorded.
        drain { runBlocking { DataStoreUtil.getInt(ads.adStats.showCountKey(connectScene)) } == 1 }
        assertEquals(1, finished)
        assertTrue(XV03Application.adFlowFinished)
        // The click and last-show keys use the unit with "-" turned into "_", so "int-1" becomes
        // "int_1". The click key also holds the current date, which makes it a daily count.
        drain { runBlocking { DataStoreUtil.getInt("ad_click_${ads.adStats.currentDateString()}_int_1") } == 1 }
        drain { runBlocking { DataStoreUtil.getLong("ad_last_show_Interstitial_int_1") } > 0L }

        loadInterstitial()
        // The second show of the day is refused with DailyShowLimitReached. The callback still
        // runs, and the freshly loaded ad stays cached and ready.
        ads.launchFullscreenAd(activity, connectScene) { finished++ }
        drain { finished == 2 }
        assertTrue(logs().any { it.startsWith("Ad show intercepted: status=DailyShowLimitReached") })
        assertTrue(ads.getCachedAd(AdType.Interstitial, "int-1", false)!!.ad.isReady())
    }

    @Test
    fun screensGetTheLoadedBannerAndNothingWhenNoAdFills() {
        adConfig("""[{"format":"banner","adNumber":"ban-1","adOpen":true,"innerAdList":[{"adScene":"home_banner"}]},
            {"format":"native","adNumber":"nat-1","adOpen":true,"innerAdList":[{"adScene":"home_native"}]}]""")
        // activityRef is set first, to serve as the host activity for the banner.
        ads.activityRef = WeakReference(activity())
        MobileAds.provideAd("ban-1")
        runBlocking { ads.requestAd(AdType.Banner) }
        // The home banner flow receives the very object held in the cache.
        drain { (ads.getSceneFlow(StartupTrigger.HomeBanner).value as BannerAdState).banner != null }
        val state = ads.getSceneFlow(StartupTrigger.HomeBanner).value as BannerAdState
        assertSame(ads.getCachedAd(AdType.Banner, "ban-1", false)!!.ad, state.banner)

        // "nat-1" was never provided, so the native load fails and the scene's flow stays at
        // NativeAdState(null).
        runBlocking { ads.showNativeAd(StartupTrigger.HomeNative) }
        drain { logs().any { it.startsWith("Ad load failed: type=Native") } }
        assertEquals(NativeAdState(null), ads.getNativeFlow(StartupTrigger.HomeNative).value)
    }

    @Test
    fun enteringHomePreloadsEveryAdOnceThenOnlyTheBannerOfANewHostActivity() {
        adConfig("""[{"format":"banner","adNumber":"ban-1","adOpen":true,"innerAdList":[{"adScene":"home_banner"}]},
            {"format":"native","adNumber":"nat-1","adOpen":true,"innerAdList":[{"adScene":"home_native"}]}]""")
        // Starts as a fresh launch, with home not yet entered.
        ads.homeEntered.entered = false
        val first = activity()
        MobileAds.provideAd("ban-1")
        // The first preload marks home as entered, takes the activity as host and asks for every
        // configured type.
        ads.preload(first)
        drain { (ads.getSceneFlow(StartupTrigger.HomeBanner).value as BannerAdState).banner != null }
        assertTrue(ads.homeEntered.entered)
        assertSame(first, ads.activityRef.get())
        assertTrue(logs().containsAll(listOf("Home entered for ads", "Ad preload requested: type=Native, reason=home entered")))

        ShadowLog.clear()
        val second = activity()
        // A second host activity only triggers a banner request. It is skipped because the banner
        // is already cached, and home is not entered again.
        ads.preload(second)
        drain { "Ad request skipped: cache exists, type=Banner, adNumber=ban-1" in logs() }
        assertSame(second, ads.activityRef.get())
        assertTrue("Banner host activity changed" in logs())
        assertFalse("Home entered for ads" in logs())
    }

    @Test
    fun vipUsersGetNoAds() {
        adConfig("[$interstitial,\"innerAdList\":[{\"adScene\":\"int_click_connect_success\"}]}]")
        // vipActive is shared state, so the finally block puts it back even when an assertion
        // fails.
        val vip = VipExpiryCache.vipActive
        vip.value = true
        try {
            assertEquals(AdShowStatus.VipUser, restriction(connectScene))
            runBlocking { ads.requestAd(AdType.Interstitial) }
            assertTrue(logs().contains("Ad request skipped: VIP user, type=Interstitial"))
        } finally {
            vip.value = false
        }
    }

    @Test
    fun theDailyClickLimitStopsRequestsAndShows() {
        // clickCount 1 caps clicks per day. One recorded click reaches the cap, and the log shows
        // it as (1/1).
        adConfig("[$interstitial,\"clickCount\":1,\"innerAdList\":[{\"adScene\":\"int_click_connect_success\"}]}]")
        assertNull(restriction(connectScene))
        runBlocking { ads.adStats.incrementClickCount("int-1") }
        assertEquals(AdShowStatus.DailyClickLimitReached, restriction(connectScene))
        runBlocking { ads.requestAd(AdType.Interstitial) }
        assertTrue(logs().contains("Ad request skipped: daily click limit reached (1/1), type=Interstitial, adNumber=int-1"))
    }

    @Test
    fun theShowIntervalHoldsTheNextShowBack() {
        // A show is recorded just now, with a showInterval of 30. The cooldown checks show that
        // this is seconds: 10 s after the last show at most 20 000 ms remain, and at 30 s none do.
        adConfig("[$interstitial,\"showInterval\":30,\"innerAdList\":[{\"adScene\":\"int_click_connect_success\"}]}]")
        runBlocking { CompositeHandler.recordLastShow(ads.adStats, AdType.Interstitial, "int-1") }
        assertEquals(AdShowStatus.ShowIntervalNotReached, restriction(connectScene))
        val now = System.currentTimeMillis()
        val stats = ads.adStats
        assertTrue(runBlocking { stats.remainingCooldownMillis(AdType.Interstitial, "int-1", 30, now + 10_000) } in 1..20_000)
        assertEquals(0L, runBlocking { stats.remainingCooldownMillis(AdType.Interstitial, "int-1", 30, now + 30_000) })
    }

    @Test
    fun theStartupFlowEndsWhenNoAdArrivesInTime() {
        adConfig("""[{"format":"app_open","adNumber":"open-1","adOpen":true,"innerAdList":[{"adScene":"app_open_start"}]}]""")
        // Robolectric's package info is mutable, so moving firstInstallTime chooses which branch
        // the flow takes.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        var done = false
        // Install day 1: no app-open ad, the flow ends at once.
        info.firstInstallTime = System.currentTimeMillis()
        ads.startAppOpenFlow(activity()) { done = true }
        // On the install day the flow finishes before startAppOpenFlow returns.
        assertTrue(done && XV03Application.adFlowFinished)

        done = false
        XV03Application.adFlowFinished = false
        // Two days after install the app-open ad is requested. With no fill, the flow does not end
        // on the load failure but waits for its timeout.
        info.firstInstallTime = System.currentTimeMillis() - Duration.ofDays(2).toMillis()
        ads.startAppOpenFlow(activity()) { done = true }
        drain { logs().any { it.startsWith("Ad load failed: type=AppOpen") } }
        assertFalse(done)
        drain { done }
        assertTrue(XV03Application.adFlowFinished)
        assertTrue(logs().contains("Ad show intercepted: status=Timeout, scene=app_open_start"))
    }

    @Test
    fun aClickOnASceneNativeAdIsCountedForItsAdUnit() {
        adConfig("""[{"format":"native","adNumber":"nat-1","adOpen":true,"innerAdList":[{"adScene":"home_native"}]}]""")
        MobileAds.provideAd("nat-1")
        runBlocking { ads.showNativeAd(StartupTrigger.HomeNative) }
        val native = { (ads.getNativeFlow(StartupTrigger.HomeNative).value as NativeAdState).ad }
        drain { native() != null }
        // adEventEmitter fires the ad's click, which is counted under "nat_1", taken from unit
        // "nat-1".
        native()!!.adEventEmitter()
        drain { runBlocking { DataStoreUtil.getInt("ad_click_${ads.adStats.currentDateString()}_nat_1") } == 1 }
    }
}
