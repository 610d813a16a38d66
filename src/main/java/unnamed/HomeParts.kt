/*
 * Supplies the home screen's helpers: throttled callbacks, a click modifier without ripple, image
 * helpers, time arithmetic and formatting, a once-a-day check kept in SharedPreferences, and the
 * share flow. shareApp builds a chooser whose PendingIntent comes back to ShareChosenReceiver.
 * That receiver records the share, so a share counts only when the user actually picks a target.
 */
package unnamed

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.viewinterop.AndroidView
import com.pelvetor.liapp.R
import com.pelvetor.up.XV03Application
import java.time.LocalDate
import kotlinx.coroutines.launch

// The small pieces the home screen (HomeScreens.kt) is built from.

/** Where the guide's anchor (the header's guide action) lies, in root coordinates. */
typealias AnchorBounds = Rect

/** [action], ignoring calls within 500 ms of the last one that ran. */
@Composable
fun rememberThrottledAction(action: (Boolean) -> Unit): (Boolean) -> Unit {
    // rememberUpdatedState lets the lambda remembered once below always call the newest action
    // without being recreated.
    val current by rememberUpdatedState(action)
    // A one-element array keeps the next allowed time across recompositions without being state,
    // so changing it never triggers recomposition.
    val nextAllowed = remember { longArrayOf(0L) }
    return remember {
        { value ->
            val now = SystemClock.uptimeMillis()
            // uptimeMillis ignores wall-clock changes. For example, a call at 1000 ms runs and
            // sets 1500, a call at 1400 is dropped, and a call at 1500 runs.
            if (now >= nextAllowed[0]) {
                nextAllowed[0] = now + 500L
                current(value)
            }
        }
    }
}

/** [onClick], ignoring taps within 500 ms of the last one that ran. */
@Composable
fun rememberThrottledClick(onClick: () -> Unit): () -> Unit {
    val action = rememberThrottledAction { onClick() }
    // The throttled action is remembered once, so this wrapper is built once too and shares one
    // throttle window.
    return remember(action) { { action(true) } }
}

/** Clickable without a ripple; [label] names the control for accessibility. */
fun Modifier.noRippleClickable(enabled: Boolean, onClick: () -> Unit, label: String? = null): Modifier =
    (if (label != null) semantics { contentDescription = label } else this)
        .clickable(interactionSource = null, indication = null, enabled = enabled, onClick = onClick)

@Composable
fun ImageIcon(res: Int, modifier: Modifier) = Image(painterResource(res), null, modifier)

@Composable
fun FlagIcon(res: Int, modifier: Modifier, contentScale: ContentScale) =
    Image(painterResource(res), null, modifier, contentScale = contentScale)

/**
 * E.g. an allowance of 60000 ms with 90000 ms used gives 0, not a negative time.
 */
object TimeUtils {
    /** The free time left: the allowance less the use, never below 0. */
    fun remaining(remaining: Long, used: Long) = (remaining - used).coerceAtLeast(0L)
}

object TimeFormatter {
    /** Milliseconds as HH:MM:SS. */
    fun format(ms: Long): String {
        // Whole seconds only, and hours are not wrapped at 24, e.g. 3_725_000 ms is 3725 s, which
        // prints as 01:02:05.
        val seconds = ms / 1000
        return "%02d:%02d:%02d".format(seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}

/** The user's subscription info has been fetched (VipExpiryCache.currentUser). */
val SubscribedInfo?.isLoaded: Boolean get() = this != null

/** The user had a subscription, and it has ended. */
val SubscribedInfo?.isExpired: Boolean get() = this != null && !isSubscribed && SubscriptionMapping.expiresAtMs(this) > 0L

object UpgradePrefs {
    /** True on the first call of each day, which records the day: the upgrade dialog is offered once a day. */
    fun shouldPrompt(context: Context): Boolean {
        val prefs = context.getSharedPreferences("upgrade_prefs", Context.MODE_PRIVATE)
        // LocalDate.now() uses the device's zone and formats as ISO year-month-day, so the stored
        // day changes at local midnight.
        val today = LocalDate.now().toString()
        if (prefs.getString("last_prompt_day", null) == today) return false
        // apply() writes in the background but updates the in-memory prefs at once, so a second
        // call on the same day already returns false.
        prefs.edit().putString("last_prompt_day", today).apply()
        return true
    }
}

object GuideLauncher {
    /** Opens the guide's link (remote config shareDialog.shareLink). */
    fun open(context: Context, guide: AppConfigExtra) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(guide.shareDialogH5Link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

object ShareUtils {
    /**
     * Shares the app (the remote config's share text and link, else the store page); the share counts toward the
     * share trial once the chooser reports the target the user picked (ShareChosenReceiver).
     */
    fun shareApp(context: Context) {
        val config = RemoteConfigManager.appConfigFlow.value.shareDialog
        // Blank parts are dropped, and if both are blank the store page link is used, e.g. text
        // "Hi" with a blank link shares just "Hi".
        val text = listOf(config.shareDialogContent, config.shareDialogH5Link).filter { it.isNotBlank() }.joinToString("\n")
            .ifEmpty { "https://play.google.com/store/apps/details?id=${context.packageName}" }
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent. FLAG_MUTABLE lets the
        // chooser add the picked target to the intent it sends back.
        val chosen = PendingIntent.getBroadcast(
            context, 0, Intent(context, ShareChosenReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        context.startActivity(Intent.createChooser(send, null, chosen.intentSender).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** Hears the target the share chooser's user picked: that share counts toward the share trial. */
class ShareChosenReceiver : BroadcastReceiver() {
    /**
     * onReceive returns at once, so the share is recorded on the application's scope, which
     * outlives this receiver.
     */
    override fun onReceive(context: Context, intent: Intent) {
        (context.applicationContext as XV03Application).appScope.launch { ShareTrialRepository.recordShare(1, true) }
    }
}

/** The home native ad card: the ad bound to its view (layout_home_native_ad) while the home scene's flow holds an ad. */
@Composable
fun ServerStatusCard(state: NativeAdState, modifier: Modifier) {
    val ad = state.ad ?: return
    AndroidView({ MultiCaseFunction1(18, ad)(it) as View }, modifier)
}
