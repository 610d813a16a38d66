/*
 * Draws a subscription purchase screen through a Compose-style composer, and supplies the price
 * formatting, browser and analytics helpers around it. SubscriptionScreen is the entry point. It
 * resolves a PaymentViewModel from Koin, collects its state, wraps the screen's callbacks in
 * remembered actions, starts two effects and hands the current PaymentUiState to
 * SubscriptionContent. SubscriptionContent turns that state into price labels through
 * buildPriceLabels and formatPrice. It then stacks a gradient backdrop, a header, a title, a
 * feature table, weekly and monthly plan cards, an optional retry label, the continue button,
 * policy links and, while submitting, a blocking overlay. Each composable follows one protocol:
 * open a restart group, fold per-argument change flags into an int, run or skip the body, then
 * register a restart object that holds its arguments so it can be re-run alone.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;

import androidx.activity.compose.LocalActivityKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.State;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner;
import com.appsflyer.AppsFlyerLib;
import com.pelvetor.liapp.R;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Iterator;
import java.util.Locale;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.text.StringsKt;

import org.koin.compose.KoinApplicationKt;
import org.koin.core.scope.Scope;
import org.koin.viewmodel.CreationExtrasExtKt;
import org.koin.viewmodel.GetViewModelKt;

/**
 * Holds no instance state. Every member is static, and the color fields are computed once at class
 * load and read by the composables below.
 */
public abstract class SubscriptionScreen {
    public static final int stability;
    /**
     * Used for the selected ring and dot in ProgressIndicator, the retry label in LoadingButton
     * and the spinner in SubmittingIndicator.
     */
    public static final long accentColor;
    /**
     * Fill for the TrialBanner circle and for the header row of the feature table; ContinueButton
     * converts the same literal inline.
     */
    public static final long cardColor;
    /**
     * Background of alternate PlanOption rows; the other rows use white.
     */
    public static final long selectedColor;
    /**
     * Main text color for plan titles in PlanOption and PlanCard, the price in PlanCard, the
     * global access line and the submitting message.
     */
    public static final long primaryTextColor;
    /**
     * Secondary text color for PlanCard subtitles and struck prices, the loading label in
     * LoadingButton and both policy links with their separator.
     */
    public static final long highlightColor;

    static {
        stability = 0;
        // Each color literal is converted once here, at class load. ContinueButton, ColorBar,
        // PlanCard and ProgressIndicator still convert some literals inline each time their bodies
        // run.
        accentColor = AppUtils.toColor(4281752575L);
        cardColor = AppUtils.toColor(4281424895L);
        selectedColor = AppUtils.toColor(4294177779L);
        primaryTextColor = AppUtils.toColor(4281545523L);
        highlightColor = AppUtils.toColor(4285229931L);
    }

    /**
     * Clickable box that runs function0 when tapped and draws a 24-unit canvas; its drawing lambda
     * is remembered per call site. The int i carries the caller's change flags in three-bit slots:
     * function0 in bits 1-3 and the modifier in bits 4-6. In a slot, 4 means changed and 2 means
     * unchanged, and bit 0 forces the body to run.
     */
    public static final void SubscribeButton(Function0 function0, ContextElement contextElement, LayoutOwner composer, int i) {
        composer.startRestartGroup(-321407082);
        int i2;
        // A zero slot means the caller did not say whether function0 changed, so it is compared
        // here by instance. A non-zero slot is taken as given, which is how Header spares this
        // method the comparison of its modifier.
        if ((i & 6) == 0) {
            i2 = (composer.changedInstance(function0) ? 4 : 2) | i;
        } else {
            i2 = i;
        }
        if ((i & 0x30) == 0) {
            i2 |= composer.changed(contextElement) ? 32 : 16;
        }
        // 0x13 masks the force bit plus the low bit of both slots. 18 is 2 + 16, the pattern in
        // which both slots read unchanged, so the second argument is false only when neither
        // function0 nor the modifier changed and nothing forced a run.
        if (composer.shouldExecute(i2 & 1, (i2 & 0x13) != 18)) {
            // Remaps this method's slots for the clickable helper: i2 >> 3 & 0xe moves the
            // modifier's slot down into bits 1-3, and i2 << 9 & 0x1c00 moves function0's slot up
            // into bits 10-12.
            ContextElement su = ModifierUtils.clickable(contextElement, false, function0, composer, i2 >> 3 & 0xe | i2 << 9 & 0x1c00, 3);
            MeasurePolicy qr = Boxes.measurePolicy(Analytics.center, false);
            int hashCodeLong = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap rc = composer.currentCompositionLocalMap();
            ContextElement su2 = ModifierUtils.materialize(composer, su);
            ComposeNodes.Companion.getClass();
            NodeFactory nodeFactory = ComposeNodeFactory.nodeConstructor;
            // On the first pass the composer is inserting and a new layout node is built from the
            // factory; on later passes the existing node is used. The five setters then apply the
            // measure policy, locals, key hash, reuse hook and modifier, and end(true) closes this
            // node after its children.
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            ComposerSetters.set(composer, qr, ComposeNodeFactory.setMeasurePolicy);
            ComposerSetters.set(composer, rc, ComposeNodeFactory.setLocalMap);
            ComposerSetters.setKeyHash(composer, hashCodeLong, ComposeNodeFactory.setKeyHash);
            ComposerSetters.update(composer, NodeSetters.onReuse);
            ComposerSetters.set(composer, su2, ComposeNodeFactory.setModifier);
            ContextElement su3 = SizeModifiers.size(EmptyModifier.INSTANCE, 24.0f);
            // rememberedValue returns Empty only the first time this position is composed. The
            // lambda is therefore created once and then reused, so the canvas receives the same
            // instance on every pass.
            Object object = composer.rememberedValue();
            if (object == ComposerCompanion.Empty) {
                object = new SwitchFunction(17);
                composer.updateRememberedValue(object);
            }
            LazyLayoutHelper.canvas(su3, (Function1) object, composer, 54);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        // endRestartGroup yields a scope only when the body needs to be re-runnable. The restart
        // object captures the original arguments and flags so this button can be recomposed on its
        // own.
        ScopeUpdateScope zn = composer.endRestartGroup();
        if (zn != null) {
            zn.block = new ClickableRestart(function0, contextElement, i, 10);
        }
    }

    /**
     * Full-width, 66-high rounded button labelled from subscription_continue that calls function0
     * on tap, and only while z is true. The argument order differs from the slot order: slot 0 is
     * function0, slot 1 is z and slot 2 is the modifier.
     */
    public static final void ContinueButton(int i, LayoutOwner composer, ContextElement contextElement, Function0 function0, boolean z) {
        composer.startRestartGroup(1260647037);
        int i2;
        if ((i & 6) == 0) {
            i2 = (composer.changedInstance(function0) ? 4 : 2) | i;
        } else {
            i2 = i;
        }
        if ((i & 0x30) == 0) {
            i2 |= composer.changed(z) ? 32 : 16;
        }
        if ((i & 0x180) == 0) {
            i2 |= composer.changed(contextElement) ? 256 : 128;
        }
        // Worked check: for three slots the unchanged pattern is 2 + 16 + 128 = 146 under mask
        // 0x93. Any slot reading 4, 32 or 256, or a set force bit, makes the masked value differ
        // and lets the body run.
        if (composer.shouldExecute(i2 & 1, (i2 & 0x93) != 146)) {
            // The flags handed to clickable keep z's slot in bits 4-6 (i2 & 0x70) and move
            // function0's slot from bits 1-3 up to bits 10-12 (i2 << 9 & 0x1c00).
            ContextElement su = ModifierUtils.clickable(BackgroundModifiers.background(CoroutineBuilders.clip(SizeModifiers.height(SizeModifiers.fillMaxWidth(contextElement, 1.0f), 66.0f), ShapeDefaults.rounded(18.0f)), AppUtils.toColor(4281424895L), BackgroundModifiers.rectangle), z,
                    function0, composer, i2 << 9 & 0x1c00 | i2 & 0x70, 2);
            MeasurePolicy qr = Boxes.measurePolicy(Analytics.center, false);
            int hashCodeLong = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap rc = composer.currentCompositionLocalMap();
            ContextElement su2 = ModifierUtils.materialize(composer, su);
            ComposeNodes.Companion.getClass();
            NodeFactory nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            ComposerSetters.set(composer, qr, ComposeNodeFactory.setMeasurePolicy);
            ComposerSetters.set(composer, rc, ComposeNodeFactory.setLocalMap);
            ComposerSetters.setKeyHash(composer, hashCodeLong, ComposeNodeFactory.setKeyHash);
            ComposerSetters.update(composer, NodeSetters.onReuse);
            ComposerSetters.set(composer, su2, ComposeNodeFactory.setModifier);
            // The label is 28sp bold white text centered by the box's center measure policy.
            TextComposables.text(StringResources.stringResource(R.string.subscription_continue, composer), null, ComposeColors.white, TextUnitKt.sp(28), FontWeights.bold, 0L, null, null, 0L, 0,
                    false, 0, 0, null, composer, 1597824, 0, 262058);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope zn = composer.endRestartGroup();
        if (zn != null) {
            // ButtonRestart is also used by LoadingButton with a different argument order; this
            // one captures function0, z, the modifier and the original flags.
            zn.block = new ButtonRestart(function0, z, contextElement, i);
        }
    }

    /**
     * Centers a 24-unit circle filled with cardColor inside the given modifier and draws a 14-unit
     * canvas over it with a remembered lambda. PlanOption puts one at width 82 in each plan row.
     */
    public static final void TrialBanner(ContextElement contextElement, LayoutOwner composer, int i) {
        composer.startRestartGroup(-288028145);
        // Only the modifier is passed, and its slot is never compared here, so the caller's flags
        // decide. With the 6 that PlanOption passes, i & 1 is 0 and i & 3 is 2, so the second
        // argument is false and running the body is left to the composer.
        if (composer.shouldExecute(i & 1, (i & 3) != 2)) {
            BoxAlignment h = Analytics.center;
            MeasurePolicy qr = Boxes.measurePolicy(h, false);
            int hashCodeLong = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap rc = composer.currentCompositionLocalMap();
            ContextElement su = ModifierUtils.materialize(composer, contextElement);
            ComposeNodes.Companion.getClass();
            NodeFactory nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            // The setters are kept in locals because the nested circle node below applies the same
            // ones.
            NodeSetter nodeSetter2 = ComposeNodeFactory.setMeasurePolicy;
            ComposerSetters.set(composer, qr, nodeSetter2);
            NodeSetter nodeSetter3 = ComposeNodeFactory.setLocalMap;
            ComposerSetters.set(composer, rc, nodeSetter3);
            Integer integer = hashCodeLong;
            NodeSetter nodeSetter4 = ComposeNodeFactory.setKeyHash;
            ComposerSetters.setKeyHash(composer, integer, nodeSetter4);
            NodeUpdater nodeUpdater = NodeSetters.onReuse;
            ComposerSetters.update(composer, nodeUpdater);
            NodeSetter nodeSetter6 = ComposeNodeFactory.setModifier;
            ComposerSetters.set(composer, su, nodeSetter6);
            EmptyModifier b1 = EmptyModifier.INSTANCE;
            // The inner node is a fixed 24-unit square clipped to a circle before its background
            // is drawn, so the fill takes the round shape.
            ContextElement su2 = BackgroundModifiers.background(CoroutineBuilders.clip(SizeModifiers.size(b1, 24.0f), ShapeDefaults.circle), cardColor, BackgroundModifiers.rectangle);
            MeasurePolicy qr2 = Boxes.measurePolicy(h, false);
            int hashCodeLong2 = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap rc2 = composer.currentCompositionLocalMap();
            ContextElement su3 = ModifierUtils.materialize(composer, su2);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            ComposerSetters.set(composer, qr2, nodeSetter2);
            ComposerSetters.set(composer, rc2, nodeSetter3);
            // Takes the key-hash setter and the reuse updater together. For the inner node it does
            // what the separate setKeyHash and update calls did for the outer one.
            ComposeOutlined.setCompositeKeyHashAndInitialize(hashCodeLong2, composer, nodeSetter4, composer, nodeUpdater);
            ComposerSetters.set(composer, su3, nodeSetter6);
            ContextElement su4 = SizeModifiers.size(b1, 14.0f);
            Object object = composer.rememberedValue();
            if (object == ComposerCompanion.Empty) {
                object = new SwitchFunction(18);
                composer.updateRememberedValue(object);
            }
            LazyLayoutHelper.canvas(su4, (Function1) object, composer, 54);
            // The two end(true) calls close the circle node and then the outer box, matching the
            // two startReusableNode calls above.
            composer.end(true);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope zn = composer.endRestartGroup();
        if (zn != null) {
            zn.block = new ModifierRestart(contextElement, i, 5);
        }
    }

    /**
     * Builds the plan comparison card. It is a white, full-width column, padded 17, clipped to a
     * shape with two 16 and two 8 corners. Inside are a 44-high header row on cardColor, holding
     * the section title and two column labels, and then one PlanOption row for each PlanKind
     * entry.
     */
    public static final void SubscriptionFeatures(int i, LayoutOwner composer) {
        composer.startRestartGroup(1118314914);
        // The only parameter is the flag int, so there is nothing to compare. SubscriptionContent
        // passes 0, which makes the second argument false and leaves running the body to the
        // composer.
        if (composer.shouldExecute(i & 1, i != 0)) {
            EmptyModifier b = EmptyModifier.INSTANCE;
            ContextElement su = ModifierLayout.paddingSymmetricWithDefaults(SizeModifiers.fillMaxWidth(b, 1.0f), 17.0f, 0.0f, 2);
            ShapeSpec a2 = ShapeDefaults.circle;
            ContextElement su2 = CoroutineBuilders.clip(su, new ShapeSpec(new DpCorner(16.0f), new DpCorner(16.0f), new DpCorner(8.0f), new DpCorner(8.0f)));
            long c = ComposeColors.white;
            RectShape d = BackgroundModifiers.rectangle;
            ContextElement su3 = BackgroundModifiers.background(su2, c, d);
            // A top-arranged, start-aligned column, so the header row and the plan rows stack in
            // call order with no gaps.
            ColumnMeasurePolicy cd = ColumnKt.columnMeasurePolicy(Arrangements.top, Analytics.start, composer, 0);
            int hashCodeLong = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap rc = composer.currentCompositionLocalMap();
            ContextElement su4 = ModifierUtils.materialize(composer, su3);
            ComposeNodes.Companion.getClass();
            NodeFactory nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            NodeSetter nodeSetter2 = ComposeNodeFactory.setMeasurePolicy;
            ComposerSetters.set(composer, cd, nodeSetter2);
            NodeSetter nodeSetter3 = ComposeNodeFactory.setLocalMap;
            ComposerSetters.set(composer, rc, nodeSetter3);
            Integer integer = hashCodeLong;
            NodeSetter nodeSetter4 = ComposeNodeFactory.setKeyHash;
            ComposerSetters.setKeyHash(composer, integer, nodeSetter4);
            NodeUpdater nodeUpdater = NodeSetters.onReuse;
            ComposerSetters.update(composer, nodeUpdater);
            NodeSetter nodeSetter6 = ComposeNodeFactory.setModifier;
            ComposerSetters.set(composer, su4, nodeSetter6);
            // The header row is full width and 44 high on cardColor, padded 18 and centered
            // vertically.
            ContextElement su5 = ModifierLayout.paddingSymmetricWithDefaults(BackgroundModifiers.background(SizeModifiers.height(SizeModifiers.fillMaxWidth(b, 1.0f), 44.0f), cardColor, d), 18.0f, 0.0f, 2);
            VerticalAlignment n = Analytics.centerVertically;
            RowMeasurePolicy su6 = RowKt.rowMeasurePolicy(Arrangements.start, n, composer, 48);
            int hashCodeLong2 = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap rc2 = composer.currentCompositionLocalMap();
            ContextElement su7 = ModifierUtils.materialize(composer, su5);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            ComposerSetters.set(composer, su6, nodeSetter2);
            ComposerSetters.set(composer, rc2, nodeSetter3);
            ComposeOutlined.setCompositeKeyHashAndInitialize(hashCodeLong2, composer, nodeSetter4, composer, nodeUpdater);
            ComposerSetters.set(composer, su7, nodeSetter6);
            String M = StringResources.stringResource(R.string.subscription_features, composer);
            long o = TextUnitKt.sp(17);
            FontWeights e1 = FontWeights.medium;
            // A weight of 1 with fill gives the title all the width left after the two 82-wide
            // FeatureRow labels, which pushes those labels to the end of the row.
            TextComposables.text(M, new WeightSpec(1.0f, true), c, o, e1, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 1597824, 0, 262056);
            FeatureRow(StringResources.stringResource(R.string.subscription_free, composer), composer, 0);
            FeatureRow(StringResources.stringResource(R.string.subscription_pro, composer), composer, 0);
            composer.end(true);
            // The loop gets its own group, closed by end(false) below, so the variable-length row
            // list stays apart from the column's fixed children.
            composer.startReplaceGroup(679126477);
            Iterator it = PlanKind.getEntries().iterator();
            int i2 = 0;
            while (it.hasNext()) {
                Object next = it.next();
                int i3 = i2 + 1;
                // i2 can only be negative after the index has wrapped past Int.MAX_VALUE. The
                // check throws before such an index reaches PlanOption.
                if (i2 < 0) {
                    kotlin.collections.CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                // Every second row gets the highlighted background
                PlanOption((PlanKind) next, i2 % 2 == 1, composer, 0);
                i2 = i3;
            }
            // end(false) closes the loop's group and end(true) closes the column node, in the
            // reverse of their opening order.
            composer.end(false);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope zn = composer.endRestartGroup();
        if (zn != null) {
            zn.block = new IndexRestart(i, 26);
        }
    }

    /**
     * Row with the subscription_title text in 22sp bold white, taking the free width, and a
     * 112-unit icon_subscribe image at its end, padded by 16.
     */
    public static final void SubscriptionTitle(int i, LayoutOwner composer) {
        composer.startRestartGroup(1514844187);
        if (composer.shouldExecute(i & 1, i != 0)) {
            EmptyModifier b = EmptyModifier.INSTANCE;
            ContextElement su = ModifierLayout.paddingSymmetricWithDefaults(SizeModifiers.fillMaxWidth(b, 1.0f), 16.0f, 0.0f, 2);
            VerticalAlignment n = Analytics.centerVertically;
            // Vertically centered, so the title text sits level with the middle of the taller
            // image.
            RowMeasurePolicy su2 = RowKt.rowMeasurePolicy(Arrangements.start, n, composer, 48);
            int hashCodeLong = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap rc = composer.currentCompositionLocalMap();
            ContextElement su3 = ModifierUtils.materialize(composer, su);
            ComposeNodes.Companion.getClass();
            NodeFactory nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            ComposerSetters.set(composer, su2, ComposeNodeFactory.setMeasurePolicy);
            ComposerSetters.set(composer, rc, ComposeNodeFactory.setLocalMap);
            ComposerSetters.setKeyHash(composer, hashCodeLong, ComposeNodeFactory.setKeyHash);
            ComposerSetters.update(composer, NodeSetters.onReuse);
            ComposerSetters.set(composer, su3, ComposeNodeFactory.setModifier);
            String s = StringResources.stringResource(R.string.subscription_title, composer);
            long c1 = ComposeColors.white;
            long o = TextUnitKt.sp(22);
            FontWeights g = FontWeights.bold;
            TextComposables.text(s, new WeightSpec(1.0f, true), c1, o, g, 0L, null, new TextAlignment(5), 0L, 0, false, 2, 0, null, composer, 1597824, 24576, 244648);
            ContextElement su4 = SizeModifiers.size(b, 112.0f);
            ComposeResources.resourceImage(R.drawable.icon_subscribe, su4, null, null, composer, 432, 2040);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope zn = composer.endRestartGroup();
        if (zn != null) {
            zn.block = new IndexRestart(i, 27);
        }
    }

    /**
     * One 68-high comparison row. It shows the plan's title from planKind.titleRes, then a
     * ColorBar and a TrialBanner, each 82 wide. z picks selectedColor instead of white for the
     * background.
     */
    public static final void PlanOption(PlanKind planKind, boolean z, LayoutOwner composer, int i) {
        composer.startRestartGroup(1375551470);
        // Both flags are computed without first checking the caller's bits. planKind is compared
        // by its ordinal and z by value, then both are ORed into i, which SubscriptionFeatures
        // passes as 0. Example: the same plan with z unchanged gives 2 | 16 = 18, so the row can
        // be skipped. If z flipped, 2 | 32 = 34, and 34 & 0x13 is 2, not 18, so the row
        // recomposes.
        int i3 = i | (composer.changed(planKind.ordinal()) ? 4 : 2) | (composer.changed(z) ? 32 : 16);
        if (composer.shouldExecute(i3 & 1, (i3 & 0x13) != 18)) {
            ContextElement su = ModifierLayout.paddingSymmetricWithDefaults(BackgroundModifiers.background(SizeModifiers.height(SizeModifiers.fillMaxWidth(EmptyModifier.INSTANCE, 1.0f), 68.0f), z ? selectedColor : ComposeColors.white, BackgroundModifiers.rectangle), 18.0f, 0.0f, 2);
            VerticalAlignment n = Analytics.centerVertically;
            RowMeasurePolicy su2 = RowKt.rowMeasurePolicy(Arrangements.start, n, composer, 48);
            int hashCodeLong = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap rc = composer.currentCompositionLocalMap();
            ContextElement su3 = ModifierUtils.materialize(composer, su);
            ComposeNodes.Companion.getClass();
            NodeFactory nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            ComposerSetters.set(composer, su2, ComposeNodeFactory.setMeasurePolicy);
            ComposerSetters.set(composer, rc, ComposeNodeFactory.setLocalMap);
            ComposerSetters.setKeyHash(composer, hashCodeLong, ComposeNodeFactory.setKeyHash);
            ComposerSetters.update(composer, NodeSetters.onReuse);
            ComposerSetters.set(composer, su3, ComposeNodeFactory.setModifier);
            String M = StringResources.stringResource(planKind.titleRes, composer);
            long o = TextUnitKt.sp(16);
            FontWeights d = FontWeights.normal;
            TextComposables.text(M, new WeightSpec(1.0f, true), primaryTextColor, o, d, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 1597824, 0, 262056);
            // 82 is also the FeatureRow label width, so these two markers line up under the header
            // labels.
            ColorBar(SizeModifiers.width(82.0f), composer, 6);
            TrialBanner(SizeModifiers.width(82.0f), composer, 6);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope zn = composer.endRestartGroup();
        if (zn != null) {
            // PlanKindRestart captures the plan, the highlight flag and the original flags for a
            // standalone recomposition.
            zn.block = new PlanKindRestart(planKind, z, i, 4);
        }
    }

    /**
     * Box that takes the given modifier and centers an 18 by 5 bar rounded by 3 and filled with a
     * fixed color. PlanOption sizes it to width 82.
     */
    public static final void ColorBar(ContextElement contextElement, LayoutOwner composer, int i) {
        composer.startRestartGroup(452048342);
        // As in TrialBanner, the modifier slot is not compared here, and PlanOption's 6 makes the
        // second argument false.
        if (composer.shouldExecute(i & 1, (i & 3) != 2)) {
            MeasurePolicy qr = Boxes.measurePolicy(Analytics.center, false);
            int hashCodeLong = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap rc = composer.currentCompositionLocalMap();
            ContextElement su = ModifierUtils.materialize(composer, contextElement);
            ComposeNodes.Companion.getClass();
            NodeFactory nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            ComposerSetters.set(composer, qr, ComposeNodeFactory.setMeasurePolicy);
            ComposerSetters.set(composer, rc, ComposeNodeFactory.setLocalMap);
            ComposerSetters.setKeyHash(composer, hashCodeLong, ComposeNodeFactory.setKeyHash);
            ComposerSetters.update(composer, NodeSetters.onReuse);
            ComposerSetters.set(composer, su, ComposeNodeFactory.setModifier);
            BoxKt.Box(BackgroundModifiers.background(CoroutineBuilders.clip(SizeModifiers.rectSize(EmptyModifier.INSTANCE, 18.0f, 5.0f), ShapeDefaults.rounded(3.0f)), AppUtils.toColor(4291940817L), BackgroundModifiers.rectangle), composer, 0);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope zn = composer.endRestartGroup();
        if (zn != null) {
            zn.block = new ModifierRestart(contextElement, i, 4);
        }
    }

    /**
     * Single label for the comparison header: 17sp medium white text in a fixed 82-wide cell.
     * SubscriptionFeatures calls it with the subscription_free and subscription_pro strings.
     */
    public static final void FeatureRow(String str, LayoutOwner composer, int i) {
        composer.startRestartGroup(605392370);
        // The string's slot is always compared, whatever the caller's i holds. i2 & 0xe then
        // forwards that result as the first slot of the text call.
        int i2 = i | (composer.changed(str) ? 4 : 2);
        if (composer.shouldExecute(i2 & 1, (i2 & 3) != 2)) {
            long c = ComposeColors.white;
            long o = TextUnitKt.sp(17);
            FontWeights e = FontWeights.medium;
            TextComposables.text(str, SizeModifiers.width(82.0f), c, o, e, 0L, null, new TextAlignment(3), 0L, 0, false, 0, 0, null, composer, i2 & 0xe | 0x1861b0, 0,
                    261032);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope zn = composer.endRestartGroup();
        if (zn != null) {
            // TextComposableRestart keeps the string and the original flags for re-running this
            // label alone.
            zn.block = new TextComposableRestart(str, i, 4);
        }
    }

    /**
     * Top bar row: a 22-unit SubscribeButton, inset 12 from the start, that calls function0; then
     * a weighted spacer and a trailing 22-unit spacer that mirrors the button's size on the far
     * side.
     */
    public static final void Header(Function0 function0, LayoutOwner composer, int i) {
        composer.startRestartGroup(1776318323);
        int i2;
        // Only function0 is a real argument, so its slot, bits 1-3, is the only one filled here.
        if ((i & 6) == 0) {
            i2 = (composer.changedInstance(function0) ? 4 : 2) | i;
        } else {
            i2 = i;
        }
        if (composer.shouldExecute(i2 & 1, (i2 & 3) != 2)) {
            EmptyModifier b = EmptyModifier.INSTANCE;
            ContextElement su = ModifierLayout.paddingSymmetricWithDefaults(SizeModifiers.fillMaxWidth(b, 1.0f), 0.0f, 8.0f, 1);
            VerticalAlignment n = Analytics.centerVertically;
            RowMeasurePolicy su2 = RowKt.rowMeasurePolicy(Arrangements.start, n, composer, 48);
            int hashCodeLong = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap rc = composer.currentCompositionLocalMap();
            ContextElement su3 = ModifierUtils.materialize(composer, su);
            ComposeNodes.Companion.getClass();
            NodeFactory nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            ComposerSetters.set(composer, su2, ComposeNodeFactory.setMeasurePolicy);
            ComposerSetters.set(composer, rc, ComposeNodeFactory.setLocalMap);
            ComposerSetters.setKeyHash(composer, hashCodeLong, ComposeNodeFactory.setKeyHash);
            ComposerSetters.update(composer, NodeSetters.onReuse);
            ComposerSetters.set(composer, su3, ComposeNodeFactory.setModifier);
            // Passes function0's slot on with i2 & 0xe and sets 0x30 in the modifier slot. That
            // slot is then non-zero, so SubscribeButton skips its own comparison of the modifier
            // built on this line.
            SubscribeButton(function0, SizeModifiers.size(ModifierLayout.paddingWithDefaults(b, 12.0f, 0.0f, 0.0f, 0.0f, 14), 22.0f), composer, i2 & 0xe | 0x30);
            SpacerHelper.spacer(composer, new WeightSpec(1.0f, true));
            SpacerHelper.spacer(composer, SizeModifiers.size(b, 22.0f));
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope zn = composer.endRestartGroup();
        if (zn != null) {
            // CallbackRestart captures the flags and function0.
            zn.block = new CallbackRestart(i, 3, function0);
        }
    }

    /**
     * Selectable pill for one billing period: a radio-style ProgressIndicator, the period's title
     * and subtitle, an optional struck-through str2 and the main price str, with function0 run on
     * tap. Slots in i: 0 planPeriod, 1 str, 2 str2, 3 z, 4 function0, 5 the modifier. Only slots
     * 1-4 are compared here; slots 0 and 5 come from the caller.
     */
    public static final void PlanCard(PlanPeriod planPeriod, String str, String str2, boolean z, Function0 function0, ContextElement contextElement, LayoutOwner composer, int i) {
        composer.startRestartGroup(-1581838126);
        int i4 = i | (composer.changed(str) ? 32 : 16) | (composer.changed(str2) ? 256 : 128) | (composer.changed(z) ? 2048 : 1024)
                | (composer.changedInstance(function0) ? 16384 : 8192);
        // 74898 is 2 + 16 + 128 + 1024 + 8192 + 65536, the unchanged pattern across all six slots.
        // SubscriptionContent passes 196614, which sets bits 1, 2, 16 and 17 and so fills slots 0
        // and 5 itself. Skipping then depends only on the four slots computed above and the force
        // bit.
        if (composer.shouldExecute(i4 & 1, (0x12493 & i4) != 74898)) {
            // z switches both the border color and the fill. A selected card gets a fixed border
            // and a fixed tinted fill; an unselected card gets a different fixed border on white.
            long c = AppUtils.toColor(z ? 4281424895L : 4288124823L);
            long c2 = z ? AppUtils.toColor(4290299903L) : ComposeColors.white;
            // Clip, background and border all use the same 32-radius shape on a 64-high box, so
            // the result is a fully rounded pill outlined by a 1-unit border.
            ContextElement su = ModifierLayout.border(BackgroundModifiers.background(CoroutineBuilders.clip(SizeModifiers.height(SizeModifiers.fillMaxWidth(contextElement, 1.0f), 64.0f), ShapeDefaults.rounded(32.0f)), c2, BackgroundModifiers.rectangle), 1.0f, c, ShapeDefaults.rounded(32.0f));
            // i5 is reused twice. i5 & 0x1c00 moves function0's slot from bits 13-15 to bits 10-12
            // for clickable, and i5 & 0xe moves str's slot from bits 4-6 to bits 1-3 for the price
            // text.
            int i5 = i4 >> 3;
            ContextElement su2 = ModifierLayout.paddingSymmetricWithDefaults(ModifierUtils.clickable(su, false, function0, composer, i5 & 0x1c00, 3), 20.0f, 0.0f, 2);
            VerticalAlignment n = Analytics.centerVertically;
            RowMeasurePolicy su3 = RowKt.rowMeasurePolicy(Arrangements.start, n, composer, 48);
            int hashCodeLong = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap rc = composer.currentCompositionLocalMap();
            ContextElement su4 = ModifierUtils.materialize(composer, su2);
            ComposeNodes.Companion.getClass();
            NodeFactory nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            NodeSetter nodeSetter2 = ComposeNodeFactory.setMeasurePolicy;
            ComposerSetters.set(composer, su3, nodeSetter2);
            NodeSetter nodeSetter3 = ComposeNodeFactory.setLocalMap;
            ComposerSetters.set(composer, rc, nodeSetter3);
            Integer integer = hashCodeLong;
            NodeSetter nodeSetter4 = ComposeNodeFactory.setKeyHash;
            ComposerSetters.setKeyHash(composer, integer, nodeSetter4);
            NodeUpdater nodeUpdater = NodeSetters.onReuse;
            ComposerSetters.update(composer, nodeUpdater);
            NodeSetter nodeSetter6 = ComposeNodeFactory.setModifier;
            ComposerSetters.set(composer, su4, nodeSetter6);
            // i4 >> 9 & 0xe moves z's slot from bits 10-12 down to bits 1-3, the first slot of
            // ProgressIndicator.
            ProgressIndicator(z, composer, i4 >> 9 & 0xe);
            SpacerHelper.spacer(composer, SizeModifiers.width(14.0f));
            WeightSpec fh = new WeightSpec(1.0f, true);
            ColumnMeasurePolicy cd = ColumnKt.columnMeasurePolicy(Arrangements.top, Analytics.start, composer, 0);
            int hashCodeLong2 = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap rc2 = composer.currentCompositionLocalMap();
            // The weighted column takes the width between the indicator and the prices, so long
            // titles wrap there rather than push the prices off the row.
            ContextElement su5 = ModifierUtils.materialize(composer, fh);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            ComposerSetters.set(composer, cd, nodeSetter2);
            ComposerSetters.set(composer, rc2, nodeSetter3);
            ComposeOutlined.setCompositeKeyHashAndInitialize(hashCodeLong2, composer, nodeSetter4, composer, nodeUpdater);
            ComposerSetters.set(composer, su5, nodeSetter6);
            // The title and subtitle both come from planPeriod's resource ids; only str and str2
            // carry computed price text.
            String s2 = StringResources.stringResource(planPeriod.titleRes, composer);
            long o = TextUnitKt.sp(18);
            FontWeights g1 = FontWeights.bold;
            long d1 = primaryTextColor;
            TextComposables.text(s2, null, d1, o, g1, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 1597824, 0, 262058);
            String s4 = StringResources.stringResource(planPeriod.subtitleRes, composer);
            long o1 = TextUnitKt.sp(12);
            long e1 = highlightColor;
            TextComposables.text(s4, null, e1, o1, null, 0L, null, null, 0L, 2, false, 2, 0, null, composer, 24960, 24960, 241642);
            composer.end(true);
            // A blank str2, such as the empty string buildPriceLabels returns when formatting
            // fails, shows nothing. The two branches use different group keys, so the struck text
            // appears or disappears without disturbing the price text after it.
            if (!StringsKt.isBlank(str2)) {
                composer.startReplaceGroup(1420024190);
                // i4 >> 6 & 0xe moves str2's slot from bits 7-9 down to bits 1-3 for the
                // struck-through text.
                TextComposables.text(str2, null, e1, TextUnitKt.sp(10), null, 0L, TextDecorations.lineThrough, null, 0L, 0, false, 0, 0, null, composer,
                        i4 >> 6 & 0xe | 0x30006180, 0, 261610);
            } else {
                composer.startReplaceGroup(1403298388);
            }
            composer.end(false);
            TextComposables.text(str, null, d1, TextUnitKt.sp(18), g1, 0L, null, null, 0L, 0, false, 0, 0, null, composer, i5 & 0xe | 0x186180, 0,
                    262058);
            // The inner column was closed before the optional struck text, so str2 and str sit to
            // the right of it as further children of the row that end(true) closes here.
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope zn = composer.endRestartGroup();
        if (zn != null) {
            // PlanCardRestart keeps all seven arguments and the original flags.
            zn.block = new PlanCardRestart(planPeriod, str, str2, z, function0, contextElement, i);
        }
    }

    /**
     * Status line shown under the plan cards while no offers are available. With z true it shows
     * subscription_play_loading in highlightColor. Otherwise it shows subscription_play_retry in
     * accentColor, and tapping it calls function0. Slots: 0 z, 1 function0, 2 the modifier.
     */
    public static final void LoadingButton(int i, LayoutOwner composer, ContextElement contextElement, Function0 function0, boolean z) {
        composer.startRestartGroup(-1873336171);
        int i2;
        if ((i & 6) == 0) {
            i2 = (composer.changed(z) ? 4 : 2) | i;
        } else {
            i2 = i;
        }
        if ((i & 0x30) == 0) {
            i2 |= composer.changedInstance(function0) ? 32 : 16;
        }
        if ((i & 0x180) == 0) {
            i2 |= composer.changed(contextElement) ? 256 : 128;
        }
        if (composer.shouldExecute(i2 & 1, (i2 & 0x93) != 146)) {
            String M = StringResources.stringResource(z ? R.string.subscription_play_loading : R.string.subscription_play_retry, composer);
            long j = z ? highlightColor : accentColor;
            long o = TextUnitKt.sp(14);
            FontWeights e = FontWeights.medium;
            ContextElement su = SizeModifiers.fillMaxWidth(contextElement, 1.0f);
            // Starts as EmptyModifier, so in the loading case su.then(contextElement2) leaves the
            // full-width modifier as it was.
            ContextElement contextElement2 = EmptyModifier.INSTANCE;
            // Only the retry label is clickable
            if (z) {
                // Each branch opens and closes its own group with a different key, which keeps the
                // clickable's group present only in the retry branch.
                composer.startReplaceGroup(-684743459);
                composer.end(false);
            } else {
                composer.startReplaceGroup(-684742694);
                // i2 << 6 & 0x1c00 moves function0's slot from bits 4-6 to bits 10-12; the 6 fills
                // the clickable's first slot for the empty modifier it receives.
                contextElement2 = ModifierUtils.clickable(contextElement2, false, function0, composer, i2 << 6 & 0x1c00 | 6, 3);
                composer.end(false);
            }
            TextComposables.text(M, su.then(contextElement2), j, o, e, 0L, null, new TextAlignment(3), 0L, 0, false, 0, 0, null, composer, 1597440, 0, 261032);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope zn = composer.endRestartGroup();
        if (zn != null) {
            // This ButtonRestart overload takes z first, matching the restart of this method
            // rather than ContinueButton's.
            zn.block = new ButtonRestart(z, function0, contextElement, i);
        }
    }

    /**
     * Radio-style marker for PlanCard: a 24-unit circle with a 2-unit border in accentColor when
     * selected or a fixed color otherwise, plus a 13-unit filled accentColor dot only when
     * selected.
     */
    public static final void ProgressIndicator(boolean isSelected, LayoutOwner composer, int i) {
        composer.startRestartGroup(621159499);
        int i2;
        if ((i & 6) == 0) {
            i2 = (composer.changed(isSelected) ? 4 : 2) | i;
        } else {
            i2 = i;
        }
        if (composer.shouldExecute(i2 & 1, (i2 & 3) != 2)) {
            EmptyModifier b = EmptyModifier.INSTANCE;
            ContextElement su = SizeModifiers.size(b, 24.0f);
            long accent = accentColor;
            long j = isSelected ? accent : AppUtils.toColor(4288059030L);
            // The circle shape is kept in a local because both the border and the inner dot are
            // clipped to it.
            ShapeSpec a1 = ShapeDefaults.circle;
            ContextElement su2 = ModifierLayout.border(su, 2.0f, j, a1);
            MeasurePolicy qr = Boxes.measurePolicy(Analytics.center, false);
            int hashCodeLong = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap rc = composer.currentCompositionLocalMap();
            ContextElement su3 = ModifierUtils.materialize(composer, su2);
            ComposeNodes.Companion.getClass();
            NodeFactory nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            ComposerSetters.set(composer, qr, ComposeNodeFactory.setMeasurePolicy);
            ComposerSetters.set(composer, rc, ComposeNodeFactory.setLocalMap);
            ComposerSetters.setKeyHash(composer, hashCodeLong, ComposeNodeFactory.setKeyHash);
            ComposerSetters.update(composer, NodeSetters.onReuse);
            ComposerSetters.set(composer, su3, ComposeNodeFactory.setModifier);
            // Distinct group keys for the two branches let the dot be added or removed when the
            // selection changes.
            if (isSelected) {
                composer.startReplaceGroup(-1832827602);
                BoxKt.Box(BackgroundModifiers.background(CoroutineBuilders.clip(SizeModifiers.size(b, 13.0f), a1), accent, BackgroundModifiers.rectangle), composer, 0);
            } else {
                composer.startReplaceGroup(-1852982159);
            }
            composer.end(false);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope zn = composer.endRestartGroup();
        if (zn != null) {
            // FlagRestart captures the flags and the selection state.
            zn.block = new FlagRestart(i, 2, isSelected);
        }
    }

    /**
     * Entry composable. function0 is required; function02, function03, function04 and qk are
     * replaced by defaults on the defaults branch below. Slots: 0 function0, 1-3 the other
     * callbacks, 4 the view model.
     */
    public static final void SubscriptionScreen(Function0 function0, Function0 function02, Function0 function03, Function0 function04,
            PaymentViewModel qk, LayoutOwner composer, int i) {
        // getClass on the required callback throws NullPointerException at once if it is null.
        function0.getClass();
        composer.startRestartGroup(512228992);
        // 0x2db0 sets bits 4, 5, 7, 8, 10, 11 and 13, a fixed non-zero pattern in slots 1-4. The
        // skip test under 0x2493 against 9362 (2 + 16 + 128 + 1024 + 8192) therefore comes down to
        // function0's slot and the force bit.
        int i2 = i | (composer.changedInstance(function0) ? 4 : 2) | 0x2db0;
        Function0 function05;
        Function0 function06;
        PaymentViewModel qk2;
        if (composer.shouldExecute(i2 & 1, (i2 & 0x2493) != 9362)) {
            composer.startDefaults();
            Object a2 = ComposerCompanion.Empty;
            int i3;
            Function0 function07;
            // With bit 0 set and defaults still valid, the arguments passed in are kept and the
            // default code is skipped. Otherwise the whole else branch runs, which discards the
            // passed function02, function03, function04 and qk.
            if ((i & 1) != 0 && !composer.getDefaultsInvalid()) {
                composer.skipToGroupEnd();
                function05 = function03;
                function06 = function04;
                qk2 = qk;
                // Clears the view model's slot, bits 13-15, so later tests on i3 see only the
                // callbacks' flags.
                i3 = i2 & ~0xe000;
                function07 = function02;
            } else {
                // Each default callback is remembered, so the same instance is reused on later
                // passes instead of a new lambda every time.
                Object object = composer.rememberedValue();
                if (object == a2) {
                    object = new DefaultAction(28);
                    composer.updateRememberedValue(object);
                }
                function07 = (Function0) object;
                Object object2 = composer.rememberedValue();
                if (object2 == a2) {
                    object2 = new DefaultAction(29);
                    composer.updateRememberedValue(object2);
                }
                function05 = (Function0) object2;
                Object object3 = composer.rememberedValue();
                if (object3 == a2) {
                    object3 = new EmptyAction(0);
                    composer.updateRememberedValue(object3);
                }
                function06 = (Function0) object3;
                composer.startReplaceGroup(-1614864554);
                // Reads the ViewModelStoreOwner from the composition locals; without one,
                // Failures.illegalState is called with the message below.
                ViewModelStoreOwner x = LocalViewModelStoreOwner.INSTANCE.getCurrent(composer.composer, 0);
                if (x == null) {
                    Failures.illegalState("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
                    return;
                }
                // Koin resolves the view model by its class against the owner's ViewModelStore and
                // the current Koin scope. Later passes with the same owner therefore get the
                // stored instance back.
                CreationExtras iq = CreationExtrasExtKt.defaultExtras(x);
                Scope b = KoinApplicationKt.currentKoinScope(composer.composer, 0);
                ViewModel o = GetViewModelKt.resolveViewModel(JvmClassMappingKt.getKotlinClass(PaymentViewModel.class), x.getViewModelStore(), null, iq, null, b, null);
                composer.end(false);
                qk2 = (PaymentViewModel) o;
                i3 = i2 & ~0xe000;
            }
            composer.endDefaults();
            // The activity comes from LocalActivity first and, if that is null, from walking the
            // Context wrapper chain with findActivity; it can still end up null.
            Context context = (Context) composer.consume(ContextHolder.localContext);
            Activity activity = (Activity) composer.consume(LocalActivityKt.getLocalActivity());
            if (activity == null) {
                activity = findActivity(context);
            }
            // Collects qk2.state into a State. SubscriptionContent reads its value below, so each
            // new state triggers recomposition with fresh UI state.
            State yf = ResultUtils.collectAsState(qk2.state, composer);
            // (i3 & 0xe) == 4 tests whether function0's slot says changed. The non-short-circuit |
            // runs both changedInstance calls on every pass, so each keeps its remembered slot in
            // order.
            boolean z = (i3 & 0xe) == 4 | (composer.changedInstance(activity) | composer.changedInstance(context));
            Object object = composer.rememberedValue();
            // The close action captures activity, context and function0, so it is rebuilt whenever
            // any of them changes and otherwise reused.
            if (z || object == a2) {
                object = new CloseAction(activity, context, function0, 1);
                composer.updateRememberedValue(object);
            }
            // The same close action M serves both the system back handler and Header's button.
            Function0 M = ModifierUtils.rememberAction((Function0) object, composer, 0, 1);
            boolean h = composer.changedInstance(qk2);
            Object object1 = composer.rememberedValue();
            if (h || object1 == a2) {
                // Depends only on qk2. The resulting selection function N is what the plan cards'
                // click actions call.
                object1 = new SelectPlanAction(15, qk2);
                composer.updateRememberedValue(object1);
            }
            Function1 N = ModifierUtils.rememberSelection(composer, (Function1) object1);
            boolean z1 = composer.changedInstance(context) | composer.changedInstance(qk2);
            Object object2 = composer.rememberedValue();
            if (z1 || object2 == a2) {
                // The continue action captures context, the first callback (function07) and qk2,
                // and is passed on as ContinueButton's callback.
                object2 = new CapturedTask(context, function07, qk2, 13);
                composer.updateRememberedValue(object2);
            }
            Function0 M2 = ModifierUtils.rememberAction((Function0) object2, composer, 0, 1);
            boolean h1 = composer.changedInstance(qk2);
            Object object3 = composer.rememberedValue();
            if (h1 || object3 == a2) {
                // Depends only on qk2; it becomes LoadingButton's retry action, M3.
                object3 = new ViewModelAction(14, qk2);
                composer.updateRememberedValue(object3);
            }
            Function0 M3 = ModifierUtils.rememberAction((Function0) object3, composer, 0, 1);
            boolean z2 = composer.changedInstance(context) | composer.changed(yf);
            Object object4 = composer.rememberedValue();
            if (z2 || object4 == a2) {
                // Keyed on both context and the collected State yf. This first-link action is
                // rebuilt when the state object changes, not only when the context changes.
                object4 = new CapturedTask(function05, context, yf, 14);
                composer.updateRememberedValue(object4);
            }
            Function0 fn = (Function0) object4;
            // function02 is reassigned so that the restart object built after the if statement
            // captures the default-resolved callback.
            function02 = function07;
            Function0 M4 = ModifierUtils.rememberAction(fn, composer, 0, 1);
            boolean h2 = composer.changedInstance(context);
            Object object5 = composer.rememberedValue();
            if (h2 || object5 == a2) {
                // Terms-of-use action, capturing context and the third callback.
                object5 = new ContextAction(function06, context, 3);
                composer.updateRememberedValue(object5);
            }
            Function0 M5 = ModifierUtils.rememberAction((Function0) object5, composer, 0, 1);
            Unit unit = Unit.INSTANCE;
            boolean h3 = composer.changedInstance(context);
            Object object6 = composer.rememberedValue();
            if (h3 || object6 == a2) {
                object6 = new ContinuationErrorsHelper(context, null, 1);
                composer.updateRememberedValue(object6);
            }
            // Keyed on Unit.INSTANCE, a key that never changes between compositions; the block
            // object itself is only rebuilt when context changes.
            SubscriptionScreen_Effect.launchedEffect(composer, unit, (Function2) object6);
            boolean z3 = composer.changedInstance(qk2) | composer.changedInstance(context) | composer.changedInstance(activity);
            Object object7 = composer.rememberedValue();
            if (z3 || object7 == a2) {
                CoroutineBlock block = new CoroutineBlock(qk2, context, activity, null, 7);
                composer.updateRememberedValue(block);
                object7 = block;
            }
            // This effect is keyed on qk2 and activity, and its block captures qk2, context and
            // activity.
            SubscriptionScreen_Effect.launchedEffectKeyed(qk2, activity, (Function2) object7, composer);
            // Routes the system back gesture to the same close action as the header button.
            ComposeHelpers.backHandler(false, M, composer, 0);
            // Passes the current state value and the five remembered actions; the flags are 0, so
            // SubscriptionContent compares every argument itself.
            SubscriptionContent((PaymentUiState) yf.getValue(), M, N, M2, M3, M4, M5, composer, 0);
        } else {
            composer.skipToGroupEnd();
            function05 = function03;
            function06 = function04;
            qk2 = qk;
        }
        Function0 function07 = function02;
        ScopeUpdateScope zn = composer.endRestartGroup();
        if (zn != null) {
            // The restart object captures the resolved callbacks and view model, not the raw
            // arguments, together with the original flags.
            zn.block = new ScreenRestart(function0, function07, function05, function06, qk2, i);
        }
    }

    /**
     * Lays out the screen from one PaymentUiState. Price labels are built for both periods, then a
     * full-screen box holds a 231-high gradient backdrop, a scrolling column with every section,
     * and, while submitting, the overlay on top. Slots 0-6 cover policyState and the six
     * callbacks, all compared here.
     */
    public static final void SubscriptionContent(PaymentUiState policyState, Function0 function0, Function1 function1, Function0 function02,
            Function0 function03, Function0 function04, Function0 function05, LayoutOwner composer, int i) {
        composer.startRestartGroup(1974588629);
        int i2 = i | (composer.changedInstance(policyState) ? 4 : 2);
        int i3 = i2 | (composer.changedInstance(function0) ? 32 : 16);
        int i4 = i3 | (composer.changedInstance(function1) ? 256 : 128);
        int i5 = i4 | (composer.changedInstance(function02) ? 2048 : 1024);
        int i6 = i5 | (composer.changedInstance(function03) ? 16384 : 8192);
        int i7 = i6 | (composer.changedInstance(function04) ? 131072 : 65536);
        int i8 = i7 | (composer.changedInstance(function05) ? 1048576 : 524288);
        // 599186 is 74898 + 524288, the unchanged pattern for seven slots under mask 0x92493.
        if (composer.shouldExecute(i8 & 1, (0x92493 & i8) != 599186)) {
            // Uses the first locale of the current Configuration for currency formatting; getClass
            // throws if it is null.
            Locale locale = ((Configuration) composer.consume(ContextHolder.localConfiguration)).getLocales().get(0);
            PlanPeriod dj = PlanPeriod.Weekly;
            locale.getClass();
            // Labels are rebuilt each time the body runs, not remembered, so a locale or offer
            // change shows up on the next pass.
            SubscriptionPriceTexts ej = buildPriceLabels(policyState, dj, locale);
            boolean z = policyState.submitting;
            boolean z2 = policyState.offersLoaded;
            boolean z3 = policyState.fallbackMode;
            PlanPeriod planPeriod = policyState.selectedPlan;
            SubscriptionPriceTexts ej2 = buildPriceLabels(policyState, PlanPeriod.Monthly, locale);
            SizeHolder b = SizeModifiers.fillMaxSize;
            // Box children are stacked in call order: the gradient spacer goes behind, the scroll
            // column over it, and SubmittingIndicator, emitted last, over both.
            MeasurePolicy qr = Boxes.measurePolicy(Analytics.topCenter, false);
            int hashCodeLong = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap rc = composer.currentCompositionLocalMap();
            ContextElement su = ModifierUtils.materialize(composer, b);
            ComposeNodes.Companion.getClass();
            NodeFactory nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            ComposerSetters.set(composer, qr, ComposeNodeFactory.setMeasurePolicy);
            ComposerSetters.set(composer, rc, ComposeNodeFactory.setLocalMap);
            ComposerSetters.setKeyHash(composer, hashCodeLong, ComposeNodeFactory.setKeyHash);
            ComposerSetters.update(composer, NodeSetters.onReuse);
            ComposerSetters.set(composer, su, ComposeNodeFactory.setModifier);
            EmptyModifier b3 = EmptyModifier.INSTANCE;
            ContextElement su1 = SizeModifiers.height(SizeModifiers.fillMaxWidth(b3, 1.0f), 231.0f);
            // Vertical gradient header behind the content
            Pair[] pairs = new Pair[3];
            Float f = 0.0f;
            long c2 = AppUtils.toColor(4283653887L);
            ComposeColors bc = new ComposeColors(c2);
            pairs[0] = new Pair<>(f, bc);
            Float f1 = 0.2f;
            long c3 = AppUtils.toColor(4285830911L);
            ComposeColors bc1 = new ComposeColors(c3);
            pairs[1] = new Pair<>(f1, bc1);
            Float f2 = 1.0f;
            long c4 = ComposeColors.white;
            ComposeColors bc2 = new ComposeColors(c4);
            pairs[2] = new Pair<>(f2, bc2);
            Pair[] pairs1 = Arrays.copyOf(pairs, 3);
            // Packs two floats into one long, x in the high 32 bits and y in the low 32: l is (0,
            // 0) and l1 is (0, +infinity). The gradient therefore runs top to bottom across the
            // spacer's full 231-unit height.
            long l = (long) Float.floatToRawIntBits(0.0f) << 32 | Float.floatToRawIntBits(0.0f) & 0xffffffffL;
            long l1 = (long) Float.floatToRawIntBits(0.0f) << 32
                    | Float.floatToRawIntBits(Float.POSITIVE_INFINITY) & 0xffffffffL;
            // Splits the (stop, color) pairs into a color list and a stop list, giving stops 0,
            // 0.2 and 1 for the three colors.
            int length = pairs1.length;
            ArrayList list = new ArrayList<>(length);
            for (int k = 0; k < length; k++) {
                long value = ((ComposeColors) pairs1[k].getSecond()).value;
                list.add(new ComposeColors(value));
            }
            int length1 = pairs1.length;
            ArrayList list1 = new ArrayList<>(length1);
            for (int k = 0; k < length1; k++) {
                list1.add(Float.valueOf(((Number) pairs1[k].getFirst()).floatValue()));
            }
            SpacerHelper.spacer(composer, BackgroundModifiers.backgroundBrush(su1, new GradientBrush(list, list1, l, l1)));
            // The column fills the box, scrolls vertically and is padded for the status and
            // navigation bars.
            ContextElement su2 = InsetsModifiers.navigationBarsPadding(InsetsModifiers.statusBarsPadding(ModifierUtils.verticalScroll(SizeModifiers.fillMaxSize, ModifierUtils.rememberScroll(composer))));
            ColumnMeasurePolicy cd = ColumnKt.columnMeasurePolicy(Arrangements.top, Analytics.start, composer, 0);
            int hashCodeLong2 = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap rc2 = composer.currentCompositionLocalMap();
            ContextElement su3 = ModifierUtils.materialize(composer, su2);
            ComposeNodes.Companion.getClass();
            NodeFactory nodeFactory2 = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory2);
            } else {
                composer.useNode();
            }
            ComposerSetters.set(composer, cd, ComposeNodeFactory.setMeasurePolicy);
            ComposerSetters.set(composer, rc2, ComposeNodeFactory.setLocalMap);
            ComposerSetters.setKeyHash(composer, hashCodeLong2, ComposeNodeFactory.setKeyHash);
            ComposerSetters.update(composer, NodeSetters.onReuse);
            ComposerSetters.set(composer, su3, ComposeNodeFactory.setModifier);
            // i8 >> 3 & 0xe moves the close callback's slot from bits 4-6 to Header's first slot.
            Header(function0, composer, i8 >> 3 & 0xe);
            SubscriptionTitle(0, composer);
            SpacerHelper.spacer(composer, SizeModifiers.height(b3, 18.0f));
            SubscriptionFeatures(0, composer);
            SpacerHelper.spacer(composer, SizeModifiers.height(b3, 18.0f));
            PlanPeriod planPeriod2 = PlanPeriod.Weekly;
            String a2 = ej.priceText;
            String b2 = ej.subPriceText;
            // A card is selected when policyState.selectedPlan is its period; if selectedPlan
            // matches neither period, neither card is selected.
            boolean z4 = planPeriod == planPeriod2;
            // i9 holds function1's slot, bits 7-9. 256 means changed, so both click actions are
            // rebuilt exactly when the selection function changes.
            int i9 = i8 & 0x380;
            boolean z5 = i9 == 256;
            Object object = composer.rememberedValue();
            Object object2 = ComposerCompanion.Empty;
            if (z5 || object == object2) {
                object = new PlanClickAction(function1, 6);
                composer.updateRememberedValue(object);
            }
            // 196614 fills the period and modifier slots of PlanCard, so only the two prices, the
            // selected flag and the click action are compared.
            PlanCard(planPeriod2, a2, b2, z4, (Function0) object, ModifierLayout.paddingSymmetricWithDefaults(b3, 16.0f, 0.0f, 2), composer, 196614);
            SpacerHelper.spacer(composer, SizeModifiers.height(b3, 14.0f));
            PlanPeriod planPeriod3 = PlanPeriod.Monthly;
            String a3 = ej2.priceText;
            String b4 = ej2.subPriceText;
            boolean z6 = planPeriod == planPeriod3;
            // Same test as z5. The two cards' actions are rebuilt together and differ only in the
            // tag passed to PlanClickAction.
            boolean z7 = i9 == 256;
            Object object3 = composer.rememberedValue();
            if (z7 || object3 == object2) {
                object3 = new PlanClickAction(function1, 7);
                composer.updateRememberedValue(object3);
            }
            PlanCard(planPeriod3, a3, b4, z6, (Function0) object3, ModifierLayout.paddingSymmetricWithDefaults(b3, 16.0f, 0.0f, 2), composer, 196614);
            // The loading/retry line appears only when neither fallbackMode nor offersLoaded is
            // set. Example: both false with loading true shows the loading text; with loading
            // false it shows the retry link.
            if (!z3 && !z2) {
                composer.startReplaceGroup(1444938204);
                SpacerHelper.spacer(composer, SizeModifiers.height(b3, 12.0f));
                boolean d = policyState.loading;
                // i8 >> 9 & 0x70 moves the retry callback's slot from bits 13-15 to
                // LoadingButton's slot 1. 0x180 fills its modifier slot, and slot 0 is left zero,
                // so loading is compared there.
                LoadingButton(i8 >> 9 & 0x70 | 0x180, composer, ModifierLayout.paddingSymmetricWithDefaults(b3, 16.0f, 0.0f, 2), function03, d);
            } else {
                composer.startReplaceGroup(1436592849);
            }
            composer.end(false);
            SpacerHelper.spacer(composer, SizeModifiers.height(b3, 22.0f));
            TrialBanner_Loading(ModifierLayout.paddingSymmetricWithDefaults(b3, 16.0f, 0.0f, 2), composer, 6);
            SpacerHelper.spacer(composer, SizeModifiers.height(b3, 22.0f));
            // Continue is enabled only when not submitting and either fallbackMode or offersLoaded
            // is true. Example: submitting false, offersLoaded false and fallbackMode false give
            // false, the button stays inert, and the retry line above is shown.
            boolean M = !z && (z3 || z2);
            // i8 >> 9 & 0xe moves the continue callback's slot from bits 10-12 to ContinueButton's
            // slot 0, and 0x180 fills its modifier slot.
            ContinueButton(i8 >> 9 & 0xe | 0x180, composer, ModifierLayout.paddingSymmetricWithDefaults(b3, 16.0f, 0.0f, 2), function02, M);
            SpacerHelper.spacer(composer, SizeModifiers.height(b3, 20.0f));
            boolean z8 = policyState.fallbackMode;
            HorizontalAlignment q = Analytics.centerHorizontally;
            // i8 >> 12 & 0x3f0 moves the two link callbacks' slots from bits 16-21 down to bits
            // 4-9, slots 1 and 2 of TrialBanner_Links. fallbackMode picks which policy link text
            // is shown.
            TrialBanner_Links(z8, function04, function05, new HorizontalAlignModifier(q), composer, i8 >> 12 & 0x3f0);
            SpacerHelper.spacer(composer, SizeModifiers.height(b3, 32.0f));
            // Closes the scroll column; the overlay below becomes a later child of the outer box.
            composer.end(true);
            if (z) {
                composer.startReplaceGroup(262161456);
                // The overlay is emitted only while submitting, inside a group whose key differs
                // from the empty branch.
                SubmittingIndicator(0, composer);
            } else {
                composer.startReplaceGroup(252631591);
            }
            composer.end(false);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope zn = composer.endRestartGroup();
        if (zn != null) {
            zn.block = new ContentRestart(policyState, function0, function1, function02, function03, function04, function05, i);
        }
    }

    /**
     * Full-screen overlay. A translucent fill from colorOfArgb covers the screen, and a centered
     * white card rounded by 18 holds a 30-unit accentColor spinner and the
     * subscription_submitting_wait text.
     */
    public static final void SubmittingIndicator(int i, LayoutOwner composer) {
        composer.startRestartGroup(-1587868060);
        if (composer.shouldExecute(i & 1, i != 0)) {
            SizeHolder b = SizeModifiers.fillMaxSize;
            long b2 = AppUtils.colorOfArgb(1711276032);
            RectShape fn = BackgroundModifiers.rectangle;
            ContextElement su = BackgroundModifiers.background(b, b2, fn);
            Object object = composer.rememberedValue();
            if (object == ComposerCompanion.Empty) {
                // The no-op action is remembered, so the clickable gets the same instance on every
                // pass.
                object = new EmptyAction(1);
                composer.updateRememberedValue(object);
            }
            // Swallows clicks on the dimmed overlay
            ContextElement su2 = ModifierUtils.clickable(su, false, (Function0) object, composer, 3078, 3);
            MeasurePolicy qr = Boxes.measurePolicy(Analytics.center, false);
            int hashCodeLong = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap rc = composer.currentCompositionLocalMap();
            ContextElement su3 = ModifierUtils.materialize(composer, su2);
            ComposeNodes.Companion.getClass();
            NodeFactory nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            NodeSetter nodeSetter2 = ComposeNodeFactory.setMeasurePolicy;
            ComposerSetters.set(composer, qr, nodeSetter2);
            NodeSetter nodeSetter3 = ComposeNodeFactory.setLocalMap;
            ComposerSetters.set(composer, rc, nodeSetter3);
            Integer integer = hashCodeLong;
            NodeSetter nodeSetter4 = ComposeNodeFactory.setKeyHash;
            ComposerSetters.setKeyHash(composer, integer, nodeSetter4);
            NodeUpdater nodeUpdater = NodeSetters.onReuse;
            ComposerSetters.update(composer, nodeUpdater);
            NodeSetter nodeSetter6 = ComposeNodeFactory.setModifier;
            ComposerSetters.set(composer, su3, nodeSetter6);
            ShapeSpec ju = ShapeDefaults.rounded(18.0f);
            EmptyModifier b3 = EmptyModifier.INSTANCE;
            // The card is clipped to the 18-radius shape before its white fill and padded 26 and
            // 22 inside, so the spinner and text keep clear of the rounded edges.
            ContextElement su4 = ModifierLayout.paddingSymmetric(BackgroundModifiers.background(CoroutineBuilders.clip(b3, ju), ComposeColors.white, fn), 26.0f, 22.0f);
            HorizontalAlignment q = Analytics.centerHorizontally;
            // The column is centered horizontally, so the spinner and the message share a center
            // line.
            ColumnMeasurePolicy cd = ColumnKt.columnMeasurePolicy(Arrangements.top, q, composer, 48);
            int hashCodeLong2 = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap rc2 = composer.currentCompositionLocalMap();
            ContextElement su5 = ModifierUtils.materialize(composer, su4);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            ComposerSetters.set(composer, cd, nodeSetter2);
            ComposerSetters.set(composer, rc2, nodeSetter3);
            ComposeOutlined.setCompositeKeyHashAndInitialize(hashCodeLong2, composer, nodeSetter4, composer, nodeUpdater);
            ComposerSetters.set(composer, su5, nodeSetter6);
            // Indeterminate spinner, 30 units wide, drawn in accentColor with a 3-unit stroke.
            CircularIndicator.indicator(SizeModifiers.size(b3, 30.0f), accentColor, 3.0f, 0L, 0, 0.0f, composer, 438);
            String j2 = ComposeOutlined.spacerThenStringResource(b3, 12.0f, composer, R.string.subscription_submitting_wait, composer);
            long o1 = TextUnitKt.sp(14);
            FontWeights e1 = FontWeights.medium;
            TextComposables.text(j2, null, primaryTextColor, o1, e1, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 1597824, 0, 262058);
            composer.end(true);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope zn = composer.endRestartGroup();
        if (zn != null) {
            zn.block = new IndexRestart(i, 25);
        }
    }

    /**
     * Centered row of two tappable 180-wide links split by " | ". The first link reads
     * subscription_refund_policy when z is true, or subscription_privacy_policy otherwise, and
     * calls function0. The second is subscription_terms_of_use and calls function02. Slots: 0 z, 1
     * function0, 2 function02, 3 the modifier.
     */
    public static final void TrialBanner_Links(boolean z, Function0 function0, Function0 function02, ContextElement contextElement, LayoutOwner composer, int i) {
        composer.startRestartGroup(1130478179);
        int i5;
        if ((i & 6) == 0) {
            i5 = (composer.changed(z) ? 4 : 2) | i;
        } else {
            i5 = i;
        }
        if ((i & 0x30) == 0) {
            i5 |= composer.changedInstance(function0) ? 32 : 16;
        }
        if ((i & 0x180) == 0) {
            i5 |= composer.changedInstance(function02) ? 256 : 128;
        }
        if ((i & 0xc00) == 0) {
            i5 |= composer.changed(contextElement) ? 2048 : 1024;
        }
        // 1170 is 2 + 16 + 128 + 1024, the unchanged pattern for four slots under mask 0x493.
        if (composer.shouldExecute(i5 & 1, (i5 & 0x493) != 1170)) {
            ContextElement su = ModifierLayout.paddingSymmetricWithDefaults(contextElement, 16.0f, 0.0f, 2);
            RowMeasurePolicy su2 = RowKt.rowMeasurePolicy(Arrangements.center, Analytics.centerVertically, composer, 54);
            int hashCodeLong = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap rc = composer.currentCompositionLocalMap();
            ContextElement su3 = ModifierUtils.materialize(composer, su);
            ComposeNodes.Companion.getClass();
            NodeFactory nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            ComposerSetters.set(composer, su2, ComposeNodeFactory.setMeasurePolicy);
            ComposerSetters.set(composer, rc, ComposeNodeFactory.setLocalMap);
            ComposerSetters.setKeyHash(composer, hashCodeLong, ComposeNodeFactory.setKeyHash);
            ComposerSetters.update(composer, NodeSetters.onReuse);
            ComposerSetters.set(composer, su3, ComposeNodeFactory.setModifier);
            String M = StringResources.stringResource(z ? R.string.subscription_refund_policy : R.string.subscription_privacy_policy, composer);
            long o = TextUnitKt.sp(15);
            FontWeights fontWeights = FontWeights.semiBold;
            // i5 << 6 & 0x1c00 moves function0's slot from bits 4-6 to bits 10-12 for clickable.
            ContextElement su4 = ModifierUtils.clickable(SizeModifiers.width(180.0f), false, function0, composer, i5 << 6 & 0x1c00 | 6, 3);
            TextAlignment dn1 = new TextAlignment(3);
            long j2 = highlightColor;
            TextComposables.text(M, su4, j2, o, fontWeights, 0L, null, dn1, 0L, 0, false, 0, 0, null, composer, 1597824, 0, 261032);
            TextComposables.text(" | ", null, j2, TextUnitKt.sp(15), fontWeights, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 1597830, 0, 262058);
            String M2 = StringResources.stringResource(R.string.subscription_terms_of_use, composer);
            long o2 = TextUnitKt.sp(15);
            // i5 << 3 & 0x1c00 moves function02's slot from bits 7-9 to the same bits 10-12.
            TextComposables.text(M2, ModifierUtils.clickable(SizeModifiers.width(180.0f), false, function02, composer, i5 << 3 & 0x1c00 | 6, 3), j2, o2, fontWeights, 0L, null,
                    new TextAlignment(3), 0L, 0, false, 0, 0, null, composer, 1597824, 0, 261032);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope zn = composer.endRestartGroup();
        if (zn != null) {
            zn.block = new LinksRestart(z, function0, function02, contextElement, i);
        }
    }

    /**
     * Full-width row with a 24-unit icon_feature_small image, a 12-unit gap and the
     * subscription_global_access text in primaryTextColor.
     */
    public static final void TrialBanner_Loading(ContextElement contextElement, LayoutOwner composer, int i) {
        composer.startRestartGroup(709091901);
        if (composer.shouldExecute(i & 1, (i & 3) != 2)) {
            ContextElement su1 = SizeModifiers.fillMaxWidth(contextElement, 1.0f);
            VerticalAlignment n = Analytics.centerVertically;
            RowMeasurePolicy su = RowKt.rowMeasurePolicy(Arrangements.start, n, composer, 48);
            int hashCodeLong = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap rc = composer.currentCompositionLocalMap();
            ContextElement su2 = ModifierUtils.materialize(composer, su1);
            ComposeNodes.Companion.getClass();
            NodeFactory nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            ComposerSetters.set(composer, su, ComposeNodeFactory.setMeasurePolicy);
            ComposerSetters.set(composer, rc, ComposeNodeFactory.setLocalMap);
            ComposerSetters.setKeyHash(composer, hashCodeLong, ComposeNodeFactory.setKeyHash);
            ComposerSetters.update(composer, NodeSetters.onReuse);
            ComposerSetters.set(composer, su2, ComposeNodeFactory.setModifier);
            ContextElement su3 = SizeModifiers.size(EmptyModifier.INSTANCE, 24.0f);
            ComposeResources.resourceImage(R.drawable.icon_feature_small, su3, null, null, composer, 432, 2040);
            SpacerHelper.spacer(composer, SizeModifiers.width(12.0f));
            String s = StringResources.stringResource(R.string.subscription_global_access, composer);
            long o = TextUnitKt.sp(16);
            FontWeights d = FontWeights.normal;
            TextComposables.text(s, null, primaryTextColor, o, d, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 1597824, 0, 262058);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope zn = composer.endRestartGroup();
        if (zn != null) {
            // ModifierRestart's last argument is 6 here, against 4 in ColorBar and 5 in
            // TrialBanner.
            zn.block = new ModifierRestart(contextElement, i, 6);
        }
    }

    /**
     * Unwraps ContextWrapper layers through getBaseContext until it reaches an Activity. It
     * returns null as soon as a context is neither an Activity nor a wrapper. Example: a theme
     * wrapper around an Activity resolves in one step.
     */
    public static final Activity findActivity(Context context) {
        while (!(context instanceof Activity)) {
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
            // A wrapper whose base context is null makes getClass throw NullPointerException
            // instead of returning null.
            context.getClass();
        }
        return (Activity) context;
    }

    /**
     * Formats j micros times the multiplier i as currency code str in the given locale. It returns
     * null for a negative amount, a blank code, a multiplier of zero or less, or any failure
     * inside the try. Example: j = 4990000, str " usd ", i = 3 gives 14970000, moved six places to
     * 14.97, which formats as "$14.97" in a US locale.
     */
    public static final String formatPrice(long j, String str, Locale locale, int i) {
        // A null code throws here, outside the try, rather than returning null.
        str.getClass();
        if (j < 0 || StringsKt.isBlank(str) || i <= 0) {
            return null;
        }
        try {
            OutcomeCompanion c2 = Outcome.Companion;
            CharSequence W = StringsKt.trim(str);
            Locale locale2 = Locale.ROOT;
            locale2.getClass();
            // The code is trimmed and upper-cased with Locale.ROOT, so lower-case codes are
            // accepted and the result does not depend on the device's casing rules.
            String upperCase = W.toString().toUpperCase(locale2);
            upperCase.getClass();
            // Amounts are given in micros
            BigDecimal movePointLeft = BigDecimal.valueOf(j).multiply(BigDecimal.valueOf(i)).movePointLeft(6);
            NumberFormat currencyInstance = NumberFormat.getCurrencyInstance(locale);
            // An unknown code makes Currency.getInstance throw IllegalArgumentException, which the
            // catch turns into null.
            Currency instance = Currency.getInstance(upperCase);
            currencyInstance.setCurrency(instance);
            // The BigDecimal keeps the product exact, with no long overflow; the format's currency
            // then controls how many digits are shown.
            String format = currencyInstance.format(movePointLeft);
            return format;
        } catch (Throwable th) {
            OutcomeCompanion c = Outcome.Companion;
            return null;
        }
    }

    /**
     * Opens str as a browsable VIEW intent. A blank or empty value is logged and ignored after
     * trimming.
     */
    public static final void openUrl(Context context, String str) {
        String obj = StringsKt.trim(str).toString();
        if (obj.length() == 0) {
            Log.w("SubscriptionScreen", "Browser URL is empty.");
            return;
        }
        Uri parse = Uri.parse(obj);
        Intent intent = new Intent(Intent.ACTION_VIEW, parse);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // A context other than an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // Only ActivityNotFoundException is caught and logged; any other exception from
            // startActivity propagates.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("SubscriptionScreen", "No browser activity available.", e);
        }
    }

    /**
     * Returns the main price and a secondary price for one period. The secondary is always the
     * amount times 3; PlanCard shows it struck through, and only when it is non-blank. Example: an
     * offer of 2990000 micros in EUR gives Play's own formatted price plus 8.97 EUR as the
     * secondary text.
     */
    public static final SubscriptionPriceTexts buildPriceLabels(PaymentUiState policyState, PlanPeriod planPeriod, Locale locale) {
        // Without Play offers, fall back to the built-in USD prices
        if (policyState.fallbackMode) {
            // Fallback pricing uses the period's own priceMicros in USD, with multiplier 1 for the
            // main label and 3 for the secondary.
            String defaultFormatted = formatPrice(planPeriod.priceMicros, "USD", locale, 1);
            if (defaultFormatted == null) {
                defaultFormatted = "";
            }
            String formatted2 = defaultFormatted;
            // A null or blank main label becomes "--" so the card never shows an empty price; the
            // secondary falls back to "" instead, which hides it.
            if (StringsKt.isBlank(formatted2)) {
                formatted2 = "--";
            }
            String formatted3 = formatPrice(planPeriod.priceMicros, "USD", locale, 3);
            String quantity2 = formatted3 != null ? formatted3 : "";
            return new SubscriptionPriceTexts(formatted2, quantity2);
        }
        // Without fallback mode, the offer is looked up by period; a period with no entry gives
        // "--" and an empty secondary.
        PlaySubscriptionOffer playSubscriptionOffer = (PlaySubscriptionOffer) policyState.offers.get(planPeriod);
        String str3 = null;
        String defaultFormatted2 = playSubscriptionOffer != null ? playSubscriptionOffer.getFormattedPrice() : null;
        if (defaultFormatted2 == null) {
            defaultFormatted2 = "";
        }
        if (StringsKt.isBlank(defaultFormatted2)) {
            defaultFormatted2 = "--";
        }
        if (playSubscriptionOffer != null) {
            // The secondary uses the offer's raw micros and currency code, not its formatted
            // string, so it follows the locale passed in.
            str3 = formatPrice(playSubscriptionOffer.getPriceAmountMicros(), playSubscriptionOffer.getPriceCurrencyCode(), locale, 3);
        }
        String formatted4 = str3 != null ? str3 : "";
        return new SubscriptionPriceTexts(defaultFormatted2, formatted4);
    }

    /**
     * Records str through Analytics first, then sends it to AppsFlyer with no event values. Any
     * Throwable from the AppsFlyer call is caught, wrapped as a Failure and logged with only its
     * class name, so a failing send does not reach the caller.
     */
    public static final void logAppsFlyerEvent(Context context, String str) {
        Analytics.record(str);
        Object result;
        try {
            OutcomeCompanion c = Outcome.Companion;
            AppsFlyerLib.getInstance().logEvent(context, str, null);
            result = Unit.INSTANCE;
        } catch (Throwable th) {
            OutcomeCompanion c2 = Outcome.Companion;
            result = new Failure(th);
        }
        // exceptionOrNull yields the caught Throwable for a Failure and null for the Unit result,
        // so the warning is written only when the send failed.
        Throwable e = Outcome.exceptionOrNull(result);
        if (e != null) {
            Log.w("SubscriptionScreen", "AppsFlyer event failed event=" + str + " error=" + e.getClass().getSimpleName());
        }
    }
}
