/*
 * Builds the settings screen with the composer API. SettingsScreen fills in remembered defaults
 * for optional callbacks, resolves a SettingsViewModel, collects its uiState, wraps the callbacks
 * in remembered actions and passes everything to SettingsContent, which lays out a top bar and a
 * lazy list built by SettingsList. SubscriptionCard, SectionTitle, SettingsItem and
 * SettingsItemIcon are smaller composables, and openBrowser launches a URL outside the app. Each
 * composable opens a restart group with a fixed key, merges the caller's changed bits with its own
 * comparisons into dirty, then either runs or skips its body, and finally attaches a restart
 * object. Inside a body, every layout node is started, configured and closed with end(true) in
 * strict nesting order, and rememberedValue slots are read in call order, so reordering those
 * calls would pair code with the wrong stored values.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner;

import com.pelvetor.liapp.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import org.koin.compose.KoinApplicationKt;
import org.koin.core.scope.Scope;
import org.koin.viewmodel.CreationExtrasExtKt;
import org.koin.viewmodel.GetViewModelKt;

/**
 * Holds only static members: the shared colors, the settings composables and openBrowser.
 */
public abstract class SettingsScreenKt {
    /**
     * Computed once at class load from packed longs through AppUtils.toColor and reused across the
     * composables: light gray for the screen background, blue behind item icons, accent blue for
     * the top bar, dark gray for item titles and medium gray for section titles.
     */
    public static final long colorLightGray = AppUtils.toColor(4294243572L);
    public static final long colorBlue = AppUtils.toColor(4278212095L);
    public static final long colorAccentBlue = AppUtils.toColor(4281752575L);
    public static final long colorDarkGray = AppUtils.toColor(4280625714L);
    public static final long colorMediumGray = AppUtils.toColor(4285233037L);

    /**
     * Shows the expiry date and user id beside the artwork. It emits three nested nodes (row,
     * column, badge row), and the end(true) calls at the end close them innermost first.
     */
    public static final void SubscriptionCard(SettingsPremiumInfo info, ComposerImpl composer, int changed) {
        // Each composable opens a restart group under its own fixed key, and endRestartGroup near
        // the end closes it after either the run branch or the skip branch.
        composer.startRestartGroup(1991514606);
        // Slot 0 (bits 1-3) describes info: 4 when composer.changed sees a different value, 2 when
        // it matches, OR-ed over whatever the caller already put in changed.
        int dirty = changed | (composer.changed(info) ? 4 : 2);
        // The second argument is false only when bit 0 is clear and info reads as matched. For
        // example, dirty = 2 gives 2 & 3 == 2, so the skip branch can reuse the earlier output.
        if (composer.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            // Read once and used as the fallback for both the expiry date and the user id.
            String unknownText = StringResources.stringResource(R.string.settings_subscription_unknown, composer);
            String expiryDate = info.getExpiresOnText();
            // A blank value is replaced by the localized unknown text, so the
            // template never receives it as is.
            String expiryText = StringsKt.isBlank(expiryDate) ? unknownText : expiryDate;
            String userId = info.getUserIdText();
            String userIdText = StringsKt.isBlank(userId) ? unknownText : userId;
            ModifierCompanion base = ModifierCompanion.INSTANCE;
            // The card fills the width and is clipped to radius 21 before the white background, so
            // the fill follows the rounded corners. Padding of 16 by 12 comes after the
            // background, so it insets the content inside the white area.
            UiModifier cardShape = PlatformHelper.clip(SizeModifiers.fillMaxWidth(base, 1.0F), ShapeDefaults.rounded(21.0F));
            // White serves as the card background and as the badge label color.
            long white = Colors.White;
            UiModifier cardModifier = ModifierLayout.paddingSymmetric(BackgroundModifiers.background(cardShape, white, BackgroundModifiers.rectangle), 16.0F, 12.0F);
            VerticalAlign centerVertically = AlignmentValues.centerVertically;
            Arrangement.Horizontal horizontalStart = bd6.b;
            // Children start at the leading edge and are centered vertically. The policy, locals,
            // key hash and materialized modifier are all gathered before the node is started.
            RowMeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(horizontalStart, centerVertically, composer, 48);
            // Each node stores the composer's current compound key hash, folded from long to int.
            int rowKey = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap rowLocals = composer.currentLocalMap();
            UiModifier rowModifier = ModifierUtils.materialize(composer, cardModifier);
            NodeConstructor nodeFactory = ComposeNodeFactory.nodeConstructor;
            // Node emission order is startReusableNode, then createNode when composer.inserting is set or useNode otherwise, then
            // policy, locals, key and modifier. Every node opened this way needs one matching
            // end(true) later.
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            NodeSetter setPolicy = ComposeNodeFactory.setMeasurePolicy;
            Updater.set(composer, rowPolicy, setPolicy);
            NodeSetter setLocals = ComposeNodeFactory.setLocalMap;
            Updater.set(composer, rowLocals, setLocals);
            Integer keyValue = rowKey;
            NodeSetter setKey = ComposeNodeFactory.setKeyHash;
            Updater.setCompositeKeyHash(composer, keyValue, setKey);
            NodeCheck applyKey = ComposeNodeFactory.checkReuse;
            Updater.initialize(composer, applyKey);
            NodeSetter setModifier = ComposeNodeFactory.setModifier;
            Updater.set(composer, rowModifier, setModifier);
            // The column's only modifier is a weight of 1.0 with the fill flag set, which sizes it
            // against the fixed 75 by 84 artwork that shares the row.
            WeightSpec weight = new WeightSpec(1.0F, true);
            // Column children stack from the top and align to the start edge.
            ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(bd6.c, Alignment.Start, composer, 0);
            int columnKey = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap columnLocals = composer.currentLocalMap();
            UiModifier columnModifier = ModifierUtils.materialize(composer, weight);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, columnPolicy, setPolicy);
            Updater.set(composer, columnLocals, setLocals);
            // Performs the key-hash and initialize steps that the outer row did separately, using
            // the same setKey and applyKey.
            ComposeOutlined.setCompositeKeyHashAndInitialize(columnKey, composer, setKey, composer, applyKey);
            Updater.set(composer, columnModifier, setModifier);
            // The badge is spaced by 4 on one side, then drawn as a pill of radius 16 in its own
            // color, then given 18 by 2 inner padding so the star and label sit inside the pill.
            UiModifier badgeModifier = ModifierLayout.paddingSymmetric(BackgroundModifiers.background(ModifierLayout.paddingWithDefaults(base, 0.0F, 0.0F, 0.0F, 4.0F, 7), AppUtils.toColor(4281424895L), ShapeDefaults.rounded(16.0F)), 18.0F, 2.0F);
            // Uses the same start arrangement and vertical centering as the outer row, so the star
            // and label line up on their centers.
            RowMeasurePolicy badgePolicy = RowKt.rowMeasurePolicy(horizontalStart, centerVertically, composer, 48);
            int badgeKey = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap badgeLocals = composer.currentLocalMap();
            UiModifier badgeNodeModifier = ModifierUtils.materialize(composer, badgeModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, badgePolicy, setPolicy);
            Updater.set(composer, badgeLocals, setLocals);
            ComposeOutlined.setCompositeKeyHashAndInitialize(badgeKey, composer, setKey, composer, applyKey);
            Updater.set(composer, badgeNodeModifier, setModifier);
            // The star is a 16 square with 8 of padding on one side, which separates it from the
            // label.
            UiModifier starModifier = SizeModifiers.size(ModifierLayout.paddingWithDefaults(base, 0.0F, 0.0F, 8.0F, 0.0F, 11), 16.0F);
            AsyncImageKt.image(R.drawable.icon_star_white, starModifier, null, null, composer, 432, 2040);
            // White label on the badge fill, at 14 sp.
            MaterialTextKt.text(StringResources.stringResource(R.string.settings_pro_membership, composer), null, white, TextUnitKt.sp(14), null, 0L, null, null, 0L, 0, false,
                    0, 0, null, composer, 24960, 0, 262122);
            // Closes the badge row, so the two text lines that follow become children of the
            // column rather than of the badge.
            composer.end(true);
            // The expiry text, which may be the unknown fallback, is the single format argument of
            // the template resource.
            MaterialTextKt.text(StringResources.stringResource(R.string.settings_expires_on_template, new Object[]{expiryText}, composer), null, 0L, TextUnitKt.sp(14), null, 0L,
                    null, null, 0L, 0, false, 0, 0, null, composer, 24576, 0, 262126);
            String userIdLine = StringResources.stringResource(R.string.settings_user_id_template, new Object[]{userIdText}, composer);
            long smallFont = TextUnitKt.sp(12);
            // A smaller 12 sp line in its own color, placed under the expiry line.
            MaterialTextKt.text(userIdLine, null, AppUtils.toColor(4289045925L), smallFont, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 24960, 0, 262122);
            // Closes the column, so the artwork that follows becomes the outer row's last child,
            // placed after the texts.
            composer.end(true);
            UiModifier artModifier = SizeModifiers.rectSize(base, 75.0F, 84.0F);
            AsyncImageKt.image(R.drawable.icon_setting_pro, artModifier, null, null, composer, 432, 2040);
            // Closes the outer card row, matching the first startReusableNode.
            composer.end(true);
        } else {
            // Skipping leaves the nodes emitted last time in place; none of the three nodes is
            // reopened.
            composer.skipToGroupEnd();
        }
        // A non-null scope gets an object built from info and the original changed value rather
        // than dirty, so a restart call redoes its own comparison.
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new SubscriptionCardRestart(changed, 16, info);
        }
    }

    /**
     * Renders one text in medium gray at 14 sp with medium weight.
     */
    public static final void SectionTitle(String text, ComposerImpl composer, int changed) {
        composer.startRestartGroup(-480102967);
        // Slot 0 is 4 when text differs from the stored value and 2 when it matches.
        int dirty = changed | (composer.changed(text) ? 4 : 2);
        if (composer.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            long fontSize = TextUnitKt.sp(14);
            FontWeight fontWeight = FontWeight.Medium;
            // dirty & 0xe forwards text's slot to the text call, so the comparison made here is
            // passed on.
            MaterialTextKt.text(text, null, colorMediumGray, fontSize, fontWeight, 0L, null, null, 0L, 0, false, 0, 0, null, composer, dirty & 0xe | 0x186180, 0, 262058);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new TextComposableRestart(text, changed, 1);
        }
    }

    /**
     * Draws the accent-blue bar below the status bar, with a tappable back icon at the start and a
     * centered title. onBack is wired only to the back button.
     */
    public static final void SettingsTopBar(Function0 onBack, UiModifier modifier, ComposerImpl composer, int changed) {
        composer.startRestartGroup(1669916396);
        int dirty;
        // onBack is compared only when the caller left slot 0 empty. A caller that already knows
        // its state supplies it, and the comparison is skipped.
        if ((changed & 6) == 0) {
            dirty = changed | (composer.changedInstance(onBack) ? 4 : 2);
        } else {
            dirty = changed;
        }
        // Same rule for modifier in slot 1. SettingsContent passes 0x30, which fills that slot, so
        // modifier is not compared on that path.
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(modifier) ? 32 : 16;
        }
        // 0x13 keeps bit 0 and the lowest bit of both slots. 18 (0b10010) means both read as
        // matched, and only then may the body be skipped.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            // The background comes before statusBarsPadding, so the accent color extends behind
            // the status bar while the content is pushed below it.
            UiModifier barModifier = InsetsModifiers.statusBarsPadding(BackgroundModifiers.background(modifier, colorAccentBlue, BackgroundModifiers.rectangle));
            // The bar box places children at the top start unless they align themselves, as the
            // button and the title both do.
            LayoutPolicy barPolicy = BoxKt.boxMeasurePolicy(Alignment.TopStart, false);
            int barKey = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap barLocals = composer.currentLocalMap();
            UiModifier barNodeModifier = ModifierUtils.materialize(composer, barModifier);
            NodeConstructor nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            NodeSetter setPolicy = ComposeNodeFactory.setMeasurePolicy;
            Updater.set(composer, barPolicy, setPolicy);
            NodeSetter setLocals = ComposeNodeFactory.setLocalMap;
            Updater.set(composer, barLocals, setLocals);
            Integer keyValue = barKey;
            NodeSetter setKey = ComposeNodeFactory.setKeyHash;
            Updater.setCompositeKeyHash(composer, keyValue, setKey);
            NodeCheck applyKey = ComposeNodeFactory.checkReuse;
            Updater.initialize(composer, applyKey);
            NodeSetter setModifier = ComposeNodeFactory.setModifier;
            Updater.set(composer, barNodeModifier, setModifier);
            PositionAlignment centerStart = AlignmentValues.centerStart;
            BoxAligner boxScope = BoxAligner.INSTANCE;
            ModifierCompanion base = ModifierCompanion.INSTANCE;
            // Shifts onBack's slot from bits 1-3 to bits 10-12 for ModifierUtils.clickable; a changed callback, 4,
            // becomes 4 << 9 = 2048.
            UiModifier backButtonModifier = ModifierUtils.clickable(SizeModifiers.size(ModifierLayout.paddingWithDefaults(boxScope.align(base, centerStart), 14.0F, 0.0F, 0.0F, 0.0F, 14), 48.0F), false, onBack, composer,
                    dirty << 9 & 0x1c00, 3);
            // Inside the 48 square clickable area, which sits centerStart in the bar with 14 of
            // padding, the 18 icon is centered, so the tap target is much larger than the icon.
            PositionAlignment center = AlignmentValues.center;
            LayoutPolicy buttonPolicy = BoxKt.boxMeasurePolicy(center, false);
            int buttonKey = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap buttonLocals = composer.currentLocalMap();
            UiModifier buttonNodeModifier = ModifierUtils.materialize(composer, backButtonModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, buttonPolicy, setPolicy);
            Updater.set(composer, buttonLocals, setLocals);
            ComposeOutlined.setCompositeKeyHashAndInitialize(buttonKey, composer, setKey, composer, applyKey);
            Updater.set(composer, buttonNodeModifier, setModifier);
            UiModifier iconModifier = SizeModifiers.size(base, 18.0F);
            long white = Colors.White;
            // A white tint is applied to the back icon so it shows on the accent bar; the title
            // reuses the same white.
            TintFilter tint = new TintFilter(white, 5);
            AsyncImageKt.image(R.drawable.icon_back, iconModifier, null, tint, composer, 100663728, 1784);
            // Closes the button box, so the title becomes a direct child of the bar box.
            composer.end(true);
            String title = StringResources.stringResource(R.string.settings_title, composer);
            long titleSize = TextUnitKt.sp(18);
            FontWeight fontWeight = FontWeight.Medium;
            // The title aligns to the bar's center on its own, apart from the button, so it stays
            // centered whatever the button's width.
            MaterialTextKt.text(title, boxScope.align(base, center), white, titleSize, fontWeight, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 1597824, 0, 262056);
            // Closes the bar box.
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new TopBarRestart(onBack, modifier, changed, 8);
        }
    }

    /**
     * Draws icon centered on a blue square clipped to radius 8. The caller sets the size through
     * modifier, for example 32 from SettingsItem.
     */
    public static final void SettingsItemIcon(Integer icon, SettingsItemKind kind, UiModifier modifier, ComposerImpl composer, int changed) {
        composer.startRestartGroup(-1859915444);
        // Only icon is compared here; kind and modifier keep whatever the caller put in their
        // slots.
        int dirty = (composer.changedInstance(icon) ? 4 : 2) | changed;
        // 0x83 keeps bit 0, the lowest bit of icon's slot and bit 7, the lowest bit of modifier's
        // slot. 130 needs both slot bits set, and bit 7 comes only from changed; SettingsItem's
        // 0x1b0 sets it. Kind's slot is left out of the mask.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x83) != 130)) {
            // Clipped before the blue fill, so the fill takes the rounded shape.
            UiModifier boxModifier = BackgroundModifiers.background(PlatformHelper.clip(modifier, ShapeDefaults.rounded(8.0F)), colorBlue, BackgroundModifiers.rectangle);
            LayoutPolicy boxPolicy = BoxKt.boxMeasurePolicy(AlignmentValues.center, false);
            int boxKey = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap boxLocals = composer.currentLocalMap();
            UiModifier boxNodeModifier = ModifierUtils.materialize(composer, boxModifier);
            NodeConstructor nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, boxPolicy, ComposeNodeFactory.setMeasurePolicy);
            Updater.set(composer, boxLocals, ComposeNodeFactory.setLocalMap);
            Updater.setCompositeKeyHash(composer, boxKey, ComposeNodeFactory.setKeyHash);
            Updater.initialize(composer, ComposeNodeFactory.checkReuse);
            Updater.set(composer, boxNodeModifier, ComposeNodeFactory.setModifier);
            // Passes icon's slot through dirty & 0xe, with a fixed 0x30 for the null second
            // argument.
            AsyncImageKt.image(icon, null, null, null, composer, dirty & 0xe | 0x30, 2044);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            // Built from the original changed, so kind's and modifier's slots come back as the
            // caller first supplied them.
            restartScope.block = new ItemIconOrInfoBlockRestart(icon, kind, modifier, changed, 10);
        }
    }

    /**
     * Fills defaults, resolves the view model, collects its uiState and renders SettingsContent.
     * While showDialog is true, it also shows the selection dialog, whose confirm action holds
     * onLogout.
     */
    public static final void SettingsScreen(Function0 onBack, Function0 onProfile, Function0 onSubscribe, Function0 onManage,
            Function0 onSupport, Function0 onRate, Function0 onShare, Function0 onPrivacy, Function0 onTerms,
            Function1 onLogout, SettingsViewModel viewModel, ComposerImpl composer, int changed) {
        // Keyed restart group. The object attached at the end re-enters this method with the
        // arguments as reassigned below.
        composer.startRestartGroup(-1355965033);
        // 0xd80 and 0x36c00000 set the slots of onSubscribe, onManage, onPrivacy, onTerms and
        // onLogout to 0b011 without comparing them, since a default pass may replace those values
        // below.
        int dirty = changed | (composer.changedInstance(onBack) ? 4 : 2) | (composer.changedInstance(onProfile) ? 32 : 16) | 0xd80 | (composer.changedInstance(onSupport) ? 16384 : 8192)
                | (composer.changedInstance(onRate) ? 131072 : 65536) | (composer.changedInstance(onShare) ? 1048576 : 524288) | 0x36c00000;

        // 0x12492493 keeps bit 0 and the lowest bit of each of the first ten 3-bit slots.
        // 306783378 (0x12492492) has all those slot bits set and bit 0 clear. A compared callback
        // sets its bit only when it matched (2), and the forced 0b011 slots always set theirs, so
        // only onBack, onProfile, onSupport, onRate and onShare decide whether the body may be
        // skipped. viewModel has no slot in the mask.
        if (composer.shouldExecute(dirty & 1, (0x12492493 & dirty) != 306783378)) {
            composer.startDefaults();
            Object empty = ComposerCompanion.Empty;

            // On this path a null onSubscribe, onManage, onPrivacy, onTerms or onLogout becomes its
            // remembered default, and the view model is resolved again.
            if ((changed & 1) == 0 || composer.getDefaultsInvalid()) {
                // rememberedValue hands out slots in call order, so these five default lookups and
                // the remember blocks further down must keep their sequence. Each default object
                // is created only when its slot still holds Empty.
                Object subscribeDefault = composer.rememberedValue();
                if (subscribeDefault == empty) {
                    subscribeDefault = new SettingsScreenDefault(19);
                    composer.updateRememberedValue(subscribeDefault);
                }
                // A callback supplied by the caller wins, but the remembered default keeps its
                // slot either way, so slot positions stay stable.
                onSubscribe = onSubscribe != null ? onSubscribe : (Function0) subscribeDefault;
                Object manageDefault = composer.rememberedValue();
                if (manageDefault == empty) {
                    manageDefault = new SettingsScreenDefault(20);
                    composer.updateRememberedValue(manageDefault);
                }
                onManage = onManage != null ? onManage : (Function0) manageDefault;
                Object privacyDefault = composer.rememberedValue();
                if (privacyDefault == empty) {
                    privacyDefault = new SettingsScreenDefault(21);
                    composer.updateRememberedValue(privacyDefault);
                }
                onPrivacy = onPrivacy != null ? onPrivacy : (Function0) privacyDefault;
                Object termsDefault = composer.rememberedValue();
                if (termsDefault == empty) {
                    termsDefault = new SettingsScreenDefault(22);
                    composer.updateRememberedValue(termsDefault);
                }
                onTerms = onTerms != null ? onTerms : (Function0) termsDefault;
                Object logoutDefault = composer.rememberedValue();
                if (logoutDefault == empty) {
                    logoutDefault = new NoOpLogout(10);
                    composer.updateRememberedValue(logoutDefault);
                }
                // onLogout's default is a Function1, unlike the four Function0 defaults.
                onLogout = onLogout != null ? onLogout : (Function1) logoutDefault;

                // Resolves the view model from the current ViewModelStoreOwner
                composer.startReplaceGroup(-1614864554);
                // getCurrent reads the owner provided to this composition; a screen hosted without
                // one takes the branch below.
                ViewModelStoreOwner owner = LocalViewModelStoreOwner.INSTANCE.getCurrent(composer.composer, 0);
                // Without an owner there is no store to resolve from, so ErrorHelper.throwIllegalState gets the message
                // and the method returns before reaching SettingsContent.
                if (owner == null) {
                    ErrorHelper.throwIllegalState("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
                    return;
                }
                // The lookup uses the owner's default extras, its ViewModelStore, the Koin scope
                // current in this composition and the Kotlin class of SettingsViewModel.
                CreationExtras extras = CreationExtrasExtKt.defaultExtras(owner);
                Scope resolverScope = KoinApplicationKt.currentKoinScope(composer.composer, 0);
                ViewModel resolved = GetViewModelKt.resolveViewModel(Reflection.getOrCreateKotlinClass(SettingsViewModel.class), owner.getViewModelStore(), null, extras, null, resolverScope, null);
                // Closes the group opened by startReplaceGroup(-1614864554) on the success path.
                composer.end(false);
                // On this path the viewModel parameter is replaced by the resolved instance,
                // whatever value the caller passed.
                viewModel = (SettingsViewModel) resolved;
            } else {
                // When bit 0 of changed is set and the defaults are still valid, the defaults
                // group is skipped and the arguments are used exactly as received.
                composer.skipToGroupEnd();
            }
            composer.endDefaults();

            // Context comes from the composition local. The browser actions and the dialog confirm
            // action capture it, so a different instance rebuilds them.
            Context context = (Context) composer.consume(AndroidCompositionLocals.LocalContext);
            // collectAsState subscribes to viewModel.uiState, so a new state value recomposes this
            // function and reaches SettingsContent as subscription and isPro.
            CollectedState uiState = SnapshotStateKt.collectAsState(viewModel.uiState, composer);

            // Moves onBack's slot from bits 1-3 to bits 4-6 (4 << 3 = 32) for ModifierUtils.rememberAction.
            Function0 onBackUpdated = ModifierUtils.rememberAction(onBack, composer, dirty << 3 & 0x70, 1);

            // rememberSaveable with no keys keeps the dialog flag across saved-state restoration.
            // Its initializer object is itself remembered, so it is created once.
            Object[] dialogKeys = new Object[0];
            Object dialogInit = composer.rememberedValue();
            if (dialogInit == empty) {
                dialogInit = new SettingsScreenDefault(23);
                composer.updateRememberedValue(dialogInit);
            }
            MutableState showDialog = (MutableState) ComposeHelpers.rememberSaveable(dialogKeys, (Function0) dialogInit, composer);

            Object[] selectionKeys = new Object[0];
            Object selectionInit = composer.rememberedValue();
            if (selectionInit == empty) {
                selectionInit = new SettingsScreenDefault(18);
                composer.updateRememberedValue(selectionInit);
            }
            // The selected option index is shared by SubscribeClick, SelectChoice and
            // DialogConfirm. It is cast to MutableIntState, so the initializer must produce one.
            MutableIntState selection = (MutableIntState) ComposeHelpers.rememberSaveable(selectionKeys, (Function0) selectionInit, composer);

            // The SubscribeClick action captures onSubscribe, selection and showDialog. It is rebuilt when
            // either state object differs or no action is stored yet.
            boolean subscribeChanged = composer.changed(selection) | composer.changed(showDialog);
            Object subscribeAction = composer.rememberedValue();
            if (subscribeChanged || subscribeAction == empty) {
                subscribeAction = new SubscribeClick(onSubscribe, selection, showDialog, 12);
                composer.updateRememberedValue(subscribeAction);
            }
            Function0 onSubscribeUpdated = ModifierUtils.rememberAction((Function0) subscribeAction, composer, 0, 1);

            // The three BrowserRowClick actions differ only in their callback and last argument (0, 1, 2), and
            // each is rebuilt when context differs.
            boolean manageContextChanged = composer.changedInstance(context);
            Object manageAction = composer.rememberedValue();
            if (manageContextChanged || manageAction == empty) {
                manageAction = new BrowserRowClick(onManage, context, 0);
                composer.updateRememberedValue(manageAction);
            }
            Function0 onManageUpdated = ModifierUtils.rememberAction((Function0) manageAction, composer, 0, 1);

            boolean privacyContextChanged = composer.changedInstance(context);
            Object privacyAction = composer.rememberedValue();
            if (privacyContextChanged || privacyAction == empty) {
                privacyAction = new BrowserRowClick(onPrivacy, context, 1);
                composer.updateRememberedValue(privacyAction);
            }
            Function0 onPrivacyUpdated = ModifierUtils.rememberAction((Function0) privacyAction, composer, 0, 1);

            boolean termsContextChanged = composer.changedInstance(context);
            Object termsAction = composer.rememberedValue();
            if (termsContextChanged || termsAction == empty) {
                termsAction = new BrowserRowClick(onTerms, context, 2);
                composer.updateRememberedValue(termsAction);
            }
            Function0 onTermsUpdated = ModifierUtils.rememberAction((Function0) termsAction, composer, 0, 1);

            // onRate's slot at bits 16-18 is shifted right by 12 into bits 4-6, the position
            // rememberAction reads. For example, a changed onRate, 131072, becomes 32.
            Function0 onRateUpdated = ModifierUtils.rememberAction(onRate, composer, dirty >> 12 & 0x70, 1);
            // onShare's slot at bits 19-21 is shifted right by 15 to the same bits 4-6, so 1048576
            // becomes 32.
            Function0 onShareUpdated = ModifierUtils.rememberAction(onShare, composer, dirty >> 15 & 0x70, 1);

            // dirty << 6 moves onProfile from bits 4-6 to 10-12 and onSupport from bits 13-15 to
            // 19-21, their slots in SettingsContent, and 0x381c00 keeps only those two. For
            // example, an unchanged onProfile (16) arrives as 1024. All other slots are left 0, so
            // SettingsContent compares them itself.
            SettingsContent(((SettingsUiState) uiState.getValue()).subscription, ((SettingsUiState) uiState.getValue()).isPro,
                    onBackUpdated, onProfile, onSubscribeUpdated, onManageUpdated, onSupport, onRateUpdated, onShareUpdated,
                    onPrivacyUpdated, onTermsUpdated, composer, dirty << 6 & 0x381c00, 0);

            // Each branch opens exactly one group with its own key, so the single end(false) below
            // closes either one and the two branches' contents stay apart.
            if ((Boolean) showDialog.getValue()) {
                composer.startReplaceGroup(-1384758015);
                // SelectionDialog receives the current int value, while SelectChoice is built
                // around the state object itself.
                int selected = selection.getIntValue();
                boolean selectionChanged = composer.changed(selection);
                Object selectAction = composer.rememberedValue();
                if (selectionChanged || selectAction == empty) {
                    selectAction = new SelectChoice(selection, 1);
                    composer.updateRememberedValue(selectAction);
                }
                Function1 onSelect = (Function1) selectAction;
                // The confirm action captures onLogout, context and both state objects, and it is
                // rebuilt when either state object or context differs.
                boolean confirmChanged = composer.changed(showDialog) | composer.changed(selection) | composer.changedInstance(context);
                Object confirmAction = composer.rememberedValue();
                if (confirmChanged || confirmAction == empty) {
                    confirmAction = new DialogConfirm(onLogout, context, showDialog, selection);
                    composer.updateRememberedValue(confirmAction);
                }
                Function0 onConfirm = (Function0) confirmAction;
                boolean dismissChanged = composer.changed(showDialog);
                Object dismissAction = composer.rememberedValue();
                if (dismissChanged || dismissAction == empty) {
                    // The dismiss action needs only showDialog, so it is keyed on that state
                    // alone.
                    dismissAction = new DismissDialog(showDialog, 14);
                    composer.updateRememberedValue(dismissAction);
                }
                SelectionDialogKt.SelectionDialog(selected, onSelect, onConfirm, (Function0) dismissAction, composer, 0);
            } else {
                composer.startReplaceGroup(-1389299701);
            }
            composer.end(false);

        } else {
            composer.skipToGroupEnd();
        }

        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            // Built from the parameters as reassigned above, so a restart call receives the
            // filled-in callbacks and the resolved view model.
            restartScope.block = new SettingsScreenRestart(onBack, onProfile, onSubscribe, onManage, onSupport, onRate, onShare, onPrivacy,
                    onTerms, onLogout, viewModel, changed);
        }
    }

    /**
     * A 48-high white rounded row that calls onClick when tapped. It shows icon on a 32 square, a
     * 16 gap, then the title resource.
     */
    public static final void SettingsItem(Integer icon, SettingsItemKind kind, int titleRes, Function0 onClick, ComposerImpl composer, int changed) {
        composer.startRestartGroup(247735363);
        // Slots: icon uses bits 1-3, kind bits 4-6 (not compared here), titleRes bits 7-9 as 256
        // or 128, and onClick bits 10-12 as 2048 or 1024.
        int dirty = changed | (composer.changedInstance(icon) ? 4 : 2) | (composer.changed(titleRes) ? 256 : 128) | (composer.changedInstance(onClick) ? 2048 : 1024);
        // 0x493 keeps bit 0 and the lowest bit of each of the four slots. 1170 means all four read
        // as matched, with kind's bit coming only from changed.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x493) != 1170)) {
            ModifierCompanion base = ModifierCompanion.INSTANCE;
            // Clip and background come before clickable and padding after it, so the whole rounded
            // row is the tap target while the icon and title are inset from its edges. dirty &
            // 0x1c00 hands onClick's slot, already at bits 10-12, to clickable without shifting.
            UiModifier rowModifier = ModifierLayout.paddingWithDefaults(ModifierUtils.clickable(BackgroundModifiers.background(PlatformHelper.clip(SizeModifiers.height(SizeModifiers.fillMaxWidth(base, 1.0F), 48.0F), ShapeDefaults.rounded(16.0F)), Colors.White, BackgroundModifiers.rectangle), false, onClick,
                    composer, dirty & 0x1c00, 3), 16.0F, 0.0F, 22.0F, 0.0F, 10);
            VerticalAlign centerVertically = AlignmentValues.centerVertically;
            RowMeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(bd6.b, centerVertically, composer, 48);
            int rowKey = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap rowLocals = composer.currentLocalMap();
            UiModifier rowNodeModifier = ModifierUtils.materialize(composer, rowModifier);
            NodeConstructor nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, rowPolicy, ComposeNodeFactory.setMeasurePolicy);
            Updater.set(composer, rowLocals, ComposeNodeFactory.setLocalMap);
            Updater.setCompositeKeyHash(composer, rowKey, ComposeNodeFactory.setKeyHash);
            Updater.initialize(composer, ComposeNodeFactory.checkReuse);
            Updater.set(composer, rowNodeModifier, ComposeNodeFactory.setModifier);
            // Passes icon's slot and fills kind's and modifier's slots with 0b011 (0x1b0). The bit
            // 7 this sets is what SettingsItemIcon's skip test expects for modifier.
            SettingsItemIcon(icon, kind, SizeModifiers.size(base, 32.0F), composer, dirty & 0xe | 0x1b0);
            SpacerHelper.spacer(composer, SizeModifiers.width(16.0F));
            String title = StringResources.stringResource(titleRes, composer);
            long fontSize = TextUnitKt.sp(16);
            FontWeight fontWeight = FontWeight.Medium;
            // The title is weighted 1.0 with fill set, so it takes the width left after the icon
            // and the spacer.
            MaterialTextKt.text(title, new WeightSpec(1.0F, true), colorDarkGray, fontSize, fontWeight, 0L, null, null, 0L, 2, false, 1, 0, null, composer, 1597824, 24960,
                    241576);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new SettingsItemRestart(icon, kind, titleRes, onClick, changed, 16);
        }
    }

    /**
     * Lays out a full-screen light gray column: a top bar bound to onBack, then a lazy list whose
     * content, a SettingsList, receives every other input.
     */
    public static final void SettingsContent(SettingsPremiumInfo subscription, boolean isPro, Function0 onBack, Function0 onProfile,
            Function0 onSubscribe, Function0 onManage, Function0 onSupport, Function0 onRate, Function0 onShare,
            Function0 onPrivacy, Function0 onTerms, ComposerImpl composer, int changed, int changed1) {
        composer.startRestartGroup(-754582302);
        int dirty;
        // Each slot is compared only when the caller left it 0. SettingsScreen fills onProfile's
        // and onSupport's slots, so those two keep the caller's verdict.
        if ((changed & 6) == 0) {
            dirty = (composer.changed(subscription) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(isPro) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.changedInstance(onBack) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.changedInstance(onProfile) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composer.changedInstance(onSubscribe) ? 16384 : 8192;
        }
        if ((0x30000 & changed) == 0) {
            dirty |= composer.changedInstance(onManage) ? 131072 : 65536;
        }
        if ((0x180000 & changed) == 0) {
            dirty |= composer.changedInstance(onSupport) ? 1048576 : 524288;
        }
        if ((changed & 0xc00000) == 0) {
            dirty |= composer.changedInstance(onRate) ? 8388608 : 4194304;
        }
        if ((changed & 0x6000000) == 0) {
            dirty |= composer.changedInstance(onShare) ? 67108864 : 33554432;
        }
        if ((changed & 0x30000000) == 0) {
            dirty |= composer.changedInstance(onPrivacy) ? 536870912 : 268435456;
        }
        // onTerms is the eleventh parameter and spills into the second word, changed1, at its slot
        // 0.
        int dirty1;
        if ((changed1 & 6) == 0) {
            dirty1 = changed1 | (composer.changedInstance(onTerms) ? 4 : 2);
        } else {
            dirty1 = changed1;
        }
        // Skipping needs bit 0 clear, the lowest bit of all ten slots set in dirty, and onTerms
        // reading as matched in dirty1.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x12492493) != 306783378 || (dirty1 & 3) != 2)) {
            FillModifier fillMaxSize = SizeModifiers.fillMaxSize;
            // The whole screen is a full-size column on the light gray background.
            UiModifier screenModifier = BackgroundModifiers.background(fillMaxSize, colorLightGray, BackgroundModifiers.rectangle);
            ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(bd6.c, Alignment.Start, composer, 0);
            int columnKey = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap columnLocals = composer.currentLocalMap();
            UiModifier columnNodeModifier = ModifierUtils.materialize(composer, screenModifier);
            NodeConstructor nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, columnPolicy, ComposeNodeFactory.setMeasurePolicy);
            Updater.set(composer, columnLocals, ComposeNodeFactory.setLocalMap);
            Updater.setCompositeKeyHash(composer, columnKey, ComposeNodeFactory.setKeyHash);
            Updater.initialize(composer, ComposeNodeFactory.checkReuse);
            Updater.set(composer, columnNodeModifier, ComposeNodeFactory.setModifier);
            // dirty >> 6 & 0xe moves onBack's slot from bits 7-9 down to bits 1-3. 0x30 fills the
            // modifier slot, so SettingsTopBar skips comparing the freshly built fillMaxWidth
            // modifier.
            SettingsTopBar(onBack, SizeModifiers.fillMaxWidth(ModifierCompanion.INSTANCE, 1.0F), composer, dirty >> 6 & 0xe | 0x30);
            // The list is inset from both the status bar and the navigation bar on a full-size
            // base.
            UiModifier listModifier = InsetsModifiers.navigationBarsPadding(InsetsModifiers.statusBarsPadding(fillMaxSize));
            SpacedAlignedArrangement itemSpacing = new SpacedAlignedArrangement(0.0F, new ApplyRefundMultiCase(21));
            ContentPadding contentPadding = PaddingKt.paddingValues(2);
            // Each term is 1 only when the full 3-bit slot equals 4, a detected change. For
            // example, a changed onSupport gives 0x380000 & dirty == 1048576. onBack is absent
            // because SettingsList does not capture it, and a slot set to 0b011 by the caller
            // reads 6 and never counts.
            int contentChanged = ((dirty & 0xe) == 4 ? 1 : 0) | ((dirty & 0x1c00) == 2048 ? 1 : 0) | ((0xe000 & dirty) == 16384 ? 1 : 0)
                    | ((0x70000 & dirty) == 131072 ? 1 : 0) | ((0x380000 & dirty) == 1048576 ? 1 : 0)
                    | ((0x1c00000 & dirty) == 8388608 ? 1 : 0) | ((dirty & 0x70) == 32 ? 1 : 0)
                    | ((0xe000000 & dirty) == 67108864 ? 1 : 0) | ((0x70000000 & dirty) == 536870912 ? 1 : 0)
                    | ((dirty1 & 0xe) == 4 ? 1 : 0);
            Object listContent = composer.rememberedValue();
            // The settings list content captures ten inputs and is rebuilt when any of them differs or
            // none is stored yet.
            if (contentChanged != 0 || listContent == ComposerCompanion.Empty) {
                SettingsList content = new SettingsList(isPro, subscription, onProfile, onSubscribe, onManage, onSupport, onRate, onShare, onPrivacy,
                        onTerms);
                composer.updateRememberedValue(content);
                listContent = content;
            }
            // The remembered SettingsList is passed as the lazy column's content function.
            LazyDslKt.lazyColumn(listModifier, null, contentPadding, itemSpacing, null, null, false, null, (Function1) listContent, composer, 24960, 490);
            // Closes the screen column opened above.
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new SettingsContentRestart(subscription, isPro, onBack, onProfile, onSubscribe, onManage, onSupport, onRate, onShare, onPrivacy,
                    onTerms, changed, changed1);
        }
    }

    // Opens the URL in an external browser
    public static final void openBrowser(Context context, String url) {
        // Leading and trailing whitespace is removed before both the emptiness check and parsing.
        String trimmedUrl = StringsKt.trim((CharSequence) url).toString();
        // A url that is empty after trimming is logged and dropped without starting anything.
        if (trimmedUrl.length() == 0) {
            Log.w("SettingsScreen", "Browser URL is empty.");
            return;
        }
        // ACTION_VIEW with the BROWSABLE category restricts handlers to activities that accept
        // links opened from a browser.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(trimmedUrl));
        intent.addCategory("android.intent.category.BROWSABLE");
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK
        // (0x10000000). An Activity context starts it without that flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        try {
            context.startActivity(intent);
            return;
        } catch (ActivityNotFoundException e) {
            // When no installed app handles the intent, the failure is logged with the exception
            // and the method returns normally, so callers see no error.
            Log.w("SettingsScreen", "No browser activity available.", e);
            return;
        }
    }
}
