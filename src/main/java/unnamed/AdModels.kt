/*
 * Holds the ad system's data types: formats and scenes, the ordered reasons an ad is skipped, the
 * lookup of per-type remote configs, and the key and entry that loaded ads are cached under. Small
 * flags and state holders pass between the loaders, the scene UI and AdFlowManager. RevenueTracker
 * turns impressions into analytics events.
 */
package unnamed

import android.content.Context
import android.util.Log
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.nativeads.NativeAd
import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/** Ad formats, in the order AdFlowManager.requestAd picks their loaders by. */
enum class AdType {
    /**
     * entries lists the types in this declaration order, so reordering changes any iteration over
     * them, such as enabledTypes.
     */
    Banner, Interstitial, Native, AppOpen;

    /** Whether a remote config "format" names this type ("banner", "app_open", "AppOpen", ...). */
    fun matches(format: String) = format.replace("_", "").equals(name, ignoreCase = true)
}

/** Ad scenes: the remote config scene name (adScene) and the ad type shown there. */
enum class StartupTrigger(val sceneName: String, val adType: AdType) {
    AppOpenStart("app_open_start", AdType.AppOpen),
    HomeNative("home_native", AdType.Native),
    HomeBanner("home_banner", AdType.Banner),
    ReportNative("report_native", AdType.Native),
    IntClickConnectSuccess("int_click_connect_success", AdType.Interstitial);

    companion object {
        /**
         * The same list as entries, exposed under this name.
         */
        val scenes = entries
    }
}

/** Why an ad is not shown, checked in this order. */
enum class AdShowStatus {
    VipUser, ConfigDisabled, SceneNotFound, SceneDisabled, DailyShowLimitReached, ShowIntervalNotReached,
    DailyClickLimitReached, NotReady, Timeout
}

/** The remote ad configs (app_config "adConfig"), one per ad type; kind is the role code callers pass. */
class AdConfigStore(private val kind: Int) {
    /** The config whose format names the type; null when remote config has none. */
    fun getConfig(type: AdType): AdOuterConfig? =
        RemoteConfigManager.appConfigFlow.state.value.adConfigs.firstOrNull { type.matches(it.format) }

    /** Types whose config is on and names an ad unit. */
    fun enabledTypes(): List<AdType> =
        AdType.entries.filter { type -> getConfig(type)?.let { it.adOpen && it.adNumber.isNotBlank() } == true }
}

/**
 * As a data class, two keys are equal when both type and ad unit match, which is what lookups in
 * the cache and in loadingKeys depend on.
 */
data class CacheKey(val type: AdType, val adNumber: String)

/** A loaded ad in the cache; loadedAt is SystemClock.elapsedRealtime() at load. */
class CacheEntry(val ad: LoadedAd, val adType: AdType, val adNumber: String, val loadedAt: Long)

/** The ad cache by type and ad number, with its log; callers lock on it. kind is the role code callers pass. */
class BannerLog(private val kind: Int) {
    /**
     * A plain HashMap, so every access must hold this object's lock, as evict and
     * LoadSuccessCallback do.
     */
    val entries = HashMap<CacheKey, CacheEntry>()

    fun log(message: String) {
        Log.d("AdFlow", message)
    }

    /** Takes the entry out of the cache. */
    fun evict(key: CacheKey, reason: String): CacheEntry? = synchronized(this) { entries.remove(key) }?.also {
        // The message is logged only when an entry was actually removed; evicting an absent key
        // returns null and logs nothing.
        log("Ad cache cleared: type=${key.type}, adNumber=${key.adNumber}, reason=$reason")
    }

    fun logDiscard(type: AdType, adNumber: String, reason: String) {
        // The key is built from the type and ad unit, so whatever entry is stored under them is
        // evicted.
        evict(CacheKey(type, adNumber), reason)
    }
}

class HomeEnteredFlag {
    /**
     * Volatile, so a write on one thread is visible on another without locking.
     */
    @Volatile @JvmField
    var entered = false
}

/** A banner scene's UI state; id is new for every binding, so a rebind of the same banner is a new state. */
data class BannerAdState(val banner: BannerAd?, val id: String? = null)

data class NativeAdState(val ad: NativeAdHolder?)

/**
 * What the native ad UI of a scene gets: the SDK ad, the scene, the ad unit, the call to make when
 * binding the ad to its views fails (nativeAdViewBinder) and the one reporting a click (adEventEmitter).
 */
class NativeAdHolder(
    val yandexNativeAd: NativeAd,
    val nativeAdConfig: StartupTrigger,
    val adNumber: String,
    val nativeAdViewBinder: () -> Unit,
    val adEventEmitter: () -> Any?,
)

/** Set once a callback has run; starts set when initial is not 0. */
class CompletionFlag(initial: Int) {
    /**
     * Volatile, so a completion set on an SDK callback is seen by the other callbacks that check
     * it.
     */
    @Volatile
    var done = initial != 0
}

data class InstallDayGate(val reached: Boolean, val day: Long?)

/** Ad events AdFlowManager.handleAdEvent acts on. */
sealed interface AdEvent

/** An impression, with the SDK's impression data. */
class RevenueEvent(val impressionData: ImpressionData?) : AdEvent

/**
 * A single object, since a dismissal carries no data.
 */
object AdDismissed : AdEvent

object RevenueTracker {
    /** Reports an impression's revenue data to analytics. */
    fun trackRevenue(context: Context, type: AdType, adNumber: String, impressionData: ImpressionData?) {
        // impressionData may be null, and then the map holds null as the raw data.
        Analytics.logEvent(
            "ad_impression_revenue",
            mapOf("ad_type" to type.name, "ad_number" to adNumber, "impression_data" to impressionData?.rawData)
        )
    }
}
