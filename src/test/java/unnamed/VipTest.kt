/*
 * Checks the VIP sources and the prompt rules. VipExpiryCache reads the saved login, asks a
 * MockWebServer backend for subscription status and caches the expiry in DataStore;
 * PlaySubscriptionRepository turns Play purchases into a VIP flag and events; ShareTrialRepository
 * counts confirmed shares toward a timed trial; DailyPromptTracker decides when to show the
 * subscription prompt. These objects outlive each test, so tests either reset state first or, for
 * the share trial, rely on tearDown letting it expire. The backend property is pointed at a fresh
 * local server before every test.
 */
package unnamed

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.pelvetor.up.XV03Application
import com.pelvetor.up.chooserResultSender
import java.net.InetAddress
import java.time.Duration
import java.time.ZoneOffset
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock

/** VIP state from the backend, Play subscriptions, the share-to-unlock trial and the daily subscription prompt. */
@RunWith(RobolectricTestRunner::class)
class VipTest {
    private val server = MockWebServer()
    private val app = ApplicationProvider.getApplicationContext<XV03Application>()
    /**
     * One day in milliseconds.
     */
    private val day = 86_400_000L

    @Before
    fun setUp() {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        System.setProperty("xv.backend.url", server.url("/").toString().removeSuffix("/"))
        Settings.Global.putInt(app.contentResolver, "boot_count", 1)
    }

    /** The share trial outlives the test: a trial granted here runs out, so later tests see a free user. */
    @After
    fun tearDown() {
        // This moves the clock Robolectric reports, not the wall clock; the refresh then sees the
        // trial's time as spent.
        ShadowSystemClock.advanceBy(Duration.ofDays(30))
        runBlocking { ShareTrialRepository.refresh() }
        server.shutdown()
    }

    /**
     * Only valid and the expiry vary; a single order with id 1001 comes back every time.
     */
    private fun subscribed(valid: Int, expiresMs: Long) = MockResponse().setBody(
        """{"success":true,"code":0,"msg":"ok","data":{"id":100001,"valid":$valid,"sku":"monthly","expiresDateMs":$expiresMs,
        "orders":[{"id":1001,"orderId":1001,"subscribeName":"Monthly","subscribeChannel":"web","subscribeType":"monthly",
        "expiredTime":$expiresMs,"startedTime":null,"subscribeStatus":"ACTIVE","vipType":"VIP","renewStatus":1,
        "priceUsd":6.99,"expireDate":"","startDate":""}]}}"""
    )

    /**
     * The Play library reads purchaseState 0 as purchased and 4 as pending; the token differs by
     * state, and the signature is left empty.
     */
    private fun purchase(state: Int) =
        Purchase("""{"productId":"premium_vpn","purchaseToken":"t$state","purchaseState":$state,"acknowledged":true}""", "")

    @Test
    fun vipFlagFollowsTheBackendSubscriptionOfTheSavedLogin() = runBlocking {
        // The status call reads its headers from this saved login.
        DataStoreUtil.dataStore!!.edit {
            it[stringPreferencesKey("login_token")] = "tok"
            it[stringPreferencesKey("login_user_code")] = "UC1"
            it[stringPreferencesKey("login_user_id")] = "100001"
        }
        val expires = System.currentTimeMillis() + 5 * day
        server.enqueue(subscribed(1, expires))
        // One call fetches the status and also updates the flag and the cached expiry.
        val info = VipExpiryCache.readVipStatus().getOrThrow()
        assertEquals(1001L, (info.orders.single() as SubscribedOrderInfo).id)
        assertTrue(VipExpiryCache.vipActive.value)
        assertEquals(expires, DataStoreUtil.getLong("cached_vip_expires_at_ms"))
        val request = server.takeRequest()
        assertEquals("/ruokh/checkSubscribed", request.path)
        assertEquals("tok UC1", request.getHeader("token") + " " + request.getHeader("usercode"))

        server.enqueue(subscribed(0, expires))
        // valid 0 turns VIP off and zeroes the cached expiry even though the expiry lies ahead.
        VipExpiryCache.fetchRemoteVipState().getOrThrow()
        assertFalse(VipExpiryCache.vipActive.value)
        assertEquals(0L, DataStoreUtil.getLong("cached_vip_expires_at_ms"))
        // Waits for isSubscribed to emit false; first returns that false.
        assertFalse(withTimeout(5_000) { VipExpiryCache.isSubscribed.first { !it } })
    }

    @Test
    fun vipEndsAtTheExpiryUnlessItHasNoneOrACachedExpiryLiesAhead() = runBlocking {
        val now = System.currentTimeMillis()
        // Active with an expiry one day ahead.
        VipExpiryCache.refreshCachedVipState(SubscriptionMapping.toSubscriptionInfo(RemoteVipStatus(valid = 1, expiresDateMs = now + day)))
        assertTrue(VipExpiryCache.vipActive.value)
        // Evaluated two days on, past that expiry, the flag drops.
        VipExpiryCache.updateVipFlags(now + 2 * day)
        assertFalse(VipExpiryCache.vipActive.value)

        // A grace period with no expiry keeps VIP on even a year later.
        VipExpiryCache.refreshCachedVipState(SubscriptionMapping.toSubscriptionInfo(RemoteVipStatus(inGracePeriod = 1)))
        VipExpiryCache.updateVipFlags(now + 365 * day)
        assertTrue(VipExpiryCache.vipActive.value)

        VipExpiryCache.currentUser.value = null
        DataStoreUtil.putLong("cached_vip_expires_at_ms", now + day)
        // With no current user, a cached expiry one day ahead counts at now; two days on it no
        // longer does.
        assertTrue(VipExpiryCache.saveVipExpiry(now))
        assertFalse(VipExpiryCache.saveVipExpiry(now + 2 * day))
    }

    @Test
    fun playBillingCannotConnectSoOnlyAPurchaseHandedInMakesTheUserPaid() = runBlocking {
        val repo = PlaySubscriptionRepository
        repo.requestRefresh(true, true)
        // Running the main looper lets the billing connection attempt fail.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(repo.playState.value.billingUnavailable)
        assertFalse(withTimeout(5_000) { repo.awaitState() })

        val ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()
        // Started undispatched so the collector is already waiting when the purchase is handed in.
        val pending = async(start = CoroutineStart.UNDISPATCHED) { repo.playEvents.first() }
        repo.onPurchasesUpdated(ok, listOf(purchase(4)))
        assertEquals(PlayEvent.Pending, pending.await())
        assertFalse(repo.vipActive.value)

        val active = async(start = CoroutineStart.UNDISPATCHED) { repo.playEvents.first() }
        repo.onPurchasesUpdated(ok, listOf(purchase(0)))
        assertEquals(PlayEvent.Active, active.await())
        assertTrue(repo.vipActive.value)
        // The persisted flag is written asynchronously, so the test waits for it.
        withTimeout(5_000) { DataStoreUtil.dataStore!!.data.first { it[booleanPreferencesKey("play_vip_last_active")] == true } }
        // runBlocking returns its last value, and a JUnit test must return nothing.
        Unit
    }

    @Test
    fun cachedPlayVipCountsForThreeDays() = runBlocking {
        val now = System.currentTimeMillis()
        // Saved as active two days ago: still inside the three-day window.
        SaveVipStateAction(true, now - 2 * day)()
        PlaySubscriptionRepository.restoreVipState()
        assertTrue(PlaySubscriptionRepository.vipActive.value)
        // Four days ago falls outside it.
        SaveVipStateAction(true, now - 4 * day)()
        PlaySubscriptionRepository.restoreVipState()
        assertFalse(PlaySubscriptionRepository.vipActive.value)
    }

    @Test
    fun fiveConfirmedSharesUnlockTheTrialAndItIsSaved() = runBlocking {
        val repo = ShareTrialRepository
        // The repository outlives each test: a grant first brings the share count other tests left back to 0.
        repo.recordShare(ShareTrialRules.SHARES_PER_TRIAL, true)
        // An unconfirmed share is ignored and changes nothing.
        assertEquals(ShareIgnored, repo.recordShare(1, false))
        assertEquals(ShareCounted(1), repo.recordShare(1, true))
        // 1 + 4 confirmed shares complete a trial's worth and grant it.
        val granted = repo.recordShare(4, true) as ShareRewardGranted
        assertTrue(repo.isTrialActive())
        val saved = Json.decodeFromString(PersistedShareTrialState.serializer(), DataStoreUtil.getString("share_trial_state"))
        assertEquals(granted.trialEndsAt, saved.trialExpiresAtMs)
        // The saved progress resets to 0 once the trial is granted.
        assertEquals(0, saved.shareProgress)
    }

    @Test
    fun trialEndsOnceItsTimeHasElapsedSinceTheCheckpoint() = runBlocking {
        // A full batch in one call grants the trial at once.
        ShareTrialRepository.recordShare(ShareTrialRules.SHARES_PER_TRIAL, true)
        assertTrue(ShareTrialRepository.isTrialActive())
        ShadowSystemClock.advanceBy(Duration.ofDays(30))
        ShareTrialRepository.refresh()
        assertFalse(ShareTrialRepository.isTrialActive())
    }

    @Test
    fun aShareCountsOnlyOnceTheChooserReportsThePickedTarget() {
        // Shares ever counted: with 5 per trial, 2 rewards and 3 pending shares give 13.
        fun shares() = ShareTrialRepository.state.value.let { it.rewardCount * ShareTrialRules.SHARES_PER_TRIAL + it.shareCount }
        val before = shares()
        ShareUtils.shareApp(app)
        val chooser = shadowOf(app).nextStartedActivity
        // Idling gives any pending work time to run; a chooser that is never answered must count
        // nothing.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals("a chooser that was left counts nothing", before, shares())
        val picked = ComponentName("org.example.chat", "org.example.chat.Share")
        // Sending the chooser's result sender an intent naming a picked component is what a real
        // pick does.
        chooserResultSender(chooser)!!.sendIntent(app, 0, Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, picked), null, null)
        val end = System.currentTimeMillis() + 5_000
        // Counting happens asynchronously, so the loop polls for up to 5 s.
        while (shares() == before && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(before + 1, shares())
    }

    @Test
    fun promptShowsAtMostOnceADayFromTheSecondDayToSignedInNonVipUsers() = runBlocking {
        val zone = ZoneOffset.UTC
        val installed = 1_704_103_200_000L // 2024-01-01 10:00 UTC
        // The tracker reads the install time from the package info, so the test sets it there.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime = installed
        VipExpiryCache.vipActive.value = false
        // One hour after install is still the first day: no prompt.
        assertFalse(DailyPromptTracker.shouldShowPrompt(app, true, installed + 3_600_000L, zone))
        // On the second day, but with the flag false, the prompt stays hidden.
        assertFalse(DailyPromptTracker.shouldShowPrompt(app, false, installed + day, zone))
        assertTrue(DailyPromptTracker.shouldShowPrompt(app, true, installed + day, zone))
        // An hour later on the same UTC day it is false, so the true answer above already used up
        // that day.
        assertFalse(DailyPromptTracker.shouldShowPrompt(app, true, installed + day + 3_600_000L, zone))

        DailyPromptTracker.markPromptHandled(installed + 2 * day, zone)
        // A prompt marked handled blocks the rest of that day.
        assertFalse(DailyPromptTracker.shouldShowPrompt(app, true, installed + 2 * day, zone))
        VipExpiryCache.vipActive.value = true
        // A VIP user never gets the prompt.
        assertFalse(DailyPromptTracker.shouldShowPrompt(app, true, installed + 3 * day, zone))
        VipExpiryCache.vipActive.value = false
        // The same day, once VIP is off again, it shows.
        assertTrue(DailyPromptTracker.shouldShowPrompt(app, true, installed + 3 * day, zone))
    }
}
