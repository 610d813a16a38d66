/*
 * Builds the feedback screen as a tree of Compose-style functions over a composer. FeedbackRoute
 * settles on a FeedbackContext, either the one passed in or one resolved through Koin, collects
 * its uiState and turns its onAction into a remembered function reference. It then hands state,
 * events and callbacks to feedbackContent. feedbackContent consumes the event flow in an effect
 * and wires an image picker. It lays out the top bar, type choices, description card with
 * thumbnails, contact field and submit button, and covers them with feedbackLoadingIndicator while
 * submitting. Every function keeps its start and end calls balanced, and the shared color
 * constants style all of them.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.pelvetor.liapp.R;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KFunction;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.SharedFlow;
import org.koin.compose.KoinApplicationKt;
import org.koin.core.scope.Scope;
import org.koin.viewmodel.CreationExtrasExtKt;
import org.koin.viewmodel.GetViewModelKt;

/**
 * Feedback screen pieces, all static. Each one starts a group with its own key on composer, skips
 * when its bits say nothing changed, and ends by storing a lambda with the same arguments in
 * scope.block.
 */
public abstract class FeedbackComponents {
    /**
     * Colors shared by the pieces below, each built once by AppUtils.toColor from a packed long.
     * accentColor fills the top bar, the submit button and a checked checkbox, and colors a
     * selected choice's border and the spinner.
     */
    public static final long accentColor = AppUtils.toColor(4281424895L);
    /**
     * Background of the whole screen box in feedbackContent, behind the form and the loading
     * overlay.
     */
    public static final long surfaceColor = AppUtils.toColor(4294375419L);
    /**
     * Main text color, used for section titles, choice labels, both text fields and the loading
     * message.
     */
    public static final long textColor = AppUtils.toColor(4281348144L);
    /**
     * Used only for the asterisk that feedbackSectionTitle adds after a required heading.
     */
    public static final long hintColor = AppUtils.toColor(4293212469L);
    /**
     * Used for the add-image tile's plus sign and label, and for the image-count hint under the
     * description card.
     */
    public static final long secondaryTextColor = AppUtils.toColor(4288322202L);
    /**
     * Ring color of an unchecked feedbackCheckbox; a checked one uses accentColor instead.
     */
    public static final long dividerColor = AppUtils.toColor(4291415768L);
    /**
     * Fill of the add-image tile that addImageButton draws.
     */
    public static final long borderColor = AppUtils.toColor(4293980661L);

    /**
     * Draws the 62-unit rounded tile offered in the thumbnail row: a clickable box holding a
     * centered column with a large plus sign and the feedback_add_image label. Its only input is
     * onSelectImages, so it redraws only when that instance changes or bit 0 of changed forces it.
     */
    public static final void addImageButton(Function0 onSelectImages, ComposerImpl composer, int changed) {
        composer.startRestartGroup(-1432861422);
        // dirty << 9 & 0x1c00 below moves this slot (4) up to 2048, the slot ModifierUtils.clickable reads for the
        // click lambda.
        int dirty = changed | (composer.changedInstance(onSelectImages) ? 4 : 2);
        // (dirty & 3) != 2 is false only when dirty has bit 1 set and bit 0 clear, as with changed
        // 0 and an unchanged onSelectImages (2); a changed instance adds 4 and, with changed 0,
        // the body runs.
        if (composer.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            // The chain goes size 62, clip to 12-radius corners, borderColor fill, then clickable
            // with onSelectImages, so taps anywhere on this tile call it.
            UiModifier boxModifier = ModifierUtils.clickable(BackgroundModifiers.background(PlatformHelper.clip(SizeModifiers.size(companion, 62.0F), ShapeDefaults.rounded(12.0F)), borderColor, BackgroundModifiers.rectangle), false,
                    onSelectImages, composer, dirty << 9 & 0x1c00, 3);
            // The outer box centers its single child, the column built below.
            LayoutPolicy boxPolicy = BoxKt.boxMeasurePolicy(AlignmentValues.center, false);
            // Each layout node here follows the same sequence: read the compound key hash and
            // local map, materialize the modifier, start a reusable node, create it when inserting
            // or reuse it otherwise, then set policy, locals, key hash, reuse check and modifier.
            // Each startReusableNode is later closed by an end(true) once its children are
            // emitted.
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier boxMaterialized = ModifierUtils.materialize(composer, boxModifier);
            ComposeUiNodeCompanion.INSTANCE.getClass();
            NodeConstructor nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            // inserting is true when this spot is composed for the first time, so a new node is
            // built; on later passes the existing node is taken up with useNode.
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            NodeSetter setPolicy = ComposeNodeFactory.setMeasurePolicy;
            Updater.set(composer, boxPolicy, setPolicy);
            NodeSetter setLocals = ComposeNodeFactory.setLocalMap;
            Updater.set(composer, locals, setLocals);
            Integer boxedKeyHash = keyHash;
            NodeSetter setKeyHash = ComposeNodeFactory.setKeyHash;
            Updater.setCompositeKeyHash(composer, boxedKeyHash, setKeyHash);
            NodeCheck initNode = ComposeNodeFactory.checkReuse;
            Updater.initialize(composer, initNode);
            NodeSetter setModifier = ComposeNodeFactory.setModifier;
            Updater.set(composer, boxMaterialized, setModifier);
            HorizontalAlignment horizontalAlignment = Alignment.CenterHorizontally;
            // The inner column reuses the node factory and setters fetched for the box, with its
            // own policy, locals and key hash.
            ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(bd6.c, horizontalAlignment, composer, 48);
            int columnKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap columnLocals = composer.currentLocalMap();
            UiModifier columnMaterialized = ModifierUtils.materialize(composer, companion);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, columnPolicy, setPolicy);
            Updater.set(composer, columnLocals, setLocals);
            // One helper call does the key hash and reuse check that the box did with two separate
            // Updater calls.
            ComposeOutlined.setCompositeKeyHashAndInitialize(columnKeyHash, composer, setKeyHash, composer, initNode);
            Updater.set(composer, columnMaterialized, setModifier);
            long plusSize = TextUnitKt.sp(22);
            long plusLineHeight = TextUnitKt.sp(20);
            long color = secondaryTextColor;
            // The plus sign is 22sp with a 20sp line height, smaller than its font size; the label
            // below is 9sp, both in secondaryTextColor.
            MaterialTextKt.text("+", null, color, plusSize, null, 0L, null, null, plusLineHeight, 0, false, 0, 0, null, composer, 24966,
                    48, 260074);
            MaterialTextKt.text(StringResources.stringResource(R.string.feedback_add_image, composer), null, color, TextUnitKt.sp(9), null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, composer, 24960, 0, 262122);
            // The first end closes the column node, the second the box node, the reverse of the
            // order they were started.
            composer.end(true);
            composer.end(true);
        } else {
            // Nothing changed, so the stored group is skipped and the UI built on the last pass
            // stays as it was.
            composer.skipToGroupEnd();
        }
        // A null scope means there is nothing to restart, so no lambda is stored; otherwise the
        // lambda keeps the original changed bits, not the computed dirty value.
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new AddImageButtonLambda(onSelectImages, changed);
        }
    }

    /**
     * Renders the white description card: a text field bound to title fills the upper part and a
     * horizontal lazy row of thumbnails sits below it. feedbackContent supplies the description
     * text, its change callback, the current image URIs, whether another image may be added, and
     * the select and remove callbacks.
     */
    public static final void imageAttachmentSection(String title, Function1 onTitleChanged, List imageUris,
            boolean canPickMoreImages, Function0 onSelectImages, Function1 onRemoveImage, ComposerImpl composer, int changed) {
        composer.startRestartGroup(-1980198344);
        // Six 3-bit slots, low to high: title 2/4, onTitleChanged 16/32, imageUris 128/256,
        // canPickMoreImages 1024/2048, onSelectImages 8192/16384, onRemoveImage 65536/131072; the
        // higher value of each pair means changed.
        int dirty = changed | (composer.changed(title) ? 4 : 2) | (composer.changedInstance(onTitleChanged) ? 32 : 16)
                | (composer.changedInstance(imageUris) ? 256 : 128) | (composer.changed(canPickMoreImages) ? 2048 : 1024)
                | (composer.changedInstance(onSelectImages) ? 16384 : 8192) | (composer.changedInstance(onRemoveImage) ? 131072 : 65536);
        // 0x12493 keeps bit 0 plus the unchanged bit of each slot, and 2+16+128+1024+8192+65536 =
        // 74898, so the second argument is false only when all six report unchanged and bit 0 is
        // clear.
        if (composer.shouldExecute(dirty & 1, (0x12493 & dirty) != 74898)) {
            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            // The card is full width and 238 tall, clipped to 16-radius corners and filled white,
            // with 12 of padding applied after the background so content sits inside it.
            UiModifier cardModifier = ModifierLayout.padding(BackgroundModifiers.background(PlatformHelper.clip(SizeModifiers.height(SizeModifiers.fillMaxWidth(companion, 1.0F), 238.0F), ShapeDefaults.rounded(16.0F)), Colors.White, BackgroundModifiers.rectangle),
                    12.0F);
            ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(bd6.c, Alignment.Start, composer, 0);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierUtils.materialize(composer, cardModifier);
            ComposeUiNodeCompanion.INSTANCE.getClass();
            NodeConstructor nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, columnPolicy, ComposeNodeFactory.setMeasurePolicy);
            Updater.set(composer, locals, ComposeNodeFactory.setLocalMap);
            Updater.setCompositeKeyHash(composer, keyHash, ComposeNodeFactory.setKeyHash);
            Updater.initialize(composer, ComposeNodeFactory.checkReuse);
            Updater.set(composer, materialized, ComposeNodeFactory.setModifier);
            // WeightSpec(1, true) gives the field the column's spare height, so the thumbnail row
            // below keeps its own size and the field takes the rest of the 238.
            UiModifier fieldModifier = SizeModifiers.fillMaxWidth(companion, 1.0F).then(new WeightSpec(1.0F, true));
            Object defaultStyle = TextStyleSpec.Default;
            long fontSize = TextUnitKt.sp(16);
            long lineHeight = TextUnitKt.sp(22);
            long color = textColor;
            // The text is 16sp in textColor with a 22sp line height. The decoration lambda is
            // remembered under its own key and captures title. The flag word keeps title's and
            // onTitleChanged's slots in place through dirty & 0xe and dirty & 0x70.
            BasicTextFieldKt.basicTextField(title, onTitleChanged, fieldModifier, false, new TextStyleSpec(color, fontSize, null, 0L, 0, lineHeight, 16646140),
                    null, null, false, 0, 0, null, null, null, ComposableLambdas.remember(114595307, new DescriptionDecorationLambda(title, 1), composer),
                    composer, dirty & 0xe | 0x30000 | dirty & 0x70, 196608, 32728);
            // Row items are spaced 10 apart and vertically centered, and 10 of top padding
            // separates the row from the field above.
            RowAlignLambda alignLambda = new RowAlignLambda(21);
            SpacedAlignedArrangement spacing = new SpacedAlignedArrangement(10.0F, alignLambda);
            VerticalAlign verticalAlignment = AlignmentValues.centerVertically;
            ContentPadding contentPadding = new ContentPadding(0.0F, 10.0F, 0.0F, 0.0F);
            // The row content uses imageUris, canPickMoreImages, onSelectImages and onRemoveImage,
            // so only those decide rebuilding: 131072 is onRemoveImage's changed value (4 << 15),
            // 2048 canPickMoreImages' (4 << 9), and 16384 onSelectImages' (4 << 12). Typing in the
            // field changes title but leaves the remembered content untouched.
            boolean invalid = composer.changedInstance(imageUris) | (0x70000 & dirty) == 131072 | (dirty & 0x1c00) == 2048
                    | (0xe000 & dirty) == 16384;
            // M returns what was stored here on the last pass; ComposerCompanion.Empty means nothing is stored yet,
            // so the first pass always builds and stores with updateRememberedValue.
            Object content = composer.rememberedValue();
            if (invalid || content == ComposerCompanion.Empty) {
                ImageListLambda listContent = new ImageListLambda(imageUris, canPickMoreImages, onRemoveImage,
                        onSelectImages, 1);
                composer.updateRememberedValue(listContent);
                content = listContent;
            }
            // The lazy row gets the remembered ImageListLambda as its content, so it receives the
            // same instance across passes until one of the four inputs changes.
            LazyDslKt.lazyRow(null, null, contentPadding, spacing, verticalAlignment, null, false, null, (Function1) content, composer,
                    221568);
            // Closes the card column; the text field and lazy row were its two children.
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new ImageAttachmentSectionLambda(title, onTitleChanged, imageUris, canPickMoreImages,
                    onSelectImages, onRemoveImage, changed);
        }
    }

    /**
     * Draws the accentColor bar below the status-bar inset. A 48-unit back button at the start,
     * inset 14, shows icon_back tinted white. The settings_feedback title sits centered in white
     * 18sp medium weight.
     */
    public static final void feedbackTopBar(Function0 onBack, UiModifier modifier, ComposerImpl composer, int changed) {
        composer.startRestartGroup(-1748020982);
        int dirty;
        // A nonzero changed & 6 means the caller already says whether onBack changed, so the
        // comparison is skipped; feedbackContent relies on this, passing the fulfill slot shifted
        // down (2048 >> 9 = 4).
        if ((changed & 6) == 0) {
            dirty = changed | (composer.changedInstance(onBack) ? 4 : 2);
        } else {
            dirty = changed;
        }
        // Same rule for modifier: feedbackContent passes 0x30, so its fill-width modifier is never
        // compared, and the 16 bit inside 0x30 counts as unchanged in the check below.
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(modifier) ? 32 : 16;
        }
        // 0x13 keeps bit 0 and the unchanged bits 2 and 16, and 18 means both arguments are
        // unchanged with no forced run. Example: changed = 4 | 0x30 gives dirty & 0x13 = 16, so
        // the bar recomposes, while 2 | 0x30 gives 18 and it skips.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            // The background goes on the caller's modifier before the status-bar padding, so
            // accentColor also covers the inset area while the bar's children sit below it.
            UiModifier barModifier = InsetsModifiers.statusBarsPadding(BackgroundModifiers.background(modifier, accentColor, BackgroundModifiers.rectangle));
            LayoutPolicy barPolicy = BoxKt.boxMeasurePolicy(Alignment.TopStart, false);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier barMaterialized = ModifierUtils.materialize(composer, barModifier);
            ComposeUiNodeCompanion.INSTANCE.getClass();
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
            Updater.set(composer, locals, setLocals);
            Integer boxedKeyHash = keyHash;
            NodeSetter setKeyHash = ComposeNodeFactory.setKeyHash;
            Updater.setCompositeKeyHash(composer, boxedKeyHash, setKeyHash);
            NodeCheck initNode = ComposeNodeFactory.checkReuse;
            Updater.initialize(composer, initNode);
            NodeSetter setModifier = ComposeNodeFactory.setModifier;
            Updater.set(composer, barMaterialized, setModifier);
            PositionAlignment backAlignment = AlignmentValues.centerStart;
            BoxAligner boxScope = BoxAligner.INSTANCE;
            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            // boxScope.align puts the button at the bar's centerStart, then adds 14 of start
            // padding and a 48 size; the shift moves onBack's changed value 4 up to 2048 for
            // clickable.
            UiModifier backModifier = ModifierUtils.clickable(SizeModifiers.size(ModifierLayout.paddingWithDefaults(boxScope.align(companion, backAlignment), 14.0F, 0.0F, 0.0F, 0.0F, 14), 48.0F),
                    false, onBack, composer, dirty << 9 & 0x1c00, 3);
            PositionAlignment centerAlignment = AlignmentValues.center;
            LayoutPolicy backPolicy = BoxKt.boxMeasurePolicy(centerAlignment, false);
            int backKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap backLocals = composer.currentLocalMap();
            UiModifier backMaterialized = ModifierUtils.materialize(composer, backModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, backPolicy, setPolicy);
            Updater.set(composer, backLocals, setLocals);
            ComposeOutlined.setCompositeKeyHashAndInitialize(backKeyHash, composer, setKeyHash, composer, initNode);
            Updater.set(composer, backMaterialized, setModifier);
            UiModifier iconModifier = SizeModifiers.size(companion, 18.0F);
            long contentColor = Colors.White;
            // White tint for the back icon; the same white is reused for the title text.
            TintFilter tint = new TintFilter(contentColor, 5);
            AsyncImageKt.image(R.drawable.icon_back, iconModifier, null, tint, composer, 100663728, 1784);
            // Closes the back-button box so the title is emitted as its sibling inside the bar,
            // not inside the button.
            composer.end(true);
            String title = StringResources.stringResource(R.string.settings_feedback, composer);
            long fontSize = TextUnitKt.sp(18);
            FontWeight weight = FontWeight.Medium;
            // The title is aligned to the bar's center on its own, so the back button's width does
            // not push it off center.
            MaterialTextKt.text(title, boxScope.align(companion, centerAlignment), contentColor, fontSize, weight, 0L, null, null, 0L, 0,
                    false, 0, 0, null, composer, 1597824, 0, 262056);
            // Closes the bar box.
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new FeedbackTopBarLambda(onBack, modifier, changed, 6);
        }
    }

    /**
     * Entry point for the screen. It settles which FeedbackContext to use, collects its uiState,
     * and passes state, the events flow, a remembered onAction reference and a remembered fulfill
     * to feedbackContent. fulfill must not be null. When viewModel is not kept, one is resolved
     * from the current ViewModelStoreOwner through Koin.
     */
    public static final void FeedbackRoute(Function0 fulfill, FeedbackContext viewModel, ComposerImpl composer, int changed) {
        // Calling getClass() on a null fulfill throws NullPointerException before any group is
        // started.
        fulfill.getClass();
        composer.startRestartGroup(975338148);
        // The constant 0x10 marks the viewModel slot as unchanged on every pass, so only fulfill's
        // slot (2 or 4) and bit 0 decide the skip check.
        int dirty = (composer.changedInstance(fulfill) ? 4 : 2) | changed | 0x10;
        FeedbackContext currentViewModel;
        // Same skip rule as feedbackTopBar: the body is skipped only when dirty & 0x13 equals 18,
        // that is fulfill unchanged and bit 0 clear.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            // Default handling sits between startDefaults and endDefaults; the branch inside
            // decides whether the passed-in view model is kept or a new one is looked up.
            composer.startDefaults();
            int dirtyAfterDefaults;
            // A passed-in view model is kept only when bit 0 of changed is set and getDefaultsInvalid() is false;
            // every other pass resolves one from the owner.
            if ((changed & 1) != 0 && !composer.getDefaultsInvalid()) {
                composer.skipToGroupEnd();
                // The viewModel slot is cleared once the view model has been settled, so it does
                // not feed the bits shifted into ModifierUtils.rememberAction below.
                dirtyAfterDefaults = dirty & ~0x70;
                currentViewModel = viewModel;
            } else {
                composer.startReplaceGroup(-1614864554);
                // The owner comes from LocalViewModelStoreOwner at this spot in the tree; without
                // one there is no store for the view model and the call fails with the shown
                // message.
                ViewModelStoreOwner owner = LocalViewModelStoreOwner.INSTANCE.getCurrent(composer.composer, 0);
                if (owner == null) {
                    ErrorHelper.throwIllegalState("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
                    return;
                }
                CreationExtras extras = CreationExtrasExtKt.defaultExtras(owner);
                Scope factory = KoinApplicationKt.currentKoinScope(composer.composer, 0);
                // Koin resolves a FeedbackContext by its Kotlin class against the owner's
                // ViewModelStore, with the owner's default creation extras and the current Koin
                // scope; the other options are passed as null.
                ViewModel created = GetViewModelKt.resolveViewModel(Reflection.getOrCreateKotlinClass(FeedbackContext.class), owner.getViewModelStore(), null, extras, null, factory, null);
                // end(false) closes the replace group opened for this lookup, on the only path
                // that reaches it.
                composer.end(false);
                currentViewModel = (FeedbackContext) created;
                dirtyAfterDefaults = dirty & ~0x70;
            }
            composer.endDefaults();
            // collectAsState subscribes to uiState, so each new FeedbackState leads to a
            // recomposition, and the value read below is the latest one.
            CollectedState state = SnapshotStateKt.collectAsState(currentViewModel.uiState, composer);
            // fulfill's slot moves from 0xe to 0x70 for rememberAction, so a changed 4 becomes 32
            // and an unchanged 2 becomes 16.
            Function0 currentFulfill = ModifierUtils.rememberAction(fulfill, composer, dirtyAfterDefaults << 3 & 0x70, 1);
            FeedbackState value = (FeedbackState) state.getValue();
            // events is read from the view model on each pass and handed on as a plain Flow for
            // feedbackContent to collect.
            SharedFlow events = currentViewModel.events;
            // The onAction reference is rebuilt only when a different view model instance arrives
            // or nothing is stored yet. Keeping the same instance lets feedbackContent see
            // onAction as unchanged, so it leaves every callback built from onAction in place.
            boolean viewModelChanged = composer.changedInstance(currentViewModel);
            Object onAction = composer.rememberedValue();
            if (viewModelChanged || onAction == ComposerCompanion.Empty) {
                // A Kotlin function reference to onAction bound to currentViewModel; per its
                // signature string it takes one FeedbackUiAction and returns nothing.
                ActionDispatcher actionReference = new ActionDispatcher(1, currentViewModel,
                        FeedbackContext.class, "onAction",
                        "onAction(Lcom/pelvetor/up/ui/screen/feedback/FeedbackUiAction;)V", 0, 9);
                composer.updateRememberedValue(actionReference);
                onAction = actionReference;
            }
            // The reference is cast through KFunction to Function1, the one-argument shape
            // feedbackContent calls with each action; changed 0 lets feedbackContent compare all
            // four arguments itself.
            feedbackContent(value, events, (Function1) (KFunction) onAction, currentFulfill, composer, 0);
        } else {
            composer.skipToGroupEnd();
            // On a skipped pass the argument is carried into the restart lambda as it came in.
            currentViewModel = viewModel;
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            // The restart lambda captures currentViewModel rather than the argument, so a restart
            // receives the view model settled in this pass.
            scope.block = new FeedbackRouteLambda(changed, 12, fulfill, currentViewModel);
        }
    }

    /**
     * Lays out the whole screen from one FeedbackState: a full-size box holding a column with the
     * top bar and a scrolling form, with the loading overlay on top while state.submitting is
     * true. It also starts collecting eventFlow, and it builds every form callback by wrapping
     * onAction, remembering each so children receive stable instances.
     */
    public static final void feedbackContent(FeedbackState state, Flow eventFlow, Function1 onAction, Function0 fulfill,
            ComposerImpl composer, int changed) {
        composer.startRestartGroup(-784649287);
        // Slots: state 2/4, eventFlow 16/32, onAction 128/256, fulfill 1024/2048. (dirty & 0x493)
        // == 1170, which is 2+16+128+1024, means all four are unchanged and bit 0 is clear.
        int dirty = changed | (composer.changedInstance(state) ? 4 : 2) | (composer.changedInstance(eventFlow) ? 32 : 16)
                | (composer.changedInstance(onAction) ? 256 : 128) | (composer.changedInstance(fulfill) ? 2048 : 1024);
        if (composer.shouldExecute(dirty & 1, (dirty & 0x493) != 1170)) {
            // The current context and its application context are both captured by the event
            // collector and compared by instance.
            Context context = (Context) composer.consume(AndroidCompositionLocals.LocalContext);
            Context applicationContext = context.getApplicationContext();
            // The collector is rebuilt when eventFlow, either context, or fulfill differs,
            // fulfill's changed value being 4 << 9 = 2048.
            boolean collectorInvalid = composer.changedInstance(eventFlow) | composer.changedInstance(applicationContext) | composer.changedInstance(context)
                    | (dirty & 0x1c00) == 2048;
            Object collector = composer.rememberedValue();
            Object empty = ComposerCompanion.Empty;
            if (collectorInvalid || collector == empty) {
                FlowCollectorLambda eventCollector = new FlowCollectorLambda(eventFlow, applicationContext, context,
                        fulfill, null, 1);
                composer.updateRememberedValue(eventCollector);
                collector = eventCollector;
            }
            // launchedEffect receives eventFlow together with the remembered collector, which also
            // holds the contexts and fulfill.
            SubscriptionScreen_Effect.launchedEffect(composer, eventFlow, (Function2) collector);
            // Picked images come back through onPicked, a FormInputLambda tagged 6 that wraps
            // onAction.
            ImagePickerContract pickerContract = new ImagePickerContract(0);
            // onAction's slot, where 256 (4 << 6) means onAction changed; each callback below that
            // wraps onAction uses this test to decide rebuilding.
            int onActionBits = dirty & 0x380;
            int pickedInvalid = onActionBits == 256 ? 1 : 0;
            Object onPicked = composer.rememberedValue();
            if (pickedInvalid != 0 || onPicked == empty) {
                onPicked = new FormInputLambda(onAction, 6);
                composer.updateRememberedValue(onPicked);
            }
            // The launcher instance returned here decides further down whether the open-picker
            // callback is rebuilt.
            ImagePickerLauncher imagePicker = ImagePickerLauncher.rememberLauncher(pickerContract, (Function1) onPicked, composer);
            FillModifier fillMaxSize = SizeModifiers.fillMaxSize;
            // The screen box fills the window with surfaceColor. Its children sit at TopStart, so
            // the loading overlay, emitted last, lies over the form.
            UiModifier screenModifier = BackgroundModifiers.background(fillMaxSize, surfaceColor, BackgroundModifiers.rectangle);
            LayoutPolicy boxPolicy = BoxKt.boxMeasurePolicy(Alignment.TopStart, false);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier boxMaterialized = ModifierUtils.materialize(composer, screenModifier);
            ComposeUiNodeCompanion.INSTANCE.getClass();
            NodeConstructor nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            NodeSetter setPolicy = ComposeNodeFactory.setMeasurePolicy;
            Updater.set(composer, boxPolicy, setPolicy);
            NodeSetter setLocals = ComposeNodeFactory.setLocalMap;
            Updater.set(composer, locals, setLocals);
            Integer boxedKeyHash = keyHash;
            NodeSetter setKeyHash = ComposeNodeFactory.setKeyHash;
            Updater.setCompositeKeyHash(composer, boxedKeyHash, setKeyHash);
            NodeCheck initNode = ComposeNodeFactory.checkReuse;
            Updater.initialize(composer, initNode);
            NodeSetter setModifier = ComposeNodeFactory.setModifier;
            Updater.set(composer, boxMaterialized, setModifier);
            VerticalArrangement verticalArrangement = bd6.c;
            HorizontalAlignment horizontalAlignment = Alignment.Start;
            // The outer column stacks the top bar above the scrolling form, and both columns use
            // the same arrangement and Start alignment.
            ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(verticalArrangement, horizontalAlignment, composer, 0);
            int columnKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap columnLocals = composer.currentLocalMap();
            UiModifier columnMaterialized = ModifierUtils.materialize(composer, fillMaxSize);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, columnPolicy, setPolicy);
            Updater.set(composer, columnLocals, setLocals);
            ComposeOutlined.setCompositeKeyHashAndInitialize(columnKeyHash, composer, setKeyHash, composer, initNode);
            Updater.set(composer, columnMaterialized, setModifier);
            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            // fulfill doubles as the back action. Its slot 0x1c00 shifted right by 9 lands in
            // feedbackTopBar's first slot (2048 becomes 4), and 0x30 tells the bar not to compare
            // the modifier.
            feedbackTopBar(fulfill, SizeModifiers.fillMaxWidth(companion, 1.0F), composer, dirty >> 9 & 0xe | 0x30);
            // The form scrolls vertically with its own remembered scroll state, is padded for the
            // navigation bar, and gets 16 of symmetric padding.
            UiModifier scrollModifier = ModifierLayout.paddingSymmetricWithDefaults(InsetsModifiers.navigationBarsPadding(ModifierUtils.verticalScroll(fillMaxSize, ModifierUtils.rememberScroll(composer))), 16.0F, 0.0F, 2);
            ColumnMeasurePolicy scrollPolicy = ColumnKt.columnMeasurePolicy(verticalArrangement, horizontalAlignment, composer, 0);
            int scrollKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap scrollLocals = composer.currentLocalMap();
            UiModifier scrollMaterialized = ModifierUtils.materialize(composer, scrollModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, scrollPolicy, setPolicy);
            Updater.set(composer, scrollLocals, setLocals);
            ComposeOutlined.setCompositeKeyHashAndInitialize(scrollKeyHash, composer, setKeyHash, composer, initNode);
            Updater.set(composer, scrollMaterialized, setModifier);
            // The title text comes from spacerThenStringResource with an 18 gap and the
            // feedback_type_title resource; defaults 2 lets feedbackSectionTitle fall back to
            // required = false.
            feedbackSectionTitle(ComposeOutlined.spacerThenStringResource(companion, 18.0F, composer, R.string.feedback_type_title, composer), false,
                    composer, 0, 2);
            SpacerHelper.spacer(composer, SizeModifiers.height(companion, 10.0F));
            // One replace group wraps all choice rows and is closed by the end(false) after the
            // loop.
            composer.startReplaceGroup(1976325235);
            Iterator iterator = FeedbackType.getEntries().iterator();
            int index = 0;
            while (iterator.hasNext()) {
                Object item = iterator.next();
                int nextIndex = index + 1;
                // index goes below zero only after int overflow past Integer.MAX_VALUE entries,
                // and throwIndexOverflow reports that case.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                FeedbackType type = (FeedbackType) item;
                String label = StringResources.stringResource(type.stringRes, composer);
                // A row is selected when state.subject is that same entry; when no entry matches,
                // every row shows unchecked.
                boolean selected = state.subject == type;
                boolean onActionChanged = onActionBits == 256;
                // A row's click callback is rebuilt when its type's ordinal differs from the one
                // stored at this slot or when onAction changed; ChoiceLambda pairs onAction with
                // the row's type.
                boolean clickInvalid = composer.changed(type.ordinal()) | onActionChanged;
                Object onClick = composer.rememberedValue();
                if (clickInvalid || onClick == empty) {
                    onClick = new ChoiceLambda(16, onAction, type);
                    composer.updateRememberedValue(onClick);
                }
                feedbackChoiceItem(label, selected, (Function0) onClick, composer, 0);
                // Both branches open a group with their own key and the shared end(false) closes
                // whichever was opened; a new branch needs its own Y call to keep the groups
                // balanced.
                if (index != CollectionsKt.getLastIndex(FeedbackType.getEntries())) {
                    // Example with three entries: rows 0 and 1 get a 10-high spacer after them,
                    // and row 2, the last index, gets none.
                    composer.startReplaceGroup(500452218);
                    SpacerHelper.spacer(composer, SizeModifiers.height(companion, 10.0F));
                } else {
                    composer.startReplaceGroup(494966675);
                }
                composer.end(false);
                index = nextIndex;
            }
            composer.end(false);
            // An 18 gap ends the choice list before the description section.
            SpacerHelper.spacer(composer, SizeModifiers.height(companion, 18.0F));
            feedbackSectionTitle(StringResources.stringResource(R.string.feedback_description_title, composer), false, composer, 0, 2);
            SpacerHelper.spacer(composer, SizeModifiers.height(companion, 10.0F));
            String description = state.description;
            boolean submitting = state.submitting;
            // Description edits are sent through a FormInputLambda tagged 7 that wraps onAction.
            int descriptionInvalid = onActionBits == 256 ? 1 : 0;
            Object onDescriptionChange = composer.rememberedValue();
            if (descriptionInvalid != 0 || onDescriptionChange == empty) {
                onDescriptionChange = new FormInputLambda(onAction, 7);
                composer.updateRememberedValue(onDescriptionChange);
            }
            Function1 onTitleChanged = (Function1) onDescriptionChange;
            List images = state.images;
            // At most three images: canPickMoreImages is true with 0, 1 or 2 images attached and
            // false from 3 on, and the same 3 is the argument of the images hint below.
            boolean canPickMoreImages = images.size() < 3;
            // The open-picker callback depends only on the launcher instance, not on onAction.
            boolean pickerChanged = composer.changedInstance(imagePicker);
            Object onSelect = composer.rememberedValue();
            if (pickerChanged || onSelect == empty) {
                onSelect = new OpenPickerLambda(imagePicker, 1);
                composer.updateRememberedValue(onSelect);
            }
            Function0 onSelectImages = (Function0) onSelect;
            int removeInvalid = onActionBits == 256 ? 1 : 0;
            Object onRemove = composer.rememberedValue();
            if (removeInvalid != 0 || onRemove == empty) {
                // Removal goes through a FormInputLambda tagged 8 and is passed as
                // imageAttachmentSection's onRemoveImage.
                onRemove = new FormInputLambda(onAction, 8);
                composer.updateRememberedValue(onRemove);
            }
            // changed 0 lets the section compare all six arguments itself.
            imageAttachmentSection(description, onTitleChanged, images, canPickMoreImages, onSelectImages,
                    (Function1) onRemove, composer, 0);
            SpacerHelper.spacer(composer, SizeModifiers.height(companion, 6.0F));
            // The hint string is formatted with 3 as its argument, the same limit used for
            // canPickMoreImages.
            String imagesHint = StringResources.stringResource(R.string.feedback_images_hint, new Object[]{3}, composer);
            long hintSize = TextUnitKt.sp(12);
            MaterialTextKt.text(imagesHint, null, secondaryTextColor, hintSize, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    composer, 24960, 0, 262122);
            // The contact heading is the one marked required. changed 48 (0x30) marks that slot as
            // supplied, so feedbackSectionTitle does not compare it.
            feedbackSectionTitle(ComposeOutlined.spacerThenStringResource(companion, 18.0F, composer, R.string.feedback_contact_information, composer), true,
                    composer, 48, 0);
            SpacerHelper.spacer(composer, SizeModifiers.height(companion, 10.0F));
            String contact = state.contact;
            int contactInvalid = onActionBits == 256 ? 1 : 0;
            Object onContactChange = composer.rememberedValue();
            if (contactInvalid != 0 || onContactChange == empty) {
                onContactChange = new FormInputLambda(onAction, 9);
                composer.updateRememberedValue(onContactChange);
            }
            // 3072 (0xc00) sets bit 1024 of the fourth slot, so keyboardOptions counts as
            // unchanged in feedbackTextField's skip check.
            feedbackTextField(contact, (Function1) onContactChange, StringResources.stringResource(R.string.feedback_contact_hint, composer),
                    new EmailKeyboardOptions(123), composer, 3072);
            SpacerHelper.spacer(composer, SizeModifiers.height(companion, 26.0F));
            int submitInvalid = onActionBits == 256 ? 1 : 0;
            Object onSubmit = composer.rememberedValue();
            if (submitInvalid != 0 || onSubmit == empty) {
                // Submit goes through a SubmitLambda wrapping onAction, remembered like the other
                // callbacks.
                onSubmit = new SubmitLambda(onAction, 2);
                composer.updateRememberedValue(onSubmit);
            }
            // submitting switches the button's label and the flag passed to its clickable.
            feedbackSubmitButton(submitting, (Function0) onSubmit, composer, 0);
            SpacerHelper.spacer(composer, SizeModifiers.height(companion, 24.0F));
            // Closes the scrolling column, then the outer column, so the overlay below is added to
            // the screen box.
            composer.end(true);
            composer.end(true);
            // The overlay is the box's last child, so it lies over the whole form. The empty
            // branch opens a group of its own so both paths end with the same end(false).
            if (submitting) {
                composer.startReplaceGroup(-1019356444);
                feedbackLoadingIndicator(0, composer);
            } else {
                composer.startReplaceGroup(-1027378097);
            }
            composer.end(false);
            // Closes the screen box opened at the start of the body.
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new FeedbackContentLambda(state, eventFlow, onAction, fulfill, changed, 2);
        }
    }

    /**
     * One selectable row: a white rounded card, clickable as a whole, with the label taking the
     * remaining width and a round checkbox at the end.
     */
    public static final void feedbackChoiceItem(String title, boolean selected, Function0 onClick, ComposerImpl composer,
            int changed) {
        composer.startRestartGroup(1601565577);
        int dirty = changed | (composer.changed(title) ? 4 : 2) | (composer.changed(selected) ? 32 : 16)
                | (composer.changedInstance(onClick) ? 256 : 128);
        // (dirty & 0x93) == 146, which is 2+16+128, means title, selected and onClick are all
        // unchanged and bit 0 is clear.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x93) != 146)) {
            ShapeSpec shape = ShapeDefaults.rounded(16.0F);
            // dirty << 3 & 0x1c00 moves the onClick slot (256) up to 2048 for ModifierUtils.clickable.
            UiModifier rowModifier = ModifierLayout.paddingSymmetric(ModifierUtils.clickable(ModifierLayout.border(BackgroundModifiers.background(PlatformHelper.clip(SizeModifiers.fillMaxWidth(ModifierCompanion.INSTANCE, 1.0F), shape), Colors.White, BackgroundModifiers.rectangle),
                    selected ? 1.0F : 0.0F, selected ? accentColor : Colors.Transparent, shape), false, onClick, composer,
                    dirty << 3 & 0x1c00, 3), 16.0F, 16.0F);
            // The 16 padding on both axes comes after clickable in the chain, so it sits inside
            // the clickable card; row content is vertically centered.
            VerticalAlign verticalAlignment = AlignmentValues.centerVertically;
            RowMeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(bd6.b, verticalAlignment, composer, 48);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierUtils.materialize(composer, rowModifier);
            ComposeUiNodeCompanion.INSTANCE.getClass();
            NodeConstructor nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, rowPolicy, ComposeNodeFactory.setMeasurePolicy);
            Updater.set(composer, locals, ComposeNodeFactory.setLocalMap);
            Updater.setCompositeKeyHash(composer, keyHash, ComposeNodeFactory.setKeyHash);
            Updater.initialize(composer, ComposeNodeFactory.checkReuse);
            Updater.set(composer, materialized, ComposeNodeFactory.setModifier);
            long fontSize = TextUnitKt.sp(16);
            // WeightSpec(1, true) on the label pushes the checkbox to the row's end, and title's
            // slot passes through in place with dirty & 0xe.
            MaterialTextKt.text(title, new WeightSpec(1.0F, true), textColor, fontSize, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    composer, dirty & 0xe | 0x6180, 0, 262120);
            // selected's slot is shifted down into the checkbox's first slot (32 >> 3 = 4), so the
            // checkbox skips its own comparison.
            feedbackCheckbox(selected, composer, dirty >> 3 & 0xe);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new ChoiceItemLambda(title, selected, onClick, changed, 1);
        }
    }

    /**
     * Bold 17sp section heading in textColor. When required is true it is followed by a 4-wide gap
     * and a hintColor asterisk of the same size and weight.
     */
    public static final void feedbackSectionTitle(String title, boolean required, ComposerImpl composer, int changed,
            int defaults) {
        composer.startRestartGroup(1290249413);
        int dirty = changed | (composer.changed(title) ? 4 : 2);
        // Bit 2 of defaults means the caller left required out; that slot is then marked 0x30 and
        // the value is forced to false before it is used.
        int requiredDefaulted = defaults & 2;
        if (requiredDefaulted != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            dirty |= composer.changed(required) ? 32 : 16;
        }
        // The body is skipped only when title and required both report unchanged (2 + 16 = 18) and
        // bit 0 is clear; the 0x30 of a defaulted or caller-marked required already contains the
        // 16.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            if (requiredDefaulted != 0) {
                required = false;
            }
            VerticalAlign verticalAlignment = AlignmentValues.centerVertically;
            RowMeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(bd6.b, verticalAlignment, composer, 48);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierUtils.materialize(composer, ModifierCompanion.INSTANCE);
            ComposeUiNodeCompanion.INSTANCE.getClass();
            NodeConstructor nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, rowPolicy, ComposeNodeFactory.setMeasurePolicy);
            Updater.set(composer, locals, ComposeNodeFactory.setLocalMap);
            Updater.setCompositeKeyHash(composer, keyHash, ComposeNodeFactory.setKeyHash);
            Updater.initialize(composer, ComposeNodeFactory.checkReuse);
            Updater.set(composer, materialized, ComposeNodeFactory.setModifier);
            long fontSize = TextUnitKt.sp(17);
            FontWeight weight = FontWeight.Bold;
            MaterialTextKt.text(title, null, textColor, fontSize, weight, 0L, null, null, 0L, 0, false, 0, 0, null, composer,
                    dirty & 0xe | 0x186180, 0, 262058);
            // Both branches open a replace group with its own key, and the end(false) below closes
            // whichever one was opened.
            if (required) {
                composer.startReplaceGroup(1718100968);
                SpacerHelper.spacer(composer, SizeModifiers.width(4.0F));
                long markSize = TextUnitKt.sp(17);
                MaterialTextKt.text("*", null, hintColor, markSize, weight, 0L, null, null, 0L, 0, false, 0, 0, null, composer,
                        1597830, 0, 262058);
            } else {
                composer.startReplaceGroup(1708700001);
            }
            composer.end(false);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new SectionTitleLambda(changed, defaults, title, required);
        }
    }

    /**
     * 62-unit rounded thumbnail of imageUri, cropped to fill the box, with a small circular remove
     * badge showing X at the top-end corner.
     */
    public static final void imageThumbnail(Uri imageUri, Function0 onRemoveImage, ComposerImpl composer, int changed) {
        composer.startRestartGroup(-42100472);
        // imageUri and onRemoveImage are compared by instance, in slots 2/4 and 16/32.
        int dirty = changed | (composer.changedInstance(imageUri) ? 4 : 2) | (composer.changedInstance(onRemoveImage) ? 32 : 16);
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            UiModifier boxModifier = PlatformHelper.clip(SizeModifiers.size(companion, 62.0F), ShapeDefaults.rounded(12.0F));
            LayoutPolicy boxPolicy = BoxKt.boxMeasurePolicy(Alignment.TopStart, false);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier boxMaterialized = ModifierUtils.materialize(composer, boxModifier);
            ComposeUiNodeCompanion.INSTANCE.getClass();
            NodeConstructor nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            NodeSetter setPolicy = ComposeNodeFactory.setMeasurePolicy;
            Updater.set(composer, boxPolicy, setPolicy);
            NodeSetter setLocals = ComposeNodeFactory.setLocalMap;
            Updater.set(composer, locals, setLocals);
            Integer boxedKeyHash = keyHash;
            NodeSetter setKeyHash = ComposeNodeFactory.setKeyHash;
            Updater.setCompositeKeyHash(composer, boxedKeyHash, setKeyHash);
            NodeCheck initNode = ComposeNodeFactory.checkReuse;
            Updater.initialize(composer, initNode);
            NodeSetter setModifier = ComposeNodeFactory.setModifier;
            Updater.set(composer, boxMaterialized, setModifier);
            // imageUri's slot is passed through in place (dirty & 0xe) to the image call.
            AsyncImageKt.image(imageUri, SizeModifiers.fillMaxSize, ContentScales.Crop, null, composer, dirty & 0xe | 0x1801b0, 1976);
            PositionAlignment cornerAlignment = AlignmentValues.topEnd;
            // The badge is 18 across, inset 3 from the top-end corner, clipped to a circle and
            // clickable with onRemoveImage; the shift moves its changed value from 32 to 2048 (32
            // << 6).
            UiModifier removeModifier = ModifierUtils.clickable(BackgroundModifiers.background(PlatformHelper.clip(SizeModifiers.size(ModifierLayout.padding(BoxAligner.INSTANCE.align(companion, cornerAlignment), 3.0F), 18.0F), ShapeDefaults.circle),
                    AppUtils.toColor(3003121664L), BackgroundModifiers.rectangle), false, onRemoveImage, composer, dirty << 6 & 0x1c00, 3);
            LayoutPolicy removePolicy = BoxKt.boxMeasurePolicy(AlignmentValues.center, false);
            int removeKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap removeLocals = composer.currentLocalMap();
            UiModifier removeMaterialized = ModifierUtils.materialize(composer, removeModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, removePolicy, setPolicy);
            Updater.set(composer, removeLocals, setLocals);
            ComposeOutlined.setCompositeKeyHashAndInitialize(removeKeyHash, composer, setKeyHash, composer, initNode);
            Updater.set(composer, removeMaterialized, setModifier);
            MaterialTextKt.text("X", null, Colors.White, TextUnitKt.sp(10), FontWeight.ExtraBold, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 1597830, 0,
                    262058);
            // Closes the badge box, then the thumbnail box.
            composer.end(true);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new ImageThumbnailLambda(imageUri, onRemoveImage, changed, 1);
        }
    }

    /**
     * 24-unit circle with a 1-wide ring, filled and marked with a drawn check when checked.
     */
    public static final void feedbackCheckbox(boolean checked, ComposerImpl composer, int changed) {
        composer.startRestartGroup(16694860);
        int dirty;
        // Callers such as feedbackChoiceItem already pass checked's slot, and in that case the
        // comparison is skipped.
        if ((changed & 6) == 0) {
            dirty = (composer.changed(checked) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if (composer.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            UiModifier sizeModifier = SizeModifiers.size(companion, 24.0F);
            long accent = accentColor;
            long borderTint = checked ? accent : dividerColor;
            ShapeSpec circle = ShapeDefaults.circle;
            // Unchecked shows a dividerColor ring with Colors.Transparent fill; checked uses accentColor for
            // both ring and fill.
            UiModifier boxModifier = BackgroundModifiers.background(ModifierLayout.border(sizeModifier, 1.0F, borderTint, circle), !checked ? Colors.Transparent : accent, circle);
            LayoutPolicy boxPolicy = BoxKt.boxMeasurePolicy(AlignmentValues.center, false);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierUtils.materialize(composer, boxModifier);
            ComposeUiNodeCompanion.INSTANCE.getClass();
            NodeConstructor nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, boxPolicy, ComposeNodeFactory.setMeasurePolicy);
            Updater.set(composer, locals, ComposeNodeFactory.setLocalMap);
            Updater.setCompositeKeyHash(composer, keyHash, ComposeNodeFactory.setKeyHash);
            Updater.initialize(composer, ComposeNodeFactory.checkReuse);
            Updater.set(composer, materialized, ComposeNodeFactory.setModifier);
            // The check mark's draw lambda is stored once and never rebuilt, as it takes nothing
            // from the arguments; the empty branch keeps the groups balanced.
            if (checked) {
                composer.startReplaceGroup(1511689713);
                UiModifier markModifier = SizeModifiers.size(companion, 13.0F);
                Object onDraw = composer.rememberedValue();
                if (onDraw == ComposerCompanion.Empty) {
                    onDraw = new CheckMarkDrawLambda(18);
                    composer.updateRememberedValue(onDraw);
                }
                IconCanvas.draw(markModifier, (Function1) onDraw, composer, 54);
            } else {
                composer.startReplaceGroup(1500637872);
            }
            composer.end(false);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new CheckboxLambda(changed, 0, checked);
        }
    }

    /**
     * A white rounded field 56 high: basicTextField bound to value and onValueChange, with a
     * placeholder lambda that captures value and hint, the Black cursor brush, and the given
     * keyboard options.
     */
    public static final void feedbackTextField(String value, Function1 onValueChange, String hint, EmailKeyboardOptions keyboardOptions,
            ComposerImpl composer, int changed) {
        composer.startRestartGroup(-1488786453);
        int dirty = changed | (composer.changed(value) ? 4 : 2) | (composer.changedInstance(onValueChange) ? 32 : 16)
                | (composer.changed(hint) ? 256 : 128);
        // 0x493 checks value, onValueChange, hint and the 1024 bit of the fourth slot, which only
        // the caller sets, as feedbackContent does with 3072.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x493) != 1170)) {
            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            UiModifier boxModifier = ModifierLayout.paddingSymmetricWithDefaults(BackgroundModifiers.background(PlatformHelper.clip(SizeModifiers.height(SizeModifiers.fillMaxWidth(companion, 1.0F), 56.0F), ShapeDefaults.rounded(16.0F)), Colors.White, BackgroundModifiers.rectangle),
                    16.0F, 0.0F, 2);
            LayoutPolicy boxPolicy = BoxKt.boxMeasurePolicy(AlignmentValues.centerStart, false);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierUtils.materialize(composer, boxModifier);
            ComposeUiNodeCompanion.INSTANCE.getClass();
            NodeConstructor nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, boxPolicy, ComposeNodeFactory.setMeasurePolicy);
            Updater.set(composer, locals, ComposeNodeFactory.setLocalMap);
            Updater.setCompositeKeyHash(composer, keyHash, ComposeNodeFactory.setKeyHash);
            Updater.initialize(composer, ComposeNodeFactory.checkReuse);
            Updater.set(composer, materialized, ComposeNodeFactory.setModifier);
            UiModifier fieldModifier = SizeModifiers.fillMaxWidth(companion, 1.0F);
            st5 brush = CursorBrushes.Black;
            Object defaultStyle = TextStyleSpec.Default;
            long fontSize = TextUnitKt.sp(16);
            long color = textColor;
            // The style is 16sp in textColor, with 0L where the description field passes a 22sp
            // line height; the value and callback slots pass through in place.
            BasicTextFieldKt.basicTextField(value, onValueChange, fieldModifier, false, new TextStyleSpec(color, fontSize, null, 0L, 0, 0L, 16777212),
                    keyboardOptions, null, true, 0, 0, brush, null, null,
                    ComposableLambdas.remember(-164091192, new PlaceholderLambda(value, hint, 1), composer), composer,
                    dirty & 0x70 | (dirty & 0xe | 0x6030180) | 0x180000, 196656, 30360);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new TextFieldLambda(value, onValueChange, hint, keyboardOptions, changed, 1);
        }
    }

    /**
     * Full-width, 56-high accentColor button with 18-radius corners. The label is
     * feedback_submitting while loading and feedback_submit otherwise, in white 18sp bold.
     */
    public static final void feedbackSubmitButton(boolean isLoading, Function0 onSubmit, ComposerImpl composer, int changed) {
        composer.startRestartGroup(1392577305);
        int dirty = changed | (composer.changed(isLoading) ? 4 : 2) | (composer.changedInstance(onSubmit) ? 32 : 16);
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            UiModifier buttonModifier = ModifierUtils.clickable(BackgroundModifiers.background(PlatformHelper.clip(SizeModifiers.height(SizeModifiers.fillMaxWidth(ModifierCompanion.INSTANCE, 1.0F), 56.0F), ShapeDefaults.rounded(18.0F)), accentColor, BackgroundModifiers.rectangle),
                    !isLoading, onSubmit, composer, dirty << 6 & 0x1c00, 2);
            LayoutPolicy boxPolicy = BoxKt.boxMeasurePolicy(AlignmentValues.center, false);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier materialized = ModifierUtils.materialize(composer, buttonModifier);
            ComposeUiNodeCompanion.INSTANCE.getClass();
            NodeConstructor nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, boxPolicy, ComposeNodeFactory.setMeasurePolicy);
            Updater.set(composer, locals, ComposeNodeFactory.setLocalMap);
            Updater.setCompositeKeyHash(composer, keyHash, ComposeNodeFactory.setKeyHash);
            Updater.initialize(composer, ComposeNodeFactory.checkReuse);
            Updater.set(composer, materialized, ComposeNodeFactory.setModifier);
            MaterialTextKt.text(StringResources.stringResource(isLoading ? R.string.feedback_submitting : R.string.feedback_submit, composer), null, Colors.White,
                    TextUnitKt.sp(18), FontWeight.Bold, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 1597824, 0, 262058);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new SubmitButtonLambda(isLoading, onSubmit, changed, 2);
        }
    }

    /**
     * Full-screen scrim with a centered white card holding a 30-unit accentColor spinner and the
     * feedback_submitting_wait message.
     */
    public static final void feedbackLoadingIndicator(int changed, ComposerImpl composer) {
        composer.startRestartGroup(-2042936719);
        // There are no arguments to compare, so the second argument is just whether changed is
        // nonzero; feedbackContent passes 0.
        if (composer.shouldExecute(changed & 1, changed != 0)) {
            FillModifier fillMaxSize = SizeModifiers.fillMaxSize;
            // The scrim color comes from a packed int and covers the whole box.
            long scrimColor = AppUtils.colorOfArgb(1711276032);
            RectShape rectangleShape = BackgroundModifiers.rectangle;
            UiModifier scrimModifier = BackgroundModifiers.background(fillMaxSize, scrimColor, rectangleShape);
            // The scrim's click lambda is stored once and reused on every later pass.
            Object onScrimClick = composer.rememberedValue();
            if (onScrimClick == ComposerCompanion.Empty) {
                onScrimClick = new EmptyClickLambda(19);
                composer.updateRememberedValue(onScrimClick);
            }
            // Consumes clicks so the content underneath cannot be used while submitting
            UiModifier overlayModifier = ModifierUtils.clickable(scrimModifier, false, (Function0) onScrimClick, composer, 3078, 3);
            LayoutPolicy boxPolicy = BoxKt.boxMeasurePolicy(AlignmentValues.center, false);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap locals = composer.currentLocalMap();
            UiModifier boxMaterialized = ModifierUtils.materialize(composer, overlayModifier);
            ComposeUiNodeCompanion.INSTANCE.getClass();
            NodeConstructor nodeFactory = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            NodeSetter setPolicy = ComposeNodeFactory.setMeasurePolicy;
            Updater.set(composer, boxPolicy, setPolicy);
            NodeSetter setLocals = ComposeNodeFactory.setLocalMap;
            Updater.set(composer, locals, setLocals);
            Integer boxedKeyHash = keyHash;
            NodeSetter setKeyHash = ComposeNodeFactory.setKeyHash;
            Updater.setCompositeKeyHash(composer, boxedKeyHash, setKeyHash);
            NodeCheck initNode = ComposeNodeFactory.checkReuse;
            Updater.initialize(composer, initNode);
            NodeSetter setModifier = ComposeNodeFactory.setModifier;
            Updater.set(composer, boxMaterialized, setModifier);
            // The card has 18-radius corners and a white fill, with 26 and 22 of symmetric
            // padding, and its column centers its children horizontally.
            ShapeSpec shape = ShapeDefaults.rounded(18.0F);
            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            UiModifier cardModifier = ModifierLayout.paddingSymmetric(BackgroundModifiers.background(PlatformHelper.clip(companion, shape), Colors.White, rectangleShape), 26.0F, 22.0F);
            HorizontalAlignment horizontalAlignment = Alignment.CenterHorizontally;
            ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(bd6.c, horizontalAlignment, composer, 48);
            int columnKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap columnLocals = composer.currentLocalMap();
            UiModifier columnMaterialized = ModifierUtils.materialize(composer, cardModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Updater.set(composer, columnPolicy, setPolicy);
            Updater.set(composer, columnLocals, setLocals);
            ComposeOutlined.setCompositeKeyHashAndInitialize(columnKeyHash, composer, setKeyHash, composer, initNode);
            Updater.set(composer, columnMaterialized, setModifier);
            // The spinner is 30 across in accentColor, with 3.0 as its width argument.
            ProgressIndicatorKt.CircularProgressIndicator(SizeModifiers.size(companion, 30.0F), accentColor, 3.0F, 0L, 0, 0.0F, composer, 438);
            String message = ComposeOutlined.spacerThenStringResource(companion, 12.0F, composer, R.string.feedback_submitting_wait, composer);
            long fontSize = TextUnitKt.sp(14);
            FontWeight weight = FontWeight.SemiBold;
            MaterialTextKt.text(message, null, textColor, fontSize, weight, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 1597824,
                    0, 262058);
            composer.end(true);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new LoadingLambda(changed);
        }
    }
}
