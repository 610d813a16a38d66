/*
 * Supplies the callbacks, effects, restart blocks and small composables that
 * ConnectionSuccessScreenKt assembles into the connection report. The *Update classes keep a
 * composable's arguments so that, when Compose restarts it, invoking them with the composer calls
 * the same composable again. The rating flow shares two states made by RatingStateInit:
 * TimerEffect opens the dialog with five stars shortly after connecting, RatingChange and
 * RatingDismiss edit the states, and RatingConfirm closes the dialog and may open the store page.
 * StoreListing and startView open pages through an ACTION_VIEW intent, and TelegramUtils reduces a
 * channel entry to a bare username.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "UNUSED_PARAMETER")

package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvetor.liapp.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// The parts ConnectionSuccessScreenKt builds the connection report with: its click handlers and effects, the
// rating dialog, the ad row, the blocks that re-run each composable when Compose restarts it, and the app helpers
// they call (share, Telegram channel, store page, time left).

/** Re-runs InfoCard. */
class InfoCardUpdate(private val title: String, private val subtitle: String, private val modifier: Modifier, private val changed: Int, kind: Int) :
    (Any?, Any?) -> Any? {
    /**
     * Setting the lowest bit of the saved changed flags before updateChangedFlags makes the re-run
     * recompose InfoCard rather than skip it. The untyped composer is cast to LayoutOwner, so
     * anything else throws ClassCastException. The other *Update classes re-run their composables
     * the same way.
     */
    override fun invoke(composer: Any?, ignored: Any?) =
        ConnectionSuccessScreenKt.InfoCard(title, subtitle, modifier, composer as LayoutOwner, updateChangedFlags(changed or 1))
}

/** Re-runs ActionButton. */
class ActionButtonUpdate(
    private val title: String, private val iconRes: Int, private val subtitle: String, private val onClick: () -> Unit,
    private val modifier: Modifier, private val changed: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, ignored: Any?) = ConnectionSuccessScreenKt.ActionButton(
        title, iconRes, subtitle, onClick, modifier, composer as LayoutOwner, updateChangedFlags(changed or 1))
}

/** Re-runs one of the (onClick, modifier) composables: [kind] 2 ShareAppButton, 3 JoinChannelButton, 4 SuccessHeader, 5 CloseButton. */
class ClickableContentUpdate(private val onClick: () -> Unit, private val modifier: Modifier, private val changed: Int, private val kind: Int) :
    (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, ignored: Any?) {
        val owner = composer as LayoutOwner
        val flags = updateChangedFlags(changed or 1)
        // kind selects the composable; anything other than 2, 3 or 4, including 5, falls to the
        // else branch and re-runs CloseButton.
        when (kind) {
            2 -> ConnectionSuccessScreenKt.ShareAppButton(onClick, modifier, owner, flags)
            3 -> ConnectionSuccessScreenKt.JoinChannelButton(onClick, modifier, owner, flags)
            4 -> ConnectionSuccessScreenKt.SuccessHeader(onClick, modifier, owner, flags)
            else -> ConnectionSuccessScreenKt.CloseButton(onClick, modifier, owner, flags)
        }
    }
}

/** Re-runs ConnectionDetails. */
class ConnectionDetailsUpdate(
    private val countryLabel: String, private val durationLabel: String, private val showJoinChannel: Boolean,
    private val vpnDetails: NativeAdState, private val onClose: () -> Unit, private val onJoinChannelClick: () -> Unit,
    private val onShareClick: () -> Unit, private val changed: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, ignored: Any?) = ConnectionSuccessScreenKt.ConnectionDetails(
        countryLabel, durationLabel, showJoinChannel, vpnDetails, onClose, onJoinChannelClick, onShareClick, composer as LayoutOwner,
        updateChangedFlags(changed or 1))
}

/** Re-runs ConnectedContent. */
class ConnectedContentUpdate(private val changed: Int, kind: Int, private val onClose: () -> Unit) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, ignored: Any?) =
        ConnectionSuccessScreenKt.ConnectedContent(onClose, composer as LayoutOwner, updateChangedFlags(changed or 1))
}

/** The report's saved states: [kind] 15 the rating dialog's shown flag (false), 16 the rating (0 stars). */
class RatingStateInit(private val kind: Int) : () -> Any {
    /**
     * kind 15 gives a MutableState<Boolean> starting false; every other kind, 16 included, gives a
     * MutableIntState starting at 0, so callers must cast the result to the state their kind
     * produces.
     */
    override fun invoke(): Any = if (kind == 15) mutableStateOf(false) else mutableIntStateOf(0)
}

/** ActionButton's card body: the icon, then the title over the subtitle. */
class ActionButtonContent(private val iconRes: Int, private val title: String, private val subtitle: String) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?) = (composer as LayoutOwner).compose { Body() }

    @Composable
    private fun Body() {
        Row(Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Image(painterResource(iconRes), null, Modifier.size(48.dp))
            Spacer(Modifier.width(12.dp))
            Column {
                // TextColor and AccentColor are packed Long colour values; toULong keeps their
                // bits, which is the form the Color value-class constructor takes.
                Text(title, color = Color(ConnectionSuccessScreenKt.TextColor.toULong()), fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Text(subtitle, color = Color(ConnectionSuccessScreenKt.AccentColor.toULong()), fontSize = 13.sp)
            }
        }
    }
}

/** Draws CloseButton's icon: a white cross across the canvas. */
class CloseButtonIcon(kind: Int) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = with(scope) {
        // The stroke is 2 dp converted to pixels for the current density, and the two lines run
        // corner to corner with round caps, so the cross fills whatever size the canvas is given.
        val stroke = 2.dp.toPx()
        drawLine(Color.White, Offset.Zero, Offset(size.width, size.height), stroke, StrokeCap.Round)
        drawLine(Color.White, Offset(size.width, 0f), Offset(0f, size.height), stroke, StrokeCap.Round)
    }
}

/** Close (and back): the interstitial of this click, if one is ready, then [onClose]. */
class CloseWithAd(private val activity: Activity?, context: Context, private val onClose: () -> Unit, kind: Int) : () -> Unit {
    override fun invoke() {
        // Without an Activity no fullscreen ad can be launched, so onClose runs at once; with one,
        // onClose is passed to launchFullscreenAd together with the IntClickConnectSuccess
        // trigger.
        if (activity != null) AdFlowManager.launchFullscreenAd(activity, StartupTrigger.IntClickConnectSuccess, onClose) else onClose()
    }
}

/** Share app. */
class ShareAppClick(private val context: Context, kind: Int) : () -> Unit {
    override fun invoke() = ShareUtils.shareApp(context)
}

/** The rating dialog's submit: closes it and, for 4 stars or more, opens the app's store page. */
class RatingConfirm(private val context: Context, private val showDialog: MutableState<Boolean>, private val rating: MutableIntState) : () -> Unit {
    override fun invoke() {
        // The dialog closes for every rating, and only 4 or 5 stars go on to the store, so a
        // 3-star submit just closes it.
        showDialog.value = false
        if (rating.intValue >= 4) StoreListing.open(context)
    }
}

/** The rating dialog's star taps. */
class RatingChange(private val rating: MutableIntState, kind: Int) : (Int) -> Unit {
    override fun invoke(stars: Int) {
        // Stores the tapped star, 1 to 5 as RatingStars passes it, and the stars are relit on the
        // next recomposition.
        rating.intValue = stars
    }
}

/** The rating dialog's dismiss. */
class RatingDismiss(private val showDialog: MutableState<Boolean>, kind: Int) : () -> Unit {
    override fun invoke() {
        showDialog.value = false
    }
}

/** On showing the report: loads its native ad into AdFlowManager's flow for the scene. */
class NativeAdEffect(kind: Int, continuation: Continuation<*>?, mask: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = AdFlowManager.showNativeAd(StartupTrigger.ReportNative)
}

/**
 * The rating prompt: [RATING_DELAY_MS] after the connection was made ([connectedAt], VpnStateFlows.connectedAt), the
 * rating dialog opens with five stars set.
 */
class TimerEffect(
    private val connectedAt: State<Long>, private val rating: MutableIntState, private val showDialog: MutableState<Boolean>,
    continuation: Continuation<*>?, mask: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Waits until RATING_DELAY_MS past the connection time: connected at 10 000 ms and run at
        // 11 200 ms, it waits 1 800 ms. If that moment has passed, the argument is zero or
        // negative and delay returns at once. Cancelling the effect during the wait leaves the
        // dialog closed.
        delay(connectedAt.value + RATING_DELAY_MS - System.currentTimeMillis())
        // The rating is set before the dialog is shown, so it opens with all five stars lit.
        rating.intValue = 5
        showDialog.value = true
    }

    companion object {
        const val RATING_DELAY_MS = 3_000L
    }
}

/** The star-rating dialog: five stars, the first [rating] of them lit, and a submit button. */
object RatingDialog {
    @JvmStatic fun show(rating: Int, onChange: (Int) -> Unit, onConfirm: () -> Unit, onDismiss: () -> Unit, composer: LayoutOwner, changed: Int) =
        composer.compose {
            // The star row is the dialog's content and a labelled submit row wired to onConfirm is
            // its footer; onDismiss goes to DialogScaffold.
            val content: @Composable () -> Unit = { RatingStars(rating, onChange) }
            val footer: @Composable () -> Unit = {
                DialogComponents.LabeledRow(stringResource(R.string.rating_submit), DialogComponents.accentBlue, ComposeColors.containerColor,
                    onConfirm, UiComposer(currentComposer), 0)
            }
            DialogComponents.DialogScaffold(onDismiss, content as Function2<*, *, *>, footer as Function2<*, *, *>, UiComposer(currentComposer), 0)
        }
}

@Composable
private fun RatingStars(rating: Int, onChange: (Int) -> Unit) {
    Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(stringResource(R.string.rating_title), fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Row(Modifier.padding(vertical = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Star n is lit when n is at most rating: rating 3 lights stars 1 to 3 and greys 4 and
            // 5, and rating 0 lights none. Tapping star n calls onChange(n), and its content
            // description is rating_star_template formatted with n.
            for (star in 1..5) {
                Icon(painterResource(R.drawable.icon_star_white), stringResource(R.string.rating_star_template, star),
                    Modifier.size(40.dp).clickable { onChange(star) },
                    tint = Color((if (star <= rating) DialogComponents.accentBlue else DialogComponents.lightGray).toULong()))
            }
        }
    }
}

/** The report's native ad row: the ad bound to its view as home's card binds it (ServerStatusCard). */
object NativeAdRow {
    @JvmStatic fun show(state: NativeAdState, modifier: Modifier, composer: LayoutOwner, changed: Int) = composer.compose {
        ServerStatusCard(state, modifier)
    }
}

/** Dots: [count] circles [size] dp wide, [offset] dp apart, filled with [fillColor] and ringed with [tint]. */
object DotRow {
    @JvmStatic fun draw(modifier: UiModifier, tint: Long, size: Float, fillColor: Long, count: Int, offset: Float, composer: UiComposer, changed: Int) {
        // The restart group opened here must be closed by endRestartGroup below, and the row's
        // content runs between the two calls.
        composer.startRestartGroup(-1606217470)
        composer.compose {
            Row(modifier, horizontalArrangement = Arrangement.spacedBy(offset.dp)) {
                // A count of 0 or less leaves the row empty, since repeat then runs no iterations.
                repeat(count) {
                    Box(Modifier.size(size.dp).background(Color(fillColor.toULong()), CircleShape).border(1.dp, Color(tint.toULong()), CircleShape))
                }
            }
        }
        // endRestartGroup returns null when Compose keeps no restart scope for this group, and
        // then no block is stored; otherwise ContentLambda keeps draw's arguments so Compose can
        // call draw again.
        composer.endRestartGroup()?.block = ContentLambda(modifier, tint, size, fillColor, count, offset, changed)
    }
}

/** The session time the report shows. */
object SessionTime {
    /** Time left of a [sessionMinutes] session (AppConfig.sessionDuration) connected at VpnStateFlows.connectedAt, at [now]; 0 when used up. */
    @JvmStatic fun remainingTime(sessionMinutes: Int, now: Long): Long =
        (sessionMinutes * 60_000L - (now - VpnStateFlows.connectedAt.value)).coerceAtLeast(0L)

    /** [ms] as hours, minutes and seconds, e.g. 01:05:09. */
    @JvmStatic fun formatDuration(ms: Long): String {
        // Integer division drops the milliseconds: 3 909 999 ms is 3 909 s, shown as 01:05:09.
        // Hours do not wrap, so 100 hours prints as 100:00:00, because %02d pads to at least two
        // digits.
        val seconds = ms / 1000
        return "%02d:%02d:%02d".format(seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}

object TelegramUtils {
    /** A Telegram public username: 5 to 32 letters, digits or underscores, starting with a letter. */
    val channelRegex = Regex("[A-Za-z][A-Za-z0-9_]{4,31}")

    /** The channel's username from "name", "@name" or a t.me link; null when it is empty or not a valid username. */
    @JvmStatic fun normalizeChannel(channel: String): String? {
        val name = channel.trim().removePrefix("https://").removePrefix("http://").removePrefix("t.me/").removePrefix("@").trimEnd('/')
        // matches requires the whole string to fit the pattern, so a name followed by a further
        // path or query is rejected.
        return name.takeIf { channelRegex.matches(it) }
    }
}

/** The app's Play Store page. */
object StoreListing {
    fun webUrl(context: Context) = "https://play.google.com/store/apps/details?id=" + context.packageName

    /** Opens it in the store app, or else on the web. */
    @JvmStatic fun open(context: Context) {
        // The market: URI is tried first; only when no activity handles it does the web URL open,
        // and a failure there goes unreported.
        if (!startView(context, Uri.parse("market://details?id=" + context.packageName))) startView(context, Uri.parse(webUrl(context)))
    }
}

private fun startActivity(context: Context, intent: Intent) {
    // Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, so
    // the flag is added only then.
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/** Opens [uri] in the app that views it; false when there is none. */
private fun startView(context: Context, uri: Uri): Boolean = try {
    // CATEGORY_BROWSABLE limits the match to activities that accept links; only
    // ActivityNotFoundException is turned into false, and other exceptions reach the caller.
    startActivity(context, Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE))
    true
} catch (_: ActivityNotFoundException) {
    false
}
