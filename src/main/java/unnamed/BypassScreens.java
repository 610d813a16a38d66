/*
 * Builds the bypass-package screen with Compose. BypassScreen takes a PackageViewModel, resolving
 * one through Koin when the caller supplies none, and collects its uiState. It hands that state, a
 * back action and a togglePackage reference to PackageList, which draws BypassTopBar above a lazy
 * column filled by a remembered content object. The remaining functions draw a single package row,
 * the selection mark, and the loading and empty placeholders. Each function packs per-parameter
 * change bits into an int, skips its body when those bits report nothing changed, and registers a
 * restart object holding its arguments so the runtime can call it again on its own.
 */
package unnamed;

import androidx.compose.runtime.State;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner;
import com.pelvetor.liapp.R;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KFunction;
import org.koin.compose.KoinApplicationKt;
import org.koin.core.scope.Scope;
import org.koin.viewmodel.CreationExtrasExtKt;
import org.koin.viewmodel.GetViewModelKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public abstract class BypassScreens {

    /**
     * Each colour is converted once at class load by AppUtils.toColor. ColorSurface fills the
     * PackageList background, ColorCard the top bar, ColorTitle and ColorSubtitle the row texts,
     * and ColorPlaceholder the loading skeleton shapes.
     */
    public static final long ColorSurface = AppUtils.toColor(4294243572L);
    public static final long ColorAccent = AppUtils.toColor(4278212095L);
    public static final long ColorCard = AppUtils.toColor(4281752575L);
    public static final long ColorTitle = AppUtils.toColor(4280625714L);
    public static final long ColorSubtitle = AppUtils.toColor(4285233037L);
    public static final long ColorDivider = AppUtils.toColor(4291087062L);
    public static final long ColorPlaceholder = AppUtils.toColor(4293389041L);

    /**
     * Entry composable. When flags bit 0 is clear or the defaults are invalid, it ignores the
     * viewModel argument and resolves one from the current ViewModelStoreOwner through the Koin
     * scope, so callers may pass null in that case.
     */
    public static final void BypassScreen(
            Function0 onBack,
            PackageViewModel viewModel,
            LayoutOwner owner,
            int flags
    ) {
        owner.startRestartGroup(-1641012798);
        // The onBack slot reads 4 when the instance changed and 2 when not, and 0x10 marks the
        // viewModel slot as unchanged. Example: an unchanged onBack with flags 0 gives 2|0x10 =
        // 18, and 18 & 0x13 is 18, so the second shouldExecute argument is false; a new onBack
        // gives 20, masked to 16, and the body runs.
        int changed = (owner.changedInstance(onBack) ? 4 : 2) | flags | 0x10;
        if (owner.shouldExecute(changed & 1, (changed & 0x13) != 18)) {
            owner.startDefaults();
            // Bit 0 with valid defaults means an earlier composition already settled the default,
            // so the stored group is skipped and the passed viewModel is kept.
            if ((flags & 1) != 0 && !owner.getDefaultsInvalid()) {
                owner.skipToGroupEnd();
            } else {
                owner.startReplaceGroup(-1614864554);
                // The store owner supplies both the ViewModelStore that holds the instance and the
                // default creation extras used below.
                ViewModelStoreOwner storeOwner = LocalViewModelStoreOwner.INSTANCE.getCurrent(owner.composer, 0);
                // There is no store to keep the view model in, so it reports an illegal state
                // through Failures and returns at once.
                if (storeOwner == null) {
                    Failures.illegalState("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
                    return;
                }
                CreationExtras extras = CreationExtrasExtKt.defaultExtras(storeOwner);
                Scope factory = KoinApplicationKt.currentKoinScope(owner.composer, 0);
                // The lookup uses the Kotlin class of PackageViewModel, the owner's store, the
                // default extras and the Koin scope read from the composition.
                ViewModel model = GetViewModelKt.resolveViewModel(
                        Reflection.getOrCreateKotlinClass(PackageViewModel.class),
                        storeOwner.getViewModelStore(),
                        null, extras, null,
                        factory, null
                );
                owner.end(false);
                viewModel = (PackageViewModel) model;
            }
            // Clears bits 4-6, the viewModel slot, so the later flag arithmetic carries only
            // onBack's change state.
            int updated = changed & ~0x70;
            PackageViewModel packageViewModel = viewModel;
            owner.endDefaults();
            // Collecting as State makes this function recompose whenever uiState emits a new
            // value.
            State state = ResultUtils.collectAsState(packageViewModel.uiState, owner);
            // rememberAction receives onBack's change bits moved up three places, from bits 1-3 to
            // bits 4-6.
            Function0 latestOnBack = ModifierUtils.rememberAction(onBack, owner, (updated << 3) & 0x70, 1);
            boolean modelChanged = owner.changedInstance(packageViewModel);
            // The togglePackage reference is cached in the slot table. It is rebuilt only on first
            // composition (the Empty sentinel) or when a different view model instance arrives, so
            // PackageList gets the same callback object between recompositions.
            Object toggle = owner.rememberedValue();
            if (modelChanged || toggle == ComposerCompanion.Empty) {
                TogglePackageReference reference = new TogglePackageReference(
                        1,
                        packageViewModel,
                        PackageViewModel.class,
                        "togglePackage",
                        "togglePackage(Ljava/lang/String;)V",
                        0,
                        1
                );
                owner.updateRememberedValue(reference);
                toggle = reference;
            }
            Function1 onToggle = ComposeHelpers.rememberLambda1(owner, (Function1) (KFunction) toggle);
            BypassScreens.PackageList(
                    (PackageUiState) state.getValue(),
                    latestOnBack,
                    onToggle,
                    owner,
                    8
            );
            // Stores the instance actually used back in viewModel so the restart object below
            // captures it.
            viewModel = packageViewModel;
        } else {
            owner.skipToGroupEnd();
        }
        // A non-null handle means the runtime may recompose this scope on its own; the restart
        // object keeps flags, onBack and viewModel to call BypassScreen again.
        RecomposeHandle handle = owner.endRestartGroup();
        if (handle != null) {
            handle.block = new BypassScreenRestart(flags, 1, onBack, viewModel);
        }
    }

    /**
     * Draws a ColorCard bar padded below the status bar, with a 48 dp clickable back button at
     * centre-start and the bypass title centred in the bar.
     */
    public static final void BypassTopBar(Function0 onBack, ContextElement modifier, LayoutOwner owner, int flags) {
        owner.startRestartGroup(-1086563872);
        int changed;
        // Empty bits 1-2 in flags mean the caller gave no change information for onBack, so it is
        // checked here; otherwise the caller's bits are used as given. The modifier slot, bits
        // 4-5, follows the same rule using 32 and 16.
        if ((flags & 6) == 0) {
            changed = flags | (owner.changedInstance(onBack) ? 4 : 2);
        } else {
            changed = flags;
        }
        if ((flags & 0x30) == 0) {
            changed |= owner.changed(modifier) ? 32 : 16;
        }
        // Runs the body unless bit 0 is clear and both slots report unchanged: 2 for onBack plus
        // 16 for the modifier gives 18.
        if (owner.shouldExecute(changed & 1, (changed & 0x13) != 18)) {
            ContextElement barModifier = InsetsModifiers.statusBarsPadding(
                    BackgroundModifiers.background(modifier, ColorCard, BackgroundKt.rectShape));
            LayoutPolicy barPolicy = BoxKt.boxMeasurePolicy(AlignmentValues.topStart, false);
            int hashCode = Long.hashCode(owner.compoundKeyHash);
            LocalValueMap locals = owner.currentLocalMap();
            ContextElement barMaterialized = ModifierUtils.materialize(owner, barModifier);
            NodeFactory factory = ComposeNodeFactory.nodeConstructor;
            // The outer box node is created while the composer is inserting and reused otherwise;
            // its measure policy, locals, key hash, reuse check and modifier are then set in that
            // order before any child is emitted.
            owner.startReusableNode();
            if (owner.inserting) {
                owner.createNode(factory);
            } else {
                owner.useNode();
            }
            ComposeSetter setMeasurePolicy = ComposeNodeFactory.setMeasurePolicy;
            Updater.set(owner, barPolicy, setMeasurePolicy);
            ComposeSetter setLocals = ComposeNodeFactory.setLocalMap;
            Updater.set(owner, locals, setLocals);
            Integer keyHash = hashCode;
            ComposeSetter setKeyHash = ComposeNodeFactory.setKeyHash;
            Updater.setCompositeKeyHash(owner, keyHash, setKeyHash);
            NodeInitializer initNode = ComposeNodeFactory.checkReuse;
            Updater.initialize(owner, initNode);
            ComposeSetter setModifier = ComposeNodeFactory.setModifier;
            Updater.set(owner, barMaterialized, setModifier);
            PositionAlignment centerStart = AlignmentValues.centerStart;
            BoxAligner scope = BoxAligner.INSTANCE;
            // The back button is aligned centre-start, indented 14 dp and sized 48 dp. (changed <<
            // 9) & 0x1c00 lifts onBack's change bits from 1-3 to 10-12 for the clickable call.
            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            // Only the back button area reacts to taps.
            ContextElement clickable = ModifierUtils.clickable(
                    SizeModifiers.size(ModifierLayout.paddingWithDefaults(scope.align(companion, centerStart), 14.0f, 0.0f, 0.0f, 0.0f, 14), 48.0f),
                    false, onBack, owner, (changed << 9) & 0x1c00, 3);
            PositionAlignment center = AlignmentValues.center;
            // The inner box centres the 18 dp back icon inside the 48 dp touch target.
            LayoutPolicy iconPolicy = BoxKt.boxMeasurePolicy(center, false);
            int hashCode2 = Long.hashCode(owner.compoundKeyHash);
            LocalValueMap iconLocals = owner.currentLocalMap();
            ContextElement iconMaterialized = ModifierUtils.materialize(owner, clickable);
            owner.startReusableNode();
            if (owner.inserting) {
                owner.createNode(factory);
            } else {
                owner.useNode();
            }
            Updater.set(owner, iconPolicy, setMeasurePolicy);
            Updater.set(owner, iconLocals, setLocals);
            ComposeOutlined.setCompositeKeyHashAndInitialize(hashCode2, owner, setKeyHash, owner, initNode);
            Updater.set(owner, iconMaterialized, setModifier);
            ContextElement iconSize = SizeModifiers.size(companion, 18.0f);
            long contentColor = BaseColors.contrast;
            TintFilter tint = new TintFilter(contentColor, 5);
            TextUnitKt.icon(R.drawable.icon_back, iconSize, null, tint, owner, 100663728, 1784);
            // Closes the inner icon box, so the title that follows becomes a child of the outer
            // bar box.
            owner.end(true);
            String title = StringResources.stringResource(R.string.app_bypass_title, owner);
            long bypassTitleSize = TextUnitKt.sp(18);
            FontStyles fontStyles = FontStyles.emphasis;
            TextKt.text(title, scope.align(companion, center), contentColor, bypassTitleSize, fontStyles, 0L, null, null, 0L, 0, false, 0, 0, null, owner, 1597824, 0, 262056);
            // Closes the outer bar box.
            owner.end(true);
        } else {
            owner.skipToGroupEnd();
        }
        RecomposeHandle handle = owner.endRestartGroup();
        if (handle != null) {
            handle.block = new BypassTopBarRestart(onBack, modifier, flags, 0);
        }
    }

    /**
     * Full-size column on ColorSurface holding the top bar and then a lazy list inset from the
     * navigation bar. The list's content object is built by PackageListContent from the current
     * state and onToggle.
     */
    public static final void PackageList(PackageUiState packageUiState, Function0 onBack, Function1 onToggle, LayoutOwner owner, int flags) {
        owner.startRestartGroup(-1723318147);
        int changed = (owner.changedInstance(packageUiState) ? 4 : 2) | flags;
        if ((flags & 0x30) == 0) {
            changed |= owner.changedInstance(onBack) ? 32 : 16;
        }
        if ((flags & 0x180) == 0) {
            changed |= owner.changedInstance(onToggle) ? 256 : 128;
        }
        // Mask 0x93 picks bit 0 and the low bit of each of the three slots. 146 = 2 + 16 + 128
        // means all three slots reported unchanged, which is the only case that lets the body be
        // skipped.
        if (owner.shouldExecute(changed & 1, (changed & 0x93) != 146)) {
            FillModifier fillMaxSize = SizeModifiers.fillMaxSize;
            ContextElement background = BackgroundModifiers.background(fillMaxSize, ColorSurface, BackgroundKt.rectShape);
            ColumnMeasurePolicy measurePolicy = ColumnKt.columnMeasurePolicy(Arrangements.top, AlignmentValues.start, owner, 0);
            int hashCode = Long.hashCode(owner.compoundKeyHash);
            LocalValueMap locals = owner.currentLocalMap();
            ContextElement materialized = ModifierUtils.materialize(owner, background);
            NodeFactory factory = ComposeNodeFactory.nodeConstructor;
            owner.startReusableNode();
            if (owner.inserting) {
                owner.createNode(factory);
            } else {
                owner.useNode();
            }
            Updater.set(owner, measurePolicy, ComposeNodeFactory.setMeasurePolicy);
            Updater.set(owner, locals, ComposeNodeFactory.setLocalMap);
            Updater.setCompositeKeyHash(owner, hashCode, ComposeNodeFactory.setKeyHash);
            Updater.initialize(owner, ComposeNodeFactory.checkReuse);
            Updater.set(owner, materialized, ComposeNodeFactory.setModifier);
            // Moves onBack's bits 4-6 down to BypassTopBar's slot 0 and fills its modifier slot
            // with 0x30. BypassTopBar then skips its own changed(modifier) check for this constant
            // fillMaxWidth modifier.
            BypassScreens.BypassTopBar(onBack, SizeModifiers.fillMaxWidth(ModifierCompanion.INSTANCE, 1.0f), owner, ((changed >> 3) & 0xe) | 0x30);
            ContextElement listModifier = InsetsModifiers.navigationBarsPadding(fillMaxSize);
            Padding contentPadding = new Padding(16.0f, 18.0f, 16.0f, 24.0f);
            // The content object is rebuilt in three cases: the state slot reads 4, the slot reads
            // otherwise but changedInstance still reports a new state, or the onToggle slot (bits
            // 7-9) reads 256. Example: changed = 2 | 16 | 256 with the same state instance gives 0
            // | 1 = 1, so a new onToggle alone forces a rebuild.
            int invalid = ((changed & 0xe) != 4 && !owner.changedInstance(packageUiState) ? 0 : 1) | ((changed & 0x380) == 256 ? 1 : 0);
            Object lazyColumn = owner.rememberedValue();
            if (invalid != 0 || lazyColumn == ComposerCompanion.Empty) {
                lazyColumn = new PackageListContent(2, packageUiState, onToggle);
                owner.updateRememberedValue(lazyColumn);
            }
            // lazyColumn receives the remembered content object as its list builder, so the items
            // are rebuilt only when that object is replaced.
            LazyColumnKt.lazyColumn(listModifier, null, contentPadding, null, null, null, false, null, (Function1) lazyColumn, owner, 384, 506);
            owner.end(true);
        } else {
            owner.skipToGroupEnd();
        }
        RecomposeHandle handle = owner.endRestartGroup();
        if (handle != null) {
            handle.block = new PackageListRestart(
                    packageUiState,
                    onBack,
                    onToggle,
                    flags,
                    2
            );
        }
    }

    /**
     * Loading skeleton: a full-width column with the loading message and five placeholder rows,
     * each followed by a 14 dp gap. n is the only flag word; with n = 0 the second shouldExecute
     * argument is false, so the body can be skipped.
     */
    public static final void LoadingState(int n, LayoutOwner owner) {
        owner.startRestartGroup(-811600986);
        if (owner.shouldExecute(n & 1, n != 0)) {
            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            ContextElement modifier = SizeModifiers.fillMaxWidth(companion, 1.0f);
            ColumnMeasurePolicy measurePolicy = ColumnKt.columnMeasurePolicy(Arrangements.top, AlignmentValues.start, owner, 0);
            int hashCode = Long.hashCode(owner.compoundKeyHash);
            LocalValueMap locals = owner.currentLocalMap();
            ContextElement materialized = ModifierUtils.materialize(owner, modifier);
            NodeFactory factory = ComposeNodeFactory.nodeConstructor;
            owner.startReusableNode();
            if (owner.inserting) {
                owner.createNode(factory);
            } else {
                owner.useNode();
            }
            Updater.set(owner, measurePolicy, ComposeNodeFactory.setMeasurePolicy);
            Updater.set(owner, locals, ComposeNodeFactory.setLocalMap);
            Updater.setCompositeKeyHash(owner, hashCode, ComposeNodeFactory.setKeyHash);
            Updater.initialize(owner, ComposeNodeFactory.checkReuse);
            Updater.set(owner, materialized, ComposeNodeFactory.setModifier);
            String message = StringResources.stringResource(R.string.app_bypass_loading, owner);
            long textSize = TextUnitKt.sp(14);
            TextKt.text(message, ModifierLayout.paddingWithDefaults(companion, 2.0f, 0.0f, 0.0f, 14.0f, 6), ColorSubtitle, textSize, null, 0L, null, null, 0L, 0, false, 0, 0, null, owner, 25008, 0, 262120);
            // A replace group wraps the fixed five-step loop. end(false) closes that group and
            // end(true) then closes the column node.
            owner.startReplaceGroup(1486854684);
            for (int i = 0; i < 5; i++) {
                BypassScreens.LoadingPlaceholderItem(0, owner);
                SpacerHelper.spacer(owner, SizeModifiers.height(companion, 14.0f));
            }
            owner.end(false);
            owner.end(true);
        } else {
            owner.skipToGroupEnd();
        }
        RecomposeHandle handle = owner.endRestartGroup();
        if (handle != null) {
            // ListStateRestart is shared by the three parameterless functions; its second argument
            // is 0 here, 1 in EmptyState and 2 in LoadingPlaceholderItem.
            handle.block = new ListStateRestart(n, 0);
        }
    }

    /**
     * Skeleton laid out like PackageRow: a rounded 64 dp row holding a 40 dp square where the icon
     * goes, then bars at 52 % and 78 % width for the label and package name. It ends with a 22 dp
     * square, the same size PackageRow gives SelectionIndicator.
     */
    public static final void LoadingPlaceholderItem(int n, LayoutOwner owner) {
        owner.startRestartGroup(1876162018);
        if (owner.shouldExecute(n & 1, n != 0)) {
            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            ContextElement cornerRadius = PlatformHelper.clip(SizeModifiers.height(SizeModifiers.fillMaxWidth(companion, 1.0f), 64.0f), CornerShapes.rounded(16.0f));
            long cardColor = BaseColors.contrast;
            RectShape rectShape = BackgroundKt.rectShape;
            ContextElement rowModifier = ModifierLayout.paddingWithDefaults(BackgroundModifiers.background(cornerRadius, cardColor, rectShape), 14.0f, 0.0f, 18.0f, 0.0f, 10);
            VerticalAlign centerVertically = AlignmentValues.centerVertically;
            RowMeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(Arrangements.start, centerVertically, owner, 48);
            int hashCode = Long.hashCode(owner.compoundKeyHash);
            LocalValueMap locals = owner.currentLocalMap();
            ContextElement rowMaterialized = ModifierUtils.materialize(owner, rowModifier);
            NodeFactory factory = ComposeNodeFactory.nodeConstructor;
            owner.startReusableNode();
            if (owner.inserting) {
                owner.createNode(factory);
            } else {
                owner.useNode();
            }
            ComposeSetter setMeasurePolicy = ComposeNodeFactory.setMeasurePolicy;
            Updater.set(owner, rowPolicy, setMeasurePolicy);
            ComposeSetter setLocals = ComposeNodeFactory.setLocalMap;
            Updater.set(owner, locals, setLocals);
            Integer keyHash = hashCode;
            ComposeSetter setKeyHash = ComposeNodeFactory.setKeyHash;
            Updater.setCompositeKeyHash(owner, keyHash, setKeyHash);
            NodeInitializer initNode = ComposeNodeFactory.checkReuse;
            Updater.initialize(owner, initNode);
            ComposeSetter setModifier = ComposeNodeFactory.setModifier;
            Updater.set(owner, rowMaterialized, setModifier);
            ContextElement iconShape = PlatformHelper.clip(SizeModifiers.size(companion, 40.0f), CornerShapes.rounded(9.0f));
            long loadingColor = ColorPlaceholder;
            BoxKt.Box(BackgroundModifiers.background(iconShape, loadingColor, rectShape), owner, 0);
            SpacerHelper.spacer(owner, SizeModifiers.width(14.0f));
            // Weight 1 with fill true lets the text column take all the width left after the
            // fixed-size squares and spacers.
            WeightSpec weight = new WeightSpec(1.0f, true);
            ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(Arrangements.top, AlignmentValues.start, owner, 0);
            int hashCode2 = Long.hashCode(owner.compoundKeyHash);
            LocalValueMap columnLocals = owner.currentLocalMap();
            ContextElement columnMaterialized = ModifierUtils.materialize(owner, weight);
            owner.startReusableNode();
            if (owner.inserting) {
                owner.createNode(factory);
            } else {
                owner.useNode();
            }
            Updater.set(owner, columnPolicy, setMeasurePolicy);
            Updater.set(owner, columnLocals, setLocals);
            ComposeOutlined.setCompositeKeyHashAndInitialize(hashCode2, owner, setKeyHash, owner, initNode);
            Updater.set(owner, columnMaterialized, setModifier);
            BoxKt.Box(BackgroundModifiers.background(PlatformHelper.clip(SizeModifiers.height(SizeModifiers.fillMaxWidth(companion, 0.52f), 14.0f), CornerShapes.rounded(7.0f)), loadingColor, rectShape), owner, 0);
            SpacerHelper.spacer(owner, SizeModifiers.height(companion, 8.0f));
            BoxKt.Box(BackgroundModifiers.background(PlatformHelper.clip(SizeModifiers.height(SizeModifiers.fillMaxWidth(companion, 0.78f), 11.0f), CornerShapes.rounded(6.0f)), loadingColor, rectShape), owner, 0);
            // Closes the weighted column, so the trailing spacer and square are children of the
            // row again.
            owner.end(true);
            SpacerHelper.spacer(owner, SizeModifiers.width(14.0f));
            BoxKt.Box(BackgroundModifiers.background(PlatformHelper.clip(SizeModifiers.size(companion, 22.0f), CornerShapes.rounded(6.0f)), loadingColor, rectShape), owner, 0);
            owner.end(true);
        } else {
            owner.skipToGroupEnd();
        }
        RecomposeHandle handle = owner.endRestartGroup();
        if (handle != null) {
            handle.block = new ListStateRestart(n, 2);
        }
    }

    /**
     * One selectable package row: a rounded 64 dp card that calls onClick when tapped. It shows
     * the app icon, the label above the package name, and a SelectionIndicator driven by selected.
     */
    public static final void PackageRow(AppEntry packageItem, boolean selected, Function0 onClick, LayoutOwner owner, int n) {
        owner.startRestartGroup(-5209872);
        // Unlike the functions above, all three slots are always queried from the composer:
        // packageItem in bits 1-3, selected in bits 4-6 and onClick in bits 7-9.
        int changed = n | (owner.changedInstance(packageItem) ? 4 : 2) | (owner.changed(selected) ? 32 : 16) | (owner.changedInstance(onClick) ? 256 : 128);
        if (owner.shouldExecute(changed & 1, (changed & 0x93) != 146)) {
            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            // (changed << 3) & 0x1c00 lifts onClick's bits 7-9 to bits 10-12 for the clickable
            // call.
            ContextElement rowModifier = ModifierLayout.paddingWithDefaults(ModifierUtils.clickable(BackgroundModifiers.background(PlatformHelper.clip(SizeModifiers.height(SizeModifiers.fillMaxWidth(companion, 1.0f), 64.0f), CornerShapes.rounded(16.0f)), BaseColors.contrast, BackgroundKt.rectShape), false, onClick,
                    owner, (changed << 3) & 0x1c00, 3), 14.0f, 0.0f, 18.0f, 0.0f, 10);
            VerticalAlign centerVertically = AlignmentValues.centerVertically;
            RowMeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(Arrangements.start, centerVertically, owner, 48);
            int hashCode = Long.hashCode(owner.compoundKeyHash);
            LocalValueMap locals = owner.currentLocalMap();
            ContextElement rowMaterialized = ModifierUtils.materialize(owner, rowModifier);
            NodeFactory factory = ComposeNodeFactory.nodeConstructor;
            owner.startReusableNode();
            if (owner.inserting) {
                owner.createNode(factory);
            } else {
                owner.useNode();
            }
            ComposeSetter setMeasurePolicy = ComposeNodeFactory.setMeasurePolicy;
            Updater.set(owner, rowPolicy, setMeasurePolicy);
            ComposeSetter setLocals = ComposeNodeFactory.setLocalMap;
            Updater.set(owner, locals, setLocals);
            Integer keyHash = hashCode;
            ComposeSetter setKeyHash = ComposeNodeFactory.setKeyHash;
            Updater.setCompositeKeyHash(owner, keyHash, setKeyHash);
            NodeInitializer initNode = ComposeNodeFactory.checkReuse;
            Updater.initialize(owner, initNode);
            ComposeSetter setModifier = ComposeNodeFactory.setModifier;
            Updater.set(owner, rowMaterialized, setModifier);
            TextUnitKt.icon(packageItem.icon, PlatformHelper.clip(SizeModifiers.size(companion, 40.0f), CornerShapes.rounded(9.0f)), null, null, owner, 48, 2040);
            SpacerHelper.spacer(owner, SizeModifiers.width(14.0f));
            WeightSpec weight = new WeightSpec(1.0f, true);
            ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(Arrangements.top, AlignmentValues.start, owner, 0);
            int hashCode2 = Long.hashCode(owner.compoundKeyHash);
            LocalValueMap columnLocals = owner.currentLocalMap();
            ContextElement columnMaterialized = ModifierUtils.materialize(owner, weight);
            owner.startReusableNode();
            if (owner.inserting) {
                owner.createNode(factory);
            } else {
                owner.useNode();
            }
            Updater.set(owner, columnPolicy, setMeasurePolicy);
            Updater.set(owner, columnLocals, setLocals);
            ComposeOutlined.setCompositeKeyHashAndInitialize(hashCode2, owner, setKeyHash, owner, initNode);
            Updater.set(owner, columnMaterialized, setModifier);
            String label = packageItem.label;
            long labelSize = TextUnitKt.sp(15);
            FontStyles fontStyles = FontStyles.emphasis;
            TextKt.text(label, null, ColorTitle, labelSize, fontStyles, 0L, null, null, 0L, 2, false, 1, 0, null, owner, 1597824, 24960, 241578);
            SpacerHelper.spacer(owner, SizeModifiers.height(companion, 3.0f));
            String packageName = packageItem.packageName;
            long packageNameSize = TextUnitKt.sp(12);
            TextKt.text(packageName, null, ColorSubtitle, packageNameSize, null, 0L, null, null, 0L, 2, false, 1, 0, null, owner, 24960, 24960, 241642);
            owner.end(true);
            SpacerHelper.spacer(owner, SizeModifiers.width(14.0f));
            // Shifts selected's bits 4-6 down to slot 0 and fills the modifier slot with 0x30, so
            // SelectionIndicator does not re-check the constant size modifier.
            BypassScreens.SelectionIndicator(selected, SizeModifiers.size(companion, 22.0f), owner, ((changed >> 3) & 0xe) | 0x30);
            owner.end(true);
        } else {
            owner.skipToGroupEnd();
        }
        RecomposeHandle handle = owner.endRestartGroup();
        if (handle != null) {
            handle.block = new PackageRowRestart(packageItem, selected, onClick, n, 0);
        }
    }

    /**
     * Shows the app_bypass_empty message centred in a full-width box 96 dp tall.
     */
    public static final void EmptyState(int n, LayoutOwner owner) {
        owner.startRestartGroup(241839669);
        if (owner.shouldExecute(n & 1, n != 0)) {
            ContextElement modifier = SizeModifiers.height(SizeModifiers.fillMaxWidth(ModifierCompanion.INSTANCE, 1.0f), 96.0f);
            LayoutPolicy boxPolicy = BoxKt.boxMeasurePolicy(AlignmentValues.center, false);
            int hashCode = Long.hashCode(owner.compoundKeyHash);
            LocalValueMap locals = owner.currentLocalMap();
            ContextElement materialized = ModifierUtils.materialize(owner, modifier);
            NodeFactory factory = ComposeNodeFactory.nodeConstructor;
            owner.startReusableNode();
            if (owner.inserting) {
                owner.createNode(factory);
            } else {
                owner.useNode();
            }
            Updater.set(owner, boxPolicy, ComposeNodeFactory.setMeasurePolicy);
            Updater.set(owner, locals, ComposeNodeFactory.setLocalMap);
            Updater.setCompositeKeyHash(owner, hashCode, ComposeNodeFactory.setKeyHash);
            Updater.initialize(owner, ComposeNodeFactory.checkReuse);
            Updater.set(owner, materialized, ComposeNodeFactory.setModifier);
            String message = StringResources.stringResource(R.string.app_bypass_empty, owner);
            long textSize = TextUnitKt.sp(14);
            TextKt.text(message, null, ColorSubtitle, textSize, null, 0L, null, null, 0L, 0, false, 0, 0, null, owner, 24960, 0, 262122);
            owner.end(true);
        } else {
            owner.skipToGroupEnd();
        }
        RecomposeHandle handle = owner.endRestartGroup();
        if (handle != null) {
            handle.block = new ListStateRestart(n, 1);
        }
    }

    /**
     * Draws the selection mark on a canvas through a remembered draw lambda. The cached
     * SelectionIndicatorDrawing is reused unless selected's slot reads 4 (changed) or this is the
     * first composition.
     */
    public static final void SelectionIndicator(boolean selected, ContextElement modifier, LayoutOwner owner, int flags) {
        owner.startRestartGroup(1007828825);
        int changed;
        if ((flags & 6) == 0) {
            changed = (owner.changed(selected) ? 4 : 2) | flags;
        } else {
            changed = flags;
        }
        if ((flags & 0x30) == 0) {
            changed |= owner.changed(modifier) ? 32 : 16;
        }
        if (owner.shouldExecute(changed & 1, (changed & 0x13) != 18)) {
            int invalid = (changed & 0xe) != 4 ? 0 : 1;
            Object onDraw = owner.rememberedValue();
            if (invalid != 0 || onDraw == ComposerCompanion.Empty) {
                onDraw = new SelectionIndicatorDrawing(selected, 0);
                owner.updateRememberedValue(onDraw);
            }
            // Passes the modifier's bits 4-5 down as the canvas call's slot 0.
            IconCanvas.draw(modifier, (Function1) onDraw, owner, (changed >> 3) & 0xe);
        } else {
            owner.skipToGroupEnd();
        }
        RecomposeHandle handle = owner.endRestartGroup();
        if (handle != null) {
            handle.block = new SelectionIndicatorRestart(selected, modifier, flags, 0);
        }
    }
}
