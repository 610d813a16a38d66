/*
 * Puts the ads SDK's four formats behind one AdLoader interface and turns each SDK result into app
 * callbacks. A load reports either a LoadedAd wrapper or the SDK's error description.
 * LoadSuccessCallback and LoadFailureCallback then update AdFlowManager's cache and its set of
 * keys being loaded, and bind native and banner ads to their scenes. Once shown, a fullscreen ad
 * reports through FullscreenCallback, and banner and native ads report through AdCallback (native
 * through AdEventRelay). All of them feed impressions into AdFlowManager.handleAdEvent and clicks
 * into its click statistics.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.yandex.mobile.ads.appopenad.AppOpenAd
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdEventListener
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration
import kotlinx.coroutines.launch
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader as SdkAppOpenAdLoader
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader as SdkInterstitialAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdLoader as SdkNativeAdLoader

/** A loaded ad as the cache keeps it. */
interface LoadedAd {
    /**
     * Fullscreen ads are ready until shown; banner and native wrappers always report ready.
     */
    fun isReady(): Boolean
}

/** Loads one ad of its type through the ads SDK; onError gets the SDK's reason. */
interface AdLoader {
    /**
     * adNumber is passed to the SDK as the ad unit id; the result arrives later through the SDK's
     * listener, not as a return value.
     */
    fun load(context: Context, adNumber: String, onLoaded: (LoadedAd) -> Unit, onError: (String) -> Unit)
}

class BannerAdLoader : AdLoader {
    override fun load(context: Context, adNumber: String, onLoaded: (LoadedAd) -> Unit, onError: (String) -> Unit) {
        // Each load creates its own view, so every loaded banner owns a separate BannerAdView.
        val view = BannerAdView(context)
        view.setAdUnitId(adNumber)
        // A sticky banner as wide as the screen.
        val metrics = context.resources.displayMetrics
        // stickySize takes the width in dp: 1080 px at density 2.75 gives 392.7, truncated to 392.
        view.setAdSize(BannerAdSize.stickySize(context, (metrics.widthPixels / metrics.density).toInt()))
        // This listener only serves the first load. BannerAd.eventListener later replaces it on
        // the same view, so the banner's later events go to the listener set there.
        view.setBannerAdEventListener(object : BannerAdEventListener {
            override fun onAdLoaded() = onLoaded(BannerAd(view))
            override fun onAdFailedToLoad(error: AdRequestError) = onError(error.description)
            override fun onAdClicked() {}
            override fun onImpression(impressionData: ImpressionData?) {}
        })
        view.loadAd(AdRequest.Builder().build())
    }
}

class InterstitialAdLoader : AdLoader {
    override fun load(context: Context, adNumber: String, onLoaded: (LoadedAd) -> Unit, onError: (String) -> Unit) {
        val loader = SdkInterstitialAdLoader(context)
        loader.setAdLoadListener(object : InterstitialAdLoadListener {
            // Wrapped with a presenter that attaches the event listener immediately before show.
            override fun onAdLoaded(ad: InterstitialAd) = onLoaded(FullscreenAd(ad))
            override fun onAdFailedToLoad(error: AdRequestError) = onError(error.description)
        })
        loader.loadAd(AdRequestConfiguration.Builder(adNumber).build())
    }
}

class NativeAdLoader : AdLoader {
    override fun load(context: Context, adNumber: String, onLoaded: (LoadedAd) -> Unit, onError: (String) -> Unit) {
        val loader = SdkNativeAdLoader(context)
        loader.setNativeAdLoadListener(object : NativeAdLoadListener {
            override fun onAdLoaded(nativeAd: NativeAd) = onLoaded(NativeAdContent(nativeAd))
            override fun onAdFailedToLoad(error: AdRequestError) = onError(error.description)
        })
        loader.loadAd(NativeAdRequestConfiguration.Builder(adNumber).build())
    }
}

class AppOpenAdLoader : AdLoader {
    override fun load(context: Context, adNumber: String, onLoaded: (LoadedAd) -> Unit, onError: (String) -> Unit) {
        val loader = SdkAppOpenAdLoader(context)
        loader.setAdLoadListener(object : AppOpenAdLoadListener {
            override fun onAdLoaded(ad: AppOpenAd) = onLoaded(FullscreenAd(ad))
            override fun onAdFailedToLoad(error: AdRequestError) = onError(error.description)
        })
        loader.loadAd(AdRequestConfiguration.Builder(adNumber).build())
    }
}

/** An interstitial or app-open ad; it shows once. */
class FullscreenAd private constructor(val ad: Any, private val present: (Activity, FullscreenCallback) -> Unit) : LoadedAd {
    /**
     * Each constructor captures its typed SDK ad in the present lambda, so setAdEventListener and
     * show are called on the right type while ad itself is kept as Any.
     */
    constructor(ad: InterstitialAd) : this(ad, { activity, callback -> ad.setAdEventListener(callback); ad.show(activity) })
    constructor(ad: AppOpenAd) : this(ad, { activity, callback -> ad.setAdEventListener(callback); ad.show(activity) })

    /**
     * Volatile so a show on one thread is seen by isReady on another. It is set before presenting,
     * so the ad reads as not ready even when showing fails.
     */
    @Volatile
    private var shown = false

    override fun isReady() = !shown

    fun show(activity: Activity, sceneName: String, callback: FullscreenCallback) {
        shown = true
        Log.d("AdFlow", "Ad show start: scene=$sceneName")
        present(activity, callback)
    }
}

/** A loaded banner view; eventListener receives its clicks and impressions. */
class BannerAd(val view: BannerAdView) : LoadedAd {
    /**
     * Setting the listener also hands it to the view, replacing the listener the loader installed;
     * setting null clears it on the view too.
     */
    var eventListener: BannerAdEventListener? = null
        set(value) {
            field = value
            view.setBannerAdEventListener(value)
        }

    override fun isReady() = true
}

class NativeAdContent(val nativeAd: NativeAd) : LoadedAd {
    override fun isReady() = true
}

/** A load that succeeded: the ad goes into the cache and native and banner ads are bound to their scenes. */
class LoadSuccessCallback(
    private val key: CacheKey,
    private val requestStart: Long,
    private val type: AdType,
    private val config: AdOuterConfig,
    private val context: Context,
) : (LoadedAd) -> Unit {
    /**
     * Stores the entry, then clears the loading mark, each under its own object's lock; binding is
     * launched on AdFlowManager.scope, so this callback returns without waiting for it.
     */
    override fun invoke(ad: LoadedAd) {
        val manager = AdFlowManager
        // loadedAt uses elapsedRealtime, which is unaffected by wall-clock changes. A request at
        // 10000 ms loaded at 10850 ms logs cost=850ms.
        val entry = CacheEntry(ad, type, config.adNumber, SystemClock.elapsedRealtime())
        // A later success for the same type and ad unit replaces the earlier entry under the same
        // key.
        synchronized(manager.adCache) { manager.adCache.entries[key] = entry }
        synchronized(manager.loadingKeys) { manager.loadingKeys.remove(key) }
        Log.d("AdFlow", "Ad loaded: type=$type, adNumber=${config.adNumber}, cost=${entry.loadedAt - requestStart}ms")
        // Only native and banner ads are bound to scenes at load time; interstitial and app-open
        // ads are only cached here.
        when (type) {
            AdType.Native -> manager.scope.launch { manager.bindNativeAds(config, entry) }
            AdType.Banner -> manager.scope.launch { manager.bindBannerAds(config, entry) }
            else -> Unit
        }
    }
}

class LoadFailureCallback(
    private val key: CacheKey,
    private val requestStart: Long,
    private val type: AdType,
    private val config: AdOuterConfig,
) : (String) -> Unit {
    override fun invoke(message: String) {
        // Only the loading mark is cleared; no cache entry is written on failure.
        synchronized(AdFlowManager.loadingKeys) { AdFlowManager.loadingKeys.remove(key) }
        val cost = SystemClock.elapsedRealtime() - requestStart
        Log.w("AdFlow", "Ad load failed: type=$type, adNumber=${config.adNumber}, cost=${cost}ms, message=$message")
    }
}

/**
 * The events of a fullscreen ad being shown: an impression counts as a show, a click as a click, and
 * the end of the show (dismissed or failed) lowers fullscreenShowing and calls onFinished once.
 */
class FullscreenCallback(
    private val activity: Activity,
    private val scene: StartupTrigger,
    private val config: AdOuterConfig,
    private val cached: CacheEntry,
    private val completion: CompletionFlag,
    private val onFinished: () -> Unit,
) : InterstitialAdEventListener, AppOpenAdEventListener {
    override fun onAdShown() {
        Log.d("AdFlow", "Ad shown: type=${scene.adType}, scene=${scene.sceneName}, adNumber=${config.adNumber}")
    }

    /**
     * On a failed show the ad is dropped from the cache and finish still runs, so the caller
     * waiting on onFinished moves on.
     */
    override fun onAdFailedToShow(adError: AdError) {
        Log.w("AdFlow", "Ad show failed: scene=${scene.sceneName}, message=${adError.description}")
        AdFlowManager.fullscreenShowing = false
        AdFlowManager.discardAd(cached, "Ad show failed", true)
        finish()
    }

    /**
     * Dismissal is passed to handleAdEvent before finish, so it is handled before onFinished runs.
     */
    override fun onAdDismissed() {
        AdFlowManager.fullscreenShowing = false
        AdFlowManager.handleAdEvent(AdDismissed, config, cached, scene)
        finish()
    }

    override fun onAdClicked() {
        // The count is updated on AdFlowManager.scope, not inside this SDK callback.
        AdFlowManager.scope.launch { AdFlowManager.adStats.incrementClickCount(config.adNumber) }
    }

    /**
     * Each impression goes to handleAdEvent as a RevenueEvent carrying the SDK's impression data,
     * which may be null.
     */
    override fun onAdImpression(impressionData: ImpressionData?) {
        AdFlowManager.handleAdEvent(RevenueEvent(impressionData), config, cached, scene)
    }

    /**
     * Both the failure and dismissal paths end here. The CompletionFlag lets onFinished run at
     * most once even if both are reported; a flag built with a nonzero initial value starts done,
     * and then onFinished never runs.
     */
    private fun finish() {
        if (!completion.done) {
            completion.done = true
            onFinished()
        }
    }
}

/**
 * The app's listener of a native or banner ad bound to a scene. kind 0: native ad events (through
 * AdEventRelay); 1: invoked by the native ad view when binding the ad fails; 2: banner events.
 */
class AdCallback(
    private val config: AdOuterConfig,
    private val cached: CacheEntry,
    private val scene: StartupTrigger,
    private val kind: Int,
) : BannerAdEventListener, () -> Unit {
    /** A banner that reloads keeps its binding. */
    override fun onAdLoaded() {}

    override fun onAdFailedToLoad(error: AdRequestError) {
        Log.w("AdFlow", "Banner ad reload failed: scene=${scene.sceneName}, message=${error.description}")
    }

    override fun onAdClicked() {
        AdFlowManager.scope.launch { AdFlowManager.adStats.incrementClickCount(config.adNumber) }
    }

    override fun onImpression(impressionData: ImpressionData?) {
        AdFlowManager.handleAdEvent(RevenueEvent(impressionData), config, cached, scene)
    }

    /**
     * Only kind 1, the native bind failure, acts: it removes the ad from the cache. For kinds 0
     * and 2, invoke does nothing.
     */
    override fun invoke() {
        if (kind == 1) AdFlowManager.discardAd(cached, "Native ad bind failed", true)
    }
}

/** Passes a native ad's SDK events to the app's listener; kind is the role code callers pass. */
class AdEventRelay(private val kind: Int, private val target: AdCallback) : NativeAdEventListener {
    /**
     * Only clicks and impressions are relayed; kind is stored but not read.
     */
    override fun onAdClicked() = target.onAdClicked()

    override fun onImpression(impressionData: ImpressionData?) = target.onImpression(impressionData)
}
