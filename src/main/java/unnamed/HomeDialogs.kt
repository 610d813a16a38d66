/*
 * Builds the home screen's modal content on top of DialogComponents. HomeSheet lays out a bold
 * title over a muted message and hands it, with a button slot, to DialogScaffold. SheetButton
 * picks blue or gray colours for a LabeledRow, and the four dialogs fill that sheet from string
 * resources. GuideOverlay dims the screen and places a card below the bounds HeaderActions reports
 * through onLabel, so HeaderActions must be laid out before the overlay can sit in the right
 * place.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvetor.liapp.R
import kotlin.math.roundToInt

// The home screen's dialogs (DialogComponents' sheet and rows), its guide overlay and its header actions.

/** A DialogComponents sheet with a title, a message and [buttons] below. */
@Composable
private fun HomeSheet(onDismiss: () -> Unit, title: String, message: String, buttons: @Composable () -> Unit) {
    // Title and message sit in their own padded column, apart from the buttons the scaffold
    // places.
    val content: @Composable () -> Unit = {
        Column(Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp)) {
            Text(title, color = colorText, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.size(8.dp))
            Text(message, color = colorMuted, fontSize = 15.sp)
        }
    }
    // The content and button lambdas go in as untyped Function2 values, with the current composer
    // wrapped in UiComposer and 0 as the last argument, the form DialogScaffold takes.
    DialogComponents.DialogScaffold(onDismiss, content as Function2<*, *, *>, buttons as Function2<*, *, *>, UiComposer(currentComposer), 0)
}

/** One of a sheet's buttons: blue for the main action, gray for the other. */
@Composable
private fun SheetButton(label: String, primary: Boolean, onClick: () -> Unit) = DialogComponents.LabeledRow(
    label,
    if (primary) DialogComponents.accentBlue else DialogComponents.paleGray,
    if (primary) AppUtils.toColor(0xFFFFFFFFL) else DialogComponents.darkSlate,
    onClick,
    UiComposer(currentComposer),
    0,
)

/** Today's subscription prompt before connecting: go premium ([onPower]) or connect on the free plan. */
@Composable
fun PromptDialog(onDismiss: () -> Unit, onPower: () -> Unit, onConnect: () -> Unit) =
    HomeSheet(onDismiss, stringResource(R.string.try_the_premium_version), stringResource(R.string.home_premium_message)) {
        SheetButton(stringResource(R.string.subscription_title), true, onPower)
        SheetButton(stringResource(R.string.home_connect_free), false, onConnect)
    }

/** Today's free minutes, and the share trial when [hasBonus]; closing it claims it too. */
@Composable
fun IntroDialog(reward: Int, hasBonus: Boolean, onClaim: () -> Unit) {
    // The share line is appended after a newline only when hasBonus; otherwise the message is the
    // reward line alone.
    val message = stringResource(R.string.home_intro_reward_template, reward) +
        if (hasBonus) "\n" + stringResource(R.string.share_with_friends_to_unlock) else ""
    HomeSheet(onClaim, stringResource(R.string.home_intro_title), message) {
        SheetButton(stringResource(R.string.home_intro_claim), true, onClaim)
    }
}

/** The share trial: [count] of the shares that unlock it so far. */
@Composable
fun ShareDialog(count: Int, onDismiss: () -> Unit, onShare: () -> Unit) = HomeSheet(
    onDismiss,
    stringResource(R.string.connection_success_share_app_title),
    stringResource(R.string.home_share_progress_template, count, ShareTrialRules.SHARES_PER_TRIAL),
) {
    SheetButton(stringResource(R.string.home_share), true, onShare)
}

/**
 * Same title, message and main button as PromptDialog, without the free-connect choice.
 */
@Composable
fun UpgradeDialog(onDismiss: () -> Unit, onConfirm: () -> Unit) =
    HomeSheet(onDismiss, stringResource(R.string.try_the_premium_version), stringResource(R.string.home_premium_message)) {
        SheetButton(stringResource(R.string.subscription_title), true, onConfirm)
    }

/**
 * The guide over the home screen, below its [anchor]: [onOpen] opens it, "Later" and a tap outside close it
 * unfinished.
 */
@Composable
fun GuideOverlay(
    title: String,
    message: String,
    anchor: AnchorBounds?,
    started: Boolean,
    onFinish: (Boolean) -> Unit,
    onOpen: (Boolean) -> Unit,
) {
    // A full-screen black layer at alpha 0x99 (about 60%) dims the home screen. Its click, with no
    // ripple, finishes the guide as not completed.
    Box(Modifier.fillMaxSize().background(Color(0x99000000)).noRippleClickable(true, { onFinish(false) })) {
        // The offset lambda reads the anchor's bottom edge at placement and rounds it to whole
        // pixels, e.g. 240.6 gives 241. With no anchor yet, the card sits at the top. The 16 dp
        // padding after the offset adds a gap below that edge.
        Column(
            Modifier.offset { IntOffset(0, anchor?.bottom?.roundToInt() ?: 0) }
                .padding(16.dp)
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(12.dp))
                .padding(16.dp)
        ) {
            Text(title, color = colorText, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Text(message, color = colorMuted, fontSize = 14.sp)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton({ onFinish(false) }) { Text(stringResource(R.string.home_guide_later)) }
                // Only this button passes true; Later and the backdrop pass false to onFinish.
                TextButton({ onOpen(true) }) { Text(stringResource(R.string.home_guide_open)) }
            }
        }
    }
}

/**
 * The header's actions: the guide (when [premium], i.e. a guide is configured), whose bounds go to [onLabel] as
 * the guide's anchor, and the subscription ([onShare]).
 */
@Composable
fun HeaderActions(premium: Boolean, onLabel: (AnchorBounds) -> Unit, showBanner: Boolean, onPremium: () -> Unit, onShare: () -> Unit) {
    Row {
        if (premium) {
            // onGloballyPositioned reports the box's root bounds after layout and whenever its
            // position may change, so the anchor follows the icon.
            Box(
                Modifier.size(34.dp)
                    .onGloballyPositioned { onLabel(it.boundsInRoot()) }
                    .noRippleClickable(showBanner, onPremium, stringResource(R.string.home_guide))
            ) {
                FlagIcon(R.drawable.icon_report_gift, Modifier.matchParentSize(), ContentScale.Fit)
            }
            Spacer(Modifier.width(16.dp))
        }
        // Always shown, and wired to onShare under the subscription label.
        Box(Modifier.size(34.dp).noRippleClickable(showBanner, onShare, stringResource(R.string.subscription_title))) {
            FlagIcon(R.drawable.icon_subscribe, Modifier.matchParentSize(), ContentScale.Fit)
        }
    }
}
