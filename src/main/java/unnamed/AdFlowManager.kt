/*
 * Coordinates ad loading, caching and display for four ad types: banner, interstitial, native and
 * app-open. The config store's per-type and per-scene settings are checked against persisted
 * counters for daily shows, show interval and daily clicks. requestAd picks a loader and puts
 * loaded ads into the shared cache, keyed by type and ad number. Show paths read ready entries
 * back out of that cache: fullscreen ads are shown directly, while banner and native ads are
 * published through per-scene state flows. The SDK must be initialized (initialize sets sdkReady)
 * before any request or show can proceed, and expired, dismissed or failed entries are discarded
 * so that a replacement preload can run.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.pelvetor.up.XV03Application
import com.yandex.mobile.ads.common.MobileAds
import java.lang.ref.WeakReference
import java.time.ZoneId
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * A single process-wide instance, so the cache, loading set, flows and readiness flags are shared
 * by every caller.
 */
object AdFlowManager {
    private const val TAG = "AdFlow"
    /**
     * Sixty minutes is 3,600,000 ms, compared against elapsedRealtime. An entry loaded at 1,000 is
     * expired at or after 3,601,000.
     */
    private const val CACHE_EXPIRATION_MS = 60 * 60 * 1000L
    /** How long a fullscreen show waits for its ad (and the startup flow for the SDK). */
    private const val SHOW_TIMEOUT_MS = 5_000L

    /**
     * SupervisorJob keeps one failed launch from cancelling the others. Main.immediate runs a
     * launch inline when the caller is already on the main thread.
     */
    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Set by initialize before the SDK callback arrives; the preload entry points require it
     * together with sdkReady.
     */
    @Volatile
    var managerReady = false

    @Volatile
    var sdkReady = false

    /**
     * Holds the application context (set in initialize), so the object never keeps an Activity
     * alive; it is used for non-banner loads and revenue tracking.
     */
    var appContext: Context? = null
    val configStore = AdConfigStore(1)
    val adStats = CompositeHandler(3)
    @JvmField
    val adCache = BannerLog(0)
    val bannerLoader = BannerAdLoader()
    val interstitialLoader = InterstitialAdLoader()
    val nativeLoader = NativeAdLoader()
    val appOpenLoader = AppOpenAdLoader()
    /**
     * Keys whose load is in flight, guarded by synchronizing on the set. While a key is present,
     * requestAd for the same type and ad number returns without starting a second load.
     */
    val loadingKeys = mutableSetOf<CacheKey>()
    /**
     * One state flow per native scene, created lazily; access goes through getNativeFlow under the
     * map's lock.
     */
    val nativeFlows = mutableMapOf<StartupTrigger, MutableStateFlow<Any?>>()
    val bannerFlows = mutableMapOf<StartupTrigger, MutableStateFlow<Any?>>()
    var startupJob: Job? = null
    @JvmField
    var activityRef: WeakReference<Activity> = WeakReference(null)

    @Volatile
    var fullscreenShowing = false
    @JvmField
    val homeEntered = HomeEnteredFlag()

    var lastSceneName: String? = null

    /**
     * getOrPut under the lock ensures each scene gets exactly one flow even with concurrent
     * callers; a new flow starts with an empty banner state.
     */
    fun getSceneFlow(adScene: StartupTrigger): MutableStateFlow<Any?> = synchronized(bannerFlows) {
        bannerFlows.getOrPut(adScene) { MutableStateFlow<Any?>(BannerAdState(null)) }
    }

    @JvmStatic
    fun clearBannerFlows() = synchronized(bannerFlows) {
        // Resets every banner scene to empty without removing the flows, so collectors already
        // attached keep receiving updates.
        bannerFlows.values.forEach { it.value = BannerAdState(null) }
    }

    fun getNativeFlow(adScene: StartupTrigger): MutableStateFlow<Any?> = synchronized(nativeFlows) {
        nativeFlows.getOrPut(adScene) { MutableStateFlow<Any?>(NativeAdState(null)) }
    }

    fun clearNativeFlows() = synchronized(nativeFlows) {
        nativeFlows.values.forEach { it.value = NativeAdState(null) }
    }

    /**
     * Only banner and native ads are published through flows; fullscreen types have nothing to
     * clear.
     */
    fun clearFlowsFor(type: AdType) {
        when (type) {
            AdType.Native -> clearNativeFlows()
            AdType.Banner -> clearBannerFlows()
            AdType.Interstitial -> Unit
            AdType.AppOpen -> Unit
        }
    }

    /**
     * Native show path: if any restriction applies, the scene's flow is emptied. Otherwise a
     * cached ad is bound, or a load is started while the flow stays empty.
     */
    suspend fun showNativeAd(s: StartupTrigger) {
        val config = configStore.getConfig(AdType.Native)
        val sceneConfig = config?.innerAdList?.find { it.scene == s.sceneName }
        val blocked = checkShowRestrictions(config, s, sceneConfig)
        if (blocked != null) {
            getNativeFlow(s).value = NativeAdState(null)
            Log.d(TAG, "Native ad hidden: status=$blocked, scene=${s.sceneName}")
            return
        }
        // Reaching here means checkShowRestrictions returned null, which it never does for a null
        // config.
        requireNotNull(config)
        // Passing true means an expired entry found here triggers a replacement preload.
        val cached = getCachedAd(AdType.Native, config.adNumber, true)
        if (cached == null) {
            getNativeFlow(s).value = NativeAdState(null)
            requestAd(AdType.Native)
            return
        }
        // Binding covers every native scene that passes its restrictions, not only scene s.
        bindNativeAds(config, cached)
    }

    /**
     * Returns 0 when the scene is absent from the config; checkShowRestrictions also treats 0 as
     * unlimited.
     */
    fun getSceneShowCount(config: AdOuterConfig, s: StartupTrigger): Int {
        val sceneConfig = config.innerAdList.find { it.scene == s.sceneName }
        return sceneConfig?.showCount ?: 0
    }

    /**
     * Every exit path calls onFinished exactly once from this method, or hands it to
     * FullscreenCallback, so callers such as startAppOpenFlow can always continue.
     */
    suspend fun showFullscreenAd(activity: Activity, s: StartupTrigger, timeoutMs: Long, onFinished: () -> Unit) {
        if (s.adType != AdType.Interstitial && s.adType != AdType.AppOpen) {
            Log.w(TAG, "Ad show skipped: scene is not fullscreen, scene=${s.sceneName}")
            onFinished()
            return
        }

        val config = configStore.getConfig(s.adType)
        val adScene = config?.innerAdList?.find { it.scene == s.sceneName }
        val hostingConfig: Pair<AdOuterConfig?, AdSceneConfig?> = if (config != null && adScene != null) {
            config to adScene
        } else {
            val resolved = configStore.getConfig(s.adType)
            resolved to null
        }
        val (cfg, scene) = hostingConfig

        // Restrictions are checked before SDK readiness, so VIP or disabled configs end the flow
        // without queueing a preload.
        val blocked = checkShowRestrictions(cfg, s, scene)
        if (blocked != null) {
            Log.d(TAG, "Ad show intercepted: status=$blocked, type=${s.adType}, scene=${s.sceneName}")
            onFinished()
            return
        }

        if (!sdkReady) {
            Log.d(TAG, "Ad show intercepted: status=${AdShowStatus.NotReady}, scene=${s.sceneName}")
            // A preload is queued so an ad may be cached once the SDK is up, but this show still
            // ends immediately.
            requestPreload(s.adType)
            onFinished()
            return
        }

        requireNotNull(cfg)

        var cached = getCachedAd(s.adType, cfg.adNumber, true)
        if (cached == null) {
            requestAd(s.adType)
            // A non-positive timeout means "show only if already cached"; the load started above
            // still runs for later shows.
            if (timeoutMs <= 0L) {
                Log.d(TAG, "Ad show intercepted: status=${AdShowStatus.NotReady}, scene=${s.sceneName}")
                onFinished()
                return
            }
            // Polls the cache until the timeout; with the 5,000 ms default and a 100 ms poll that
            // is about 50 checks before a Timeout result.
            cached = withTimeoutOrNull(timeoutMs.coerceAtLeast(0L)) {
                awaitCachedAd(s.adType, cfg.adNumber)
            }
            if (cached == null) {
                Log.d(TAG, "Ad show intercepted: status=${AdShowStatus.Timeout}, scene=${s.sceneName}")
                onFinished()
                return
            }
        }

        val fullscreen = cached.ad as? FullscreenAd
        if (fullscreen == null) {
            Log.w(TAG, "Ad show failed: cached ad is not fullscreen, type=${cached.adType}, scene=${s.sceneName}")
            // The mismatched entry is only logged as discarded here; no replacement preload is
            // requested.
            adCache.logDiscard(cached.adType, cached.adNumber, "Ad type mismatch")
            onFinished()
            return
        }

        if (fullscreenShowing) {
            Log.w(TAG, "Ad show failed: another ad is showing, scene=${s.sceneName}, adNumber=${cached.adNumber}")
            onFinished()
            return
        }

        // The flag is raised before show so that a second caller arriving during display is
        // refused.
        fullscreenShowing = true
        // The completion flag is passed to the callback as well. Here onFinished runs only if the
        // flag is still unset, which prevents a second call after a failure.
        val completion = CompletionFlag(0)
        runCatching {
            fullscreen.show(activity, s.sceneName, FullscreenCallback(activity, s, cfg, cached, completion, onFinished))
        }.onFailure { error ->
            fullscreenShowing = false
            Log.w(TAG, "Ad show failed: type=${s.adType}, scene=${s.sceneName}, adNumber=${cfg.adNumber}, message=${error.message.orEmpty()}")
            // A show that throws drops the entry and asks for a replacement, since the same ad is
            // unlikely to succeed again.
            discardAd(cached, "Ad show crashed", true)
            if (!completion.done) {
                completion.done = true
                onFinished()
            }
        }
    }

    fun launchFullscreenAd(activity: Activity, s: StartupTrigger, onFinished: () -> Unit) {
        scope.launch { showFullscreenAd(activity, s, SHOW_TIMEOUT_MS, onFinished) }
    }

    suspend fun requestAd(type: AdType) {
        // Banners load against the live host Activity, skipped if it is finishing or destroyed;
        // other types use the application context.
        val context = if (type == AdType.Banner) {
            activityRef.get()?.takeIf { !it.isFinishing && !it.isDestroyed }
        } else {
            appContext
        }
        if (context == null) {
            Log.w(TAG, "Ad request skipped: manager is not initialized, type=$type")
            // With no context, the type's scene flows are emptied so that no stale ad stays on
            // screen.
            clearFlowsFor(type)
            return
        }
        if (AnalyticsSetup.vipFlow.value) {
            Log.d(TAG, "Ad request skipped: VIP user, type=$type")
            clearFlowsFor(type)
            return
        }
        // SDK not ready leaves the flows untouched, unlike the VIP and config cases, so current
        // ads stay visible.
        if (!sdkReady) {
            Log.d(TAG, "Ad request skipped: Yandex SDK is not initialized, type=$type")
            return
        }
        // This check is a no-op for every type except app-open, where it applies the install-day
        // gate.
        if (!canPreloadAppOpen(type, context)) return

        val config = configStore.getConfig(type)
        if (config == null || !config.adOpen || config.adNumber.isBlank()) {
            Log.d(TAG, "Ad request skipped: config disabled, type=$type")
            clearFlowsFor(type)
            return
        }
        // The click limit blocks new loads for the ad unit for the rest of the day; see
        // isDailyClickLimited.
        if (isDailyClickLimited(config, type, "Ad request skipped")) return

        // Passing false evicts an expired entry without triggering another preload, since this
        // call is about to load one anyway.
        val cached = getCachedAd(type, config.adNumber, false)
        if (cached != null) {
            Log.d(TAG, "Ad request skipped: cache exists, type=$type, adNumber=${config.adNumber}")
            // An existing cache is re-bound to the banner and native scenes, so newly eligible
            // scenes pick up the ad without a new load.
            if (type == AdType.Native) {
                bindNativeAds(config, cached)
            }
            if (type == AdType.Banner) {
                bindBannerAds(config, cached)
            }
            return
        }

        val key = CacheKey(type, config.adNumber)
        // add returns false when the key is already present, which makes concurrent requests for
        // one ad unit collapse into a single load.
        val added = synchronized(loadingKeys) { loadingKeys.add(key) }
        if (!added) {
            Log.d(TAG, "Ad request skipped: already loading, type=$type, adNumber=${config.adNumber}")
            return
        }

        // A monotonic start time is handed to both callbacks, so load duration is unaffected by
        // wall-clock changes.
        val requestStart = SystemClock.elapsedRealtime()
        Log.d(TAG, "Ad request start: type=$type, adNumber=${config.adNumber}")
        // Loaders are picked by the AdType ordinal
        val loader = when (type.ordinal) {
            0 -> bannerLoader
            1 -> interstitialLoader
            2 -> nativeLoader
            3 -> appOpenLoader
            else -> throw NoWhenBranchMatchedException()
        }
        // Success and failure each get the key, so whichever fires can settle that load's state.
        loader.load(
            context = context,
            adNumber = config.adNumber,
            onLoaded = LoadSuccessCallback(key, requestStart, type, config, context),
            onError = LoadFailureCallback(key, requestStart, type, config)
        )
    }

    /**
     * Unlike preloadAllAds, this path skips the Home-entered gate, so the app-open ad can be
     * prepared before Home is reached.
     */
    fun preloadAppOpenAd(reason: String) {
        if (!managerReady || !sdkReady) return
        if (AnalyticsSetup.vipFlow.value) {
            Log.d(TAG, "App open preload skipped: VIP user")
            return
        }
        if (AdType.AppOpen !in configStore.enabledTypes()) return
        val context = appContext ?: return
        if (!canPreloadAppOpen(AdType.AppOpen, context)) return
        Log.d(TAG, "Ad preload requested: type=${AdType.AppOpen}, reason=$reason")
        requestPreload(AdType.AppOpen)
    }

    @JvmStatic
    fun preloadAllAds(reason: String) {
        // Nothing is preloaded before Home is first entered; HomeEntered is set elsewhere.
        if (!homeEntered.entered) {
            Log.d(TAG, "Ad preload skipped: Home not entered, reason=$reason")
            return
        }
        if (!managerReady || !sdkReady) return
        if (AnalyticsSetup.vipFlow.value) {
            Log.d(TAG, "Ad preload skipped: VIP user")
            return
        }
        for (type in configStore.enabledTypes()) {
            if (type == AdType.AppOpen) {
                // App-open ads are skipped individually when there is no context or the
                // install-day gate is not reached; other enabled types still proceed.
                val context = appContext ?: continue
                if (!canPreloadAppOpen(type, context)) continue
            }
            Log.d(TAG, "Ad preload requested: type=$type, reason=$reason")
            requestPreload(type)
        }
    }

    /**
     * Used for replacement loads after expiry or discard. Unlike requestAd, it also requires the
     * config's adCache flag.
     */
    fun preloadAd(type: AdType, reason: String) {
        if (!managerReady || !sdkReady || AnalyticsSetup.vipFlow.value) return
        // App-open is exempt from the Home gate because it is needed at startup.
        if (type != AdType.AppOpen && !homeEntered.entered) return
        // Banners need a host Activity; without one, a banner load could never start.
        if (type == AdType.Banner && activityRef.get() == null) return
        val config = configStore.getConfig(type) ?: return
        if (!config.adCache || !config.adOpen || config.adNumber.isBlank()) return
        if (type == AdType.AppOpen) {
            val context = appContext ?: return
            if (!canPreloadAppOpen(type, context)) return
        }
        Log.d(TAG, "Ad preload start: type=$type, adNumber=${config.adNumber}, reason=$reason")
        requestPreload(type)
    }

    @JvmStatic
    fun requestPreload(type: AdType) {
        // Fire-and-forget on the main scope, so non-suspending callers can trigger a load.
        scope.launch { runRequestAd(type) }
    }

    /**
     * App-open ads are allowed from install day 2 onward. For example, day 1 logs "day=1/2" and
     * returns false, while an unknown day is also refused.
     */
    fun canPreloadAppOpen(type: AdType, context: Context): Boolean {
        if (type != AdType.AppOpen) return true
        val currentTimeMillis = System.currentTimeMillis()
        val zoneId = ZoneId.systemDefault()
        val installDay = InstallDayCounter.currentDay(context, currentTimeMillis, zoneId)
        val dayGate = if (installDay != null) {
            InstallDayGate(installDay >= 2L, installDay)
        } else {
            InstallDayGate(false, null)
        }
        if (type == AdType.AppOpen && !dayGate.reached) {
            val day = dayGate.day?.toString() ?: "unknown"
            Log.d(TAG, "App open request skipped: install day gate not reached, day=$day/2")
            return false
        }
        return true
    }

    /**
     * Lookup and eviction happen under the cache lock; preloading and discarding run after the
     * lock is released, so they never execute while it is held.
     */
    fun getCachedAd(type: AdType, adNumber: String, expireReady: Boolean): CacheEntry? {
        val lookup = synchronized(adCache) {
            val key = CacheKey(type, adNumber)
            // A missing key yields an empty result: nothing cached and nothing cleared.
            val existing = adCache.entries[key] ?: return@synchronized CacheLookupResult()
            val expired = SystemClock.elapsedRealtime() - existing.loadedAt >= CACHE_EXPIRATION_MS
            if (expired) {
                CacheLookupResult(cleared = adCache.evict(key, "Ad cache expired"), clearReason = "Ad cache expired")
            } else {
                CacheLookupResult(cached = existing)
            }
        }
        // Only callers passing true turn an expiry into a replacement preload; the reason string
        // given to the preload is the eviction reason.
        if (expireReady) {
            lookup.cleared?.let { entry -> preloadAd(entry.adType, lookup.clearReason ?: "Unknown") }
        }
        val cached = lookup.cached ?: return null
        // An entry that is unexpired but reports not ready is discarded, and replaced only if
        // expireReady is true.
        if (cached.ad.isReady()) return cached
        discardAd(cached, "Ad cache not ready", expireReady)
        return null
    }

    /**
     * One cached banner is offered to every banner scene in turn; each scene is either emptied or
     * given the banner, depending on its own restrictions.
     */
    suspend fun bindBannerAds(config: AdOuterConfig, cached: CacheEntry) {
        StartupTrigger.scenes.filter { it.adType == AdType.Banner }.forEach { sc ->
            val sceneConfig = config.innerAdList.find { it.scene == sc.sceneName }
            val blocked = checkShowRestrictions(config, sc, sceneConfig)
            if (blocked != null) {
                val flow = getSceneFlow(sc)
                flow.value = BannerAdState(null)
                Log.d(TAG, "Banner ad hidden: status=$blocked, scene=${sc.sceneName}, adNumber=${config.adNumber}")
            } else {
                val banner = cached.ad as? BannerAd
                if (banner == null) {
                    // Discarding also clears all banner flows, including scenes already bound
                    // earlier in this loop.
                    discardAd(cached, "Banner ad type mismatch", true)
                } else {
                    banner.eventListener = AdCallback(config, cached, sc, 2)
                    val flow = getSceneFlow(sc)
                    // A fresh id per binding makes a rebind of the same banner a new state.
                    flow.value = BannerAdState(banner, UUID.randomUUID().toString())
                    Log.d(TAG, "Banner ad ready: scene=${sc.sceneName}, adNumber=${config.adNumber}")
                }
            }
        }
    }

    suspend fun bindNativeAds(config: AdOuterConfig, cached: CacheEntry) {
        // A cached entry that is not native content binds nothing and leaves the flows as they
        // are.
        val content = cached.ad as? NativeAdContent ?: return
        StartupTrigger.scenes.filter { it.adType == AdType.Native }.forEach { nc ->
            val sceneConfig = config.innerAdList.find { it.scene == nc.sceneName }
            val blocked = checkShowRestrictions(config, nc, sceneConfig)
            if (blocked != null) {
                val flow = getNativeFlow(nc)
                flow.value = NativeAdState(null)
                Log.d(TAG, "Native ad hidden: status=$blocked, scene=${nc.sceneName}, adNumber=${config.adNumber}")
            } else {
                // The same native ad gets a single event listener, so with several native scenes
                // the last bound scene's listener remains.
                content.nativeAd.setNativeAdEventListener(AdEventRelay(10, AdCallback(config, cached, nc, 0)))
                val flow = getNativeFlow(nc)
                flow.value = NativeAdState(
                    NativeAdHolder(
                        yandexNativeAd = content.nativeAd,
                        nativeAdConfig = nc,
                        adNumber = config.adNumber,
                        nativeAdViewBinder = AdCallback(config, cached, nc, 1),
                        adEventEmitter = ObfuscatedTaskRunner(0, cached, nc)
                    )
                )
            }
        }
    }

    /**
     * Revenue events are what count a show, so an impression updates the daily count and interval
     * only when its revenue data arrives.
     */
    fun handleAdEvent(event: AdEvent, config: AdOuterConfig, cached: CacheEntry, s: StartupTrigger) {
        when (event) {
            is RevenueEvent -> {
                val context = appContext
                if (context != null) {
                    RevenueTracker.trackRevenue(context, s.adType, config.adNumber, event.impressionData)
                } else {
                    Log.w(TAG, "Ad revenue skipped: manager context missing, scene=${s.sceneName}, adNumber=${config.adNumber}")
                }
                // recordShow suspends on persisted counters, so it runs in a launch rather than on
                // the calling path.
                scope.launch { recordShow(s, config) }
            }
            // Dismissal cancels the application's pending job and marks the ad flow finished
            // before the shown ad leaves the cache.
            AdDismissed -> {
                // Cancelling the startup job stops startAppOpenFlow from attempting a later show
                // once an ad has already been dismissed.
                XV03Application.pendingJob?.cancel(null)
                XV03Application.pendingJob = null
                XV03Application.adFlowFinished = true
                scope.launch { discardAd(cached, "Ad dismissed", true) }
            }
        }
    }

    /**
     * Clearing flows empties every scene of that type, not only the one showing this entry.
     * Replacement goes through preloadAd, so all of its gates still apply.
     */
    fun discardAd(entry: CacheEntry, reason: String, requestReplacement: Boolean) {
        adCache.logDiscard(entry.adType, entry.adNumber, reason)
        clearFlowsFor(entry.adType)
        if (requestReplacement) preloadAd(entry.adType, reason)
    }

    /**
     * A limit of 0 or less disables the check. With a limit of 3, a count of 3 blocks and a count
     * of 2 does not.
     */
    suspend fun isDailyClickLimited(config: AdOuterConfig, type: AdType, tag: String): Boolean {
        val clickLimit = config.clickCount
        if (clickLimit <= 0) return false
        val adNumber = config.adNumber
        val count = PersistHandler.mapper.readInt(
            "ad_click_${adStats.currentDateString()}_${Regex("[^A-Za-z0-9_]").replace(adNumber, "_")}"
        )
        if (count < clickLimit) return false
        Log.d(TAG, "$tag: daily click limit reached ($count/$clickLimit), type=$type, adNumber=${config.adNumber}")
        return true
    }

    suspend fun checkShowRestrictions(config: AdOuterConfig?, scene: StartupTrigger, sceneConfig: AdSceneConfig?): AdShowStatus? {
        // The counters are read up front even when config is null; a null config skips the
        // cooldown and click reads, using 0 instead.
        val showed = PersistHandler.mapper.readInt(adStats.showCountKey(scene))
        val cooldown = if (config == null) 0L else adStats.remainingCooldownMillis(
            scene.adType, config.adNumber, config.showInterval, System.currentTimeMillis()
        )
        val todayClick = if (config == null) 0 else PersistHandler.mapper.readInt(
            "ad_click_${adStats.currentDateString()}_${Regex("[^A-Za-z0-9_]").replace(config.adNumber, "_")}"
        )
        // The first matching rule wins, so a VIP user reports VipUser even with a disabled config.
        // A scene showCount of 0 means unlimited.
        return when {
            AnalyticsSetup.vipFlow.value -> AdShowStatus.VipUser
            config == null -> AdShowStatus.ConfigDisabled
            !config.adOpen || config.adNumber.isBlank() -> AdShowStatus.ConfigDisabled
            sceneConfig == null -> AdShowStatus.SceneNotFound
            !sceneConfig.showBtn -> AdShowStatus.SceneDisabled
            sceneConfig.showCount > 0 && showed >= sceneConfig.showCount -> AdShowStatus.DailyShowLimitReached
            cooldown > 0 -> AdShowStatus.ShowIntervalNotReached
            config.clickCount > 0 && todayClick >= config.clickCount -> AdShowStatus.DailyClickLimitReached
            else -> null
        }
    }

    /**
     * Home entered (CoroutineTask case 3): refreshes the client IP, keeps [activity] as the banner host, preloads every ad on
     * the first entry (the banner again after a host change) and enters the HomeNative scene.
     */
    fun preload(activity: Activity?) = scope.launch(block = CoroutineTask(activity, null, 3) as suspend CoroutineScope.() -> Unit)

    /** Starts the ads SDK; requests and shows wait for it (sdkReady). */
    fun initialize(context: Context) {
        // Storing the application context here keeps the object from holding the caller's
        // Activity.
        appContext = context.applicationContext
        managerReady = true
        // Requests and shows are refused until this callback sets sdkReady.
        MobileAds.initialize(context) { sdkReady = true }
    }

    /**
     * The startup ad flow: with app-open ads configured and the install-day gate reached, the launch
     * scene's app-open ad is shown once the SDK is up (waiting at most SHOW_TIMEOUT_MS for it); whatever
     * happens, the flow ends with XV03Application.adFlowFinished and onDone.
     */
    fun startAppOpenFlow(activity: Activity, onDone: () -> Unit) {
        // finish is shared by every exit and is passed on as showFullscreenAd's onFinished, so the
        // flag is always set before onDone runs.
        val finish = {
            XV03Application.adFlowFinished = true
            onDone()
        }
        // Without app-open config or past the install-day gate, the flow finishes at once with no
        // coroutine.
        if (AdType.AppOpen !in configStore.enabledTypes() || !canPreloadAppOpen(AdType.AppOpen, activity)) {
            finish()
            return
        }
        // The job is stored so that ad dismissal can cancel it.
        XV03Application.pendingJob = scope.launch {
            // Polls readiness every 50 ms for at most 5,000 ms. If the SDK is still not ready,
            // showFullscreenAd reports NotReady and calls finish.
            withTimeoutOrNull(SHOW_TIMEOUT_MS) { while (!sdkReady) delay(50L) }
            showFullscreenAd(activity, StartupTrigger.AppOpenStart, SHOW_TIMEOUT_MS, finish)
        }
    }

    /** Suspends until the cache holds a ready ad of this type and ad number; callers bound the wait. */
    suspend fun awaitCachedAd(type: AdType, adNumber: String): CacheEntry {
        while (true) {
            // Uses false so the polling loop never triggers preloads on expiry; the load was
            // already requested by the caller.
            getCachedAd(type, adNumber, false)?.let { return it }
            delay(100L)
        }
    }

    /** An impression counts toward the scene's daily shows and starts the ad unit's interval. */
    suspend fun recordShow(s: StartupTrigger, config: AdOuterConfig) {
        // The scene's daily show count and the ad unit's last-show time feed the
        // DailyShowLimitReached and ShowIntervalNotReached checks.
        adStats.incrementShowCount(s)
        CompositeHandler.recordLastShow(adStats, s.adType, config.adNumber)
    }
}
