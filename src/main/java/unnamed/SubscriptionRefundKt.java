/*
 * Builds the subscription refund screen with Jetpack Compose. SubscriptionRefundScreen resolves a
 * SubscriptionRefundViewModel through Koin, collects its uiState flow, binds its onAction method
 * and hands all of it to SubscriptionRefundBody. The body starts a LaunchedEffect over the view
 * model's events, then shows a TopBar above either a loading spinner or SubscriptionRefundContent.
 * The content stacks a remaining-time card with a status badge, an information card of labelled
 * rows, two action buttons, an optional hint and an optional retry link; the buttons and link pass
 * taps to onAction through remembered wrappers. Every composable here computes change bits from
 * its arguments, skips its group when nothing changed, and stores an update object so Compose can
 * re-run that function on its own.
 */
package unnamed;

import android.content.Context;

import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.BiasAlignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.SharedFlow;

import org.koin.compose.KoinApplicationKt;
import org.koin.core.scope.Scope;
import org.koin.viewmodel.CreationExtrasExtKt;

import com.pelvetor.liapp.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/**
 * Holds the palette, the card shape and every composable of the screen as static members, so
 * nothing here keeps per-instance state.
 */
public abstract class SubscriptionRefundKt {

    /**
     * Fills the whole screen column in SubscriptionRefundBody. Each colour is a packed ARGB long
     * passed to ColorKt.Color. The names do not always match where a colour is used, so the
     * comments below list each one's actual uses; check those uses before changing a value.
     */
    public static final long ColorPrimary = ColorKt.Color(4294243572L);

    /**
     * Used for the top bar background, the loading spinner and the retry link text.
     */
    public static final long ColorDisabled = ColorKt.Color(4281752575L);

    /**
     * Used for the information card title, row values that are not highlighted, and the
     * remaining-time value.
     */
    public static final long ColorSurfaceVariant = ColorKt.Color(4280625714L);

    /**
     * Used for InfoRow labels and the remaining-time caption in PlanDetails.
     */
    public static final long ColorHighlight = ColorKt.Color(4285233037L);

    /**
     * Used for the inactive status badge text and the hint shown when auto-renewal cannot be
     * cancelled.
     */
    public static final long ColorAccentLight = ColorKt.Color(4286479998L);

    /**
     * Used only as the 1-wide border of the two cards drawn by PlanDetails and PlanInfoSection.
     */
    public static final long ColorError = ColorKt.Color(4293322470L);

    /**
     * Used only as the fill of Divider.
     */
    public static final long ColorActiveText = ColorKt.Color(4293980400L);

    /**
     * Fill of the refund button in SubscriptionRefundContent.
     */
    public static final long ColorWarningBackground = ColorKt.Color(4294868298L);

    /**
     * Fill of the cancel-auto-renewal button while the subscription is cancellable.
     */
    public static final long ColorWarningBorder = ColorKt.Color(4294920786L);

    /**
     * Fill of the cancel-auto-renewal button when the subscription is not cancellable.
     */
    public static final long ColorSuccessBackground = ColorKt.Color(4294949310L);

    /**
     * Fill of StatusBadge when active.
     */
    public static final long ColorNoticeBackground = ColorKt.Color(4293589229L);

    /**
     * Fill of StatusBadge when inactive.
     */
    public static final long ColorActiveBackground = ColorKt.Color(4294046193L);

    /**
     * Border of StatusBadge when active.
     */
    public static final long ColorActiveBorder = ColorKt.Color(4284266616L);

    /**
     * Border of StatusBadge when inactive.
     */
    public static final long ColorInactiveBackground = ColorKt.Color(4290624957L);

    /**
     * Text colour of the active StatusBadge and of InfoRow values drawn with highlight set.
     */
    public static final long ColorInactiveBorder = ColorKt.Color(4282689127L);

    /**
     * A rounded shape with a 16 corner radius; both cards clip to it, fill with it and draw their
     * border with it, so changing it changes both cards at once.
     */
    public static final RoundedCornerShape ContentPadding = RoundedCornerShapeKt.RoundedCornerShape(16.0F);

    /**
     * Draws a full-width, 54-high pill button with a white label and an optional arrow after it.
     * Bit 8 of $default marks arrow as omitted; the body then treats it as null and no arrow is
     * drawn.
     */
    public static final void SubscriptionActionButton(String label, long backgroundColor, boolean enabled, String arrow,
            Function0 onClick, ComposerImpl $composer, int $changed, int $default) {
        $composer.startRestartGroup(323161386);
        // Change bits for label sit in bits 1-3: 4 means it differs from the last composition, 2
        // means it is the same.
        int $dirty0 = ($composer.changed(label) ? 4 : 2) | $changed;
        // The backgroundColor bits (4-6) are computed only when the caller left them at zero. The
        // enabled bits (7-9) are always computed: 256 means changed, 128 means unchanged.
        int $dirty1 = (($changed & 0x30) == 0 ? $dirty0 | ($composer.changed(backgroundColor) ? 32 : 16) : $dirty0)
                | ($composer.changed(enabled) ? 256 : 128);
        // When arrow is defaulted, its bits (10-12) are set to 0xC00 so it counts as static and is
        // never compared.
        int arrowDefault = $default & 8;
        String arrowText;
        if (arrowDefault != 0) {
            $dirty1 |= 0xc00;
            arrowText = arrow;
        } else if (($changed & 0xc00) == 0) {
            arrowText = arrow;
            $dirty1 |= $composer.changed(arrow) ? 2048 : 1024;
        } else {
            arrowText = arrow;
        }
        // onClick is compared by instance; its bits land in 13-15 (16384 means changed, 8192 means
        // unchanged).
        int $dirty = ($composer.changedInstance(onClick) ? 16384 : 8192) | $dirty1;
        // The mask 0x2493 keeps the force bit and the low bit of each of the five parameter slots.
        // The body is skipped only when the masked value equals 0x2492, meaning every argument is
        // same or static and nothing is forced. Example: $changed 3120 (0xC00 | 0x30) with all
        // other arguments unchanged gives $dirty 0x2CB2; masked, that is 0x2492, so the button is
        // skipped.
        if ($composer.shouldExecute($dirty & 1, ($dirty & 0x2493) != 9362)) {
            // A defaulted arrow becomes null only inside the body, so the skip check above never
            // looks at it.
            if (arrowDefault != 0) {
                arrowText = null;
            }
            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            // The order of the modifiers sets the look. The chain goes fill width, height 54, clip
            // to radius 27 (half the height, so the ends are fully round), background, clickable,
            // then an inner horizontal padding of 18. The shift $dirty >> 3 & 0x1C70 moves the
            // enabled bits to slot 4-6 and the onClick bits to slot 10-12 for the clickable call.
            Modifier buttonModifier = ModifierLayout.paddingSymmetricWithDefaults(
                    ModifierUtils.clickable(
                            BackgroundModifiers.background(
                                    PlatformHelper.clip(SizeModifiers.height(SizeModifiers.fillMaxWidth(companion, 1.0F), 54.0F),
                                            RoundedCornerShapeKt.RoundedCornerShape(27.0F)),
                                    backgroundColor, BackgroundKt.RectangleShape),
                            enabled, onClick, $composer, $dirty >> 3 & 0x1c70, 2),
                    18.0F, 0.0F, 2);
            // Centres the label and arrow in both directions inside the row.
            RowMeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(Arrangement.Center, Alignment.CenterVertically,
                    $composer, 54);
            int compoundKeyHash = Long.hashCode($composer.compoundKeyHash);
            CompositionLocalMap localMap = $composer.currentCompositionLocalMap();
            Modifier materialized = ModifierUtils.materialize($composer, buttonModifier);
            NodeConstructor factory = ComposeUiNodeCompanion.Constructor;
            // Reuses the existing layout node on recomposition and creates one only while
            // inserting new content. The setters that follow must run in this order: measure
            // policy, composition locals, key hash, init, then modifier.
            $composer.startReusableNode();
            if ($composer.inserting) {
                $composer.createNode(factory);
            } else {
                $composer.useNode();
            }
            Updater.set($composer, rowPolicy, ComposeUiNodeCompanion.SetMeasurePolicy);
            Updater.set($composer, localMap, ComposeUiNodeCompanion.SetResolvedCompositionLocals);
            Updater.setCompositeKeyHash($composer, compoundKeyHash, ComposeUiNodeCompanion.SetCompositeKeyHash);
            Updater.initialize($composer, ComposeUiNodeCompanion.InitNode);
            Updater.set($composer, materialized, ComposeUiNodeCompanion.SetModifier);
            long white = Colors.White;
            long labelSize = TextUnitKt.sp(15);
            FontWeight semiBold = FontWeight.SemiBold;
            // $dirty & 0xE passes label's own change bits on as the first argument bits of Text,
            // so the label Text can skip when label is unchanged.
            TextKt.Text(label, null, white, labelSize, semiBold, 0L, null, null, 0L, 2, false, 1, 0, null, $composer,
                    $dirty & 0xe | 0x186180, 24960, 241578);
            // Each branch opens a replace group with its own key. Switching between arrow and no
            // arrow therefore replaces that part of the composition instead of reusing slots of
            // the wrong shape.
            if (arrowText != null) {
                $composer.startReplaceGroup(-76189964);
                long arrowSize = TextUnitKt.sp(18);
                // A start padding of 6 separates the arrow from the label. $dirty >> 9 & 0xE moves
                // arrow's bits from 10-12 down to Text's first slot.
                TextKt.Text(arrowText, ModifierLayout.paddingWithDefaults(companion, 6.0F, 0.0F, 0.0F, 0.0F, 14),
                        white, arrowSize, semiBold, 0L, null, null, 0L, 0, false, 0, 0, null, $composer,
                        $dirty >> 9 & 0xe | 0x1861b0, 0, 262056);
            } else {
                $composer.startReplaceGroup(-90305132);
            }
            // Closes the arrow replace group; the next end closes the row node opened above.
            $composer.end(false);
            $composer.end(true);
        } else {
            // Nothing changed, so the previous output stays in place.
            $composer.skipToGroupEnd();
        }
        RecomposeScopeImpl scope = $composer.endRestartGroup();
        if (scope != null) {
            // The update object lets Compose call this function again with the same arguments when
            // only this scope is invalidated.
            scope.block = new SubscriptionActionButtonUpdate(label, backgroundColor, enabled, arrowText, onClick,
                    $changed, $default);
        }
    }

    /**
     * Draws a full-width strip 1 high in ColorActiveText. An omitted modifier (bit 1 of $default)
     * falls back to the plain Modifier companion.
     */
    public static final void Divider(Modifier modifier, ComposerImpl $composer, int $changed, int $default) {
        $composer.startRestartGroup(-145233694);
        int modifierDefault = $default & 1;
        int $dirty;
        // A defaulted modifier is marked static (6) so it is never compared. Example:
        // Divider(null, $composer, 0, 1) gives $dirty 6; 6 & 3 is 2, so the body is skipped unless
        // forced.
        if (modifierDefault != 0) {
            $dirty = $changed | 6;
        } else if (($changed & 6) == 0) {
            $dirty = ($composer.changed(modifier) ? 4 : 2) | $changed;
        } else {
            $dirty = $changed;
        }
        if ($composer.shouldExecute($dirty & 1, ($dirty & 3) != 2)) {
            if (modifierDefault != 0) {
                modifier = ModifierCompanion.INSTANCE;
            }
            // fillMaxWidth comes before height 1, so the caller's modifier, such as the 14 inset
            // in InfoRow, narrows the strip.
            BoxKt.Box(BackgroundModifiers.background(SizeModifiers.height(SizeModifiers.fillMaxWidth(modifier, 1.0F), 1.0F),
                    ColorActiveText, BackgroundKt.RectangleShape), $composer, 0);
        } else {
            $composer.skipToGroupEnd();
        }
        RecomposeScopeImpl scope = $composer.endRestartGroup();
        if (scope != null) {
            scope.block = new DividerUpdate(modifier, $changed, $default);
        }
    }

    /**
     * Renders the information card: a title, a gap of 12, a divider, then five InfoRows for
     * channel, type, expiry, auto-renewal and status.
     */
    public static final void PlanInfoSection(SubscriptionDisplay planItem, ComposerImpl $composer, int $changed) {
        $composer.startRestartGroup(-1485021548);
        int $dirty = $changed | ($composer.changed(planItem) ? 4 : 2);
        if ($composer.shouldExecute($dirty & 1, ($dirty & 3) != 2)) {
            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            Modifier fillMaxWidth = SizeModifiers.fillMaxWidth(companion, 1.0F);
            RoundedCornerShape shape = ContentPadding;
            // Clip, white fill and a 1-wide ColorError border all use the same 16-radius shape.
            // Only vertical padding 14 goes inside, because the rows add their own horizontal
            // padding of 14.
            Modifier cardModifier = ModifierLayout.paddingSymmetricWithDefaults(
                    ModifierLayout.border(
                            BackgroundModifiers.background(PlatformHelper.clip(fillMaxWidth, shape), Colors.White,
                                    BackgroundKt.RectangleShape),
                            1.0F, ColorError, shape),
                    0.0F, 14.0F, 1);
            ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start,
                    $composer, 0);
            int compoundKeyHash = Long.hashCode($composer.compoundKeyHash);
            CompositionLocalMap localMap = $composer.currentCompositionLocalMap();
            Modifier materialized = ModifierUtils.materialize($composer, cardModifier);
            NodeConstructor factory = ComposeUiNodeCompanion.Constructor;
            $composer.startReusableNode();
            if ($composer.inserting) {
                $composer.createNode(factory);
            } else {
                $composer.useNode();
            }
            Updater.set($composer, columnPolicy, ComposeUiNodeCompanion.SetMeasurePolicy);
            Updater.set($composer, localMap, ComposeUiNodeCompanion.SetResolvedCompositionLocals);
            Updater.setCompositeKeyHash($composer, compoundKeyHash, ComposeUiNodeCompanion.SetCompositeKeyHash);
            Updater.initialize($composer, ComposeUiNodeCompanion.InitNode);
            Updater.set($composer, materialized, ComposeUiNodeCompanion.SetModifier);
            // The title gets a horizontal padding of 14, matching the row padding so the text
            // lines up.
            String title = StringResources.stringResource(R.string.subscription_refund_information_title, $composer);
            long titleSize = TextUnitKt.sp(17);
            FontWeight medium = FontWeight.Medium;
            TextKt.Text(title, ModifierLayout.paddingSymmetricWithDefaults(companion, 14.0F, 0.0F, 2),
                    ColorSurfaceVariant, titleSize, medium, 0L, null, null, 0L, 0, false, 0, 0, null, $composer,
                    1597872, 0, 262056);
            SpacerHelper.spacer($composer, SizeModifiers.height(companion, 12.0F));
            // Passing $default 1 omits the modifier, so the divider runs edge to edge across the
            // card.
            Divider(null, $composer, 0, 1);
            // $default 12 (4 | 8) leaves highlight and showDivider to their defaults, so each of
            // these rows is plain and ends with a divider.
            InfoRow(StringResources.stringResource(R.string.subscription_refund_subscribe_channel, $composer),
                    planItem.getSubscribeChannel(), false, false, $composer, 0, 12);
            InfoRow(StringResources.stringResource(R.string.subscription_refund_subscribe_type, $composer),
                    planItem.getSubscribeType(), false, false, $composer, 0, 12);
            InfoRow(StringResources.stringResource(R.string.subscription_refund_expired_time, $composer),
                    planItem.getExpireDateText(), false, false, $composer, 0, 12);
            // The auto-renewal flag chooses between two string resources instead of showing a raw
            // boolean.
            InfoRow(StringResources.stringResource(R.string.subscription_refund_auto_renewal, $composer),
                    StringResources.stringResource(planItem.getAutoRenewalEnabled()
                            ? R.string.subscription_refund_auto_enabled
                            : R.string.subscription_refund_auto_disabled, $composer),
                    false, false, $composer, 0, 12);
            // The status row passes highlight from isActiveStatus and $changed 3072 (0xC00), which
            // marks showDivider as static. Its value here is false, so no divider follows the last
            // row.
            InfoRow(StringResources.stringResource(R.string.subscription_refund_subscribe_status, $composer),
                    planItem.getSubscribeStatusText(), planItem.isActiveStatus(), false, $composer, 3072, 0);
            $composer.end(true);
        } else {
            $composer.skipToGroupEnd();
        }
        RecomposeScopeImpl scope = $composer.endRestartGroup();
        if (scope != null) {
            // PlanDetails uses the same PlanCardUpdate class; only the trailing argument differs,
            // 0 here and 1 there.
            scope.block = new PlanCardUpdate(planItem, $changed, 0);
        }
    }

    /**
     * Draws one label/value row with an optional divider below. Bits 4 and 8 of $default default
     * highlight to false and showDivider to true.
     */
    public static final void InfoRow(String label, String value, boolean highlight, boolean showDivider,
            ComposerImpl $composer, int $changed, int $default) {
        $composer.startRestartGroup(826642275);
        // label's bits go in slot 1-3 and value's in slot 4-6.
        int $dirty0 = ($composer.changed(label) ? 4 : 2) | $changed | ($composer.changed(value) ? 32 : 16);
        int highlightDefault = $default & 4;
        int $dirty;
        // A defaulted highlight is marked static (0x180); otherwise its bits are 256 for changed
        // or 128 for unchanged.
        if (highlightDefault != 0) {
            $dirty = $dirty0 | 0x180;
        } else {
            $dirty = $dirty0 | ($composer.changed(highlight) ? 256 : 128);
        }
        int dividerDefault = $default & 8;
        if (dividerDefault != 0) {
            $dirty |= 0xc00;
        } else if (($changed & 0xc00) == 0) {
            $dirty |= $composer.changed(showDivider) ? 2048 : 1024;
        }
        // The mask 0x493 covers the force bit and the low bit of the four parameter slots, so the
        // row is skipped only when all four arguments are same or static.
        if ($composer.shouldExecute($dirty & 1, ($dirty & 0x493) != 1170)) {
            // Defaults are applied inside the body, after the skip check, so a defaulted parameter
            // never forces recomposition.
            if (highlightDefault != 0) {
                highlight = false;
            }
            if (dividerDefault != 0) {
                showDivider = true;
            }
            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            Modifier fillMaxWidth = SizeModifiers.fillMaxWidth(companion, 1.0F);
            ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start,
                    $composer, 0);
            int compoundKeyHash = Long.hashCode($composer.compoundKeyHash);
            CompositionLocalMap localMap = $composer.currentCompositionLocalMap();
            Modifier materialized = ModifierUtils.materialize($composer, fillMaxWidth);
            NodeConstructor factory = ComposeUiNodeCompanion.Constructor;
            $composer.startReusableNode();
            if ($composer.inserting) {
                $composer.createNode(factory);
            } else {
                $composer.useNode();
            }
            // The updater references are kept in locals because the nested row node below reuses
            // them.
            NodeUpdater setMeasurePolicy = ComposeUiNodeCompanion.SetMeasurePolicy;
            Updater.set($composer, columnPolicy, setMeasurePolicy);
            NodeUpdater setLocals = ComposeUiNodeCompanion.SetResolvedCompositionLocals;
            Updater.set($composer, localMap, setLocals);
            NodeUpdater setKeyHash = ComposeUiNodeCompanion.SetCompositeKeyHash;
            Updater.setCompositeKeyHash($composer, compoundKeyHash, setKeyHash);
            NodeInitializer initNode = ComposeUiNodeCompanion.InitNode;
            Updater.initialize($composer, initNode);
            NodeUpdater setModifier = ComposeUiNodeCompanion.SetModifier;
            Updater.set($composer, materialized, setModifier);
            // The row spans the full width, with padding 14 horizontally and 11 vertically.
            Modifier rowPadding = ModifierLayout.paddingSymmetric(SizeModifiers.fillMaxWidth(companion, 1.0F), 14.0F, 11.0F);
            VerticalAlignment rowVerticalAlignment = Alignment.CenterVertically;
            RowMeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(Arrangement.Start, rowVerticalAlignment, $composer,
                    48);
            int rowKeyHash = Long.hashCode($composer.compoundKeyHash);
            CompositionLocalMap rowLocalMap = $composer.currentCompositionLocalMap();
            Modifier rowModifier = ModifierUtils.materialize($composer, rowPadding);
            $composer.startReusableNode();
            if ($composer.inserting) {
                $composer.createNode(factory);
            } else {
                $composer.useNode();
            }
            Updater.set($composer, rowPolicy, setMeasurePolicy);
            Updater.set($composer, rowLocalMap, setLocals);
            // This helper sets the compound key hash and runs the node initialiser in one call,
            // matching the two separate calls used for the outer column.
            ComposeOutlined.setCompositeKeyHashAndInitialize(rowKeyHash, $composer, setKeyHash, $composer, initNode);
            Updater.set($composer, rowModifier, setModifier);
            long labelSize = TextUnitKt.sp(15);
            // A weight of 1 with fill makes the label take whatever width the value leaves. Row
            // measures unweighted children first, so a long value narrows the label and never the
            // reverse.
            TextKt.Text(label, new LayoutWeightElement(1.0F, true), ColorHighlight, labelSize, null, 0L, null, null,
                    0L, 0, false, 0, 0, null, $composer, $dirty & 0xe | 0x6180, 0, 262120);
            // $dirty >> 3 & 0xE moves value's bits from slot 4-6 into Text's first slot.
            TextKt.Text(value, null, highlight ? ColorInactiveBorder : ColorSurfaceVariant, TextUnitKt.sp(15),
                    FontWeight.Medium, 0L, null, null, 0L, 2, false, 1, 0, null, $composer,
                    $dirty >> 3 & 0xe | 0x186000, 24960, 241578);
            // The row node must close before the divider is emitted, so the divider lands below
            // the row in the outer column and not beside it.
            $composer.end(true);
            if (showDivider) {
                $composer.startReplaceGroup(1821933540);
                // The divider is inset 14 on both sides; $changed 6 marks its modifier as static.
                Divider(ModifierLayout.paddingSymmetricWithDefaults(companion, 14.0F, 0.0F, 2), $composer, 6, 0);
            } else {
                $composer.startReplaceGroup(1808779093);
            }
            $composer.end(false);
            // Closes the outer column node.
            $composer.end(true);
        } else {
            $composer.skipToGroupEnd();
        }
        RecomposeScopeImpl scope = $composer.endRestartGroup();
        if (scope != null) {
            scope.block = new InfoRowUpdate(label, value, highlight, showDivider, $changed, $default);
        }
    }

    /**
     * Draws a pill-shaped badge whose fill, border, text colour and text all switch on active.
     */
    public static final void StatusBadge(boolean active, ComposerImpl $composer, int $changed) {
        $composer.startRestartGroup(-1520994204);
        int $dirty = $changed | ($composer.changed(active) ? 4 : 2);
        if ($composer.shouldExecute($dirty & 1, ($dirty & 3) != 2)) {
            // A radius of 999 is larger than half the badge's height, and the shape clamps corners
            // to half the shorter side, so the ends render as full semicircles at any text size.
            RoundedCornerShape shape = RoundedCornerShapeKt.RoundedCornerShape(999.0F);
            // Order: clip, fill, 1-wide border, then padding of 18 horizontally and 7 vertically
            // around the text.
            Modifier background = ModifierLayout.paddingSymmetric(
                    ModifierLayout.border(
                            BackgroundModifiers.background(PlatformHelper.clip(ModifierCompanion.INSTANCE, shape),
                                    active ? ColorNoticeBackground : ColorActiveBackground,
                                    BackgroundKt.RectangleShape),
                            1.0F, active ? ColorActiveBorder : ColorInactiveBackground,
                            RoundedCornerShapeKt.RoundedCornerShape(999.0F)),
                    18.0F, 7.0F);
            // A centring Box so the text sits in the middle of the padded badge.
            MeasurePolicy boxPolicy = BoxKt.boxMeasurePolicy(Alignment.Center, false);
            int compoundKeyHash = Long.hashCode($composer.compoundKeyHash);
            CompositionLocalMap localMap = $composer.currentCompositionLocalMap();
            Modifier materialized = ModifierUtils.materialize($composer, background);
            NodeConstructor factory = ComposeUiNodeCompanion.Constructor;
            $composer.startReusableNode();
            if ($composer.inserting) {
                $composer.createNode(factory);
            } else {
                $composer.useNode();
            }
            Updater.set($composer, boxPolicy, ComposeUiNodeCompanion.SetMeasurePolicy);
            Updater.set($composer, localMap, ComposeUiNodeCompanion.SetResolvedCompositionLocals);
            Updater.setCompositeKeyHash($composer, compoundKeyHash, ComposeUiNodeCompanion.SetCompositeKeyHash);
            Updater.initialize($composer, ComposeUiNodeCompanion.InitNode);
            Updater.set($composer, materialized, ComposeUiNodeCompanion.SetModifier);
            // The text colour also follows active: ColorInactiveBorder when active,
            // ColorAccentLight otherwise.
            TextKt.Text(StringResources.stringResource(active
                    ? R.string.subscription_refund_status_active
                    : R.string.subscription_refund_status_inactive, $composer),
                    null, active ? ColorInactiveBorder : ColorAccentLight, TextUnitKt.sp(14), FontWeight.Medium,
                    0L, null, null, 0L, 0, false, 0, 0, null, $composer, 1597440, 0, 262058);
            $composer.end(true);
        } else {
            $composer.skipToGroupEnd();
        }
        RecomposeScopeImpl scope = $composer.endRestartGroup();
        if (scope != null) {
            scope.block = new StatusBadgeUpdate(active, $changed);
        }
    }

    /**
     * Renders the scrollable body: the remaining-time card, the information card, the refund and
     * cancel buttons, a hint when not cancellable and a retry link when showRetry is set. Taps
     * reach the caller through onAction.
     */
    public static final void SubscriptionRefundContent(SubscriptionRefundUiState uiState, Function1 onAction,
            Modifier modifier, ComposerImpl $composer, int $changed) {
        $composer.startRestartGroup(-1268500387);
        // uiState bits go in slot 1-3. onAction (slot 4-6) is compared by instance unless the
        // caller already supplied its bits. modifier goes in slot 7-9.
        int $dirty0 = $changed | ($composer.changed(uiState) ? 4 : 2);
        int $dirty = (($changed & 0x30) == 0 ? $dirty0 | ($composer.changedInstance(onAction) ? 32 : 16) : $dirty0)
                | ($composer.changed(modifier) ? 256 : 128);
        // Skipped only when the force bit is clear and all three arguments are reported same.
        if ($composer.shouldExecute($dirty & 1, ($dirty & 0x93) != 146)) {
            String unknown = StringResources.stringResource(R.string.subscription_refund_unknown, $composer);
            // The three fields are read once so the rest of the pass sees one consistent snapshot
            // of uiState.
            SubscriptionDisplay subscription = uiState.subscription;
            boolean cancellable = uiState.cancellable;
            boolean isSubmitting = uiState.isSubmitting;
            if (subscription == null) {
                $composer.startReplaceGroup(741850384);
                // Placeholder card while no subscription is known.
                subscription = new SubscriptionDisplay(0L,
                        StringResources.stringResource(R.string.subscription_refund_plan_fallback, $composer), unknown,
                        unknown, unknown, unknown, false, false, unknown);
                $composer.end(false);
            } else {
                $composer.startReplaceGroup(741849485);
                $composer.end(false);
            }
            // verticalScroll wraps the caller's modifier first, then navigation-bar insets, then
            // 16 horizontal padding. The scroll position is remembered, so it survives
            // recomposition.
            Modifier contentModifier = ModifierLayout.paddingSymmetricWithDefaults(
                    InsetsModifiers.navigationBarsPadding(
                            ModifierUtils.verticalScroll(modifier, ModifierUtils.rememberScroll($composer))),
                    16.0F, 0.0F, 2);
            ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start,
                    $composer, 0);
            int compoundKeyHash = Long.hashCode($composer.compoundKeyHash);
            CompositionLocalMap localMap = $composer.currentCompositionLocalMap();
            Modifier materialized = ModifierUtils.materialize($composer, contentModifier);
            NodeConstructor factory = ComposeUiNodeCompanion.Constructor;
            $composer.startReusableNode();
            if ($composer.inserting) {
                $composer.createNode(factory);
            } else {
                $composer.useNode();
            }
            Updater.set($composer, columnPolicy, ComposeUiNodeCompanion.SetMeasurePolicy);
            Updater.set($composer, localMap, ComposeUiNodeCompanion.SetResolvedCompositionLocals);
            Updater.setCompositeKeyHash($composer, compoundKeyHash, ComposeUiNodeCompanion.SetCompositeKeyHash);
            Updater.initialize($composer, ComposeUiNodeCompanion.InitNode);
            Updater.set($composer, materialized, ComposeUiNodeCompanion.SetModifier);
            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            SpacerHelper.spacer($composer, SizeModifiers.height(companion, 18.0F));
            // PlanDetails and PlanInfoSection get the same subscription, so both cards always
            // describe one plan, real or placeholder.
            PlanDetails(subscription, $composer, 0);
            SpacerHelper.spacer($composer, SizeModifiers.height(companion, 14.0F));
            PlanInfoSection(subscription, $composer, 0);
            String refundLabel = ComposeOutlined.spacerThenStringResource(companion, 18.0F, $composer,
                    R.string.subscription_refund_request_refund, $composer);
            // The refund button is disabled only while a submission is in progress.
            boolean refundEnabled = !isSubmitting;
            // Equal to 32 only when onAction was reported as changed. In that case each remembered
            // tap wrapper below is rebuilt, so a new onAction is never hidden behind a stale
            // wrapper.
            int onActionChanged = $dirty & 0x70;
            boolean refundInvalid = onActionChanged == 32;
            // The rememberedValue calls here read consecutive slots in call order. The refund,
            // cancel and retry wrappers must keep this order, or each would read another's stored
            // object.
            Object onRequest = $composer.rememberedValue();
            Object empty = ComposerCompanion.Empty;
            if (refundInvalid || onRequest == empty) {
                // Each wrapper carries onAction plus a distinct integer (3 here, 4 and 5 below),
                // which is how the three taps are told apart.
                onRequest = new UiActionLambda(onAction, 3);
                $composer.updateRememberedValue(onRequest);
            }
            // $changed 3120 marks the colour constant and the literal ">" arrow as static, so only
            // label, enabled and onClick are compared.
            SubscriptionActionButton(refundLabel, ColorWarningBackground, refundEnabled, ">", (Function0) onRequest,
                    $composer, 3120, 0);
            SpacerHelper.spacer($composer, SizeModifiers.height(companion, 12.0F));
            // While submitting, the cancel label switches to its "submitting" text.
            String cancelLabel = StringResources.stringResource(isSubmitting
                    ? R.string.cancel_auto_subscribe_submitting
                    : R.string.subscription_refund_cancel_auto_subscription, $composer);
            // The cancel button is greyed by colour when not cancellable and disabled whenever not
            // cancellable or submitting.
            long cancelColor = cancellable ? ColorWarningBorder : ColorSuccessBackground;
            boolean cancelEnabled = cancellable && !isSubmitting;
            boolean cancelInvalid = onActionChanged == 32;
            Object onAutoRenewClick = $composer.rememberedValue();
            if (cancelInvalid || onAutoRenewClick == empty) {
                onAutoRenewClick = new UiActionLambda(onAction, 4);
                $composer.updateRememberedValue(onAutoRenewClick);
            }
            // $default 8 omits the arrow, so this button shows no arrow.
            SubscriptionActionButton(cancelLabel, cancelColor, cancelEnabled, null, (Function0) onAutoRenewClick,
                    $composer, 0, 8);
            // The hint explaining why cancelling is unavailable appears only when cancellable is
            // false.
            if (!cancellable) {
                $composer.startReplaceGroup(468036307);
                SpacerHelper.spacer($composer, SizeModifiers.height(companion, 9.0F));
                String hint = StringResources.stringResource(R.string.subscription_refund_no_cancelable_hint,
                        $composer);
                long hintSize = TextUnitKt.sp(12);
                TextKt.Text(hint, null, ColorAccentLight, hintSize, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        $composer, 24960, 0, 262122);
            } else {
                $composer.startReplaceGroup(460383151);
            }
            $composer.end(false);
            if (uiState.showRetry) {
                // The retry wrapper is remembered inside this replace group, so its slot exists
                // only while the link is shown.
                $composer.startReplaceGroup(468323770);
                SpacerHelper.spacer($composer, SizeModifiers.height(companion, 10.0F));
                String retryLabel = StringResources.stringResource(R.string.subscription_refund_retry_load, $composer);
                long retrySize = TextUnitKt.sp(13);
                FontWeight medium = FontWeight.Medium;
                boolean retryInvalid = onActionChanged == 32;
                Object onClick = $composer.rememberedValue();
                if (retryInvalid || onClick == empty) {
                    onClick = new UiActionLambda(onAction, 5);
                    $composer.updateRememberedValue(onClick);
                }
                // The retry text is made clickable directly, with no button background.
                TextKt.Text(retryLabel, ModifierUtils.clickable(companion, false, (Function0) onClick, $composer, 6, 3),
                        ColorDisabled, retrySize, medium, 0L, null, null, 0L, 0, false, 0, 0, null, $composer, 1597824,
                        0, 262056);
                $composer.end(false);
            } else {
                $composer.startReplaceGroup(460383151);
                $composer.end(false);
            }
            // A bottom gap of 24 keeps the last item clear of the scroll end.
            SpacerHelper.spacer($composer, SizeModifiers.height(companion, 24.0F));
            $composer.end(true);
        } else {
            $composer.skipToGroupEnd();
        }
        RecomposeScopeImpl scope = $composer.endRestartGroup();
        if (scope != null) {
            // Re-invokes this function with the same uiState, onAction and modifier when its scope
            // is invalidated.
            scope.block = new SubscriptionRefundContentUpdate(uiState, onAction, modifier, $changed, 17);
        }
    }

    /**
     * Draws the top bar: a ColorDisabled background, a 48-square back target at the start and the
     * title centred across the full width.
     */
    public static final void TopBar(Function0 onBack, Modifier modifier, ComposerImpl $composer, int $changed) {
        $composer.startRestartGroup(-1736855174);
        int $dirty;
        // onBack is compared by instance only when the caller left its bits unset; modifier is
        // handled the same way in slot 4-6.
        if (($changed & 6) == 0) {
            $dirty = $changed | ($composer.changedInstance(onBack) ? 4 : 2);
        } else {
            $dirty = $changed;
        }
        if (($changed & 0x30) == 0) {
            $dirty |= $composer.changed(modifier) ? 32 : 16;
        }
        // Skipped only when both arguments are reported same and no recomposition is forced.
        if ($composer.shouldExecute($dirty & 1, ($dirty & 0x13) != 18)) {
            // The background is applied before statusBarsPadding, so the colour extends under the
            // status bar while the contents start below it.
            Modifier barModifier = InsetsModifiers.statusBarsPadding(
                    BackgroundModifiers.background(modifier, ColorDisabled, BackgroundKt.RectangleShape));
            MeasurePolicy barPolicy = BoxKt.boxMeasurePolicy(Alignment.TopStart, false);
            int compoundKeyHash = Long.hashCode($composer.compoundKeyHash);
            CompositionLocalMap localMap = $composer.currentCompositionLocalMap();
            Modifier materialized = ModifierUtils.materialize($composer, barModifier);
            NodeConstructor factory = ComposeUiNodeCompanion.Constructor;
            $composer.startReusableNode();
            if ($composer.inserting) {
                $composer.createNode(factory);
            } else {
                $composer.useNode();
            }
            NodeUpdater setMeasurePolicy = ComposeUiNodeCompanion.SetMeasurePolicy;
            Updater.set($composer, barPolicy, setMeasurePolicy);
            NodeUpdater setLocals = ComposeUiNodeCompanion.SetResolvedCompositionLocals;
            Updater.set($composer, localMap, setLocals);
            NodeUpdater setKeyHash = ComposeUiNodeCompanion.SetCompositeKeyHash;
            Updater.setCompositeKeyHash($composer, compoundKeyHash, setKeyHash);
            NodeInitializer initNode = ComposeUiNodeCompanion.InitNode;
            Updater.initialize($composer, initNode);
            NodeUpdater setModifier = ComposeUiNodeCompanion.SetModifier;
            Updater.set($composer, materialized, setModifier);
            BiasAlignment centerStart = Alignment.CenterStart;
            BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            // The back target is aligned to the vertical centre at the start, padded 14 from the
            // edge and then sized 48. Because clickable comes after size, only the 48 square
            // responds to taps. $dirty << 9 & 0x1C00 moves onBack's bits into the clickable's slot
            // 10-12.
            Modifier backModifier = ModifierUtils.clickable(
                    SizeModifiers.size(ModifierLayout.paddingWithDefaults(boxScope.align(companion, centerStart), 14.0F, 0.0F,
                            0.0F, 0.0F, 14), 48.0F),
                    false, onBack, $composer, $dirty << 9 & 0x1c00, 3);
            BiasAlignment center = Alignment.Center;
            // An inner Box centres the 18-sized icon inside the 48 target.
            MeasurePolicy backPolicy = BoxKt.boxMeasurePolicy(center, false);
            int backKeyHash = Long.hashCode($composer.compoundKeyHash);
            CompositionLocalMap backLocalMap = $composer.currentCompositionLocalMap();
            Modifier backMaterialized = ModifierUtils.materialize($composer, backModifier);
            $composer.startReusableNode();
            if ($composer.inserting) {
                $composer.createNode(factory);
            } else {
                $composer.useNode();
            }
            Updater.set($composer, backPolicy, setMeasurePolicy);
            Updater.set($composer, backLocalMap, setLocals);
            ComposeOutlined.setCompositeKeyHashAndInitialize(backKeyHash, $composer, setKeyHash, $composer, initNode);
            Updater.set($composer, backMaterialized, setModifier);
            Modifier iconModifier = SizeModifiers.size(companion, 18.0F);
            long white = Colors.White;
            // The back icon is tinted white to match the title.
            TintFilter tint = new TintFilter(white, 5);
            ComposeResources.resourceImage(R.drawable.icon_back, iconModifier, null, tint, $composer, 100663728, 1784);
            // Closes the back-button box; the title is emitted next, as a sibling in the outer
            // box.
            $composer.end(true);
            String title = StringResources.stringResource(R.string.subscription_refund_title, $composer);
            long titleSize = TextUnitKt.sp(18);
            FontWeight bold = FontWeight.Bold;
            // Aligning the title to the centre of the whole box keeps it centred on the bar
            // whatever the back button's width.
            TextKt.Text(title, boxScope.align(companion, center), white, titleSize, bold, 0L, null, null, 0L, 0, false,
                    0, 0, null, $composer, 1597824, 0, 262056);
            // Closes the bar's outer box.
            $composer.end(true);
        } else {
            $composer.skipToGroupEnd();
        }
        RecomposeScopeImpl scope = $composer.endRestartGroup();
        if (scope != null) {
            scope.block = new TopBarUpdate(onBack, modifier, $changed, 9);
        }
    }

    /**
     * Entry composable: resolves the view model when the caller does not supply one, observes its
     * state and passes state, events and a bound action callback to SubscriptionRefundBody.
     */
    public static final void SubscriptionRefundScreen(Function0 onBack, Function0 onRetry,
            SubscriptionRefundViewModel viewModel, ComposerImpl $composer, int $changed) {
        $composer.startRestartGroup(-462762376);
        // 0x80 is always set for the viewModel slot (7-9), so a passed view model never makes the
        // screen recompose on its own.
        int $dirty = $changed | ($composer.changedInstance(onBack) ? 4 : 2)
                | ($composer.changedInstance(onRetry) ? 32 : 16) | 0x80;
        SubscriptionRefundViewModel viewModelValue;
        if ($composer.shouldExecute($dirty & 1, ($dirty & 0x93) != 146)) {
            // Default arguments are resolved inside their own defaults group, so Compose can skip
            // that resolution separately.
            $composer.startDefaults();
            int $dirty2;
            // When the low bit of $changed is set and defaults are still valid, resolution is
            // skipped and the viewModel argument is used unchanged.
            if (($changed & 1) != 0 && !$composer.getDefaultsInvalid()) {
                $composer.skipToGroupEnd();
                // The viewModel bits are cleared because the value in use is not checked against
                // anything further down.
                $dirty2 = $dirty & ~0x380;
                viewModelValue = viewModel;
            } else {
                $composer.startReplaceGroup(-1614864554);
                // Resolution needs a ViewModelStoreOwner from composition locals; without one it
                // fails with an IllegalStateException message and the function returns.
                ViewModelStoreOwner owner = LocalViewModelStoreOwner.INSTANCE.getCurrent($composer.composer, 0);
                if (owner == null) {
                    ErrorHelper.throwIllegalState("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
                    return;
                }
                // The instance comes from the owner's ViewModelStore, using that owner's default
                // creation extras and the current Koin scope.
                CreationExtras extras = CreationExtrasExtKt.defaultExtras(owner);
                Scope koinScope = KoinApplicationKt.currentKoinScope($composer.composer, 0);
                ViewModel instance = ComposeSupport.resolveViewModel(
                        Reflection.getOrCreateKotlinClass(SubscriptionRefundViewModel.class),
                        owner.getViewModelStore(), extras, koinScope);
                $composer.end(false);
                viewModelValue = (SubscriptionRefundViewModel) instance;
                $dirty2 = $dirty & ~0x380;
            }
            $composer.endDefaults();
            State uiState = ResultUtils.collectAsState(viewModelValue.uiState, $composer);
            // onBack's bits sit in slot 1-3 of $dirty2; shifting left by 3 and masking 0x70 puts
            // them in slot 4-6 for rememberAction. onRetry's bits are already in slot 4-6.
            Function0 onBack2 = ModifierUtils.rememberAction(onBack, $composer, $dirty2 << 3 & 0x70, 1);
            Function0 onRetry2 = ModifierUtils.rememberAction(onRetry, $composer, $dirty2 & 0x70, 1);
            // Reading the state value here ties this composable's recomposition to new uiState
            // emissions.
            SubscriptionRefundUiState state = (SubscriptionRefundUiState) uiState.getValue();
            SharedFlow events = viewModelValue.events;
            boolean viewModelChanged = $composer.changedInstance(viewModelValue);
            Object onAction = $composer.rememberedValue();
            // The dispatcher bound to viewModel.onAction is rebuilt only when the view model
            // instance changes. onAction therefore keeps one identity across recompositions, and
            // children comparing it by instance can skip.
            if (viewModelChanged || onAction == ComposerCompanion.Empty) {
                ActionDispatcher actionDispatcher = new ActionDispatcher(1, viewModelValue,
                        SubscriptionRefundViewModel.class, "onAction",
                        "onAction(Lcom/pelvetor/up/ui/screen/subscriptionrefund/SubscriptionRefundUiAction;)V", 0, 14);
                $composer.updateRememberedValue(actionDispatcher);
                onAction = actionDispatcher;
            }
            // $changed 0 leaves every argument uncertain, so SubscriptionRefundBody compares each
            // one itself.
            SubscriptionRefundBody(state, events, (Function1) onAction, onBack2, onRetry2, $composer, 0);
        } else {
            $composer.skipToGroupEnd();
            // On a skip the passed viewModel is kept, so the update object below re-runs with it.
            viewModelValue = viewModel;
        }
        RecomposeScopeImpl scope = $composer.endRestartGroup();
        if (scope != null) {
            // Re-invokes the screen with the same callbacks and view model when its scope is
            // invalidated.
            scope.block = new SubscriptionRefundScreenUpdate(onBack, onRetry, viewModelValue, $changed, 11);
        }
    }

    /**
     * Hosts the whole screen. It runs a LaunchedEffect over events with both contexts and onRetry,
     * then builds a full-size column with TopBar and either a spinner or
     * SubscriptionRefundContent.
     */
    public static final void SubscriptionRefundBody(SubscriptionRefundUiState uiState, Flow events, Function1 onAction,
            Function0 onBack, Function0 onRetry, ComposerImpl $composer, int $changed) {
        $composer.startRestartGroup(1153517677);
        // Five slots: uiState (bits 1-3) is compared by value; events, onAction, onBack and
        // onRetry (bits 4-15) by instance.
        int $dirty = $changed | ($composer.changed(uiState) ? 4 : 2) | ($composer.changedInstance(events) ? 32 : 16)
                | ($composer.changedInstance(onAction) ? 256 : 128)
                | ($composer.changedInstance(onBack) ? 2048 : 1024)
                | ($composer.changedInstance(onRetry) ? 16384 : 8192);
        if ($composer.shouldExecute($dirty & 1, ($dirty & 0x2493) != 9362)) {
            // The Activity-level context and its application context are both handed to the effect
            // block.
            Context context = (Context) $composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
            Context applicationContext = context.getApplicationContext();
            // The effect block is rebuilt when onRetry's bits equal 16384 (changed) or when events
            // or either context is a different instance.
            boolean invalid = (0xe000 & $dirty) == 16384 | ($composer.changedInstance(events)
                    | $composer.changedInstance(applicationContext) | $composer.changedInstance(context));
            Object remembered = $composer.rememberedValue();
            if (invalid || remembered == ComposerCompanion.Empty) {
                EffectLambda effectLambda = new EffectLambda(events, applicationContext, context, onRetry, null, 2);
                $composer.updateRememberedValue(effectLambda);
                remembered = effectLambda;
            }
            Function2 effectBlock = (Function2) remembered;
            // Shifted copy of $dirty, used below to move onAction's bits (7-9) into slot 4-6 for
            // SubscriptionRefundContent.
            int $dirty2 = $dirty >> 3;
            // The effect is keyed only on events. A rebuilt block does not restart a coroutine
            // that is already running; only a new events instance cancels it and starts the
            // current block.
            EffectsKt.LaunchedEffect(events, effectBlock, $composer.composer, 0);
            // The column fills the whole screen with ColorPrimary, and TopBar is its first child.
            Modifier screenModifier = BackgroundModifiers.background(SizeKt.FillWholeMaxSize, ColorPrimary,
                    BackgroundKt.RectangleShape);
            ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start,
                    $composer, 0);
            int compoundKeyHash = Long.hashCode($composer.compoundKeyHash);
            CompositionLocalMap localMap = $composer.currentCompositionLocalMap();
            Modifier materialized = ModifierUtils.materialize($composer, screenModifier);
            NodeConstructor factory = ComposeUiNodeCompanion.Constructor;
            $composer.startReusableNode();
            if ($composer.inserting) {
                $composer.createNode(factory);
            } else {
                $composer.useNode();
            }
            NodeUpdater setMeasurePolicy = ComposeUiNodeCompanion.SetMeasurePolicy;
            Updater.set($composer, columnPolicy, setMeasurePolicy);
            NodeUpdater setLocals = ComposeUiNodeCompanion.SetResolvedCompositionLocals;
            Updater.set($composer, localMap, setLocals);
            NodeUpdater setKeyHash = ComposeUiNodeCompanion.SetCompositeKeyHash;
            Updater.setCompositeKeyHash($composer, compoundKeyHash, setKeyHash);
            NodeInitializer initNode = ComposeUiNodeCompanion.InitNode;
            Updater.initialize($composer, initNode);
            NodeUpdater setModifier = ComposeUiNodeCompanion.SetModifier;
            Updater.set($composer, materialized, setModifier);
            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            // $dirty >> 9 & 0xE moves onBack's bits from 10-12 into TopBar's first slot; 0x30
            // marks the modifier slot static.
            TopBar(onBack, SizeModifiers.fillMaxWidth(companion, 1.0F), $composer, $dirty >> 9 & 0xe | 0x30);
            // While loading, the spinner replaces all content; separate replace group keys keep
            // the two branches' slots apart.
            if (uiState.isLoading) {
                $composer.startReplaceGroup(1383931536);
                // weight 1 with fill makes the spinner's box take all height below the bar, so the
                // spinner is centred in that space.
                Modifier loadingModifier = ColumnScopeInstance.INSTANCE.weight(SizeModifiers.fillMaxWidth(companion, 1.0F), 1.0F, true);
                MeasurePolicy loadingPolicy = BoxKt.boxMeasurePolicy(Alignment.Center, false);
                int loadingKeyHash = Long.hashCode($composer.compoundKeyHash);
                CompositionLocalMap loadingLocalMap = $composer.currentCompositionLocalMap();
                Modifier loadingMaterialized = ModifierUtils.materialize($composer, loadingModifier);
                $composer.startReusableNode();
                if ($composer.inserting) {
                    $composer.createNode(factory);
                } else {
                    $composer.useNode();
                }
                Updater.set($composer, loadingPolicy, setMeasurePolicy);
                Updater.set($composer, loadingLocalMap, setLocals);
                ComposeOutlined.setCompositeKeyHashAndInitialize(loadingKeyHash, $composer, setKeyHash, $composer,
                        initNode);
                Updater.set($composer, loadingMaterialized, setModifier);
                // A 34-sized spinner in ColorDisabled with a stroke width of 3.
                ProgressIndicatorKt.CircularProgressIndicator(SizeModifiers.size(companion, 34.0F), ColorDisabled, 3.0F, 0L,
                        0, 0.0F, $composer, 438);
                // Closes the spinner box, then the loading replace group.
                $composer.end(true);
                $composer.end(false);
            } else {
                $composer.startReplaceGroup(1384339806);
                // The content column also takes the remaining height through weight. Its $changed
                // combines uiState's bits ($dirty & 0xE) with onAction's bits shifted into slot
                // 4-6.
                SubscriptionRefundContent(uiState, onAction,
                        SizeModifiers.fillMaxWidth(ColumnScopeInstance.INSTANCE.weight(companion, 1.0F, true), 1.0F), $composer,
                        $dirty2 & 0x70 | $dirty & 0xe);
                $composer.end(false);
            }
            // Closes the full-screen column.
            $composer.end(true);
        } else {
            $composer.skipToGroupEnd();
        }
        RecomposeScopeImpl scope = $composer.endRestartGroup();
        if (scope != null) {
            scope.block = new SubscriptionRefundBodyUpdate(uiState, events, onAction, onBack, onRetry, $changed);
        }
    }

    /**
     * Renders the remaining-time card: a weighted text column with caption and value, followed by
     * a StatusBadge at the row's end, inside the same white bordered card as PlanInfoSection.
     */
    public static final void PlanDetails(SubscriptionDisplay planItem, ComposerImpl $composer, int $changed) {
        $composer.startRestartGroup(-1740916936);
        int $dirty = $changed | ($composer.changed(planItem) ? 4 : 2);
        if ($composer.shouldExecute($dirty & 1, ($dirty & 3) != 2)) {
            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            Modifier fillMaxWidth = SizeModifiers.fillMaxWidth(companion, 1.0F);
            RoundedCornerShape shape = ContentPadding;
            // Same clip, fill, border and 14 vertical padding as PlanInfoSection, so the two cards
            // look identical.
            Modifier cardModifier = ModifierLayout.paddingSymmetricWithDefaults(
                    ModifierLayout.border(
                            BackgroundModifiers.background(PlatformHelper.clip(fillMaxWidth, shape), Colors.White,
                                    BackgroundKt.RectangleShape),
                            1.0F, ColorError, shape),
                    0.0F, 14.0F, 1);
            // The top arrangement and start alignment are held in locals because both the card
            // column and the text column use them.
            VerticalArrangement top = Arrangement.Top;
            HorizontalAlignment start = Alignment.Start;
            ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(top, start, $composer, 0);
            int compoundKeyHash = Long.hashCode($composer.compoundKeyHash);
            CompositionLocalMap localMap = $composer.currentCompositionLocalMap();
            Modifier materialized = ModifierUtils.materialize($composer, cardModifier);
            NodeConstructor factory = ComposeUiNodeCompanion.Constructor;
            $composer.startReusableNode();
            if ($composer.inserting) {
                $composer.createNode(factory);
            } else {
                $composer.useNode();
            }
            NodeUpdater setMeasurePolicy = ComposeUiNodeCompanion.SetMeasurePolicy;
            Updater.set($composer, columnPolicy, setMeasurePolicy);
            NodeUpdater setLocals = ComposeUiNodeCompanion.SetResolvedCompositionLocals;
            Updater.set($composer, localMap, setLocals);
            NodeUpdater setKeyHash = ComposeUiNodeCompanion.SetCompositeKeyHash;
            Updater.setCompositeKeyHash($composer, compoundKeyHash, setKeyHash);
            NodeInitializer initNode = ComposeUiNodeCompanion.InitNode;
            Updater.initialize($composer, initNode);
            NodeUpdater setModifier = ComposeUiNodeCompanion.SetModifier;
            Updater.set($composer, materialized, setModifier);
            // The row gets a horizontal padding of 14 and no vertical padding, since the card
            // already supplies 14 vertically.
            Modifier rowPadding = ModifierLayout.paddingSymmetricWithDefaults(SizeModifiers.fillMaxWidth(companion, 1.0F),
                    14.0F, 0.0F, 2);
            VerticalAlignment rowVerticalAlignment = Alignment.CenterVertically;
            RowMeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(Arrangement.Start, rowVerticalAlignment, $composer,
                    48);
            int rowKeyHash = Long.hashCode($composer.compoundKeyHash);
            CompositionLocalMap rowLocalMap = $composer.currentCompositionLocalMap();
            Modifier rowModifier = ModifierUtils.materialize($composer, rowPadding);
            $composer.startReusableNode();
            if ($composer.inserting) {
                $composer.createNode(factory);
            } else {
                $composer.useNode();
            }
            Updater.set($composer, rowPolicy, setMeasurePolicy);
            Updater.set($composer, rowLocalMap, setLocals);
            ComposeOutlined.setCompositeKeyHashAndInitialize(rowKeyHash, $composer, setKeyHash, $composer, initNode);
            Updater.set($composer, rowModifier, setModifier);
            // Giving the text column weight 1 with fill pushes the badge to the end of the row;
            // the badge keeps its natural width.
            LayoutWeightElement weight = new LayoutWeightElement(1.0F, true);
            ColumnMeasurePolicy textColumnPolicy = ColumnKt.columnMeasurePolicy(top, start, $composer, 0);
            int textColumnKeyHash = Long.hashCode($composer.compoundKeyHash);
            CompositionLocalMap textColumnLocalMap = $composer.currentCompositionLocalMap();
            Modifier textColumnModifier = ModifierUtils.materialize($composer, weight);
            $composer.startReusableNode();
            if ($composer.inserting) {
                $composer.createNode(factory);
            } else {
                $composer.useNode();
            }
            Updater.set($composer, textColumnPolicy, setMeasurePolicy);
            Updater.set($composer, textColumnLocalMap, setLocals);
            ComposeOutlined.setCompositeKeyHashAndInitialize(textColumnKeyHash, $composer, setKeyHash, $composer,
                    initNode);
            Updater.set($composer, textColumnModifier, setModifier);
            // The caption is 14sp above the value, with a gap of 4 between them.
            String remainingLabel = StringResources.stringResource(R.string.subscription_refund_remaining_time,
                    $composer);
            long labelSize = TextUnitKt.sp(14);
            TextKt.Text(remainingLabel, null, ColorHighlight, labelSize, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, $composer, 24960, 0, 262122);
            SpacerHelper.spacer($composer, SizeModifiers.height(companion, 4.0F));
            // The remaining time is shown exactly as getRemainingTimeText returns it, in 18sp
            // semibold.
            String remainingTime = planItem.getRemainingTimeText();
            long valueSize = TextUnitKt.sp(18);
            FontWeight semiBold = FontWeight.SemiBold;
            TextKt.Text(remainingTime, null, ColorSurfaceVariant, valueSize, semiBold, 0L, null, null, 0L, 0, false,
                    0, 0, null, $composer, 1597824, 0, 262058);
            // Three ends in order: text column, row, card. The badge is emitted between the first
            // and second, so it is a child of the row.
            $composer.end(true);
            // The badge follows the same isActiveStatus flag that highlights the status row in
            // PlanInfoSection.
            StatusBadge(planItem.isActiveStatus(), $composer, 0);
            $composer.end(true);
            $composer.end(true);
        } else {
            $composer.skipToGroupEnd();
        }
        RecomposeScopeImpl scope = $composer.endRestartGroup();
        if (scope != null) {
            // Re-invokes PlanDetails through PlanCardUpdate with trailing argument 1 when its
            // scope is invalidated.
            scope.block = new PlanCardUpdate(planItem, $changed, 1);
        }
    }
}
