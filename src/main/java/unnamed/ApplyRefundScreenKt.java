/*
 * Renders a refund-application form with Jetpack Compose and sends every user input to a view
 * model. ApplyRefundScreen takes the ApplyRefundViewModel it is given, or resolves one through
 * Koin from the current ViewModelStoreOwner. It collects the model's uiState and passes that
 * state, the events flow and a remembered onAction dispatcher to ApplyRefundContent.
 * ApplyRefundContent stacks a top bar over a scrolling form and wraps onAction in one remembered
 * callback per input. While state.submitting is true it overlays SubmittingIndicator. Every
 * composable opens a restart group, folds parameter change checks into dirty bits, emits nodes in
 * matched start and end calls, and registers a restart block.
 */
package unnamed;

import kotlinx.coroutines.flow.Flow;
import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner;

import com.pelvetor.liapp.R;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

import org.koin.compose.KoinApplicationKt;
import org.koin.core.scope.Scope;
import org.koin.viewmodel.CreationExtrasExtKt;
import org.koin.viewmodel.GetViewModelKt;

public abstract class ApplyRefundScreenKt {

    /**
     * Each palette entry is converted by AppUtils.toColor once, when the class initializes. The
     * composables below read the resulting longs directly instead of converting on every
     * recomposition.
     */
    public static final long ColorAccent = AppUtils.toColor(4281752575L);
    public static final long ColorResetText = AppUtils.toColor(4280370655L);
    public static final long ColorSurface = AppUtils.toColor(4294243572L);
    public static final long ColorLabelText = AppUtils.toColor(4280625714L);
    public static final long ColorHintText = AppUtils.toColor(4285233037L);
    public static final long ColorProcessingText = AppUtils.toColor(4288982461L);
    public static final long ColorFieldBackground = AppUtils.toColor(4294507263L);
    public static final long ColorNoticeBackground = AppUtils.toColor(4294963695L);
    public static final long ColorNoticeBorder = AppUtils.toColor(4294955981L);
    public static final long ColorNoticeText = AppUtils.toColor(4292232509L);
    public static final long ColorBenefitBackground = AppUtils.toColor(4294441727L);
    public static final long ColorBenefitBorder = AppUtils.toColor(4291813631L);
    public static final long ColorUploadBackground = AppUtils.toColor(4294573055L);
    public static final long ColorOutline = AppUtils.toColor(4291351267L);
    public static final long ColorUploadBorder = AppUtils.toColor(4293850111L);
    public static final long ColorResetBorder = AppUtils.toColor(4293784319L);
    public static final long ColorSuccessBorder = AppUtils.toColor(4293721587L);
    public static final long ColorSuccessBackground = AppUtils.toColor(4289458118L);
    public static final long ColorSuccessText = AppUtils.toColor(4278744131L);

    /**
     * Draws a 62 by 62 rounded tile holding a plus sign above a short label. A tap anywhere on the
     * tile calls onClick.
     */
    public static final void AddImageButton(Function0 onClick, ComposerImpl composer, int i) {
        composer.startRestartGroup(-858061120);
        // Slot 0 (mask 0xe) records whether onClick changed: 4 for a new instance, 2 for the same
        // one, ORed into whatever the caller passed in i. Example: with i = 0 and an unchanged
        // onClick, dirty is 2.
        int dirty = i | (composer.changedInstance(onClick) ? 4 : 2);
        // Mask 3 keeps bit 0 and the low bit of slot 0. A result of 2 means onClick is the same
        // and nothing forces a rerun, so the second argument is false and the composer may skip
        // the body. In the example above, 2 & 3 = 2.
        if (composer.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            ModifierCompanion modifierCompanion = ModifierCompanion.INSTANCE;
            // Modifiers apply in chain order: size, then clip to the rounded shape so the
            // background fills only the rounded area, then click handling on the clipped tile. The
            // shift moves onClick's slot-0 bits into slot 3 (0x1c00), the slot clickable takes
            // them from; a changed onClick (4) becomes 2048.
            UiModifier buttonModifier = ModifierUtils.clickable(BackgroundModifiers.background(PlatformHelper.clip(SizeModifiers.size(modifierCompanion, 62.0f), ShapeDefaults.rounded(12.0f)), ColorUploadBorder, BackgroundModifiers.rectangle), false, onClick, composer,
                    dirty << 9 & 0x1c00, 3);
            LayoutPolicy measurePolicy = BoxKt.boxMeasurePolicy(AlignmentValues.center, false);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierUtils.materialize(composer, buttonModifier);
            ComposeUiNodeCompanion.INSTANCE.getClass();
            NodeConstructor factory = ComposeNodeFactory.nodeConstructor;
            // Every layout node in this file is emitted in the same order. Start a reusable node,
            // create it when the composer is inserting new content or reuse the existing one
            // otherwise, then set measure policy, local map, key hash and modifier. Each
            // startReusableNode must be paired with a later end(true), or the composer's group
            // stack falls out of step.
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            NodeSetter setMeasurePolicy = ComposeNodeFactory.setMeasurePolicy;
            Updater.set(composer, measurePolicy, setMeasurePolicy);
            NodeSetter setLocals = ComposeNodeFactory.setLocalMap;
            Updater.set(composer, locals, setLocals);
            Integer keyHashValue = keyHash;
            NodeSetter setKeyHash = ComposeNodeFactory.setKeyHash;
            Updater.setCompositeKeyHash(composer, keyHashValue, setKeyHash);
            NodeCheck updateNode = ComposeNodeFactory.checkReuse;
            Updater.initialize(composer, updateNode);
            NodeSetter setModifier = ComposeNodeFactory.setModifier;
            Updater.set(composer, materialized, setModifier);
            HorizontalAlignment alignment = Alignment.CenterHorizontally;
            // A horizontally centered column inside the box stacks the plus sign above the label,
            // and both are drawn in ColorAccent.
            ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(bd6.c, alignment, composer, 48);
            int columnKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap columnLocals = composer.currentLocalMap();
            UiModifier columnModifier = ModifierUtils.materialize(composer, modifierCompanion);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, columnPolicy, setMeasurePolicy);
            Updater.set(composer, columnLocals, setLocals);
            ComposeOutlined.setCompositeKeyHashAndInitialize(columnKeyHash, composer, setKeyHash, composer, updateNode);
            Updater.set(composer, columnModifier, setModifier);
            long plusSize = TextUnitKt.sp(22);
            long plusLineHeight = TextUnitKt.sp(20);
            FontWeight plusWeight = FontWeight.SemiBold;
            long accent = ColorAccent;
            MaterialTextKt.text("+", null, accent, plusSize, plusWeight, 0L, null, null, plusLineHeight, 0, false, 0, 0, null, composer, 1597830, 48, 260010);
            MaterialTextKt.text(StringResources.stringResource(R.string.apply_refund_upload_add, composer), null, accent, TextUnitKt.sp(9), null, 0L, null, null, 0L, 0, false, 0,
                    0, null, composer, 24960, 0, 262122);
            // The first end(true) closes the column node and the second closes the outer box, in
            // the reverse order of opening.
            composer.end(true);
            composer.end(true);
        } else {
            // When skipping, the composer jumps past the whole group and keeps the nodes emitted
            // on the previous pass.
            composer.skipToGroupEnd();
        }
        // When a restart scope is returned, its block captures onClick and i so that this function
        // alone can be rerun with the same arguments.
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new AddImageButtonRestart(i, 0, onClick);
        }
    }

    /**
     * Builds a full-width accent-colored bar with a 48 by 48 back button at the start, which calls
     * onBack, and a white title centered in the bar.
     */
    public static final void ApplyRefundTopBar(Function0 onBack, UiModifier modifier, ComposerImpl composer, int i) {
        composer.startRestartGroup(-1209647715);
        int dirty;
        // A nonzero slot 0 in i means the caller already supplied onBack's change state, so the
        // equality check runs here only when the slot is empty. The call from ApplyRefundContent
        // fills this slot with onBack's bits from its own slot 3.
        if ((i & 6) == 0) {
            dirty = i | (composer.changedInstance(onBack) ? 4 : 2);
        } else {
            dirty = i;
        }
        // Slot 1 belongs to modifier. ApplyRefundContent passes 0x30 there, so this check is
        // skipped and the modifier counts as unchanged even though that caller builds a new
        // fillMaxWidth modifier on every pass.
        if ((i & 0x30) == 0) {
            dirty |= composer.changed(modifier) ? 32 : 16;
        }
        // Mask 0x13 checks bit 0 and the low bits of slots 0 and 1; 18 (2 + 16) means both onBack
        // and modifier are unchanged. Example: an unchanged onBack gives 2 and the caller's 0x30
        // gives 48, and 50 & 0x13 = 18, so the body may be skipped.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            // background comes before statusBarsPadding in the chain. The accent color therefore
            // also fills the area under the status bar, while the bar's own content is pushed
            // below it.
            UiModifier barModifier = InsetsModifiers.statusBarsPadding(BackgroundModifiers.background(modifier, ColorAccent, BackgroundModifiers.rectangle));
            LayoutPolicy measurePolicy = BoxKt.boxMeasurePolicy(Alignment.TopStart, false);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierUtils.materialize(composer, barModifier);
            ComposeUiNodeCompanion.INSTANCE.getClass();
            NodeConstructor factory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            NodeSetter setMeasurePolicy = ComposeNodeFactory.setMeasurePolicy;
            Updater.set(composer, measurePolicy, setMeasurePolicy);
            NodeSetter setLocals = ComposeNodeFactory.setLocalMap;
            Updater.set(composer, locals, setLocals);
            Integer keyHashValue = keyHash;
            NodeSetter setKeyHash = ComposeNodeFactory.setKeyHash;
            Updater.setCompositeKeyHash(composer, keyHashValue, setKeyHash);
            NodeCheck updateNode = ComposeNodeFactory.checkReuse;
            Updater.initialize(composer, updateNode);
            NodeSetter setModifier = ComposeNodeFactory.setModifier;
            Updater.set(composer, materialized, setModifier);
            PositionAlignment startAlignment = AlignmentValues.centerStart;
            BoxAligner boxScope = BoxAligner.INSTANCE;
            ModifierCompanion modifierCompanion = ModifierCompanion.INSTANCE;
            // The back target is aligned to the vertical center of the start edge, padded 14 from
            // that edge and sized 48. Its clickable receives onBack's change bits shifted from
            // slot 0 into slot 3, as in AddImageButton.
            UiModifier backModifier = ModifierUtils.clickable(SizeModifiers.size(ModifierLayout.paddingWithDefaults(boxScope.align(modifierCompanion, startAlignment), 14.0f, 0.0f, 0.0f, 0.0f, 14), 48.0f), false, onBack, composer,
                    dirty << 9 & 0x1c00, 3);
            PositionAlignment centerAlignment = AlignmentValues.center;
            LayoutPolicy backPolicy = BoxKt.boxMeasurePolicy(centerAlignment, false);
            int backKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap backLocals = composer.currentLocalMap();
            UiModifier backMaterialized = ModifierUtils.materialize(composer, backModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, backPolicy, setMeasurePolicy);
            Updater.set(composer, backLocals, setLocals);
            ComposeOutlined.setCompositeKeyHashAndInitialize(backKeyHash, composer, setKeyHash, composer, updateNode);
            Updater.set(composer, backMaterialized, setModifier);
            UiModifier iconModifier = SizeModifiers.size(modifierCompanion, 18.0f);
            long contentColor = Colors.White;
            // The white tint recolors the back icon so that it matches the title color.
            TintFilter tint = new TintFilter(contentColor, 5);
            AsyncImageKt.image(R.drawable.icon_back, iconModifier, null, tint, composer, 100663728, 1784);
            // Closes the back-button box before the title is emitted. The title is then a sibling
            // aligned to the center of the bar rather than a child of the button.
            composer.end(true);
            String title = StringResources.stringResource(R.string.apply_refund_title, composer);
            long titleSize = TextUnitKt.sp(18);
            FontWeight titleWeight = FontWeight.Medium;
            MaterialTextKt.text(title, boxScope.align(modifierCompanion, centerAlignment), contentColor, titleSize, titleWeight, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 1597824, 0, 262056);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            // The restart block captures onBack, modifier and i, so a restart reproduces the
            // caller's slot bits as well as the arguments.
            restartScope.block = new TopBarRestart(onBack, modifier, i, 1);
        }
    }

    // Resolves the view model from the current ViewModelStoreOwner unless one is supplied.
    public static final void ApplyRefundScreen(Function0 onBack, ApplyRefundViewModel viewModel, ComposerImpl composer, int i) {
        composer.startRestartGroup(428262594);
        // The viewModel slot is set to 16 unconditionally, so it always reads as unchanged, and
        // only onBack and the bits in i can make the body run. Example: with i = 0 and a new
        // onBack, dirty is 4 | 16 = 20. Then 20 & 0x13 = 16, not 18, so the body runs.
        int dirty = (composer.changedInstance(onBack) ? 4 : 2) | i | 0x10;
        ApplyRefundViewModel model;
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            composer.startDefaults();
            int flags;
            // The supplied viewModel is used only when bit 0 of i is set and composer.getDefaultsInvalid() is
            // false. In every other case an instance is obtained from the owner's ViewModelStore.
            if ((i & 1) != 0 && !composer.getDefaultsInvalid()) {
                composer.skipToGroupEnd();
                // Clearing 0x70 removes the viewModel slot, so the shifted flags later carry only
                // onBack's bits.
                flags = dirty & ~0x70;
                model = viewModel;
            } else {
                // The lookup is wrapped in its own replace group, so the slots it uses are kept
                // apart from the content composed after it.
                composer.startReplaceGroup(-1614864554);
                ViewModelStoreOwner owner = LocalViewModelStoreOwner.INSTANCE.getCurrent(composer.composer, 0);
                // If no owner is provided, ErrorHelper.throwIllegalState receives the message and
                // the method returns before composing any content.
                if (owner == null) {
                    ErrorHelper.throwIllegalState("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
                    return;
                }
                // The model comes from the owner's ViewModelStore, with the owner's default
                // creation extras and the Koin scope current in this composition. Its lifetime is
                // therefore tied to that owner rather than to this composable.
                CreationExtras extras = CreationExtrasExtKt.defaultExtras(owner);
                Scope injectionScope = KoinApplicationKt.currentKoinScope(composer.composer, 0);
                ViewModel created = GetViewModelKt.resolveViewModel(Reflection.getOrCreateKotlinClass(ApplyRefundViewModel.class), owner.getViewModelStore(), null, extras, null, injectionScope, null);
                composer.end(false);
                model = (ApplyRefundViewModel) created;
                flags = dirty & ~0x70;
            }
            composer.endDefaults();
            // collectAsState subscribes to model.uiState. Each emission triggers recomposition of
            // this function, and getValue below reads the latest ApplyRefundUiState.
            CollectedState uiState = SnapshotStateKt.collectAsState(model.uiState, composer);
            // flags << 3 & 0x70 moves onBack's slot-0 bits into slot 1, where rememberAction takes
            // them. Example: an unchanged onBack (2) becomes 16.
            Function0 backHandler = ModifierUtils.rememberAction(onBack, composer, flags << 3 & 0x70, 1);
            ApplyRefundUiState value = (ApplyRefundUiState) uiState.getValue();
            Flow events = model.events;
            // The onAction dispatcher is remembered against the model instance. A new model
            // rebuilds it and the same model reuses it, so ApplyRefundContent sees a stable
            // onAction and does not rebuild its per-field callbacks.
            boolean modelChanged = composer.changedInstance(model);
            Object remembered = composer.rememberedValue();
            if (modelChanged || remembered == ComposerCompanion.Empty) {
                ActionDispatcher onAction = new ActionDispatcher(1, model, ApplyRefundViewModel.class, "onAction",
                        "onAction(Lcom/pelvetor/up/ui/screen/applyrefund/ApplyRefundUiAction;)V", 0, 3);
                composer.updateRememberedValue(onAction);
                remembered = onAction;
            }
            // Passing 0 as i leaves every slot of ApplyRefundContent empty, so that function
            // compares all four of its arguments itself.
            ApplyRefundContent(value, events, (Function1) remembered, backHandler, composer, 0);
        } else {
            composer.skipToGroupEnd();
            // On the skip path, the caller's viewModel argument is kept so that the restart block
            // reuses exactly what was passed in.
            model = viewModel;
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new TwoArgumentRestart(i, 4, onBack, model);
        }
    }

    /**
     * Composes the whole form from state and runs the events collector. It holds no form data of
     * its own. Every field shows what state holds, and every edit goes back through onAction, so
     * the view model decides the next state and this function only mirrors it.
     */
    public static final void ApplyRefundContent(ApplyRefundUiState state, Flow events, Function1 onAction, Function0 onBack, ComposerImpl composer, int i) {
        composer.startRestartGroup(1327690995);
        // The slots are state 0 (0xe), events 1 (0x70), onAction 2 (0x380) and onBack 3 (0x1c00).
        // state and events are always compared; onAction and onBack are compared only when the
        // caller left their slots empty in i.
        int flags = (composer.changedInstance(state) ? 4 : 2) | i | (composer.changedInstance(events) ? 32 : 16);
        if ((i & 0x180) == 0) {
            flags |= composer.changedInstance(onAction) ? 256 : 128;
        }
        int dirty = (i & 0xc00) == 0 ? flags | (composer.changedInstance(onBack) ? 2048 : 1024) : flags;
        // 1170 is 2 + 16 + 128 + 1024: all four arguments unchanged and bit 0 clear. Example: a
        // new state instance sets slot 0 to 4, so dirty is 1172. Then 1172 & 0x493 = 1168, which
        // is not 1170, so the body runs.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x493) != 1170)) {
            Context context = (Context) composer.consume(AndroidCompositionLocals.LocalContext);
            Context applicationContext = context.getApplicationContext();
            // The collector is rebuilt when events, either context or onBack changed. Here (dirty
            // & 0x1c00) == 2048 is onBack's slot reporting a new instance.
            boolean effectInvalid = composer.changedInstance(events) | composer.changedInstance(applicationContext) | composer.changedInstance(context) | (dirty & 0x1c00) == 2048;
            Object eventCollector = composer.rememberedValue();
            Object empty = ComposerCompanion.Empty;
            if (effectInvalid || eventCollector == empty) {
                // EffectToastCollector receives events, both contexts and onBack. The remembered
                // instance is the block that launchedEffect runs, with events passed as the
                // effect's key.
                EffectToastCollector collector = new EffectToastCollector(events, applicationContext, context, onBack, null, 0);
                composer.updateRememberedValue(collector);
                eventCollector = collector;
            }
            // Collects one-off events emitted by the view model.
            SubscriptionScreen_Effect.launchedEffect(composer, events, (Function2) eventCollector);
            // A new ImagePickerContract is built on every pass. It is handed, with the result
            // callback, to rememberLauncher, which returns the launcher used to open the picker.
            ImagePickerContract pickContract = new ImagePickerContract(0);
            // onAction occupies the 0x380 slot, and 256 means the caller reported a new onAction.
            // Every FormInputAction and SubmitOrResetAction callback below is rebuilt only for that value, or when nothing has
            // been stored yet (ComposerCompanion.Empty). Otherwise the stored callbacks keep pointing at the
            // onAction they were built with.
            int onActionBits = dirty & 0x380;
            int pickResultChanged = onActionBits == 256 ? 1 : 0;
            // rememberedValue hands out stored slots in call order. Every remember block in this
            // function must therefore run in the same sequence on every pass, or one callback
            // would receive another's stored value.
            Object onPickResult = composer.rememberedValue();
            if (pickResultChanged != 0 || onPickResult == empty) {
                // The index given to FormInputAction differs per use: 0 here for picker results,
                // then 1 to 5 for the contact field, reason selector, description, screenshot
                // removal and confirmation.
                onPickResult = new FormInputAction(onAction, 0);
                composer.updateRememberedValue(onPickResult);
            }
            // Picked images are forwarded to the view model as actions.
            ImagePickerLauncher launcher = ImagePickerLauncher.rememberLauncher(pickContract, (Function1) onPickResult, composer);
            boolean launcherChanged = composer.changedInstance(launcher);
            Object launchPicker = composer.rememberedValue();
            if (launcherChanged || launchPicker == empty) {
                // The opener is remembered against the launcher instance, so a tap always launches
                // through the launcher current in this composition.
                launchPicker = new OpenImagePicker(launcher, 0);
                composer.updateRememberedValue(launchPicker);
            }
            // onPickImage is the add action handed to ScreenshotPicker, which passes it on to the
            // upload area or to the screenshot row.
            Function0 onPickImage = ModifierUtils.rememberAction((Function0) launchPicker, composer, 0, 1);
            FillModifier fillMaxSize = SizeModifiers.fillMaxSize;
            // The root box fills the screen with ColorSurface. Its children are the form column
            // and, while submitting, the overlay. The overlay is composed later and therefore
            // drawn on top.
            UiModifier rootModifier = BackgroundModifiers.background(fillMaxSize, ColorSurface, BackgroundModifiers.rectangle);
            LayoutPolicy measurePolicy = BoxKt.boxMeasurePolicy(Alignment.TopStart, false);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierUtils.materialize(composer, rootModifier);
            ComposeUiNodeCompanion.INSTANCE.getClass();
            NodeConstructor factory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            NodeSetter setMeasurePolicy = ComposeNodeFactory.setMeasurePolicy;
            Updater.set(composer, measurePolicy, setMeasurePolicy);
            NodeSetter setLocals = ComposeNodeFactory.setLocalMap;
            Updater.set(composer, locals, setLocals);
            Integer keyHashValue = keyHash;
            NodeSetter setKeyHash = ComposeNodeFactory.setKeyHash;
            Updater.setCompositeKeyHash(composer, keyHashValue, setKeyHash);
            NodeCheck updateNode = ComposeNodeFactory.checkReuse;
            Updater.initialize(composer, updateNode);
            NodeSetter setModifier = ComposeNodeFactory.setModifier;
            Updater.set(composer, materialized, setModifier);
            VerticalArrangement arrangement = bd6.c;
            HorizontalAlignment alignment = Alignment.Start;
            // The outer column fills the box and stacks the top bar above the scrolling content.
            ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(arrangement, alignment, composer, 0);
            int columnKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap columnLocals = composer.currentLocalMap();
            UiModifier columnModifier = ModifierUtils.materialize(composer, fillMaxSize);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, columnPolicy, setMeasurePolicy);
            Updater.set(composer, columnLocals, setLocals);
            ComposeOutlined.setCompositeKeyHashAndInitialize(columnKeyHash, composer, setKeyHash, composer, updateNode);
            Updater.set(composer, columnModifier, setModifier);
            ModifierCompanion modifierCompanion = ModifierCompanion.INSTANCE;
            // dirty >> 9 & 0xe moves onBack's slot-3 bits into slot 0 of the top bar, so 1024
            // becomes 2 and 2048 becomes 4. The 0x30 fills its modifier slot, so that slot is not
            // compared there.
            ApplyRefundTopBar(onBack, SizeModifiers.fillMaxWidth(modifierCompanion, 1.0f), composer, dirty >> 9 & 0xe | 0x30);
            // verticalScroll comes before the navigation-bar padding and the 16-unit horizontal
            // padding. Both paddings therefore apply to the scrolled content and move with it.
            UiModifier scrollModifier = ModifierLayout.paddingSymmetricWithDefaults(InsetsModifiers.navigationBarsPadding(ModifierUtils.verticalScroll(fillMaxSize, ModifierUtils.rememberScroll(composer))), 16.0f, 0.0f, 2);
            ColumnMeasurePolicy contentPolicy = ColumnKt.columnMeasurePolicy(arrangement, alignment, composer, 0);
            int contentKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap contentLocals = composer.currentLocalMap();
            UiModifier contentModifier = ModifierUtils.materialize(composer, scrollModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, contentPolicy, setMeasurePolicy);
            Updater.set(composer, contentLocals, setLocals);
            ComposeOutlined.setCompositeKeyHashAndInitialize(contentKeyHash, composer, setKeyHash, composer, updateNode);
            Updater.set(composer, contentModifier, setModifier);
            // Sections follow a fixed order: the notice card, the used-benefits card, then the
            // labelled contact, reason, description and screenshot sections. After them come the
            // warning card, confirmation, both buttons, the optional success banner and the
            // processing note.
            SpacerHelper.spacer(composer, SizeModifiers.height(modifierCompanion, 18.0f));
            NoticeSection(0, composer);
            SpacerHelper.spacer(composer, SizeModifiers.height(modifierCompanion, 16.0f));
            UsedBenefitsNotice(0, composer);
            // spacerThenStringResource returns the string shown by SectionLabel. The same helper
            // supplies the other section titles and the contact hint below.
            SectionLabel(ComposeOutlined.spacerThenStringResource(modifierCompanion, 18.0f, composer, R.string.apply_refund_contact_title, composer), composer, 0);
            SpacerHelper.spacer(composer, SizeModifiers.height(modifierCompanion, 10.0f));
            // Values are read from state once here and passed down. None of the composables below
            // reads state directly.
            String contact = state.contact;
            String description = state.description;
            boolean submitting = state.submitting;
            int contactChanged = onActionBits == 256 ? 1 : 0;
            Object onContactChange = composer.rememberedValue();
            if (contactChanged != 0 || onContactChange == empty) {
                onContactChange = new FormInputAction(onAction, 1);
                composer.updateRememberedValue(onContactChange);
            }
            // EmailKeyboardOptions(123) is built on every pass. The 3072 presets its slot, so ContactInput does not
            // compare it.
            ContactInput(contact, (Function1) onContactChange, StringResources.stringResource(R.string.apply_refund_contact_placeholder, composer), new EmailKeyboardOptions(123), composer, 3072);
            String contactHint = ComposeOutlined.spacerThenStringResource(modifierCompanion, 7.0f, composer, R.string.apply_refund_contact_hint, composer);
            long hintSize = TextUnitKt.sp(13);
            long hintLineHeight = TextUnitKt.sp(18);
            long hintColor = ColorHintText;
            MaterialTextKt.text(contactHint, null, hintColor, hintSize, null, 0L, null, null, hintLineHeight, 0, false, 0, 0, null, composer, 24960, 48, 260074);
            SectionLabel(ComposeOutlined.spacerThenStringResource(modifierCompanion, 18.0f, composer, R.string.apply_refund_reason_title, composer), composer, 0);
            SpacerHelper.spacer(composer, SizeModifiers.height(modifierCompanion, 10.0f));
            RefundReason reason = state.reason;
            int reasonChanged = onActionBits == 256 ? 1 : 0;
            Object onReasonSelect = composer.rememberedValue();
            if (reasonChanged != 0 || onReasonSelect == empty) {
                onReasonSelect = new FormInputAction(onAction, 2);
                composer.updateRememberedValue(onReasonSelect);
            }
            ReasonSelector(reason, (Function1) onReasonSelect, composer, 0);
            SectionLabel(ComposeOutlined.spacerThenStringResource(modifierCompanion, 18.0f, composer, R.string.apply_refund_description_title, composer), composer, 0);
            SpacerHelper.spacer(composer, SizeModifiers.height(modifierCompanion, 10.0f));
            int descriptionChanged = onActionBits == 256 ? 1 : 0;
            Object rememberedDescriptionChange = composer.rememberedValue();
            if (descriptionChanged != 0 || rememberedDescriptionChange == empty) {
                rememberedDescriptionChange = new FormInputAction(onAction, 3);
                composer.updateRememberedValue(rememberedDescriptionChange);
            }
            Function1 onDescriptionChange = (Function1) rememberedDescriptionChange;
            Object[] counterArgs = new Object[2];
            DescriptionField(description, onDescriptionChange, composer, 0);
            SpacerHelper.spacer(composer, SizeModifiers.height(modifierCompanion, 8.0f));
            // The counter receives the current length and 600 as its format arguments. Example: a
            // 120-character description yields the arguments 120 and 600. In this function the
            // limit only appears in the counter text.
            counterArgs[0] = description.length();
            counterArgs[1] = 600;
            String counter = StringResources.stringResource(R.string.apply_refund_description_counter, counterArgs, composer);
            HorizontalAlignment endAlignment = Alignment.End;
            // HorizontalAlignModifier with Alignment.End places the counter at the end edge under
            // the field, in the hint color.
            MaterialTextKt.text(counter, new HorizontalAlignModifier(endAlignment), hintColor, TextUnitKt.sp(13), null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 24960, 0, 262120);
            SectionLabel(ComposeOutlined.spacerThenStringResource(modifierCompanion, 18.0f, composer, R.string.apply_refund_screenshots_title, composer), composer, 0);
            SpacerHelper.spacer(composer, SizeModifiers.height(modifierCompanion, 10.0f));
            List screenshots = state.images;
            // canAdd turns false once three screenshots are held: sizes 0, 1 and 2 allow adding, 3
            // does not. The same 3 is the argument of the screenshot hint text.
            boolean canAdd = screenshots.size() < 3;
            int removeChanged = onActionBits == 256 ? 1 : 0;
            Object onRemoveScreenshot = composer.rememberedValue();
            if (removeChanged != 0 || onRemoveScreenshot == empty) {
                onRemoveScreenshot = new FormInputAction(onAction, 4);
                composer.updateRememberedValue(onRemoveScreenshot);
            }
            // With an empty list, ScreenshotPicker shows the large upload area. Otherwise it shows
            // the preview row, where canAdd and onPickImage are also used.
            ScreenshotPicker(screenshots, canAdd, onPickImage, (Function1) onRemoveScreenshot, composer, 0);
            SpacerHelper.spacer(composer, SizeModifiers.height(modifierCompanion, 16.0f));
            WarningNotice(0, composer);
            SpacerHelper.spacer(composer, SizeModifiers.height(modifierCompanion, 12.0f));
            boolean confirmed = state.confirmed;
            int confirmChanged = onActionBits == 256 ? 1 : 0;
            Object onConfirmChange = composer.rememberedValue();
            if (confirmChanged != 0 || onConfirmChange == empty) {
                onConfirmChange = new FormInputAction(onAction, 5);
                composer.updateRememberedValue(onConfirmChange);
            }
            ConfirmationSection(confirmed, (Function1) onConfirmChange, composer, 0);
            SpacerHelper.spacer(composer, SizeModifiers.height(modifierCompanion, 24.0f));
            int submitChanged = onActionBits == 256 ? 1 : 0;
            Object onSubmit = composer.rememberedValue();
            if (submitChanged != 0 || onSubmit == empty) {
                onSubmit = new SubmitOrResetAction(onAction, 0);
                composer.updateRememberedValue(onSubmit);
            }
            // SubmitButton disables its own click while submitting. ResetButton receives
            // !submitting for the same effect, so neither button can fire during a submission.
            SubmitButton(submitting, (Function0) onSubmit, composer, 0);
            SpacerHelper.spacer(composer, SizeModifiers.height(modifierCompanion, 10.0f));
            boolean canReset = !submitting;
            int resetChanged = onActionBits == 256 ? 1 : 0;
            Object onReset = composer.rememberedValue();
            if (resetChanged != 0 || onReset == empty) {
                onReset = new SubmitOrResetAction(onAction, 1);
                composer.updateRememberedValue(onReset);
            }
            ResetButton(canReset, (Function0) onReset, composer, 0);
            // Each branch passes its own key to startReplaceGroup, and both fall through to the single end(false)
            // below. An early return inside either branch would skip that call.
            if (state.submitted) {
                composer.startReplaceGroup(-398264690);
                SpacerHelper.spacer(composer, SizeModifiers.height(modifierCompanion, 14.0f));
                SuccessBanner(0, composer);
            } else {
                composer.startReplaceGroup(-408071199);
            }
            composer.end(false);
            SpacerHelper.spacer(composer, SizeModifiers.height(modifierCompanion, 16.0f));
            ProcessingTimeNotice(0, composer);
            SpacerHelper.spacer(composer, SizeModifiers.height(modifierCompanion, 24.0f));
            // These two end(true) calls close the scrolling column and then the outer column. The
            // root box stays open so the overlay can be added to it.
            composer.end(true);
            composer.end(true);
            // The overlay is a later child of the root box, so while it is shown it covers both
            // the top bar and the form.
            if (submitting) {
                composer.startReplaceGroup(-152559926);
                SubmittingIndicator(0, composer);
            } else {
                composer.startReplaceGroup(-162679659);
            }
            composer.end(false);
            // Closes the root box, the last node opened in this function.
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            // The restart block captures all four arguments and i, so a restart recomposes the
            // same state with the same callbacks.
            restartScope.block = new ApplyRefundContentRestart(state, events, onAction, onBack, i, 0);
        }
    }

    /**
     * Draws a 14 by 14 canvas whose drawing block is ApplyRefundDraw(28). The block is remembered
     * once with no key because it takes no arguments.
     */
    public static final void BulletDot(int i, ComposerImpl composer) {
        composer.startRestartGroup(-1581290894);
        // With no parameters, only i decides skipping: the second argument is i != 0, so with i =
        // 0 the composer may skip the body. The other parameterless composables below follow the
        // same rule.
        if (composer.shouldExecute(i & 1, i != 0)) {
            UiModifier modifier = SizeModifiers.size(ModifierCompanion.INSTANCE, 14.0f);
            Object onDraw = composer.rememberedValue();
            if (onDraw == ComposerCompanion.Empty) {
                onDraw = new ApplyRefundDraw(28);
                composer.updateRememberedValue(onDraw);
            }
            IconCanvas.draw(modifier, (Function1) onDraw, composer, 54);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new ApplyRefundMultiCase(i, 19);
        }
    }

    /**
     * Shows a checkbox beside the confirmation text. A tap on the checkbox, or anywhere on the
     * row, reports a change through onCheckedChange.
     */
    public static final void ConfirmationSection(boolean checked, Function1 onCheckedChange, ComposerImpl composer, int i) {
        composer.startRestartGroup(360439655);
        int dirty = i | (composer.changed(checked) ? 4 : 2) | (composer.changedInstance(onCheckedChange) ? 32 : 16);
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            ModifierCompanion modifierCompanion = ModifierCompanion.INSTANCE;
            UiModifier rowModifier = SizeModifiers.fillMaxWidth(modifierCompanion, 1.0f);
            int callbackBits = dirty & 0x70;
            int checkedBits = dirty & 0xe;
            // The row handler is rebuilt when checked changed (slot value 4) or the callback
            // changed (32). ToggleConfirmation captures both, so reusing an old instance would act
            // on an outdated checked value.
            int toggleInvalid = (checkedBits == 4 ? 1 : 0) | (callbackBits == 32 ? 1 : 0);
            Object onToggle = composer.rememberedValue();
            if (toggleInvalid != 0 || onToggle == ComposerCompanion.Empty) {
                onToggle = new ToggleConfirmation(onCheckedChange, checked, 0);
                composer.updateRememberedValue(onToggle);
            }
            UiModifier clickableRow = ModifierUtils.clickable(rowModifier, false, (Function0) onToggle, composer, 6, 3);
            // Items are spaced 10 apart and aligned to the top, so multi-line text starts level
            // with the checkbox.
            RowMeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(new SpacedAlignedArrangement(10.0f, new ApplyRefundMultiCase(21)), AlignmentValues.top, composer, 54);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierUtils.materialize(composer, clickableRow);
            ComposeUiNodeCompanion.INSTANCE.getClass();
            NodeConstructor factory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, rowPolicy, ComposeNodeFactory.setMeasurePolicy);
            Updater.set(composer, locals, ComposeNodeFactory.setLocalMap);
            Updater.setCompositeKeyHash(composer, keyHash, ComposeNodeFactory.setKeyHash);
            Updater.initialize(composer, ComposeNodeFactory.checkReuse);
            Updater.set(composer, materialized, ComposeNodeFactory.setModifier);
            UiModifier checkboxModifier = SizeModifiers.size(modifierCompanion, 20.0f);
            long checkmarkColor = Colors.White;
            long accent = ColorAccent;
            long hintColor = ColorHintText;
            // The checkbox takes checked and onCheckedChange in the same slots as this function,
            // so their bits pass through unchanged. 0x180 fills the modifier slot.
            CheckboxKt.checkbox(checked, onCheckedChange, checkboxModifier, false, CheckboxKt.colors(accent, hintColor, checkmarkColor, composer), composer, checkedBits | 0x180 | callbackBits, 40);
            // WeightSpec(1, true) lets the text take the rest of the row width and wrap within it
            // instead of pushing the checkbox off the row.
            MaterialTextKt.text(StringResources.stringResource(R.string.apply_refund_confirmation_text, composer), new WeightSpec(1.0f, true), hintColor, TextUnitKt.sp(13), null, 0L, null,
                    null, TextUnitKt.sp(20), 0, false, 0, 0, null, composer, 24960, 48, 260072);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new ConfirmationSectionRestart(checked, onCheckedChange, i, 0);
        }
    }

    /**
     * A multi-line description editor: a rounded field 144 high with 14 padding, whose text area
     * fills the box.
     */
    public static final void DescriptionField(String value, Function1 onValueChange, ComposerImpl composer, int i) {
        composer.startRestartGroup(1567789873);
        int dirty = i | (composer.changed(value) ? 4 : 2) | (composer.changedInstance(onValueChange) ? 32 : 16);
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            UiModifier fieldModifier = ModifierLayout.padding(BackgroundModifiers.background(PlatformHelper.clip(SizeModifiers.height(SizeModifiers.fillMaxWidth(ModifierCompanion.INSTANCE, 1.0f), 144.0f), ShapeDefaults.rounded(14.0f)), ColorFieldBackground, BackgroundModifiers.rectangle), 14.0f);
            LayoutPolicy measurePolicy = BoxKt.boxMeasurePolicy(Alignment.TopStart, false);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierUtils.materialize(composer, fieldModifier);
            ComposeUiNodeCompanion.INSTANCE.getClass();
            NodeConstructor factory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, measurePolicy, ComposeNodeFactory.setMeasurePolicy);
            Updater.set(composer, locals, ComposeNodeFactory.setLocalMap);
            Updater.setCompositeKeyHash(composer, keyHash, ComposeNodeFactory.setKeyHash);
            Updater.initialize(composer, ComposeNodeFactory.checkReuse);
            Updater.set(composer, materialized, ComposeNodeFactory.setModifier);
            FillModifier fillMaxSize = SizeModifiers.fillMaxSize;
            Object defaultStyle = TextStyleSpec.Default;
            long fontSize = TextUnitKt.sp(14);
            long lineHeight = TextUnitKt.sp(22);
            long textColor = ColorLabelText;
            // value and onValueChange occupy the same slots as in this function, so their change
            // bits pass through via dirty & 0xe and dirty & 0x70. The decoration lambda is
            // remembered under a fixed key, with DescriptionDecoration capturing value.
            BasicTextFieldKt.basicTextField(value, onValueChange, fillMaxSize, false, new TextStyleSpec(textColor, fontSize, null, 0L, 0, lineHeight, 16646140), null, null, false, 0, 0, null, null,
                    null, ComposableLambdas.remember(770911246, new DescriptionDecoration(value, 0), composer), composer, dirty & 0x70 | (dirty & 0xe | 0x30180), 196608, 32728);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            // The restart block captures onValueChange, value and i, which is enough to rerun this
            // field alone.
            restartScope.block = new TwoArgumentRestart(i, 3, onValueChange, value);
        }
    }

    /**
     * Shared card layout: a full-width column with 18-unit rounded corners, a 1-unit border and 16
     * inner padding. It shows a bold title, an 8-unit gap, then the content lambda.
     */
    public static final void NoticeCard(long background, long border, String title, long titleColor, ColumnScopeContent content, ComposerImpl composer, int i) {
        composer.startRestartGroup(-296602663);
        // Only title is compared here; the other four argument slots come from i. Every caller in
        // this file passes 27702, which is 6 in slots 0, 1, 3 and 4 (6 + 48 + 3072 + 24576).
        int dirty = i | (composer.changed(title) ? 256 : 128);
        // Mask 0x2493 checks bit 0 and the low bit of slots 0 to 4; 9362 means all five read as
        // unchanged. Example: with 27702 from the caller and an unchanged title (128), the masked
        // value is 9362, so the card may be skipped.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x2493) != 9362)) {
            ShapeSpec shape = ShapeDefaults.rounded(18.0f);
            ModifierCompanion modifierCompanion = ModifierCompanion.INSTANCE;
            // clip comes first so the background is drawn only inside the rounded shape. border
            // follows with the same shape, and the 16 padding goes inside the border.
            UiModifier cardModifier = ModifierLayout.padding(ModifierLayout.border(BackgroundModifiers.background(PlatformHelper.clip(SizeModifiers.fillMaxWidth(modifierCompanion, 1.0f), shape), background, BackgroundModifiers.rectangle), 1.0f, border, shape), 16.0f);
            ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(bd6.c, Alignment.Start, composer, 0);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierUtils.materialize(composer, cardModifier);
            ComposeUiNodeCompanion.INSTANCE.getClass();
            NodeConstructor factory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, columnPolicy, ComposeNodeFactory.setMeasurePolicy);
            Updater.set(composer, locals, ComposeNodeFactory.setLocalMap);
            Updater.setCompositeKeyHash(composer, keyHash, ComposeNodeFactory.setKeyHash);
            Updater.initialize(composer, ComposeNodeFactory.checkReuse);
            Updater.set(composer, materialized, ComposeNodeFactory.setModifier);
            // dirty >> 6 & 0xe moves title's slot-2 bits into slot 0 of the text call.
            MaterialTextKt.text(title, null, titleColor, TextUnitKt.sp(16), FontWeight.ExtraBold, 0L, null, null, TextUnitKt.sp(21), 0, false, 0, 0, null, composer,
                    dirty >> 6 & 0xe | 0x186180, 48, 260010);
            SpacerHelper.spacer(composer, SizeModifiers.height(modifierCompanion, 8.0f));
            Integer contentFlags = 54;
            // content runs inside this column, with flags 54, after the title and spacer, so its
            // items stack below them.
            content.invoke(ColumnScopeContent.scope, composer, contentFlags);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new NoticeCardRestart(background, border, title, titleColor, content, i);
        }
    }

    /**
     * Two horizontally centered lines of 12 sp processing text, the second after a 5-unit gap,
     * both in ColorProcessingText.
     */
    public static final void ProcessingTimeNotice(int i, ComposerImpl composer) {
        composer.startRestartGroup(1663897390);
        if (composer.shouldExecute(i & 1, i != 0)) {
            ModifierCompanion modifierCompanion = ModifierCompanion.INSTANCE;
            UiModifier columnModifier = SizeModifiers.fillMaxWidth(modifierCompanion, 1.0f);
            HorizontalAlignment alignment = Alignment.CenterHorizontally;
            ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(bd6.c, alignment, composer, 48);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierUtils.materialize(composer, columnModifier);
            ComposeUiNodeCompanion.INSTANCE.getClass();
            NodeConstructor factory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, columnPolicy, ComposeNodeFactory.setMeasurePolicy);
            Updater.set(composer, locals, ComposeNodeFactory.setLocalMap);
            Updater.setCompositeKeyHash(composer, keyHash, ComposeNodeFactory.setKeyHash);
            Updater.initialize(composer, ComposeNodeFactory.checkReuse);
            Updater.set(composer, materialized, ComposeNodeFactory.setModifier);
            String processingTime = StringResources.stringResource(R.string.apply_refund_processing_time, composer);
            long fontSize = TextUnitKt.sp(12);
            long lineHeight = TextUnitKt.sp(17);
            long textColor = ColorProcessingText;
            MaterialTextKt.text(processingTime, null, textColor, fontSize, null, 0L, null, null, lineHeight, 0, false, 0, 0, null, composer, 24960, 48, 260074);
            MaterialTextKt.text(ComposeOutlined.spacerThenStringResource(modifierCompanion, 5.0f, composer, R.string.apply_refund_no_duplicate, composer), null, textColor, TextUnitKt.sp(12), null, 0L, null, null,
                    TextUnitKt.sp(17), 0, false, 0, 0, null, composer, 24960, 48, 260074);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new ApplyRefundMultiCase(i, 14);
        }
    }

    /**
     * Fills NoticeCard with the notice title, the notice colors and the
     * ApplyRefundCardBodies.notice body.
     */
    public static final void NoticeSection(int i, ComposerImpl composer) {
        composer.startRestartGroup(933714865);
        if (composer.shouldExecute(i & 1, i != 0)) {
            String title = StringResources.stringResource(R.string.apply_refund_notice_title, composer);
            ColumnScopeContent content = ApplyRefundCardBodies.notice;
            NoticeCard(ColorNoticeBackground, ColorNoticeBorder, title, ColorNoticeText, content, composer, 27702);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new ApplyRefundMultiCase(i, 20);
        }
    }

    /**
     * The selected reason is compared by ordinal, with -1 standing for null. Switching between
     * null and the first enum constant therefore still counts as a change.
     */
    public static final void ReasonSelector(RefundReason selected, Function1 onSelect, ComposerImpl composer, int i) {
        composer.startRestartGroup(434381537);
        int dirty = (composer.changed(selected == null ? -1 : selected.ordinal()) ? 4 : 2) | i | (composer.changedInstance(onSelect) ? 32 : 16);
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            // expanded starts false and is remembered with no key. The open or closed state
            // therefore survives changes of selected and onSelect.
            Object remembered = composer.rememberedValue();
            if (remembered == ComposerCompanion.Empty) {
                remembered = SnapshotStateKt.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(remembered);
            }
            MutableStateValue expanded = (MutableStateValue) remembered;
            // boxWithConstraints gives ReasonField the full width. ReasonField captures expanded,
            // selected and onSelect and is remembered under a fixed key.
            BoxWithConstraintsKt.boxWithConstraints(SizeModifiers.fillMaxWidth(ModifierCompanion.INSTANCE, 1.0f), null, ComposableLambdas.remember(549133495, new ReasonField(expanded, selected, onSelect), composer), composer, 3078);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            // The restart block captures selected and onSelect along with i.
            restartScope.block = new TwoArgumentRestart(i, 2, selected, onSelect);
        }
    }

    /**
     * A row with a white 26-unit circular badge holding the badge text, then a column taking the
     * rest of the width with the title and description.
     */
    public static final void InfoBlock(String badge, String title, String description, ComposerImpl composer, int i) {
        composer.startRestartGroup(-1280216316);
        // badge is not compared here, so its slot-0 bits come only from i. title is slot 1 and
        // description is slot 2.
        int dirty = i | (composer.changed(title) ? 32 : 16) | (composer.changed(description) ? 256 : 128);
        // Mask 0x93 checks bit 0 and slots 0 to 2; 146 is 2 + 16 + 128. Unless i sets bit 1 for
        // badge, the masked value cannot equal 146 and the body runs on every pass.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x93) != 146)) {
            ModifierCompanion modifierCompanion = ModifierCompanion.INSTANCE;
            UiModifier rowModifier = SizeModifiers.fillMaxWidth(modifierCompanion, 1.0f);
            RowMeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(new SpacedAlignedArrangement(10.0f, new ApplyRefundMultiCase(21)), AlignmentValues.top, composer, 54);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierUtils.materialize(composer, rowModifier);
            ComposeUiNodeCompanion.INSTANCE.getClass();
            NodeConstructor factory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            NodeSetter setMeasurePolicy = ComposeNodeFactory.setMeasurePolicy;
            Updater.set(composer, rowPolicy, setMeasurePolicy);
            NodeSetter setLocals = ComposeNodeFactory.setLocalMap;
            Updater.set(composer, locals, setLocals);
            Integer keyHashValue = keyHash;
            NodeSetter setKeyHash = ComposeNodeFactory.setKeyHash;
            Updater.setCompositeKeyHash(composer, keyHashValue, setKeyHash);
            NodeCheck updateNode = ComposeNodeFactory.checkReuse;
            Updater.initialize(composer, updateNode);
            NodeSetter setModifier = ComposeNodeFactory.setModifier;
            Updater.set(composer, materialized, setModifier);
            UiModifier badgeModifier = BackgroundModifiers.background(PlatformHelper.clip(SizeModifiers.size(modifierCompanion, 26.0f), ShapeDefaults.circle), Colors.White, BackgroundModifiers.rectangle);
            LayoutPolicy badgePolicy = BoxKt.boxMeasurePolicy(AlignmentValues.center, false);
            int badgeKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap badgeLocals = composer.currentLocalMap();
            UiModifier badgeMaterialized = ModifierUtils.materialize(composer, badgeModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, badgePolicy, setMeasurePolicy);
            Updater.set(composer, badgeLocals, setLocals);
            ComposeOutlined.setCompositeKeyHashAndInitialize(badgeKeyHash, composer, setKeyHash, composer, updateNode);
            Updater.set(composer, badgeMaterialized, setModifier);
            long badgeSize = TextUnitKt.sp(13);
            FontWeight boldWeight = FontWeight.ExtraBold;
            MaterialTextKt.text(badge, null, ColorAccent, badgeSize, boldWeight, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 1597830, 0, 262058);
            composer.end(true);
            WeightSpec weightModifier = new WeightSpec(1.0f, true);
            ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(bd6.c, Alignment.Start, composer, 0);
            int columnKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap columnLocals = composer.currentLocalMap();
            UiModifier columnModifier = ModifierUtils.materialize(composer, weightModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, columnPolicy, setMeasurePolicy);
            Updater.set(composer, columnLocals, setLocals);
            ComposeOutlined.setCompositeKeyHashAndInitialize(columnKeyHash, composer, setKeyHash, composer, updateNode);
            Updater.set(composer, columnModifier, setModifier);
            long titleSize = TextUnitKt.sp(13);
            long titleLineHeight = TextUnitKt.sp(17);
            // dirty >> 3 & 0xe moves title from slot 1 into slot 0 of the text call. The
            // description text below uses dirty >> 6 & 0xe for slot 2 in the same way.
            MaterialTextKt.text(title, null, ColorLabelText, titleSize, boldWeight, 0L, null, null, titleLineHeight, 0, false, 0, 0, null, composer, dirty >> 3 & 0xe | 0x186180, 48,
                    260010);
            SpacerHelper.spacer(composer, SizeModifiers.height(modifierCompanion, 2.0f));
            long descriptionSize = TextUnitKt.sp(12);
            long descriptionLineHeight = TextUnitKt.sp(17);
            MaterialTextKt.text(description, null, ColorHintText, descriptionSize, null, 0L, null, null, descriptionLineHeight, 0, false, 0, 0, null, composer, dirty >> 6 & 0xe | 0x6180, 48,
                    260074);
            composer.end(true);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new ItemIconOrInfoBlockRestart(badge, title, description, i, 1);
        }
    }

    /**
     * Uses the same colors as NoticeSection but the ApplyRefundCardBodies.warning body and the
     * warning title.
     */
    public static final void WarningNotice(int i, ComposerImpl composer) {
        composer.startRestartGroup(747545257);
        if (composer.shouldExecute(i & 1, i != 0)) {
            String title = StringResources.stringResource(R.string.apply_refund_warning_title, composer);
            ColumnScopeContent content = ApplyRefundCardBodies.warning;
            NoticeCard(ColorNoticeBackground, ColorNoticeBorder, title, ColorNoticeText, content, composer, 27702);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new ApplyRefundMultiCase(i, 16);
        }
    }

    /**
     * A full-width rounded button 54 high with the reset label. enabled decides whether a tap
     * reaches onClick.
     */
    public static final void ResetButton(boolean enabled, Function0 onClick, ComposerImpl composer, int i) {
        composer.startRestartGroup(-1015129844);
        int dirty = i | (composer.changed(enabled) ? 4 : 2) | (composer.changedInstance(onClick) ? 32 : 16);
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            UiModifier buttonModifier = ModifierUtils.clickable(BackgroundModifiers.background(PlatformHelper.clip(SizeModifiers.height(SizeModifiers.fillMaxWidth(ModifierCompanion.INSTANCE, 1.0f), 54.0f), ShapeDefaults.rounded(16.0f)), ColorResetBorder, BackgroundModifiers.rectangle), enabled, onClick, composer,
                    dirty << 6 & 0x1c00 | dirty << 3 & 0x70, 2);
            LayoutPolicy measurePolicy = BoxKt.boxMeasurePolicy(AlignmentValues.center, false);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierUtils.materialize(composer, buttonModifier);
            ComposeUiNodeCompanion.INSTANCE.getClass();
            NodeConstructor factory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, measurePolicy, ComposeNodeFactory.setMeasurePolicy);
            Updater.set(composer, locals, ComposeNodeFactory.setLocalMap);
            Updater.setCompositeKeyHash(composer, keyHash, ComposeNodeFactory.setKeyHash);
            Updater.initialize(composer, ComposeNodeFactory.checkReuse);
            Updater.set(composer, materialized, ComposeNodeFactory.setModifier);
            String label = StringResources.stringResource(R.string.apply_refund_reset, composer);
            long labelSize = TextUnitKt.sp(16);
            FontWeight boldWeight = FontWeight.ExtraBold;
            MaterialTextKt.text(label, null, ColorResetText, labelSize, boldWeight, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 1597824, 0, 262058);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new FormButtonRestart(enabled, onClick, i, 0);
        }
    }

    /**
     * Shows the upload area when no screenshot is picked. Otherwise it shows a horizontal row of
     * previews followed by the limit hint.
     */
    public static final void ScreenshotPicker(List screenshots, boolean canAdd, Function0 onAdd, Function1 onRemove, ComposerImpl composer, int i) {
        composer.startRestartGroup(454133523);
        // All four arguments are compared regardless of i: screenshots in slot 0, canAdd in slot
        // 1, onAdd in slot 2 and onRemove in slot 3.
        int dirty = i | (composer.changedInstance(screenshots) ? 4 : 2) | (composer.changed(canAdd) ? 32 : 16) | (composer.changedInstance(onAdd) ? 256 : 128)
                | (composer.changedInstance(onRemove) ? 2048 : 1024);
        RestartScope restartScope;
        ScreenshotPickerRestart restart;
        if (composer.shouldExecute(dirty & 1, (dirty & 0x493) != 1170)) {
            // The empty branch closes its replace group and the restart group itself and returns
            // early, so the column below is never opened on that path. Every path calls
            // endRestartGroup exactly once.
            if (screenshots.isEmpty()) {
                composer.startReplaceGroup(-54995190);
                // dirty >> 3 & 0x7e moves canAdd from slot 1 and onAdd from slot 2 into slots 0
                // and 1 of UploadSection. Example: an unchanged canAdd (16) becomes 2 and a new
                // onAdd (256) becomes 32, giving 34.
                UploadSection(canAdd, onAdd, composer, dirty >> 3 & 0x7e);
                composer.end(false);
                restartScope = composer.endRestartGroup();
                if (restartScope != null) {
                    restart = new ScreenshotPickerRestart(screenshots, canAdd, onAdd, onRemove, i, 0);
                    restartScope.block = restart;
                    return;
                }
                return;
            }
            // The non-empty path opens and at once closes a replace group with a different key.
            // The two branches therefore leave distinct group records before the column is
            // emitted.
            composer.startReplaceGroup(-75199409);
            composer.end(false);
            ModifierCompanion modifierCompanion = ModifierCompanion.INSTANCE;
            UiModifier columnModifier = SizeModifiers.fillMaxWidth(modifierCompanion, 1.0f);
            ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(bd6.c, Alignment.Start, composer, 0);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierUtils.materialize(composer, columnModifier);
            ComposeUiNodeCompanion.INSTANCE.getClass();
            NodeConstructor factory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, columnPolicy, ComposeNodeFactory.setMeasurePolicy);
            Updater.set(composer, locals, ComposeNodeFactory.setLocalMap);
            Updater.setCompositeKeyHash(composer, keyHash, ComposeNodeFactory.setKeyHash);
            Updater.initialize(composer, ComposeNodeFactory.checkReuse);
            Updater.set(composer, materialized, ComposeNodeFactory.setModifier);
            // Previews are spaced 10 apart and centered vertically in the row.
            SpacedAlignedArrangement spacing = new SpacedAlignedArrangement(10.0f, new ApplyRefundMultiCase(21));
            VerticalAlign verticalAlignment = AlignmentValues.centerVertically;
            ContentPadding contentPadding = PaddingKt.paddingValues(1);
            // The row content is rebuilt when the list instance, onRemove (2048), canAdd (32) or
            // onAdd (256) changed, because ScreenshotRow captures all four.
            boolean contentInvalid = composer.changedInstance(screenshots) | (dirty & 0x1c00) == 2048 | (dirty & 0x70) == 32 | (dirty & 0x380) == 256;
            Object rowContent = composer.rememberedValue();
            if (contentInvalid || rowContent == ComposerCompanion.Empty) {
                ScreenshotRow content = new ScreenshotRow(screenshots, canAdd, onRemove, onAdd, 0);
                composer.updateRememberedValue(content);
                rowContent = content;
            }
            // lazyRow receives the remembered ScreenshotRow as its content builder, which decides
            // how the previews and the add tile are listed.
            LazyDslKt.lazyRow(null, null, contentPadding, spacing, verticalAlignment, null, false, null, (Function1) rowContent, composer, 221568);
            SpacerHelper.spacer(composer, SizeModifiers.height(modifierCompanion, 8.0f));
            // The hint is formatted with 3, the same limit used by ApplyRefundContent to compute
            // canAdd.
            String hint = StringResources.stringResource(R.string.apply_refund_screenshots_hint, new Object[]{3}, composer);
            long hintSize = TextUnitKt.sp(12);
            long hintLineHeight = TextUnitKt.sp(16);
            MaterialTextKt.text(hint, null, ColorHintText, hintSize, null, 0L, null, null, hintLineHeight, 0, false, 0, 0, null, composer, 24960, 48, 260074);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        restartScope = composer.endRestartGroup();
        if (restartScope == null) {
            return;
        }
        restart = new ScreenshotPickerRestart(screenshots, canAdd, onAdd, onRemove, i, 1);
        restartScope.block = restart;
    }

    /**
     * Renders a section heading in 15 sp extra-bold ColorLabelText. text's slot-0 bits pass
     * through via dirty & 0xe.
     */
    public static final void SectionLabel(String text, ComposerImpl composer, int i) {
        composer.startRestartGroup(1729253903);
        int dirty = i | (composer.changed(text) ? 4 : 2);
        if (composer.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            long fontSize = TextUnitKt.sp(15);
            FontWeight boldWeight = FontWeight.ExtraBold;
            MaterialTextKt.text(text, null, ColorLabelText, fontSize, boldWeight, 0L, null, null, 0L, 0, false, 0, 0, null, composer, dirty & 0xe | 0x186180, 0, 262058);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new TextComposableRestart(text, i, 0);
        }
    }

    /**
     * Shows one picked image cropped into a 62 by 62 rounded tile. An 18-unit circular X button in
     * the top-end corner calls onRemove.
     */
    public static final void ScreenshotPreview(Uri uri, Function0 onRemove, ComposerImpl composer, int i) {
        composer.startRestartGroup(443746870);
        int dirty = i | (composer.changedInstance(uri) ? 4 : 2) | (composer.changedInstance(onRemove) ? 32 : 16);
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            ModifierCompanion modifierCompanion = ModifierCompanion.INSTANCE;
            UiModifier previewModifier = PlatformHelper.clip(SizeModifiers.size(modifierCompanion, 62.0f), ShapeDefaults.rounded(12.0f));
            LayoutPolicy measurePolicy = BoxKt.boxMeasurePolicy(Alignment.TopStart, false);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierUtils.materialize(composer, previewModifier);
            ComposeUiNodeCompanion.INSTANCE.getClass();
            NodeConstructor factory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            NodeSetter setMeasurePolicy = ComposeNodeFactory.setMeasurePolicy;
            Updater.set(composer, measurePolicy, setMeasurePolicy);
            NodeSetter setLocals = ComposeNodeFactory.setLocalMap;
            Updater.set(composer, locals, setLocals);
            Integer keyHashValue = keyHash;
            NodeSetter setKeyHash = ComposeNodeFactory.setKeyHash;
            Updater.setCompositeKeyHash(composer, keyHashValue, setKeyHash);
            NodeCheck updateNode = ComposeNodeFactory.checkReuse;
            Updater.initialize(composer, updateNode);
            NodeSetter setModifier = ComposeNodeFactory.setModifier;
            Updater.set(composer, materialized, setModifier);
            // uri's change bits pass through in slot 0. ContentScales.Crop fills the tile and cuts
            // off whatever overflows it.
            AsyncImageKt.image(uri, SizeModifiers.fillMaxSize, ContentScales.Crop, null, composer, dirty & 0xe | 0x1801b0, 1976);
            PositionAlignment cornerAlignment = AlignmentValues.topEnd;
            // The remove badge is aligned top-end, inset 3 from the corner, sized 18 and clipped
            // to a circle before its translucent background is drawn. onRemove's slot-1 bits move
            // to slot 3 for clickable.
            UiModifier removeModifier = ModifierUtils.clickable(BackgroundModifiers.background(PlatformHelper.clip(SizeModifiers.size(ModifierLayout.padding(BoxAligner.INSTANCE.align(modifierCompanion, cornerAlignment), 3.0f), 18.0f), ShapeDefaults.circle), AppUtils.toColor(3003121664L), BackgroundModifiers.rectangle),
                    false, onRemove, composer, dirty << 6 & 0x1c00, 3);
            LayoutPolicy removePolicy = BoxKt.boxMeasurePolicy(AlignmentValues.center, false);
            int removeKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap removeLocals = composer.currentLocalMap();
            UiModifier removeMaterialized = ModifierUtils.materialize(composer, removeModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, removePolicy, setMeasurePolicy);
            Updater.set(composer, removeLocals, setLocals);
            ComposeOutlined.setCompositeKeyHashAndInitialize(removeKeyHash, composer, setKeyHash, composer, updateNode);
            Updater.set(composer, removeMaterialized, setModifier);
            MaterialTextKt.text("X", null, Colors.White, TextUnitKt.sp(10), FontWeight.ExtraBold, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 1597830, 0, 262058);
            composer.end(true);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new ScreenshotPreviewRestart(uri, onRemove, i, 0);
        }
    }

    /**
     * A single-row contact field 52 high, with 14-unit rounded corners and 14 horizontal padding.
     * The decoration lambda captures value and placeholder.
     */
    public static final void ContactInput(String value, Function1 onValueChange, String placeholder, EmailKeyboardOptions keyboardOptions, ComposerImpl composer, int i) {
        composer.startRestartGroup(1134126809);
        int dirty = i | (composer.changed(value) ? 4 : 2) | (composer.changedInstance(onValueChange) ? 32 : 16) | (composer.changed(placeholder) ? 256 : 128);
        // keyboardOptions gets no slot computed here. Take value, onValueChange and placeholder
        // unchanged (2 + 16 + 128) plus the 1024 from the caller's 3072. The masked value is then
        // 1170 and the body is skipped, even though the caller builds a new EmailKeyboardOptions on every pass.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x493) != 1170)) {
            ModifierCompanion modifierCompanion = ModifierCompanion.INSTANCE;
            UiModifier fieldModifier = ModifierLayout.paddingSymmetricWithDefaults(BackgroundModifiers.background(PlatformHelper.clip(SizeModifiers.height(SizeModifiers.fillMaxWidth(modifierCompanion, 1.0f), 52.0f), ShapeDefaults.rounded(14.0f)), ColorFieldBackground, BackgroundModifiers.rectangle), 14.0f, 0.0f, 2);
            LayoutPolicy measurePolicy = BoxKt.boxMeasurePolicy(AlignmentValues.centerStart, false);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierUtils.materialize(composer, fieldModifier);
            ComposeUiNodeCompanion.INSTANCE.getClass();
            NodeConstructor factory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, measurePolicy, ComposeNodeFactory.setMeasurePolicy);
            Updater.set(composer, locals, ComposeNodeFactory.setLocalMap);
            Updater.setCompositeKeyHash(composer, keyHash, ComposeNodeFactory.setKeyHash);
            Updater.initialize(composer, ComposeNodeFactory.checkReuse);
            Updater.set(composer, materialized, ComposeNodeFactory.setModifier);
            UiModifier inputModifier = SizeModifiers.fillMaxWidth(modifierCompanion, 1.0f);
            Object defaultStyle = TextStyleSpec.Default;
            long fontSize = TextUnitKt.sp(14);
            long textColor = ColorLabelText;
            // TextStyleSpec sets only the color and the 14 sp size, and keyboardOptions is
            // forwarded to the text field as given.
            BasicTextFieldKt.basicTextField(value, onValueChange, inputModifier, false, new TextStyleSpec(textColor, fontSize, null, 0L, 0, 0L, 16777212), keyboardOptions, null, true, 0, 0, null, null,
                    null, ComposableLambdas.remember(870927350, new ContactDecoration(value, placeholder, 0), composer), composer, dirty & 0x70 | (dirty & 0xe | 0x6030180) | 0x180000,
                    196608, 32408);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new ContactInputRestart(value, onValueChange, placeholder, keyboardOptions, i, 0);
        }
    }

    /**
     * An accent button 54 high. Its label switches to the submitting text, and its click is
     * disabled while submitting is true.
     */
    public static final void SubmitButton(boolean submitting, Function0 onClick, ComposerImpl composer, int i) {
        composer.startRestartGroup(191032199);
        int dirty = i | (composer.changed(submitting) ? 4 : 2) | (composer.changedInstance(onClick) ? 32 : 16);
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            // dirty << 6 & 0x1c00 moves onClick from slot 1 into clickable's slot 3. The enabled
            // argument, !submitting, gets no shifted bits.
            UiModifier buttonModifier = ModifierUtils.clickable(BackgroundModifiers.background(PlatformHelper.clip(SizeModifiers.height(SizeModifiers.fillMaxWidth(ModifierCompanion.INSTANCE, 1.0f), 54.0f), ShapeDefaults.rounded(16.0f)), ColorAccent, BackgroundModifiers.rectangle), !submitting, onClick, composer,
                    dirty << 6 & 0x1c00, 2);
            LayoutPolicy measurePolicy = BoxKt.boxMeasurePolicy(AlignmentValues.center, false);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierUtils.materialize(composer, buttonModifier);
            ComposeUiNodeCompanion.INSTANCE.getClass();
            NodeConstructor factory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, measurePolicy, ComposeNodeFactory.setMeasurePolicy);
            Updater.set(composer, locals, ComposeNodeFactory.setLocalMap);
            Updater.setCompositeKeyHash(composer, keyHash, ComposeNodeFactory.setKeyHash);
            Updater.initialize(composer, ComposeNodeFactory.checkReuse);
            Updater.set(composer, materialized, ComposeNodeFactory.setModifier);
            MaterialTextKt.text(StringResources.stringResource(submitting ? R.string.apply_refund_submitting : R.string.apply_refund_submit, composer), null, Colors.White,
                    TextUnitKt.sp(16), FontWeight.ExtraBold, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 1597824, 0, 262058);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new FormButtonRestart(submitting, onClick, i, 1);
        }
    }

    /**
     * A full-screen translucent scrim with a centered white card showing a 30-unit spinner and a
     * wait message.
     */
    public static final void SubmittingIndicator(int i, ComposerImpl composer) {
        composer.startRestartGroup(284967135);
        if (composer.shouldExecute(i & 1, i != 0)) {
            FillModifier fillMaxSize = SizeModifiers.fillMaxSize;
            long scrimColor = AppUtils.colorOfArgb(1711276032);
            RectShape backgroundShape = BackgroundModifiers.rectangle;
            UiModifier scrim = BackgroundModifiers.background(fillMaxSize, scrimColor, backgroundShape);
            Object onScrimClick = composer.rememberedValue();
            if (onScrimClick == ComposerCompanion.Empty) {
                onScrimClick = new IgnorePress(7);
                composer.updateRememberedValue(onScrimClick);
            }
            // The scrim is clickable with a remembered IgnorePress handler. Taps on it are
            // consumed by the scrim and do not reach the form underneath.
            UiModifier scrimModifier = ModifierUtils.clickable(scrim, false, (Function0) onScrimClick, composer, 3078, 3);
            LayoutPolicy measurePolicy = BoxKt.boxMeasurePolicy(AlignmentValues.center, false);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierUtils.materialize(composer, scrimModifier);
            ComposeUiNodeCompanion.INSTANCE.getClass();
            NodeConstructor factory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            NodeSetter setMeasurePolicy = ComposeNodeFactory.setMeasurePolicy;
            Updater.set(composer, measurePolicy, setMeasurePolicy);
            NodeSetter setLocals = ComposeNodeFactory.setLocalMap;
            Updater.set(composer, locals, setLocals);
            Integer keyHashValue = keyHash;
            NodeSetter setKeyHash = ComposeNodeFactory.setKeyHash;
            Updater.setCompositeKeyHash(composer, keyHashValue, setKeyHash);
            NodeCheck updateNode = ComposeNodeFactory.checkReuse;
            Updater.initialize(composer, updateNode);
            NodeSetter setModifier = ComposeNodeFactory.setModifier;
            Updater.set(composer, materialized, setModifier);
            ShapeSpec shape = ShapeDefaults.rounded(18.0f);
            ModifierCompanion modifierCompanion = ModifierCompanion.INSTANCE;
            // The card is clipped before its white background is drawn and then padded 26
            // horizontally and 22 vertically, so it wraps tightly around the spinner and message.
            UiModifier cardModifier = ModifierLayout.paddingSymmetric(BackgroundModifiers.background(PlatformHelper.clip(modifierCompanion, shape), Colors.White, backgroundShape), 26.0f, 22.0f);
            HorizontalAlignment alignment = Alignment.CenterHorizontally;
            ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(bd6.c, alignment, composer, 48);
            int columnKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap columnLocals = composer.currentLocalMap();
            UiModifier columnModifier = ModifierUtils.materialize(composer, cardModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, columnPolicy, setMeasurePolicy);
            Updater.set(composer, columnLocals, setLocals);
            ComposeOutlined.setCompositeKeyHashAndInitialize(columnKeyHash, composer, setKeyHash, composer, updateNode);
            Updater.set(composer, columnModifier, setModifier);
            ProgressIndicatorKt.CircularProgressIndicator(SizeModifiers.size(modifierCompanion, 30.0f), ColorAccent, 3.0f, 0L, 0, 0.0f, composer, 438);
            String message = ComposeOutlined.spacerThenStringResource(modifierCompanion, 12.0f, composer, R.string.apply_refund_submitting_wait, composer);
            long messageSize = TextUnitKt.sp(14);
            FontWeight messageWeight = FontWeight.SemiBold;
            MaterialTextKt.text(message, null, ColorLabelText, messageSize, messageWeight, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 1597824, 0, 262058);
            composer.end(true);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new ApplyRefundMultiCase(i, 15);
        }
    }

    /**
     * A rounded banner with a bold title and a description after a 3-unit gap. Its fill is
     * ColorSuccessBorder and its 1-unit outline is ColorSuccessBackground.
     */
    public static final void SuccessBanner(int i, ComposerImpl composer) {
        composer.startRestartGroup(-382924632);
        if (composer.shouldExecute(i & 1, i != 0)) {
            ShapeSpec shape = ShapeDefaults.rounded(14.0f);
            ModifierCompanion modifierCompanion = ModifierCompanion.INSTANCE;
            UiModifier bannerModifier = ModifierLayout.paddingSymmetric(ModifierLayout.border(BackgroundModifiers.background(PlatformHelper.clip(SizeModifiers.fillMaxWidth(modifierCompanion, 1.0f), shape), ColorSuccessBorder, BackgroundModifiers.rectangle), 1.0f, ColorSuccessBackground, shape), 14.0f, 13.0f);
            ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(bd6.c, Alignment.Start, composer, 0);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierUtils.materialize(composer, bannerModifier);
            ComposeUiNodeCompanion.INSTANCE.getClass();
            NodeConstructor factory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, columnPolicy, ComposeNodeFactory.setMeasurePolicy);
            Updater.set(composer, locals, ComposeNodeFactory.setLocalMap);
            Updater.setCompositeKeyHash(composer, keyHash, ComposeNodeFactory.setKeyHash);
            Updater.initialize(composer, ComposeNodeFactory.checkReuse);
            Updater.set(composer, materialized, ComposeNodeFactory.setModifier);
            String title = StringResources.stringResource(R.string.apply_refund_success_title, composer);
            long titleSize = TextUnitKt.sp(13);
            FontWeight boldWeight = FontWeight.ExtraBold;
            long titleLineHeight = TextUnitKt.sp(18);
            long textColor = ColorSuccessText;
            MaterialTextKt.text(title, null, textColor, titleSize, boldWeight, 0L, null, null, titleLineHeight, 0, false, 0, 0, null, composer, 1597824, 48, 260010);
            MaterialTextKt.text(ComposeOutlined.spacerThenStringResource(modifierCompanion, 3.0f, composer, R.string.apply_refund_success_desc, composer), null, textColor, TextUnitKt.sp(13), null, 0L, null, null,
                    TextUnitKt.sp(19), 0, false, 0, 0, null, composer, 24960, 48, 260074);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new ApplyRefundMultiCase(i, 18);
        }
    }

    /**
     * A tappable area 96 high, shown when no screenshot is picked. It holds a 34-unit icon box
     * with a plus sign, the upload title and the three-image hint.
     */
    public static final void UploadSection(boolean enabled, Function0 onClick, ComposerImpl composer, int i) {
        composer.startRestartGroup(-2027829157);
        int dirty;
        // ScreenshotPicker passes both slots already filled, so neither check runs on that call;
        // the comparisons happen only for callers that leave them empty.
        if ((i & 6) == 0) {
            dirty = i | (composer.changed(enabled) ? 4 : 2);
        } else {
            dirty = i;
        }
        if ((i & 0x30) == 0) {
            dirty |= composer.changedInstance(onClick) ? 32 : 16;
        }
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            ShapeSpec shape = ShapeDefaults.rounded(16.0f);
            ModifierCompanion modifierCompanion = ModifierCompanion.INSTANCE;
            UiModifier clipped = PlatformHelper.clip(SizeModifiers.height(SizeModifiers.fillMaxWidth(modifierCompanion, 1.0f), 96.0f), shape);
            RectShape backgroundShape = BackgroundModifiers.rectangle;
            UiModifier areaBackground = BackgroundModifiers.background(clipped, ColorUploadBackground, backgroundShape);
            Object drawAction = composer.rememberedValue();
            if (drawAction == ComposerCompanion.Empty) {
                // Stored once with no keys, because ApplyRefundDraw(26) takes nothing from this function's
                // parameters.
                drawAction = new ApplyRefundDraw(26);
                composer.updateRememberedValue(drawAction);
            }
            // drawBehind paints the remembered block under the content and over the background.
            // The click handler, with enabled moved to slot 1 and onClick to slot 3, covers the
            // whole rounded area.
            UiModifier areaModifier = ModifierUtils.clickable(DrawModifierKt.drawBehind(areaBackground, (Function1) drawAction), enabled, onClick, composer, dirty << 6 & 0x1c00 | dirty << 3 & 0x70, 2);
            PositionAlignment centerAlignment = AlignmentValues.center;
            LayoutPolicy measurePolicy = BoxKt.boxMeasurePolicy(centerAlignment, false);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierUtils.materialize(composer, areaModifier);
            ComposeUiNodeCompanion.INSTANCE.getClass();
            NodeConstructor factory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            NodeSetter setMeasurePolicy = ComposeNodeFactory.setMeasurePolicy;
            Updater.set(composer, measurePolicy, setMeasurePolicy);
            NodeSetter setLocals = ComposeNodeFactory.setLocalMap;
            Updater.set(composer, locals, setLocals);
            Integer keyHashValue = keyHash;
            NodeSetter setKeyHash = ComposeNodeFactory.setKeyHash;
            Updater.setCompositeKeyHash(composer, keyHashValue, setKeyHash);
            NodeCheck updateNode = ComposeNodeFactory.checkReuse;
            Updater.initialize(composer, updateNode);
            NodeSetter setModifier = ComposeNodeFactory.setModifier;
            Updater.set(composer, materialized, setModifier);
            HorizontalAlignment alignment = Alignment.CenterHorizontally;
            ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(bd6.c, alignment, composer, 48);
            int columnKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap columnLocals = composer.currentLocalMap();
            UiModifier columnModifier = ModifierUtils.materialize(composer, modifierCompanion);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, columnPolicy, setMeasurePolicy);
            Updater.set(composer, columnLocals, setLocals);
            ComposeOutlined.setCompositeKeyHashAndInitialize(columnKeyHash, composer, setKeyHash, composer, updateNode);
            Updater.set(composer, columnModifier, setModifier);
            UiModifier iconBoxModifier = BackgroundModifiers.background(PlatformHelper.clip(SizeModifiers.size(modifierCompanion, 34.0f), ShapeDefaults.rounded(10.0f)), ColorUploadBorder, backgroundShape);
            LayoutPolicy iconPolicy = BoxKt.boxMeasurePolicy(centerAlignment, false);
            int iconKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap iconLocals = composer.currentLocalMap();
            UiModifier iconMaterialized = ModifierUtils.materialize(composer, iconBoxModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, iconPolicy, setMeasurePolicy);
            Updater.set(composer, iconLocals, setLocals);
            ComposeOutlined.setCompositeKeyHashAndInitialize(iconKeyHash, composer, setKeyHash, composer, updateNode);
            Updater.set(composer, iconMaterialized, setModifier);
            long plusSize = TextUnitKt.sp(22);
            long plusLineHeight = TextUnitKt.sp(22);
            FontWeight plusWeight = FontWeight.SemiBold;
            MaterialTextKt.text("+", null, ColorAccent, plusSize, plusWeight, 0L, null, null, plusLineHeight, 0, false, 0, 0, null, composer, 1597830, 48, 260010);
            // Closes the icon box so the title and hint follow it as siblings in the centered
            // column.
            composer.end(true);
            SpacerHelper.spacer(composer, SizeModifiers.height(modifierCompanion, 7.0f));
            String title = StringResources.stringResource(R.string.apply_refund_upload_title, composer);
            long titleSize = TextUnitKt.sp(14);
            FontWeight boldWeight = FontWeight.ExtraBold;
            MaterialTextKt.text(title, null, ColorLabelText, titleSize, boldWeight, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 1597824, 0, 262058);
            SpacerHelper.spacer(composer, SizeModifiers.height(modifierCompanion, 3.0f));
            String hint = StringResources.stringResource(R.string.apply_refund_screenshots_hint, new Object[]{3}, composer);
            long hintSize = TextUnitKt.sp(12);
            MaterialTextKt.text(hint, null, ColorHintText, hintSize, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 24960, 0, 262122);
            composer.end(true);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new UploadSectionRestart(enabled, onClick, i, 0);
        }
    }

    /**
     * Uses the benefit colors with an accent-colored title and the
     * ApplyRefundCardBodies.usedBenefits body.
     */
    public static final void UsedBenefitsNotice(int i, ComposerImpl composer) {
        composer.startRestartGroup(1803549804);
        if (composer.shouldExecute(i & 1, i != 0)) {
            String title = StringResources.stringResource(R.string.apply_refund_used_benefits_title, composer);
            ColumnScopeContent content = ApplyRefundCardBodies.usedBenefits;
            NoticeCard(ColorBenefitBackground, ColorBenefitBorder, title, ColorAccent, content, composer, 27702);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new ApplyRefundMultiCase(i, 17);
        }
    }
}
