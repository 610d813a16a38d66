/*
 * Defines the dialog palette as packed color longs, plus four composables that share one protocol.
 * Each opens a restart group, folds the caller's bits with per-argument change bits, then either
 * skips or emits its content. Each then closes the group and stores a restarter on the returned
 * scope. DialogScaffold opens a modal sheet whose body is a DialogSheetContent built from the
 * local Context, the Configuration and the three callbacks. LabeledRow and ActionButton emit a
 * clickable box node holding text or a drawn icon, and ActionFooter emits a 44-high box with a
 * drag handle and an ActionButton.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.text.font.FontWeight;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Shared palette and building blocks for the bottom-sheet dialogs. Colors are packed longs
 * produced by AppUtils.toColor from 0xAARRGGBB literals.
 */
public abstract class DialogComponents {
    // Core palette
    public static final long accentBlue = AppUtils.toColor(0xFF0055FFL);
    public static final long darkSlate;
    public static final long slateGray;
    public static final long mediumGray;
    public static final long lightGray;
    public static final long paleBlue;
    public static final long paleGray;

    static {
        // Two palette entries are converted here but not kept.
        AppUtils.toColor(0xFFFFB938L);
        darkSlate = AppUtils.toColor(0xFF252A32L);
        slateGray = AppUtils.toColor(0xFF667085L);
        mediumGray = AppUtils.toColor(0xFF98A2B3L);
        lightGray = AppUtils.toColor(0xFFD9DEE8L);
        AppUtils.toColor(0xFFF6F8FCL);
        paleBlue = AppUtils.toColor(0xFFEAF1FFL);
        paleGray = AppUtils.toColor(0xFFF2F4F7L);
    }

    public static final void DialogScaffold(
            final Function0 onDismiss,
            final Function2 content,
            final Function2 footerButtons,
            UiComposer composer,
            int changed
    ) {
        // The group key identifies this call in the composition, and the restart group is closed
        // by endRestartGroup below on both the skip and the emit path.
        composer.startRestartGroup(1555004158);
        int l1 = changed;
        // Each parameter owns a bit pair, where the higher bit marks a changed value and the lower
        // one an unchanged value: onDismiss uses 4/2, content 32/16 and footerButtons 256/128.
        l1 |= ((composer.changedInstance(onDismiss)) ? 4 : 2);
        l1 |= ((composer.changedInstance(content)) ? 32 : 16);
        l1 |= ((composer.changedInstance(footerButtons)) ? 256 : 128);

        // Mask 147 keeps bit 1 and the low bit of each pair; when all three are unchanged and bit
        // 1 is clear, l1 & 147 is 2|16|128 = 146, the comparison is false and the body is skipped.
        if (!((composer.shouldExecute(l1 & 1, (l1 & 147) != 146)))) {
            composer.skipToGroupEnd();
        } else {
            Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
            Configuration configuration = (Configuration) composer.consume(AndroidCompositionLocals_androidKt.getLocalConfiguration());
            // onDismiss goes to the sheet as its dismiss callback, and l1 & 14 forwards its change
            // bits in the same slot; the body is a lambda built from DialogSheetContent with the
            // captured locals and all three callbacks.
            ModalSheets.modalSheet(
                    onDismiss,
                    null,
                    ModalSheets.rememberSheetState(6, 2, composer),
                    (float) 0f,
                    false,
                    CornerShapes.sheetShape(),
                    ComposeColors.containerColor,
                    0L,
                    0L,
                    null,
                    null,
                    null,
                    Reducer.rememberLambda(-1631723812,
                            new DialogSheetContent(context, configuration, onDismiss, content, footerButtons),
                            composer),
                    composer,
                    (l1 & 14) | 1572864
            );
        }

        // Re-runs this composable when its scope is invalidated.
        RestartScope scope = composer.endRestartGroup();
        // endRestartGroup yields null when there is nothing to restart, and then no restarter is
        // stored.
        if (scope != null) {
            // The restarter keeps the caller's original changed value, not l1, so a replay
            // recomputes the change bits against fresh composer state.
            scope.block = new DialogScaffoldRestarter(onDismiss, content, footerButtons, changed, 1);
        }
    }

    public static final void LabeledRow(
            final String label,
            final long backgroundColor,
            final long labelColor,
            final Function0 onClick,
            UiComposer composer,
            int changed
    ) {
        // Only label (bits 4/2) and onClick (bits 2048/1024, the fourth slot) are compared against
        // the previous composition; the two color longs get no change bits here.
        composer.startRestartGroup(-40478923);
        int l1 = changed;
        l1 |= ((composer.changed(label)) ? 4 : 2);
        l1 |= ((composer.changedInstance(onClick)) ? 2048 : 1024);

        // Mask 1171 is bit 1 plus the low bits of slots 0 to 3, and 1170 is their all-unchanged
        // pattern, so the body runs unless exactly those four bits are set and bit 1 is clear.
        if ((composer.shouldExecute(l1 & 1, (l1 & 1171) != 1170))) {
            ModifierCompanion modifier = ModifierCompanion.INSTANCE;
            // The modifier chain is built inside out: full width, 56 high, clipped to a 26 radius,
            // filled with backgroundColor and then made clickable; l1 & 7168 passes onClick's
            // slot-3 bits on to clickable.
            UiModifier clickable = ModifierUtils.clickable(
                    BackgroundModifiers.background(
                            ClipKt.clip(SizeModifiers.height(SizeModifiers.fillMaxWidth(modifier, 1.0f), 56.0f),
                                    CornerShapes.rounded(26.0f)),
                            backgroundColor,
                            Backgrounds.defaultShape),
                    false,
                    onClick, composer, l1 & 7168, 3);

            UiModifier paddingModifier = ModifierLayout.paddingSymmetricWithDefaults(clickable, (float) 12.0f, 0.0f, 2);
            MeasurePolicy boxPolicy = Boxes.measurePolicy(Alignment.Companion.getCenter(), false);
            // The compound key hash is a long, and Long.hashCode folds it to the int that
            // setKeyHash stores on the node.
            int snapshot = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap g2 = composer.currentCompositionLocalMap();
            UiModifier modifier2 = ModifierUtils.materialize(composer, paddingModifier);
            Function0 factory = ComposeNodeFactories.constructor;
            composer.startReusableNode();

            // Emit a new box node or reuse the existing one.
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }

            ComposerSetters.set(composer, boxPolicy, ComposeNodeFactories.setMeasurePolicy);
            ComposerSetters.set(composer, g2, ComposeNodeFactories.setLocalMap);
            ComposerSetters.setInt(composer, snapshot, ComposeNodeFactories.setKeyHash);
            // The measure policy, locals and key hash are set before the modifier.
            ComposerSetters.set(composer, modifier2, ComposeNodeFactories.setModifier);

            // The label is drawn at 16 sp in medium weight with labelColor and is centered by the
            // box policy; l1 & 14 forwards label's change bits.
            TextLabels.text(
                    label,
                    null,
                    labelColor,
                    TextUnitKt.sp(16),
                    FontWeight.Companion.getMedium(),
                    0L,
                    null,
                    new TextAlignment(3),
                    0L,
                    0,
                    false,
                    1,
                    0,
                    null,
                    composer,
                    (l1 & 14) | 1597824,
                    24576, 244650);

            // Closes the node opened by startReusableNode, which has to happen before
            // endRestartGroup so the groups nest correctly.
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }

        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new LabeledRowRestarter(label, backgroundColor, labelColor, onClick, changed);
        }
    }

    public static final void ActionButton(
            final Function0 onClick,
            final UiModifier modifier,
            UiComposer composer,
            int changed
    ) {
        composer.startRestartGroup(-747084683);
        // onClick takes slot 0 (4/2) and modifier slot 1 (32/16); mask 19 with target 18 skips
        // only when both are unchanged and bit 1 is clear.
        int l1 = ((composer.changedInstance(onClick)) ? 4 : 2) | changed;
        l1 |= ((composer.changed(modifier)) ? 32 : 16);

        if ((composer.shouldExecute(l1 & 1, (l1 & 19) != 18))) {

            // The caller's modifier is clipped to a circle and filled with paleGray before the
            // click handler is added. Shifting l1 left by 9 moves onClick's slot-0 bits into the
            // slot clickable reads: 4 << 9 = 2048 and 2 << 9 = 1024, and & 7168 keeps only that
            // slot.
            UiModifier clickable = ModifierUtils.clickable(
                    BackgroundModifiers.background(
                            ClipKt.clip(modifier, CornerShapes.circle),
                            paleGray,
                            Backgrounds.defaultShape),
                    false,
                    onClick, composer, (l1 << 9) & 7168, 3);

            MeasurePolicy boxPolicy = Boxes.measurePolicy(Alignment.Companion.getCenter(), false);
            int snapshot = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap g2 = composer.currentCompositionLocalMap();
            UiModifier modifier2 = ModifierUtils.materialize(composer, clickable);
            Function0 factory = ComposeNodeFactories.constructor;
            composer.startReusableNode();

            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }

            ComposerSetters.set(composer, boxPolicy, ComposeNodeFactories.setMeasurePolicy);
            ComposerSetters.set(composer, g2, ComposeNodeFactories.setLocalMap);
            ComposerSetters.setInt(composer, snapshot, ComposeNodeFactories.setKeyHash);
            ComposerSetters.set(composer, modifier2, ComposeNodeFactories.setModifier);

            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            float size = 14.0f;
            // The icon keeps a fixed size of 14, whatever size the caller gives the button
            // modifier.
            UiModifier iconModifier = SizeModifiers.size(companion, size);
            // The draw callback is created once and remembered across recompositions.
            Object cached = composer.rememberedValue();
            // rememberedValue returns the Empty sentinel only on the first pass at this slot, so
            // ActionButtonIcon is built once and later passes reuse the stored instance.
            if (cached == Composer.Companion.getEmpty()) {
                cached = new ActionButtonIcon(6);
                composer.updateRememberedValue(cached);
            }
            Function1 iconFactory = (Function1) cached;

            IconCanvas.draw(iconModifier, iconFactory, composer, 54);

            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }

        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new ActionButtonRestarter(onClick, modifier, changed, 0);
        }
    }

    public static final void ActionFooter(
            final Function0 onAction,
            UiComposer composer,
            int changed
    ) {
        composer.startRestartGroup(-880452343);
        // Only onAction has change bits here, so mask 3 with target 2 skips when it is unchanged
        // and bit 1 is clear.
        int l1 = ((composer.changedInstance(onAction)) ? 4 : 2) | changed;

        if (!((composer.shouldExecute(l1 & 1, (l1 & 3) != 2)))) {
            composer.skipToGroupEnd();
        } else {
            ModifierCompanion modifier = ModifierCompanion.INSTANCE;
            float height = 44.0f;
            // The footer fills the width at a fixed height of 44, and a top-start box policy
            // places any child that does not align itself.
            UiModifier rowModifier = SizeModifiers.height(SizeModifiers.fillMaxWidth(modifier, 1.0f), height);
            MeasurePolicy rowPolicy = Boxes.measurePolicy(Alignment.Companion.getTopStart(), false);
            int snapshot = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap g2 = composer.currentCompositionLocalMap();
            UiModifier modifier2 = ModifierUtils.materialize(composer, rowModifier);
            Function0 factory = ComposeNodeFactories.constructor;
            composer.startReusableNode();

            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }

            ComposerSetters.set(composer, rowPolicy, ComposeNodeFactories.setMeasurePolicy);
            ComposerSetters.set(composer, g2, ComposeNodeFactories.setLocalMap);
            ComposerSetters.setInt(composer, snapshot, ComposeNodeFactories.setKeyHash);
            ComposerSetters.set(composer, modifier2, ComposeNodeFactories.setModifier);

            Alignment v = Alignment.Companion.getTopCenter();
            BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
            // Drag handle centered at the top of the footer.
            UiModifier indicatorSized = SizeModifiers.rectSize(
                    ModifierLayout.paddingWithDefaults(boxScope.align(modifier, v), 0.0f, 10.0f, 0.0f, 0.0f, 13), 42.0f, 4.0f);
            // The handle is 42 by 4 with corners rounded by 2, sits 10 below the top and is filled
            // with lightGray.
            UiModifier indicatorModifier = BackgroundModifiers.background(
                    ClipKt.clip(indicatorSized, CornerShapes.rounded(2.0f)),
                    DialogComponents.lightGray,
                    Backgrounds.defaultShape);
            BoxKt.Box(indicatorModifier, composer, 0);

            // The action button is 32 square, 10 below the top and aligned to the top end, so its
            // top lines up with the handle's; l1 & 14 hands onAction's bits to ActionButton's slot
            // 0.
            ActionButton(
                    onAction,
                    SizeModifiers.size(boxScope.align(ModifierLayout.paddingWithDefaults(modifier, 0.0f, 10.0f, 0.0f, 0.0f, 13),
                            Alignment.Companion.getTopEnd()), 32.0f),
                    composer,
                    l1 & 14);

            composer.end(true);
        }

        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new ActionFooterRestarter(changed, 1, onAction);
        }
    }
}
