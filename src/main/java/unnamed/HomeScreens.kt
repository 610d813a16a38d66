/*
 * Builds the Compose home screen of a VPN client. One stateful composable gathers the view model,
 * remote config, VIP cache, native ad flow and lifecycle state. It decides which dialog or overlay
 * may show, then passes throttled callbacks into a stateless layout: a header, a server row, an
 * animated power panel, status text, a share promo and an optional native ad card. The dialog
 * flags are shared, and each LaunchedEffect is keyed on the flags it reads, so opening or closing
 * one dialog re-checks the others. Connecting asks for the notification permission on Android 13
 * and later, then VPN consent, and reports the result to the view model.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.net.VpnService
import android.os.Build
import android.util.Log
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.pelvetor.liapp.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

const val ZERO_INDEX = 0
/**
 * Background of the main layout; colorText below colours the server label and brand name, and
 * colorMuted colours the status text while not connected.
 */
val colorPrimary = Color(0xFFF4F4F4)
val colorText = Color(0xFF333333)
val colorMuted = Color(0xFF707070)
private val splashBg = Color(0xFF0055FF)

@Composable
fun drawArrowIcon(modifier: Modifier) {
    ImageIcon(R.drawable.icon_arrow, modifier)
}

@Composable
fun drawHomeStatus(state: HomeUiState, connectedNow: Boolean) {
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        val remaining = state.remainingTime
        val used = state.usedTime
        if (connectedNow) {
            val text = if (state.isTimerRunning) {
                val startedAt = state.startedAt
                // now is remembered, so the loop below only writes to it, and each write
                // recomposes this text about once a second. Keying the effect on startedAt
                // restarts the loop for a new session. The effect is cancelled when this branch
                // leaves composition, for example when the timer stops.
                val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
                // Ticks the clock so the elapsed time keeps updating.
                LaunchedEffect(startedAt) {
                    while (true) {
                        now.longValue = System.currentTimeMillis()
                        delay(1000L)
                    }
                }
                // Elapsed time is clamped at zero, so a startedAt later than the device clock
                // shows 0 instead of a negative duration.
                val elapsed = now.longValue - startedAt
                TimeFormatter.format(if (elapsed >= 0L) elapsed else 0L)
            } else if (TimeUtils.remaining(remaining, used) <= 0L) {
                stringResource(R.string.home_free_time_used_up)
            } else {
                stringResource(R.string.home_free_time_left_template, TimeFormatter.format(TimeUtils.remaining(remaining, used)))
            }
            Text(
                text,
                color = Color(0xFF24A65A),
                fontSize = (if (state.isTimerRunning) 27 else 21).sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
        } else {
            val vpnState = state.vpnState
            val text = if (vpnState != VpnStateIdle) {
                stringResource(getVpnStateLabel(vpnState))
            } else if (state.isTimerRunning) {
                stringResource(getVpnStateLabel(vpnState))
            } else if (TimeUtils.remaining(remaining, used) <= 0L) {
                stringResource(R.string.home_free_time_used_up)
            } else {
                stringResource(R.string.home_free_time_left_template, TimeFormatter.format(TimeUtils.remaining(remaining, used)))
            }
            Text(text, color = colorMuted, fontSize = 18.sp, textAlign = TextAlign.Center)
        }
    }
}

@Composable
fun drawFingerHint(enabled: Boolean, modifier: Modifier) {
    val offset = if (enabled) {
        val transition = rememberInfiniteTransition("share_finger_hint")
        transition.animateFloat(
            10f,
            0f,
            infiniteRepeatable(tween(650), RepeatMode.Reverse),
            label = "share_finger_hint_offset"
        ).value
    } else {
        0f
    }
    ImageIcon(R.drawable.icon_finger, modifier.offset(offset.dp, offset.dp).size(40.dp))
}

@Composable
fun drawHomeContent(
    onSettings: () -> Unit,
    onShare: () -> Unit,
    onPower: () -> Unit,
    onServer: () -> Unit,
    onBanner: () -> Unit,
    onDialog: () -> Unit,
    premium: Boolean,
    onPremium: () -> Unit,
    showShare: Boolean,
    showBanner: Boolean,
    model: HomeViewModel = koinViewModel()
) {
    val context = LocalContext.current
    // Prefer the provided activity, else unwrap the context chain.
    val activity: Activity? = LocalActivity.current ?: run {
        var current: Context = context
        while (current !is Activity && current is ContextWrapper) {
            current = current.baseContext
        }
        current as? Activity
    }
    // Lifecycle state is collected as Compose state, so effects keyed on it rerun on every
    // transition, such as a return to RESUMED.
    val lifecycleState by LocalLifecycleOwner.current.lifecycle.currentStateFlow.collectAsState()
    val homeState by model.stateFlow.collectAsState()
    val connectRequested by model.connectRequested.collectAsState()
    val dialogRequested by model.dialogRequested.collectAsState()
    val appConfig by RemoteConfigManager.appConfigFlow.collectAsState()
    val vipActive by VipExpiryCache.vipActive.collectAsState()
    val userStatus by VipExpiryCache.currentUser.collectAsState()
    val guide = appConfig.shareDialog
    val nativeAd by AdFlowManager.getNativeFlow(StartupTrigger.HomeNative).asStateFlow().collectAsState()
    // Each wrapper throttles one callback: serverClick wraps onSettings, settingsClick wraps
    // onShare and powerClick wraps onPower. They are passed by position into drawMainLayout
    // further down.
    val serverClick = rememberThrottledClick(onSettings)
    val settingsClick = rememberThrottledClick(onShare)
    val powerClick = rememberThrottledClick(onPower)
    val scope = rememberCoroutineScope()
    // The rememberSaveable flags survive configuration changes and saved-state restore.
    // guideAnchor, upgradeDialogVisible and noticeVisible use plain remember, so they reset on
    // recreation. noticeShown is saveable, so within one saved state the expiry notice opens at
    // most once.
    var shareDialogVisible by rememberSaveable { mutableStateOf(false) }
    var guidePending by rememberSaveable { mutableStateOf(false) }
    var guideStarted by rememberSaveable { mutableStateOf(false) }
    var guideAnchor by remember { mutableStateOf<AnchorBounds?>(null) }
    var upgradeDialogVisible by remember { mutableStateOf(false) }
    var noticeVisible by remember { mutableStateOf(false) }
    var noticeShown by rememberSaveable { mutableStateOf(false) }
    // Reports the click to the model, then opens the share dialog. The dialog is drawn only while
    // the model's showSharePromo is true.
    val shareClick = rememberThrottledClick {
        model.onShareClick()
        shareDialogVisible = true
    }
    val shareAppClick = rememberThrottledClick { ShareUtils.shareApp(context) }
    // Clears both guide flags before telling the model. On the next composition the overlay
    // condition fails and the overlay disappears.
    val finishGuide: (Boolean) -> Unit = { completed ->
        guidePending = false
        guideStarted = false
        model.onGuideFinished(completed)
    }
    // Ends the guide as completed or not, then opens the configured guide link through
    // GuideLauncher.
    val openGuide = rememberThrottledAction { completed: Boolean ->
        finishGuide(completed)
        GuideLauncher.open(context, guide)
    }
    // Does nothing when the guide link is blank. Otherwise guideStarted lets the overlay skip the
    // completed, expiry, notice and upgrade checks further down.
    val guideClick = rememberThrottledClick {
        if (guide.shareDialogH5Link.isNotBlank()) {
            guideStarted = true
            guidePending = true
        }
    }
    val introClick = rememberThrottledClick { model.claimIntroReward() }
    var promptDialogVisible by rememberSaveable { mutableStateOf(false) }
    val disconnectClick = rememberThrottledClick { model.disconnect(activity) }
    // Keyed on Unit, so preloading runs once each time this composable enters composition.
    LaunchedEffect(Unit) {
        AdFlowManager.preload(activity)
    }
    // Every ad scene the model emits is shown through showAd, with powerClick as the completion
    // callback. The throttled onPower therefore runs after the ad, or straight away when there is
    // no activity.
    LaunchedEffect(model) {
        model.adEvents.collect { scene -> showAd(activity, scene, powerClick) }
    }
    // Waits until the screen is at least RESUMED. It consumes the request before calling onDialog,
    // so a later key change cannot fire it twice.
    LaunchedEffect(dialogRequested, lifecycleState) {
        if (dialogRequested && lifecycleState.isAtLeast(Lifecycle.State.RESUMED)) {
            model.consumeDialogRequest()
            onDialog()
        }
    }
    // Also keyed on startedAt, so a new session notifies the model even when the state value has
    // not changed.
    LaunchedEffect(homeState.vpnState, homeState.startedAt) {
        model.onVpnStateChanged(homeState.vpnState)
    }
    // The intro is available until the prompt has been shown and only while not connected.
    // loadIntro runs each time this becomes true.
    val introAvailable = !homeState.promptShown && homeState.vpnState !is VpnConnected
    LaunchedEffect(introAvailable) {
        if (introAvailable) {
            model.loadIntro()
        }
    }
    // Refreshes the model on every return to RESUMED, including the first.
    LaunchedEffect(lifecycleState) {
        if (lifecycleState == Lifecycle.State.RESUMED) {
            model.refresh()
        }
    }
    // Also keyed on upgradeDialogVisible, so an upgrade dialog opened while VIP is already active
    // is closed at once.
    LaunchedEffect(vipActive, upgradeDialogVisible) {
        if (vipActive) {
            upgradeDialogVisible = false
        }
    }
    LaunchedEffect(
        userStatus.isLoaded,
        userStatus.isExpired,
        lifecycleState,
        showShare,
        guidePending,
        guideStarted,
        shareDialogVisible,
        promptDialogVisible,
        upgradeDialogVisible,
        noticeVisible
    ) {
        // The expiry notice opens only when all of these hold: a loaded and expired user, a
        // resumed screen, no share screen, and no guide, share dialog, prompt, upgrade dialog or
        // notice already up. noticeShown is set at the same time, so later key changes cannot
        // reopen it.
        if (!showShare && !noticeShown && userStatus.isLoaded && userStatus.isExpired &&
            lifecycleState == Lifecycle.State.RESUMED && !guidePending && !guideStarted &&
            !shareDialogVisible && !promptDialogVisible && !upgradeDialogVisible && !noticeVisible
        ) {
            scope.launch {
                noticeVisible = true
                noticeShown = true
            }
        }
    }
    LaunchedEffect(
        showBanner,
        showShare,
        lifecycleState,
        userStatus.isLoaded,
        userStatus.isExpired,
        noticeVisible,
        noticeShown,
        upgradeDialogVisible,
        guidePending,
        shareDialogVisible,
        promptDialogVisible
    ) {
        // For a loaded, non-expired user with showBanner set and no other dialog open, this opens
        // the upgrade dialog when UpgradePrefs.shouldPrompt agrees. Otherwise, if the notice was
        // shown earlier in this saved state, it calls onServer directly.
        if (showBanner && !showShare && lifecycleState == Lifecycle.State.RESUMED && userStatus.isLoaded &&
            !userStatus.isExpired && !noticeVisible && !upgradeDialogVisible && !guidePending &&
            !shareDialogVisible && !promptDialogVisible
        ) {
            if (UpgradePrefs.shouldPrompt(context)) {
                upgradeDialogVisible = true
            } else if (noticeShown) {
                onServer()
            }
        }
    }
    // Beyond introAvailable, the intro also needs a loaded, non-expired user and no open notice or
    // upgrade dialog.
    val introVisible = introAvailable && userStatus.isLoaded && !userStatus.isExpired &&
        !noticeVisible && !upgradeDialogVisible
    LaunchedEffect(
        guide.shareDialogH5Link,
        homeState.guideEnabled,
        homeState.guideCompleted,
        guideStarted,
        introVisible,
        showShare,
        shareDialogVisible,
        promptDialogVisible,
        userStatus.isLoaded,
        userStatus.isExpired,
        noticeVisible,
        upgradeDialogVisible,
        guideAnchor != null
    ) {
        // Any other visible dialog, a blank link or a guide disabled by the model clears
        // guidePending. && binds tighter than ||, so the second branch reads guideStarted || (not
        // completed && loaded && not expired). Example: a completed guide that was not started
        // leaves guidePending unchanged. The guideAnchor != null key reruns this only when the
        // anchor appears or disappears, not on every bounds change.
        val blocked = introVisible || showShare || shareDialogVisible || promptDialogVisible ||
            noticeVisible || upgradeDialogVisible
        if (guide.shareDialogH5Link.isBlank() || !homeState.guideEnabled || blocked) {
            guidePending = false
        } else if (guideStarted || !homeState.guideCompleted && userStatus.isLoaded && !userStatus.isExpired) {
            guidePending = guideStarted || guideAnchor != null
        }
    }
    // Only Activity.RESULT_OK from the VPN consent screen counts as granted.
    val vpnPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        model.onVpnPermissionResult(result.resultCode == Activity.RESULT_OK)
    }
    // Ignores whether notifications were granted and moves on to VPN consent. VpnService.prepare
    // returns null when consent already exists, and the model is then told it was granted.
    val notificationPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        val intent = VpnService.prepare(context)
        if (intent != null) {
            vpnPermissionLauncher.launch(intent)
        } else {
            model.onVpnPermissionResult(true)
        }
    }
    // Asks for the notification permission first, then for the VPN permission.
    val requestConnect = {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            val intent = VpnService.prepare(context)
            if (intent != null) {
                vpnPermissionLauncher.launch(intent)
            } else {
                model.onVpnPermissionResult(true)
            }
        }
    }
    // Does not check permissions; the prompt dialog and the prompt-shown path call it directly.
    val connectAction = { model.connect(activity) }
    val connectClick = rememberThrottledClick {
        if (promptDialogVisible) {
            return@rememberThrottledClick
        }
        // Clicks are ignored while the prompt is open. With no timer running and no free time
        // left, the click goes to powerClick instead of connecting. If the prompt has been shown
        // it connects; otherwise it opens the prompt first.
        if (!homeState.isTimerRunning && TimeUtils.remaining(homeState.remainingTime, homeState.usedTime) <= 0L) {
            powerClick()
        } else if (homeState.promptShown) {
            connectAction()
        } else {
            promptDialogVisible = true
        }
    }
    // Each transition into VpnConnected calls onBanner once.
    LaunchedEffect(homeState.vpnState) {
        if (homeState.vpnState is VpnConnected) {
            onBanner()
        }
    }
    // Hiding the promo also clears the share dialog flag, so the dialog does not pop up again when
    // the promo returns.
    LaunchedEffect(homeState.showSharePromo) {
        if (!homeState.showSharePromo) {
            shareDialogVisible = false
        }
    }
    // Runs only when premium changes. A true value notifies the model, then calls onPremium.
    LaunchedEffect(premium) {
        if (premium) {
            model.onPremiumActivated()
            onPremium()
        }
    }
    LaunchedEffect(connectRequested, lifecycleState, homeState.vpnState) {
        // Runs only while resumed and idle. The request is consumed before requestConnect, so the
        // permission launchers are not started twice.
        if (connectRequested && lifecycleState.isAtLeast(Lifecycle.State.RESUMED) && homeState.vpnState == VpnStateIdle) {
            model.consumeConnectRequest()
            requestConnect()
        }
    }
    Box(Modifier.fillMaxSize()) {
        // Arguments bind by position. The server row gets serverClick and the header's settings
        // icon gets settingsClick. HeaderActions gets powerClick, the link flag, guideClick and
        // the anchor setter. The share promo gets shareClick, and the power button gets
        // connectClick or disconnectClick.
        drawMainLayout(
            homeState,
            serverClick,
            settingsClick,
            powerClick,
            shareClick,
            connectClick,
            disconnectClick,
            guide.shareDialogH5Link.isNotBlank(),
            guideClick,
            { guideAnchor = it },
            nativeAd as NativeAdState
        )
        // Once the guide has started, the expiry, notice and upgrade checks are skipped. The
        // intro, the share screen, the share dialog and the prompt still hide the overlay.
        if (guidePending && guide.shareDialogH5Link.isNotBlank() && homeState.guideEnabled &&
            (guideStarted || !homeState.guideCompleted) &&
            (guideStarted || userStatus.isLoaded && !userStatus.isExpired && !noticeVisible && !upgradeDialogVisible) &&
            !introVisible && !showShare && !shareDialogVisible && !promptDialogVisible
        ) {
            SideEffect { }
            GuideOverlay(guide.shareDialogTitle, guide.shareDialogContent, guideAnchor, guideStarted, finishGuide, openGuide)
        }
    }
    // Each button closes the prompt before acting. The middle one calls the unthrottled onPower
    // and the last one connects without the permission chain.
    if (promptDialogVisible) {
        PromptDialog(
            { promptDialogVisible = false },
            {
                promptDialogVisible = false
                onPower()
            },
            {
                promptDialogVisible = false
                connectAction()
            }
        )
    }
    if (introVisible) {
        // The second argument only tells the dialog whether the model holds an intro bonus.
        IntroDialog(homeState.introReward, homeState.introBonus != null, introClick)
    }
    if (shareDialogVisible && homeState.showSharePromo) {
        ShareDialog(homeState.shareCount, { shareDialogVisible = false }, shareAppClick)
    }
    // Hidden while showShare is true, but the flag stays set, so the dialog returns once showShare
    // clears.
    if (upgradeDialogVisible && !showShare) {
        UpgradeDialog(
            { upgradeDialogVisible = false },
            {
                upgradeDialogVisible = false
                onServer()
            }
        )
    }
    // The expiry notice offers an expired user the upgrade; closing it frees the intro, guide and banner paths.
    if (noticeVisible) {
        UpgradeDialog({ noticeVisible = false }, {
            noticeVisible = false
            onServer()
        })
    }
}

@Composable
fun drawMainLayout(
    state: HomeUiState,
    onSettings: () -> Unit,
    onShare: () -> Unit,
    onPower: () -> Unit,
    onServer: () -> Unit,
    onBanner: () -> Unit,
    onDialog: () -> Unit,
    premium: Boolean,
    onPremium: () -> Unit,
    onLabel: (AnchorBounds) -> Unit,
    sy: NativeAdState,
) {
    val vpnState = state.vpnState
    val isConnected = vpnState is VpnConnected
    val isBusy = vpnState is VpnConnecting
    val canToggle = !isBusy && vpnState !is VpnDisconnecting
    val onPowerClick = {
        if (isConnected) {
            onDialog()
        } else {
            onBanner()
        }
    }
    // The background is applied before the inset paddings, so the colour also fills behind the
    // system bars.
    Box(Modifier.fillMaxSize().background(colorPrimary).statusBarsPadding().navigationBarsPadding()) {
        Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
            val headerEnabled = !isBusy
            drawBrandHeader(
                headerEnabled,
                onShare,
                onPower,
                premium,
                onPremium,
                onLabel,
                Modifier.fillMaxWidth().padding(horizontal = 16.dp)
            )
            // Weights of 1, 2, 2 and 2 split the leftover height. For example, 700dp of free space
            // gives 100dp above the server row and 200dp for each later gap.
            Spacer(Modifier.weight(1f))
            drawServerRow(state.server, state.isFreeNode, headerEnabled, onSettings)
            Spacer(Modifier.weight(2f))
            drawPowerPanel(isBusy, canToggle, onPowerClick, Modifier.align(Alignment.CenterHorizontally))
            Spacer(Modifier.weight(2f))
            drawHomeStatus(state, isConnected)
            Spacer(Modifier.weight(2f))
            drawSharePromo(state.showSharePromo, state.showShareHint, onServer, canToggle)
            // The ad card is drawn only when the state carries a loaded ad.
            if (sy.ad != null) {
                ServerStatusCard(sy, Modifier.fillMaxWidth().height(122.dp))
            }
        }
        // Drawn last in the Box, so it sits above the column and takes its touches.
        if (isBusy) {
            drawSettingsIcon(Modifier.matchParentSize())
        }
    }
}

// Swallows touches while a connection attempt is in progress.
@Composable
fun drawSettingsIcon(modifier: Modifier) {
    val interactionSource = remember { MutableInteractionSource() }
    Box(modifier.clickable(interactionSource = interactionSource, indication = null, onClick = {}))
}

@Composable
fun drawPowerPanel(active: Boolean, enabled: Boolean, onClick: () -> Unit, modifier: Modifier) {
    Box(modifier.size(310.dp), contentAlignment = Alignment.Center) {
        if (active) {
            drawPowerPulse(0)
            drawPowerPulse(1)
            drawPowerPulse(2)
            drawPowerPulse(3)
        }
        Box(
            Modifier.size(238.dp)
                .clip(RoundedCornerShape(68.dp))
                .background(Color(0xFFC9D8F6))
                .noRippleClickable(enabled, onClick, stringResource(R.string.home_power)),
            contentAlignment = Alignment.Center
        ) {
            Box(
                Modifier.size(197.dp).clip(RoundedCornerShape(58.dp)).background(Color(0xFFA9C5FA)),
                contentAlignment = Alignment.Center
            ) {
                val angle = if (active) {
                    val transition = rememberInfiniteTransition("power_panel_ring")
                    transition.animateFloat(
                        -90f,
                        270f,
                        infiniteRepeatable(tween(1000, easing = LinearEasing), RepeatMode.Restart),
                        label = "power_panel_ring_start_angle"
                    ).value
                } else {
                    -90f
                }
                Canvas(Modifier.size(150.dp)) {
                    drawArc(
                        Color.White,
                        startAngle = angle,
                        sweepAngle = if (active) 90f else 360f,
                        useCenter = false,
                        style = Stroke(width = 4.dp.toPx())
                    )
                }
            }
        }
    }
}

@Composable
fun drawPowerPulse(index: Int) {
    val transition = rememberInfiniteTransition("power_panel_pulse_$index")
    // Pulses are staggered by 160 ms within a 2000 ms cycle. Progress is 0 at start*1000 ms and 1
    // at end*1000 ms, then stays at 1, fully transparent, until the cycle restarts. Example for
    // index 3: it grows from 480 ms to 1260 ms.
    val start = index * 0.16f
    val end = 0.78f + start
    val progress by transition.animateFloat(
        0f,
        1f,
        infiniteRepeatable(
            keyframes {
                durationMillis = 2000
                0f at (start * 1000).toInt()
                1f at (end * 1000).toInt()
            },
            RepeatMode.Restart
        ),
        label = "power_panel_pulse_progress_$index"
    )
    // Scale rises from 1 to 1.32 as alpha falls from 0.44 to 0. At progress 0.5 that gives a scale
    // of 1.16 and an alpha of 0.22.
    val scale = progress * 0.32f + 1f
    val alpha = ((1f - progress) * 0.44f).coerceIn(0f, 0.44f)
    val base = Modifier.size(238.dp)
    Box(base.scale(scale).alpha(alpha).clip(RoundedCornerShape(68.dp)).background(Color(0xFFC9D8F6)))
}

@Composable
fun drawServerRow(server: ServerNode?, premium: Boolean, enabled: Boolean, onClick: () -> Unit) {
    // b is a bare Modifier, used as the starting chain for several children.
    val b = Modifier
    Row(
        b.padding(16.dp).fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            b.fillMaxWidth(0.7f)
                .height(50.dp)
                .background(Color.White, RoundedCornerShape(12.dp))
                .noRippleClickable(enabled, onClick)
                .padding(horizontal = 11.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (server != null) {
                FlagIcon(
                    if (premium) R.drawable.img_vpn_logo else server.getFlagResource(),
                    if (premium) b.size(34.dp) else b.size(45.dp, 26.dp),
                    ContentScale.Fit
                )
                Spacer(Modifier.width(10.dp))
            }
            val text = if (server == null) {
                stringResource(R.string.home_no_server_selected)
            } else if (premium) {
                stringResource(R.string.server_free_node)
            } else {
                server.getCountryLabel()
            }
            Text(text, Modifier.weight(1f), color = colorText, fontSize = 18.sp, fontWeight = FontWeight.Medium)
            drawArrowIcon(b.size(12.dp))
        }
    }
}

@Composable
fun drawSettingsEntry(enabled: Boolean, onClick: () -> Unit) {
    val modifier = Modifier.size(34.dp).noRippleClickable(enabled, onClick, stringResource(R.string.settings_title))
    Box(modifier) {
        FlagIcon(R.drawable.icon_setting, Modifier.matchParentSize(), ContentScale.Fit)
    }
}

@Composable
fun drawSharePromo(active: Boolean, enabled: Boolean, onClick: () -> Unit, premium: Boolean) {
    if (active) {
        Box(
            Modifier.padding(top = 10.dp, bottom = 10.dp)
                .fillMaxWidth(0.85f)
                .aspectRatio(5.4615383f)
                .noRippleClickable(premium, onClick)
        ) {
            ImageIcon(R.drawable.bg_home_share, Modifier.fillMaxSize().clip(RoundedCornerShape(8.dp)))
            Row(Modifier.fillMaxSize().padding(horizontal = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                FlagIcon(R.drawable.icon_home_share, Modifier.size(56.dp, 46.dp), ContentScale.Fit)
                Column {
                    Text(
                        stringResource(R.string.try_the_premium_version),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Text(stringResource(R.string.share_with_friends_to_unlock), color = Color.White, fontSize = 10.sp)
                }
            }
            Box(
                Modifier.align(Alignment.TopEnd)
                    .background(Color(0xFFF35B63), RoundedCornerShape(4.dp))
                    .padding(horizontal = 2.dp, vertical = 1.dp)
            ) {
                Text(
                    "1 Day",
                    color = Color.White,
                    fontSize = 9.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 11.sp
                )
            }
            if (enabled) {
                drawFingerHint(premium, Modifier.align(Alignment.BottomEnd))
            }
        }
    }
}

@Composable
fun drawBrandHeader(
    showBanner: Boolean,
    onSettings: () -> Unit,
    onShare: () -> Unit,
    premium: Boolean,
    onPremium: () -> Unit,
    onLabel: (AnchorBounds) -> Unit,
    modifier: Modifier
) {
    Row(modifier.padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        FlagIcon(R.drawable.img_vpn_logo, Modifier.size(34.dp), ContentScale.Fit)
        Spacer(Modifier.width(8.dp))
        Text(
            stringResource(R.string.brand_name),
            Modifier.weight(1f),
            color = colorText,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            HeaderActions(premium, onLabel, showBanner, onPremium, onShare)
        }
        Spacer(Modifier.width(16.dp))
        drawSettingsEntry(showBanner, onSettings)
    }
}

fun getVpnStateLabel(state: VpnState): Int {
    // Connecting and Stopping are matched by equality and VpnConnectedFailure by type. Every other state,
    // including connected and idle, gets the not-connected label.
    if (state == VpnConnecting) {
        return R.string.vpn_connecting
    }
    if (state == VpnDisconnecting) {
        return R.string.vpn_stopping
    }
    if (state is VpnConnectedFailure) {
        return R.string.vpn_failed
    }
    return R.string.vpn_not_connected
}

/**
 * Without an activity it logs the scene and calls onDone at once, so the caller's continuation
 * still runs. Otherwise it hands the activity, scene and onDone to
 * AdFlowManager.launchFullscreenAd.
 */
fun showAd(activity: Activity?, scene: StartupTrigger, onDone: () -> Unit) {
    if (activity == null) {
        Log.w("AdFlow", "Ad show skipped: activity missing, scene=${scene.sceneName}")
        onDone()
        return
    }
    AdFlowManager.launchFullscreenAd(activity, scene, onDone)
}
