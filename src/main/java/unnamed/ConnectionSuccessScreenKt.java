/*
 * Renders the screen shown after a VPN connection succeeds, using Jetpack Compose's low-level
 * composer calls directly. ConnectedContent is the entry point. It resolves the hosting Activity,
 * collects node, config, ad, clock and connection-time flows as state, and derives the country and
 * duration labels. It then remembers click handlers, starts two launched effects, passes
 * everything to ConnectionDetails and may show the rating dialog. ConnectionDetails nests a box, a
 * column and a scrolling column holding SuccessHeader, InfoCard, the channel and share buttons
 * built on ActionButton, and an optional native ad row. Each composable packs per-parameter change
 * bits into an int, skips when nothing changed, and registers a restart block that re-invokes it
 * with the same arguments.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.activity.compose.LocalActivityKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.WindowInsetsPadding_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.RectangleShapeKt;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import com.pelvetor.liapp.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public abstract class ConnectionSuccessScreenKt {
    public static final int UNSET_INDEX = 0;
    /**
     * These colors are converted once at class load by AppUtils.toColor. TextColor is used for
     * both texts in TitleAndSubtitle, BackgroundColor for the ActionButton border and
     * HighlightColor for the top strip in ConnectionDetails.
     */
    public static final long TextColor = AppUtils.toColor(4281545523L);
    public static final long AccentColor = AppUtils.toColor(4286019447L);
    public static final long BackgroundColor = AppUtils.toColor(4293125091L);
    public static final long HighlightColor = AppUtils.toColor(4278212095L);

    static {
        AppUtils.toColor(4278209256L);
    }

    /**
     * Draws a card whose content lambda receives title and subtitle. The flags use three bits per
     * parameter starting at bit 1: title in bits 1-3, subtitle in bits 4-6 and modifier in bits
     * 7-9.
     */
    public static final void InfoCard(final String title, final String subtitle, final Modifier modifier, LayoutOwner composer, final int flags) {
        int dirty;
        composer.startRestartGroup(-587469540);
        // A zero slot in flags means the caller gave no change information, so the parameter is
        // compared here, with 4 marking it different and 2 the same. A nonzero slot from the
        // caller is kept as given.
        if ((flags & 6) == 0) {
            dirty = (composer.changed(title) ? 4 : 2) | flags;
        } else {
            dirty = flags;
        }
        if ((flags & 48) == 0) {
            dirty |= composer.changed(subtitle) ? 32 : 16;
        }
        if ((flags & 384) == 0) {
            dirty |= composer.changed(modifier) ? 256 : 128;
        }
        // Mask 147 is 1|2|16|128, which is bit 0 plus the low bit of each slot. When all three
        // parameters are unchanged, the masked value is 2|16|128 = 146 and the second argument is
        // false. If only the title changed, its slot holds 4, the masked value is 144 and the body
        // runs.
        if (composer.shouldExecute(dirty & 1, (dirty & 147) != 146)) {
            // ((dirty >> 6) & 14) moves the modifier slot from bits 7-9 down to bits 1-3, the
            // card's first parameter position, so the card reuses the comparison made here.
            CardSurface.draw(modifier, CornerShapes.rounded(0.0f), ComposeColors.surfaceColor, 0L, 0.0f, 12.0f, null, Reducer.composableLambda(-2044273055, new ConnectionSuccessContent(title, subtitle), composer), composer, ((dirty >> 6) & 14) | 0xc30180, 88);
        } else {
            composer.skipToGroupEnd();
        }
        // A non-null scope means this call read observable state, and the stored block re-invokes
        // InfoCard with the captured arguments and original flags when only this scope must
        // recompose.
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new InfoCardUpdate(title, subtitle, modifier, flags, 8);
        }
    }

    /**
     * The five parameters take the slots 1-3, 4-6, 7-9, 10-12 and 13-15. onClick is compared by
     * instance because it is a lambda, and the others are compared by equality through changed.
     */
    public static final void ActionButton(final String title, final int iconRes, final String subtitle, final Function0 onClick, final Modifier modifier, LayoutOwner composer, final int flags) {
        int dirty;
        composer.startRestartGroup(-108652174);
        if ((flags & 6) == 0) {
            dirty = (composer.changed(title) ? 4 : 2) | flags;
        } else {
            dirty = flags;
        }
        if ((flags & 48) == 0) {
            dirty |= composer.changed(iconRes) ? 32 : 16;
        }
        if ((flags & 384) == 0) {
            dirty |= composer.changed(subtitle) ? 256 : 128;
        }
        if ((flags & 3072) == 0) {
            dirty |= composer.changedInstance(onClick) ? 2048 : 1024;
        }
        if ((flags & 24576) == 0) {
            dirty |= composer.changed(modifier) ? 16384 : 8192;
        }
        // 9363 is bit 0 plus the low bit of all five slots (2, 16, 128, 1024, 8192). The masked
        // value equals 9362 only when every parameter reported the same value and bit 0 is clear.
        if (composer.shouldExecute(dirty & 1, (dirty & 9363) != 9362)) {
            // The clickable modifier wraps the 90-high modifier before it reaches the card, so the
            // whole card is the tap target. dirty & 7168 hands the onClick slot (bits 10-12) to
            // clickable unchanged, and the border uses BackgroundColor while the fill stays the
            // shared surface color.
            CardSurface.draw(ModifierUtils.clickable(SizeModifiers.height(modifier, 90.0f), false, onClick, composer, dirty & 7168, 3), CornerShapes.rounded(8.0f), ComposeColors.surfaceColor, 0L, 0.0f, 0.0f, new BorderSpec(new ColorBrush(BackgroundColor)), Reducer.composableLambda(-1252584115, new ActionButtonContent(iconRes, title, subtitle), composer), composer, 14156160, 56);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new ActionButtonUpdate(title, iconRes, subtitle, onClick, modifier, flags);
        }
    }

    /**
     * Hosts the success screen and its rating dialog. It collects all state flows, builds the
     * click handlers and starts the effects.
     */
    public static final void ConnectedContent(final Function0 onClose, LayoutOwner composer, final int flags) {
        composer.startRestartGroup(1989498281);
        // Unlike the other composables here, onClose is always compared, because flags are ORed in
        // after the comparison rather than checked for a caller-supplied slot.
        int dirty = (composer.changedInstance(onClose) ? 4 : 2) | flags;
        if (composer.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            // Both locals are read on every run. The Activity from LocalActivity is preferred, and
            // the context walk below runs only when that local yields null.
            Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
            Activity activity = (Activity) composer.consume(LocalActivityKt.getLocalActivity());
            if (activity == null) {
                // Unwrap the context chain to find the hosting Activity
                Context baseContext = context;
                while (true) {
                    if (baseContext instanceof Activity) {
                        activity = (Activity) baseContext;
                        break;
                    } else if (baseContext instanceof ContextWrapper) {
                        baseContext = ((ContextWrapper) baseContext).getBaseContext();
                    } else {
                        // Reaching a context that is neither an Activity nor a wrapper ends the
                        // walk with a null activity, which is still passed to CloseWithAd and is
                        // part of its remember key. For example, a wrapper around a wrapper around
                        // an Activity takes two getBaseContext hops before matching.
                        activity = null;
                        break;
                    }
                }
            }
            // Each flow becomes a State whose value is read further down. The read values feed the
            // labels, while the connectedAt, rating and dialog State objects themselves go to the
            // timer effect.
            State currentNode = ResultUtils.collectAsState(NodeRepository.INSTANCE.getSelectedNodeFlow(), composer);
            State freeNodeSelected = ResultUtils.collectAsState(NodeRepository.INSTANCE.getHasSelectionFlow(), composer);
            State config = ResultUtils.collectAsState(RemoteConfigManager.INSTANCE.getAppConfigFlow(), composer);
            State vpnDetailsState = ResultUtils.collectAsState(new ConfigFlow(AdFlowManager.INSTANCE.getNativeFlow(StartupTrigger.ReportNative)), composer);
            State unlimited = ResultUtils.collectAsState(AnalyticsSetup.INSTANCE.getVipFlow(), composer);
            State channelEnabled = ResultUtils.collectAsState(ClientIpInfoRepository.INSTANCE.isRussianFlow(), composer);
            State now = ResultUtils.collectAsState(ClockProvider.nowMillis, composer);
            State connectedAt = ResultUtils.collectAsState(VpnStateFlows.INSTANCE.getConnectedAt(), composer);
            State isChecking = ResultUtils.collectAsState(VpnStateFlows.INSTANCE.getHasSelection(), composer);
            // Remembered slots are positional: every rememberedValue/updateRememberedValue pair
            // below takes the next slot in order. Reordering, adding or conditionally skipping one
            // of these blocks pairs stored objects with the wrong code. The empty sentinel appears
            // only on first composition or after a slot was dropped.
            Object dialogFactory = composer.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            if (dialogFactory == empty) {
                dialogFactory = new RatingStateInit(15);
                composer.updateRememberedValue(dialogFactory);
            }
            // With no inputs, rememberSaveable keeps the dialog flag and the rating value across
            // recreation and never resets them on key changes.
            MutableState showDialog = (MutableState) ComposeHelpers.rememberSaveable(new Object[0], (Function0) dialogFactory, composer);
            Object ratingFactory = composer.rememberedValue();
            if (ratingFactory == empty) {
                ratingFactory = new RatingStateInit(16);
                composer.updateRememberedValue(ratingFactory);
            }
            // The rating value follows the same pattern as an int state. Each factory is
            // remembered first, so rememberSaveable receives the same instance on every run.
            MutableIntState ratingState = (MutableIntState) ComposeHelpers.rememberSaveable(new Object[0], (Function0) ratingFactory, composer);
            long nowMillis = ((Number) now.getValue()).longValue();
            long remaining = SessionTime.remainingTime(((AppConfig) config.getValue()).sessionDuration, nowMillis);
            ServerNode serverNode = (ServerNode) currentNode.getValue();
            // A free node is reported when either the connection-time selection flag or the
            // repository's selection flag is true. For example, a present node with isChecking
            // false and hasSelection true gives the free-node label, while a null node gives the
            // unknown-country label whatever the flags.
            boolean freeNode = ((Boolean) isChecking.getValue()).booleanValue() || ((Boolean) freeNodeSelected.getValue()).booleanValue();
            // All three strings are fetched on every run, so the sequence of composable calls
            // stays the same whichever label ends up being used.
            String freeNodeLabel = StringResources.stringResource(R.string.server_free_node, composer);
            String countryLabel = StringResources.stringResource(R.string.connection_success_unknown_country, composer);
            if (serverNode != null) {
                countryLabel = freeNode ? freeNodeLabel : serverNode.getCountryLabel();
            }
            boolean isUnlimited = (Boolean) unlimited.getValue();
            String unlimitedLabel = StringResources.stringResource(R.string.connection_success_unlimited_duration, composer);
            // With the unlimited flag set, the remaining time is computed but ignored and the
            // fixed unlimited string is shown. Otherwise the latest clock value produces a fresh
            // duration string on each run.
            String durationLabel = !isUnlimited ? SessionTime.formatDuration(remaining) : unlimitedLabel;
            // (dirty & 14) == 4 is true only when onClose was reported different. The close action
            // is therefore rebuilt when the activity, the context or the callback changes, and
            // reused otherwise.
            boolean closeChanged = composer.changedInstance(activity) | composer.changedInstance(context) | ((dirty & 14) == 4);
            Object closeAction = composer.rememberedValue();
            if (closeChanged || closeAction == empty) {
                closeAction = new CloseWithAd(activity, context, onClose, 0);
                composer.updateRememberedValue(closeAction);
            }
            Function0 onCloseClick = ComposeUtils.rememberHandler((Function0) closeAction, composer, 0, 1);
            // The channel action is keyed on the config State object, not its value, so a new
            // config value alone does not rebuild the action, which receives the State itself.
            boolean channelChanged = composer.changedInstance(context) | composer.changed(config);
            Object channelAction = composer.rememberedValue();
            if (channelChanged || channelAction == empty) {
                channelAction = new ObfuscatedTaskRunner(11, context, config);
                composer.updateRememberedValue(channelAction);
            }
            Function0 onJoinChannelClick = ComposeUtils.rememberHandler((Function0) channelAction, composer, 0, 1);
            boolean shareChanged = composer.changedInstance(context);
            Object shareAction = composer.rememberedValue();
            if (shareChanged || shareAction == empty) {
                shareAction = new ShareAppClick(context, 0);
                composer.updateRememberedValue(shareAction);
            }
            Function0 onShareClick = ComposeUtils.rememberHandler((Function0) shareAction, composer, 0, 1);
            // The start effect has no key besides Unit, so it is created once and its
            // LaunchedEffect runs once for as long as this call stays in composition.
            Object startEffect = composer.rememberedValue();
            if (startEffect == empty) {
                startEffect = new NativeAdEffect(2, null, 7);
                composer.updateRememberedValue(startEffect);
            }
            EffectsKt.LaunchedEffect(Unit.INSTANCE, (Function2) startEffect, composer.composer, 0);
            // The connection timestamp is the effect key, so a new connectedAt value cancels the
            // running timer effect and launches the remembered one. That effect is itself rebuilt
            // when any of its three State inputs changes identity.
            Long connectedAtKey = ((Number) connectedAt.getValue()).longValue();
            boolean timerChanged = composer.changed(connectedAt) | composer.changed(ratingState) | composer.changed(showDialog);
            Object timerEffect = composer.rememberedValue();
            if (timerChanged || timerEffect == empty) {
                timerEffect = new TimerEffect(connectedAt, ratingState, showDialog, null, 14);
                composer.updateRememberedValue(timerEffect);
            }
            EffectsKt.LaunchedEffect(connectedAtKey, (Function2) timerEffect, composer.composer, 0);
            ComposeHelpers.backHandler(false, onCloseClick, composer, 0);
            // The channel button is shown only when the channel flag is true and the configured
            // link normalizes to a non-null value. A true flag with a link that normalizes to null
            // hides the button.
            boolean isChannelEnabled = (Boolean) channelEnabled.getValue();
            String channelLink = ((AppConfig) config.getValue()).telegramChannel;
            ConnectionDetails(countryLabel, durationLabel, isChannelEnabled && TelegramUtils.normalizeChannel(channelLink) != null, (NativeAdState) vpnDetailsState.getValue(), onCloseClick, onJoinChannelClick, onShareClick, composer, 4096);
            // Both branches open a group, so the end below always balances. The keys differ,
            // so the dialog's remembered handlers are dropped while it is hidden.
            if ((Boolean) showDialog.getValue()) {
                composer.startReplaceGroup(-1401670660);
                // Reading the rating here means a change to the int state recomposes this call and
                // hands the dialog the new value.
                int rating = ratingState.getIntValue();
                boolean ratingChanged = composer.changed(ratingState);
                Object onRatingChange = composer.rememberedValue();
                if (ratingChanged || onRatingChange == empty) {
                    // The three dialog handlers are rebuilt only when the State objects or context
                    // they capture change. Their slots exist only inside the shown-dialog group.
                    onRatingChange = new RatingChange(ratingState, 0);
                    composer.updateRememberedValue(onRatingChange);
                }
                boolean confirmChanged = composer.changed(showDialog) | composer.changed(ratingState) | composer.changedInstance(context);
                Object onConfirm = composer.rememberedValue();
                if (confirmChanged || onConfirm == empty) {
                    onConfirm = new RatingConfirm(context, showDialog, ratingState);
                    composer.updateRememberedValue(onConfirm);
                }
                boolean dismissChanged = composer.changed(showDialog);
                Object onDismiss = composer.rememberedValue();
                if (dismissChanged || onDismiss == empty) {
                    onDismiss = new RatingDismiss(showDialog, 6);
                    composer.updateRememberedValue(onDismiss);
                }
                RatingDialog.show(rating, (Function1) onRatingChange, (Function0) onConfirm, (Function0) onDismiss, composer, 0);
            } else {
                composer.startReplaceGroup(-1409042119);
            }
            // Closes whichever replace group the branch above opened.
            composer.end(false);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new ConnectedContentUpdate(flags, 2, onClose);
        }
    }

    /**
     * The seven parameters fill slots 1-3 through 19-21. Unlike InfoCard, every parameter is
     * compared here regardless of the caller's flags, and the results are ORed with flags.
     */
    public static final void ConnectionDetails(final String countryLabel, final String durationLabel, final boolean showJoinChannel, final NativeAdState vpnDetails, final Function0 onClose, final Function0 onJoinChannelClick, final Function0 onShareClick, LayoutOwner composer, final int flags) {
        composer.startRestartGroup(-289763443);
        int dirty = flags | (composer.changed(countryLabel) ? 4 : 2) | (composer.changed(durationLabel) ? 32 : 16) | (composer.changed(showJoinChannel) ? 256 : 128) | (composer.changedInstance(vpnDetails) ? 2048 : 1024) | (composer.changedInstance(onClose) ? 16384 : 8192) | (composer.changedInstance(onJoinChannelClick) ? 131072 : 65536) | (composer.changedInstance(onShareClick) ? 1048576 : 524288);
        // 599187 is bit 0 plus the low bit of each of the seven slots, so the body is skipped only
        // when all seven read as unchanged.
        if (composer.shouldExecute(dirty & 1, (599187 & dirty) != 599186)) {
            composer.startDefaults();
            if ((flags & 1) != 0 && !composer.getDefaultsInvalid()) {
                composer.skipToGroupEnd();
            }
            composer.endDefaults();
            Modifier fullSize = SizeModifiers.FULL_SIZE;
            long surfaceColor = ComposeColors.surfaceColor;
            Shape rectangle = RectangleShapeKt.getRectangleShape();
            // The outer box fills the screen with the surface color and stacks its children from
            // the top-start corner, so the highlight strip and the column overlap.
            Modifier background = BackgroundModifiers.background(fullSize, surfaceColor, rectangle);
            MeasurePolicy boxPolicy = Boxes.measurePolicy(Alignment.Companion.getTopStart(), false);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap localMap = composer.currentLocalMap();
            Modifier boxModifier = ModifierUtils.materialize(composer, background);
            NodeConstructor constructor = ComposeNodeFactory.nodeConstructor;
            // This opens the outer box node. Node groups nest box, then column, then scroll
            // column, and the end(true) calls below close them innermost first. Moving a
            // child across one of those calls changes which container holds it.
            composer.startReusableNode();
            // inserting is true on first composition, when a new layout node is created. Otherwise
            // the existing node at this position is reused, and the setters below only apply
            // values that differ.
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            NodeSetter setMeasurePolicy = ComposeNodeFactory.setMeasurePolicy;
            ComposerSetters.updateNode(composer, boxPolicy, setMeasurePolicy);
            NodeSetter setLocalMap = ComposeNodeFactory.setLocalMap;
            ComposerSetters.updateNode(composer, localMap, setLocalMap);
            Integer keyHashValue = keyHash;
            NodeSetter setKeyHash = ComposeNodeFactory.setKeyHash;
            ComposerSetters.updateKeyHash(composer, keyHashValue, setKeyHash);
            NodeCheck checkReuse = ComposeNodeFactory.checkReuse;
            ComposerSetters.applyCheck(composer, checkReuse);
            NodeSetter setModifier = ComposeNodeFactory.setModifier;
            ComposerSetters.updateNode(composer, boxModifier, setModifier);
            EmptyElement root = EmptyElement.INSTANCE;
            // A full-width strip 285 high in HighlightColor is composed first, so the column
            // composed after it is drawn on top.
            SpacerHelper.spacer(composer, BackgroundModifiers.background(SizeModifiers.height(SizeModifiers.fillMaxWidth(root, 1.0f), 285.0f), HighlightColor, rectangle));
            // Status and navigation bar padding keep the header and buttons clear of the system
            // bars, while the strip behind them extends underneath.
            Modifier columnElement = WindowInsetsPadding_androidKt.navigationBarsPadding(WindowInsetsPadding_androidKt.statusBarsPadding(fullSize));
            Arrangement.Vertical top = Arrangements.top;
            Alignment.Horizontal contentAlignment = Alignment.Companion.getStart();
            ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(top, contentAlignment, composer, 0);
            int columnKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap columnLocalMap = composer.currentLocalMap();
            Modifier columnModifier = ModifierUtils.materialize(composer, columnElement);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            ComposerSetters.updateNode(composer, columnPolicy, setMeasurePolicy);
            ComposerSetters.updateNode(composer, columnLocalMap, setLocalMap);
            ComposeOutlined.setCompositeKeyHashAndInitialize(columnKeyHash, composer, setKeyHash, composer, checkReuse);
            ComposerSetters.updateNode(composer, columnModifier, setModifier);
            // ((dirty >> 12) & 14) moves the onClose slot from bits 13-15 into SuccessHeader's
            // first slot. The 48 fills its modifier slot, so the header does not compare the
            // freshly built fillMaxWidth modifier.
            SuccessHeader(onClose, SizeModifiers.fillMaxWidth(root, 1.0f), composer, ((dirty >> 12) & 14) | 48);
            SpacerHelper.spacer(composer, SizeModifiers.height(root, 16.0f));
            // The label slots sit in bits 1-6 in both functions, so dirty & 14 and dirty & 112
            // pass them through unshifted, while 384 fills the modifier slot.
            InfoCard(countryLabel, durationLabel, ModifierLayout.paddingSymmetricWithDefaults(SizeModifiers.fillMaxWidth(root, 1.0f), 40.0f, 0.0f, 2), composer, (dirty & 14) | 384 | (dirty & 112));
            SpacerHelper.spacer(composer, SizeModifiers.height(root, 16.0f));
            // Weight 1 with fill gives the scroll column all the height left after the header and
            // card. When the buttons need more, they scroll, while the ad row composed after this
            // column stays fixed below it.
            Modifier scrollModifier = ModifierUtils.verticalScroll(SizeModifiers.fillMaxWidth(root, 1.0f).then(new WeightSpec(1.0f, true)), ModifierUtils.rememberScroll(composer));
            ColumnMeasurePolicy buttonsPolicy = ColumnKt.columnMeasurePolicy(top, contentAlignment, composer, 0);
            int buttonsKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap buttonsLocalMap = composer.currentLocalMap();
            Modifier buttonsModifier = ModifierUtils.materialize(composer, scrollModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            ComposerSetters.updateNode(composer, buttonsPolicy, setMeasurePolicy);
            ComposerSetters.updateNode(composer, buttonsLocalMap, setLocalMap);
            ComposeOutlined.setCompositeKeyHashAndInitialize(buttonsKeyHash, composer, setKeyHash, composer, checkReuse);
            ComposerSetters.updateNode(composer, buttonsModifier, setModifier);
            if (showJoinChannel) {
                composer.startReplaceGroup(1492503494);
                // ((dirty >> 15) & 14) carries the onJoinChannelClick slot (bits 16-18) into the
                // button's first slot. ShareAppButton below does the same from bits 19-21 with a
                // shift of 18.
                JoinChannelButton(onJoinChannelClick, ModifierLayout.paddingSymmetricWithDefaults(SizeModifiers.fillMaxWidth(root, 1.0f), 17.0f, 0.0f, 2), composer, ((dirty >> 15) & 14) | 48);
            } else {
                composer.startReplaceGroup(1483328455);
            }
            composer.end(false);
            SpacerHelper.spacer(composer, SizeModifiers.height(root, 8.0f));
            ShareAppButton(onShareClick, ModifierLayout.paddingSymmetricWithDefaults(SizeModifiers.fillMaxWidth(root, 1.0f), 17.0f, 0.0f, 2), composer, ((dirty >> 18) & 14) | 48);
            // Closes the scrolling column, so the ad row below belongs to the outer column and not
            // to the scroll area.
            composer.end(true);
            // The ad row and its two 4-high spacers appear only when the native ad state holds an
            // ad. The row is 132 high with 16 of horizontal padding, and ((dirty >> 9) & 14) hands
            // it the vpnDetails slot.
            if (vpnDetails.getAd() != null) {
                composer.startReplaceGroup(559169281);
                SpacerHelper.spacer(composer, SizeModifiers.height(root, 4.0f));
                NativeAdRow.show(vpnDetails, SizeModifiers.height(ModifierLayout.paddingSymmetricWithDefaults(SizeModifiers.fillMaxWidth(root, 1.0f), 16.0f, 0.0f, 2), 132.0f), composer, ((dirty >> 9) & 14) | 56);
                SpacerHelper.spacer(composer, SizeModifiers.height(root, 4.0f));
            } else {
                composer.startReplaceGroup(549359889);
            }
            composer.end(false);
            // These two calls close the outer column and then the box, matching the two node
            // starts above them.
            composer.end(true);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new ConnectionDetailsUpdate(countryLabel, durationLabel, showJoinChannel, vpnDetails, onClose, onJoinChannelClick, onShareClick, flags);
        }
    }

    /**
     * An icon-only close control: a centered box made clickable that holds a 30-size icon.
     */
    public static final void CloseButton(final Function0 onClick, final Modifier modifier, LayoutOwner composer, final int flags) {
        int dirty;
        composer.startRestartGroup(-11875577);
        if ((flags & 6) == 0) {
            dirty = (composer.changedInstance(onClick) ? 4 : 2) | flags;
        } else {
            dirty = flags;
        }
        if ((flags & 48) == 0) {
            dirty |= composer.changed(modifier) ? 32 : 16;
        }
        if (composer.shouldExecute(dirty & 1, (dirty & 19) != 18)) {
            // ((dirty >> 3) & 14) moves the modifier slot to clickable's first slot. ((dirty << 9)
            // & 7168) moves the onClick slot into bits 10-12, where clickable reads its lambda's
            // change bits.
            Modifier clickableModifier = ModifierUtils.clickable(modifier, false, onClick, composer, ((dirty >> 3) & 14) | ((dirty << 9) & 7168), 3);
            MeasurePolicy boxPolicy = Boxes.measurePolicy(Alignment.Companion.getCenter(), false);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap localMap = composer.currentLocalMap();
            Modifier boxModifier = ModifierUtils.materialize(composer, clickableModifier);
            NodeConstructor constructor = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            ComposerSetters.updateNode(composer, boxPolicy, ComposeNodeFactory.setMeasurePolicy);
            ComposerSetters.updateNode(composer, localMap, ComposeNodeFactory.setLocalMap);
            ComposerSetters.updateKeyHash(composer, keyHash, ComposeNodeFactory.setKeyHash);
            ComposerSetters.applyCheck(composer, ComposeNodeFactory.checkReuse);
            ComposerSetters.updateNode(composer, boxModifier, ComposeNodeFactory.setModifier);
            Modifier iconModifier = SizeModifiers.size(EmptyElement.INSTANCE, 30.0f);
            // The icon drawing lambda takes no inputs, so it is built once and kept for the life
            // of this call.
            Object value = composer.rememberedValue();
            if (value == Composer.Companion.getEmpty()) {
                value = new CloseButtonIcon(9);
                composer.updateRememberedValue(value);
            }
            IconCanvas.draw(iconModifier, (Function1) value, composer, 54);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new ClickableContentUpdate(onClick, modifier, flags, 5);
        }
    }

    /**
     * A thin wrapper that fills ActionButton with the channel strings and the gift icon.
     */
    public static final void JoinChannelButton(final Function0 onClick, final Modifier modifier, LayoutOwner composer, final int flags) {
        int dirty;
        composer.startRestartGroup(-996593614);
        if ((flags & 6) == 0) {
            dirty = (composer.changedInstance(onClick) ? 4 : 2) | flags;
        } else {
            dirty = flags;
        }
        if ((flags & 48) == 0) {
            dirty |= composer.changed(modifier) ? 32 : 16;
        }
        if (composer.shouldExecute(dirty & 1, (dirty & 19) != 18)) {
            // (dirty << 9) & 64512 shifts the onClick and modifier slots (bits 1-6) into
            // ActionButton's bits 10-15. The title, icon and subtitle slots stay zero, so
            // ActionButton compares those values itself. For example, an onClick reported
            // different gives 4 << 9 = 2048, the value ActionButton would set on its own.
            ActionButton(StringResources.stringResource(R.string.join_our_channel, composer), R.drawable.icon_report_gift, StringResources.stringResource(R.string.claim_your_free_gift, composer), onClick, modifier, composer, (dirty << 9) & 64512);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new ClickableContentUpdate(onClick, modifier, flags, 3);
        }
    }

    /**
     * Lays out a full-width row with the title at its natural width, a 16-wide gap, and the
     * subtitle taking the remaining width through weight 1.
     */
    public static final void TitleAndSubtitle(final String title, final String subtitle, LayoutOwner composer, final int flags) {
        composer.startRestartGroup(-2108875473);
        int dirty = flags | (composer.changed(title) ? 4 : 2) | (composer.changed(subtitle) ? 32 : 16);
        if (composer.shouldExecute(dirty & 1, (dirty & 19) != 18)) {
            Modifier rowElement = SizeModifiers.fillMaxWidth(EmptyElement.INSTANCE, 1.0f);
            Alignment.Vertical rowAlignment = Alignment.Companion.getCenterVertically();
            RowMeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(Arrangements.start, rowAlignment, composer, 48);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap localMap = composer.currentLocalMap();
            Modifier rowModifier = ModifierUtils.materialize(composer, rowElement);
            NodeConstructor constructor = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            ComposerSetters.updateNode(composer, rowPolicy, ComposeNodeFactory.setMeasurePolicy);
            ComposerSetters.updateNode(composer, localMap, ComposeNodeFactory.setLocalMap);
            ComposerSetters.updateKeyHash(composer, keyHash, ComposeNodeFactory.setKeyHash);
            ComposerSetters.applyCheck(composer, ComposeNodeFactory.checkReuse);
            ComposerSetters.updateNode(composer, rowModifier, ComposeNodeFactory.setModifier);
            TextHelper.text(title, null, TextColor, TextUnitKt.sp(18), TextWeight.BOLD, 0L, null, null, 0L, 0, false, 1, 0, null, composer, (dirty & 14) | 0x186180, 24576, 245674);
            SpacerHelper.spacer(composer, SizeModifiers.width(16.0f));
            TextHelper.text(subtitle, new WeightSpec(1.0f, true), TextColor, TextUnitKt.sp(18), TextWeight.BOLD, 0L, null, new TextAlignment(6), 0L, 2, false, 1, 0, null, composer, ((dirty >> 3) & 14) | 0x186180, 24960, 240552);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            // The restart block reuses the ConnectionSuccessContent class with an added flags
            // argument; InfoCard uses the same class as its card content.
            scope.block = new ConnectionSuccessContent(title, subtitle, flags);
        }
    }

    /**
     * The same wrapper as JoinChannelButton, with the share strings and icon and the same slot
     * shift into ActionButton.
     */
    public static final void ShareAppButton(final Function0 onClick, final Modifier modifier, LayoutOwner composer, final int flags) {
        int dirty;
        composer.startRestartGroup(-366792104);
        if ((flags & 6) == 0) {
            dirty = (composer.changedInstance(onClick) ? 4 : 2) | flags;
        } else {
            dirty = flags;
        }
        if ((flags & 48) == 0) {
            dirty |= composer.changed(modifier) ? 32 : 16;
        }
        if (composer.shouldExecute(dirty & 1, (dirty & 19) != 18)) {
            ActionButton(StringResources.stringResource(R.string.connection_success_share_app_title, composer), R.drawable.icon_report_share, StringResources.stringResource(R.string.connection_success_share_app_subtitle, composer), onClick, modifier, composer, (dirty << 9) & 64512);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new ClickableContentUpdate(onClick, modifier, flags, 2);
        }
    }

    /**
     * A horizontally centered column that stacks the close button, the success image and the large
     * title.
     */
    public static final void SuccessHeader(final Function0 onClose, final Modifier modifier, LayoutOwner composer, final int flags) {
        int dirty;
        composer.startRestartGroup(-828912710);
        if ((flags & 6) == 0) {
            dirty = flags | (composer.changedInstance(onClose) ? 4 : 2);
        } else {
            dirty = flags;
        }
        if ((flags & 48) == 0) {
            dirty |= composer.changed(modifier) ? 32 : 16;
        }
        if (composer.shouldExecute(dirty & 1, (dirty & 19) != 18)) {
            Alignment.Horizontal headerAlignment = Alignment.Companion.getCenterHorizontally();
            ColumnMeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(Arrangements.top, headerAlignment, composer, 48);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap localMap = composer.currentLocalMap();
            Modifier columnModifier = ModifierUtils.materialize(composer, modifier);
            NodeConstructor constructor = ComposeNodeFactory.nodeConstructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            ComposerSetters.updateNode(composer, columnPolicy, ComposeNodeFactory.setMeasurePolicy);
            ComposerSetters.updateNode(composer, localMap, ComposeNodeFactory.setLocalMap);
            ComposerSetters.updateKeyHash(composer, keyHash, ComposeNodeFactory.setKeyHash);
            ComposerSetters.applyCheck(composer, ComposeNodeFactory.checkReuse);
            ComposerSetters.updateNode(composer, columnModifier, ComposeNodeFactory.setModifier);
            Alignment.Horizontal contentAlignment = Alignment.Companion.getStart();
            // The close button gets its own start alignment, overriding the column's centering, so
            // it sits at the start edge while the image and title stay centered. dirty & 14 passes
            // the onClose slot, and the zero modifier slot makes CloseButton compare the new
            // 25-size modifier itself.
            CloseButton(onClose, SizeModifiers.size(ModifierLayout.paddingWithDefaults(new HorizontalAlignModifier(contentAlignment), 16.0f, 16.0f, 0.0f, 0.0f, 4), 25.0f), composer, dirty & 14);
            EmptyElement root = EmptyElement.INSTANCE;
            // The image is 30% of the header width with a fixed width-to-height ratio, so on a
            // 360-wide header it is 108 wide and about 70 high.
            Modifier iconModifier = AspectRatioHelper.aspectRatio(SizeModifiers.fillMaxWidth(root, 0.3f), 1.5433071f);
            ComposeResources.resourceImage(R.drawable.icon_report_success, iconModifier, null, null, composer, 432, 2040);
            TextHelper.text(ComposeOutlined.spacerThenStringResource(root, 12.0f, composer, R.string.vpn_connection_successful, composer), null, ComposeColors.surfaceColor, TextUnitKt.sp(28), TextWeight.BOLD, 0L, null, new TextAlignment(3), 0L, 0, false, 0, 0, null, composer, 1597824, 0, 261034);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new ClickableContentUpdate(onClose, modifier, flags, 4);
        }
    }
}
