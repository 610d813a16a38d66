/*
 * Implements, as function objects, the callbacks the settings screens build. These are restart
 * blocks that call a composable again with its saved arguments, the screen's default values and
 * click actions, and the builder of the settings list. Restart blocks cast the composer they
 * receive to ComposerImpl and pass their saved flags through restart. Click actions first run the
 * callback they wrap, then change dialog state or open a page.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "ClassName", "UNUSED_PARAMETER")

package unnamed

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.pelvetor.liapp.R

// The lambdas SettingsScreenKt builds: the restart blocks of its composables, the defaults and click actions of
// SettingsScreen, and the settings list.

/** The restart flags: the caller's, marked as a forced recomposition. */
private fun restart(changed: Int) = updateChangedFlags(changed or 1)

/** updateChangedFlags under the name TextComposableRestart calls. */
object ChangedFlags {
    // Static on the JVM so callers reach it as a plain static method. Unlike restart, it passes
    // the flags through without setting the low bit.
    @JvmStatic fun update(flags: Int) = updateChangedFlags(flags)
}

/**
 * Re-runs SubscriptionCard with the card info it was created with. The restart helper sets bit 0
 * of the saved flags, so changed 6 arrives as updateChangedFlags(7).
 */
class SubscriptionCardRestart(private val changed: Int, kind: Int, private val info: SettingsPremiumInfo) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, force: Any?): Any? = SettingsScreenKt.SubscriptionCard(info, composer as ComposerImpl, restart(changed))
}

class TopBarRestart(private val onBack: () -> Unit, private val modifier: UiModifier, private val changed: Int, private val kind: Int) : (Any?, Any?) -> Any? {
    /**
     * Kind 1 restarts the refund screen's top bar; any other kind restarts the settings top bar,
     * with the same back action and modifier.
     */
    override fun invoke(composer: Any?, force: Any?): Any? =
        if (kind == 1) ApplyRefundScreenKt.ApplyRefundTopBar(onBack, modifier, composer as ComposerImpl, restart(changed))
        else SettingsScreenKt.SettingsTopBar(onBack, modifier, composer as ComposerImpl, restart(changed))
}

/**
 * One class serves two composables: each constructor captures its arguments in a block, and invoke
 * only supplies the composer.
 */
class ItemIconOrInfoBlockRestart private constructor(private val block: (ComposerImpl) -> Any?) : (Any?, Any?) -> Any? {
    constructor(icon: Int?, kind: SettingsItemKind, modifier: UiModifier, changed: Int, k: Int) :
        this({ SettingsScreenKt.SettingsItemIcon(icon, kind, modifier, it, restart(changed)) })

    constructor(badge: String, title: String, description: String, changed: Int, k: Int) :
        this({ ApplyRefundScreenKt.InfoBlock(badge, title, description, it, restart(changed)) })

    override fun invoke(composer: Any?, force: Any?): Any? = block(composer as ComposerImpl)
}

class SettingsItemRestart(
    private val icon: Int?, private val kind: SettingsItemKind, private val titleRes: Int, private val onClick: () -> Unit,
    private val changed: Int, k: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, force: Any?): Any? =
        SettingsScreenKt.SettingsItem(icon, kind, titleRes, onClick, composer as ComposerImpl, restart(changed))
}

class SettingsScreenRestart(
    private val onBack: () -> Unit, private val onProfile: () -> Unit, private val onSubscribe: () -> Unit, private val onManage: () -> Unit,
    private val onSupport: () -> Unit, private val onRate: () -> Unit, private val onShare: () -> Unit, private val onPrivacy: () -> Unit,
    private val onTerms: () -> Unit, private val onLogout: (Int) -> Unit, private val viewModel: SettingsViewModel?, private val changed: Int,
) : (Any?, Any?) -> Any? {
    /**
     * Passes all ten callbacks and the view model back in their original order; only the flags
     * change.
     */
    override fun invoke(composer: Any?, force: Any?): Any? = SettingsScreenKt.SettingsScreen(
        onBack, onProfile, onSubscribe, onManage, onSupport, onRate, onShare, onPrivacy, onTerms, onLogout, viewModel, composer as ComposerImpl, restart(changed)
    )
}

class SettingsContentRestart(
    private val subscription: SettingsPremiumInfo, private val isPro: Boolean, private val onBack: () -> Unit, private val onProfile: () -> Unit,
    private val onSubscribe: () -> Unit, private val onManage: () -> Unit, private val onSupport: () -> Unit, private val onRate: () -> Unit,
    private val onShare: () -> Unit, private val onPrivacy: () -> Unit, private val onTerms: () -> Unit, private val changed: Int,
    private val changed1: Int,
) : (Any?, Any?) -> Any? {
    /**
     * Only the first flags word gets bit 0 set; changed1 goes through updateChangedFlags
     * unchanged.
     */
    override fun invoke(composer: Any?, force: Any?): Any? = SettingsScreenKt.SettingsContent(
        subscription, isPro, onBack, onProfile, onSubscribe, onManage, onSupport, onRate, onShare, onPrivacy, onTerms, composer as ComposerImpl,
        restart(changed), updateChangedFlags(changed1)
    )
}

/** SettingsScreen's defaults: 19-22 do nothing (the callbacks), 23 makes the dialog flag, 18 the dialog's selection. */
class SettingsScreenDefault(private val kind: Int) : () -> Any {
    /**
     * A new state object is made on every call for 23 or 18. Any number other than these two
     * yields Unit.
     */
    override fun invoke(): Any = when (kind) {
        23 -> mutableStateOf(false)
        18 -> mutableIntStateOf(0)
        else -> Unit
    }
}

/** SettingsScreen's default onLogout: does nothing with the choice. */
class NoOpLogout(kind: Int) : (Int) -> Unit {
    override fun invoke(choice: Int) {}
}

/** The subscription row's click: runs [onSubscribe], then opens the selection dialog at its first choice. */
class SubscribeClick(private val onSubscribe: () -> Unit, private val selection: MutableIntState, private val showDialog: MutableState<Boolean>, kind: Int) : () -> Unit {
    /**
     * Order matters here. The wrapped callback runs first, then the selection is reset to 0 so a
     * choice left from an earlier opening is not shown, and only then does the dialog open.
     */
    override fun invoke() {
        onSubscribe()
        selection.intValue = 0
        showDialog.value = true
    }
}

/** The dialog's confirm: closes it and hands the choice to [onChoose]. */
class DialogConfirm(private val onChoose: (Int) -> Unit, context: Context, private val showDialog: MutableState<Boolean>, private val selection: MutableIntState) :
    () -> Unit {
    /**
     * Hides the dialog first, then passes the current selection; for example, 2 after the third
     * row was picked.
     */
    override fun invoke() {
        showDialog.value = false
        onChoose(selection.intValue)
    }
}

class SelectChoice(private val selection: MutableIntState, kind: Int) : (Int) -> Unit {
    /**
     * Only moves the selection; the dialog stays open until confirm or dismiss.
     */
    override fun invoke(choice: Int) { selection.intValue = choice }
}

class DismissDialog(private val showDialog: MutableState<Boolean>, kind: Int) : () -> Unit {
    /**
     * Hides the dialog but keeps the selection, which SubscribeClick resets on the next opening.
     */
    override fun invoke() { showDialog.value = false }
}

/** A browser row's click: runs [onClick], then opens the page of [kind] (0 the app's store page to rate it, 1 privacy, 2 terms). */
class BrowserRowClick(private val onClick: () -> Unit, private val context: Context, private val kind: Int) : () -> Unit {
    override fun invoke() {
        onClick()
        // Any kind other than 0 or 1 opens the terms page. Only kind 0 asks StoreListing for the
        // app's listing address.
        val url = when (kind) {
            0 -> StoreListing.webUrl(context)
            1 -> "https://policies.example/privacy-policy.html"
            else -> "https://policies.example/terms-of-use.html"
        }
        SettingsScreenKt.openBrowser(context, url)
    }
}

/** The settings list's two sections. */
enum class SettingsItemKind { General, About }

/**
 * The settings list: the VIP card for a VIP user, then the rows. SettingsScreen's callback names are the decompile's
 * guesses; by position they are these rows' clicks (SettingsRoute wires each to its route). Sharing needs only the
 * context, so its row does it itself.
 */
class SettingsList(
    private val isPro: Boolean, private val subscription: SettingsPremiumInfo, private val openServer: () -> Unit,
    private val openSubscriptionPages: () -> Unit, private val rate: () -> Unit, private val openFeedback: () -> Unit,
    private val openLanguage: () -> Unit, private val openAppBypass: () -> Unit, private val privacy: () -> Unit, private val terms: () -> Unit,
) : (LazyListScope) -> Unit {
    /**
     * Each row is a separate lazy item. The VIP card is added only when isPro, so a free user's
     * list starts at the General title.
     */
    override fun invoke(list: LazyListScope) {
        if (isPro) list.item { SettingsScreenKt.SubscriptionCard(subscription, UiComposer(currentComposer), 0) }
        list.item { SettingsScreenKt.SectionTitle(stringResource(R.string.settings_section_general), UiComposer(currentComposer), 0) }
        list.row(R.drawable.icon_server_checked, SettingsItemKind.General, R.string.server_screen_title, openServer)
        list.row(R.drawable.icon_setting, SettingsItemKind.General, R.string.language_title, openLanguage)
        list.row(R.drawable.icon_finger, SettingsItemKind.General, R.string.app_bypass_title, openAppBypass)
        list.row(R.drawable.icon_subscribe, SettingsItemKind.General, R.string.subscription_refund_title, openSubscriptionPages)
        list.row(R.drawable.icon_report_success, SettingsItemKind.General, R.string.settings_feedback, openFeedback)
        list.item { SettingsScreenKt.SectionTitle(stringResource(R.string.settings_section_about), UiComposer(currentComposer), 0) }
        list.row(R.drawable.icon_star_white, SettingsItemKind.About, R.string.settings_rate, rate)
        // The share row reads the context inside its own item, so it needs no callback. It sends
        // the store web link as plain text through the system chooser.
        list.item {
            val context = LocalContext.current
            val share = { context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, StoreListing.webUrl(context)), null)) }
            SettingsScreenKt.SettingsItem(R.drawable.icon_home_share, SettingsItemKind.About, R.string.connection_success_share_app_title, share, UiComposer(currentComposer), 0)
        }
        // Privacy and terms share one icon and differ only in title and callback.
        list.row(R.drawable.icon_feature_small, SettingsItemKind.About, R.string.subscription_privacy_policy, privacy)
        list.row(R.drawable.icon_feature_small, SettingsItemKind.About, R.string.subscription_terms_of_use, terms)
    }

    /**
     * Wraps one SettingsItem in its own lazy item, passing the current composer wrapped in
     * UiComposer and flags 0, as the other items do.
     */
    private fun LazyListScope.row(icon: Int, kind: SettingsItemKind, title: Int, onClick: () -> Unit) =
        item { SettingsScreenKt.SettingsItem(icon, kind, title, onClick, UiComposer(currentComposer), 0) }
}
