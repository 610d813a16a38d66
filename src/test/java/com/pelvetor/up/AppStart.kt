/*
 * Drives the whole app under Robolectric and prints what each screen shows. The start follows the
 * chain of activities the launcher intent opens. Each screen is printed with screenTexts and saved
 * as a PNG, and any VPN service the screen started is run. Optional steps from system properties
 * then click, type, go back or pick in a chooser. Before each step it waits for the server list or
 * an error, and after each step it prints the VPN state. The service controller and the last
 * opened intent are kept in fields so that later steps can reuse the running service and pick in
 * the chooser an earlier step opened. Every wait goes through settle and awaitUntil, which move
 * the paused main looper's clock.
 */
package com.pelvetor.up

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.activity.ComponentActivity
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.net.Socket
import java.time.Duration
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import com.pelvetor.up.vpnservice.service.XVLibboxVpnService
import unnamed.ClientIpInfoRepository
import unnamed.LoginRepository
import unnamed.NodeRepository
import unnamed.ShadowVpnBuilder
import unnamed.VipExpiryCache
import unnamed.VpnConnected
import unnamed.VpnConnecting
import unnamed.VpnDisconnecting
import unnamed.VpnStateFlows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

/**
 * The app's start in Robolectric, its host here (not one of the tests: run it with the README's start command).
 * Android creates XV03Application, then the launcher activity; each screen that opens the next is followed.
 * Every screen's text is printed and its picture saved under target/screens. -Droute=X opens route X in the main activity.
 * -Dclick=X presses the control whose text or content description is X on the last screen (once the startup work has
 * loaded the servers), runs the VPN service it starts (or hands it the stop), and prints the screen again with the VPN's
 * state; "X;Y;..." presses each in turn, "back" is the system back, "X=text" types text into the field showing X (or the
 * first field after the label X), "pick=App" picks App in the chooser the last step opened. -Dinstall=pkg:Label,...
 * installs those apps first (each takes shared text). The state printed after the start
 * includes the ad requests AdFlowManager made and how they ended.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = [ShadowVpnBuilder::class])
class AppStart {

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<XV03Application>()
        // A device has an ANDROID_ID; Robolectric's has none until it is set.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f1c2a9e0d3b4c71")
        // The launcher's intent is the first activity to open; a null here skips the chain
        // entirely.
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val dir = File("target/screens").apply { mkdirs() }
        // Frames come when the clock moves (settle), so the screen's endless animations cannot keep the looper busy.
        ShadowChoreographer.setPaused(true)
        // The device's answers: the VPN permission and the notification permission are granted.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Each entry is split at its first colon, so "pkg:Label" installs pkg with Label; an entry
        // with no colon uses the whole text for both.
        System.getProperty("install")?.split(',')?.forEach { install(app, it.substringBefore(':'), it.substringAfter(':')) }
        var index = 1
        var activity: Activity? = null
        // The chain follows at most 10 activities, so two activities that open each other cannot
        // loop forever.
        while (intent != null && index <= 10) {
            // The next intent must name its component, because the class is loaded by name; an
            // implicit intent fails here.
            val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            if (type == MainActivity::class.java) System.getProperty("route")?.let { intent.putExtra(MainActivity.EXTRA_ROUTE, it) }
            // setup() runs create, start, resume and the visible steps, so the screen is drawn
            // before settle runs its queued work.
            activity = Robolectric.buildActivity(type, intent).setup().get()
            settle()
            show(activity, File(dir, "%02d-%s.png".format(index++, type.simpleName)))
            // A service the screen started on entry, such as the startup pulse, is run before the
            // next activity so its state is settled.
            runStartedService(app)
            // nextStartedActivity takes the intent out of the queue; when the screen opened
            // nothing, the loop ends.
            intent = shadowOf(activity).nextStartedActivity
        }
        printState()
        // Steps run in the order given and act on the last activity of the chain, which no step
        // replaces.
        System.getProperty("click")?.split(';')?.forEach { label ->
            awaitUntil(20_000) { NodeRepository.nodesFlow.value.isNotEmpty() || NodeRepository.lastErrorFlow.value != null }
            when {
                // The back step needs the last activity to be a ComponentActivity.
                label == "back" -> (activity as ComponentActivity).onBackPressedDispatcher.onBackPressed()
                label.startsWith("pick=") -> pick(activity!!, label.removePrefix("pick="))
                '=' in label -> type(activity!!, label.substringBefore('='), label.substringAfter('='))
                else -> click(activity!!, label)
            }
            settle()
            // The index carries on from the start's screens, so the files sort in the order they
            // were taken.
            show(activity, File(dir, "%02d-%s-after-%s.png".format(index++, activity.javaClass.simpleName, label)))
            // Kept in a field so that a following pick step can find the chooser this step opened.
            opened = shadowOf(activity).nextStartedActivity
            opened?.let { println("  opened: $it ${it.extras?.keySet()?.associateWith { k -> it.extras!!.get(k) }}") }
            ShadowToast.getTextOfLatestToast()?.let { println("  toast: $it") }
            // Cleared so the next step prints only its own toast.
            ShadowToast.reset()
            printVpn()
        }
    }

    /** The control labelled [label] (or a node inside it), found as [click] finds it. */
    private fun find(activity: Activity, label: String): SemanticsNode {
        // The first match in parent-first order wins, and the label must equal a whole text entry
        // or content description, not just part of one.
        var target: SemanticsNode? = null
        forEachSemanticsNode(activity) { n ->
            val texts = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
            if (target == null && label in texts) target = n
        }
        return checkNotNull(target) { "no control labelled $label" }
    }

    /** Types [value] into the text field that shows [label] (its placeholder or text), or else the first one after it. */
    private fun type(activity: Activity, label: String, value: String) {
        // All nodes are collected in traversal order so the search can go on from the labelled
        // node's position.
        val nodes = ArrayList<SemanticsNode>().also { list -> forEachSemanticsNode(activity) { list += it } }
        val labelled = find(activity, label)
        var field: SemanticsNode? = labelled
        // The field is the nearest node, starting with the labelled one itself, that offers
        // SetText; this finds a field from its placeholder or current text.
        while (field != null && SemanticsActions.SetText !in field.config) field = field.parent
        // Failing that, the first editable node at or after the label in traversal order is taken;
        // with none, first() throws.
        field = field ?: nodes.drop(nodes.indexOfFirst { it.id == labelled.id }).first { SemanticsActions.SetText in it.config }
        println("== type $label = $value")
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
    }

    /**
     * Built by the first service start and then reused for later starts, until the service stops
     * itself and is destroyed.
     */
    private var service: ServiceController<XVLibboxVpnService>? = null

    /** The intent the last step opened (the chooser that a pick step picks in). */
    private var opened: Intent? = null

    /**
     * Picks the app labelled [label] in the chooser the last step opened, as the device's chooser does: the app is
     * started with the shared intent, and the chooser's result sender hears which app was picked.
     */
    private fun pick(activity: Activity, label: String) {
        // Only a chooser intent is accepted; any other opened intent, or none, fails with this
        // message.
        val chooser = checkNotNull(opened?.takeIf { it.action == Intent.ACTION_CHOOSER }) { "the last step opened no chooser" }
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The first installed activity whose label equals the given one is chosen; no match
        // throws.
        val target = activity.packageManager.queryIntentActivities(send, 0).map { it.activityInfo }
            .first { it.loadLabel(activity.packageManager).toString() == label }
        println("== pick $label")
        activity.startActivity(Intent(send).setClassName(target.packageName, target.name))
        // The chosen component is reported only when the chooser carries exactly one IntentSender;
        // otherwise the pick just starts the app.
        chooserResultSender(chooser)?.sendIntent(activity, 0, Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName(target.packageName, target.name)), null, null)
    }

    /**
     * The connect flow's path (its log since the last step), the VPN's state; while connected, its notification,
     * whether its SOCKS inbound answers, the apps its TUN excludes.
     */
    private fun printVpn() {
        // Only the lines logged since the last clear are printed, because the log is cleared right
        // after.
        ShadowLog.getLogsForTag("VpnConnectionNode").forEach { println("  connect flow: ${it.msg}") }
        ShadowLog.clear()
        println("  VPN: ${VpnStateFlows.state.value}")
        // Notification, SOCKS and TUN details are read only while connected, and they need a
        // service the earlier steps created.
        if (VpnStateFlows.state.value != VpnConnected) return
        // The last posted notification is taken as the VPN's current one.
        val manager = service!!.get().getSystemService(NotificationManager::class.java)
        val extras = shadowOf(manager).allNotifications.lastOrNull()?.extras
        println("  notification: ${extras?.getCharSequence(Notification.EXTRA_TITLE)} / ${extras?.getCharSequence(Notification.EXTRA_TEXT)}")
        // Sends a SOCKS greeting to the local inbound and reads the two-byte reply; a refused or
        // closed port gives the exception's text instead.
        val socks = runCatching {
            Socket("127.0.0.1", 10808).use { it.getOutputStream().write(byteArrayOf(5, 1, 0)); it.getInputStream().readNBytes(2).toList() }
        }
        println("  SOCKS 127.0.0.1:10808 greeting answer: ${socks.getOrElse { it.toString() }}")
        println("  TUN excluded apps: ${ShadowVpnBuilder.lastDisallowed}")
    }

    /**
     * Registers a package whose app label and single activity label are both the given label.
     */
    private fun install(app: XV03Application, packageName: String, label: String) {
        val shadow = shadowOf(app.packageManager)
        shadow.installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName; nonLocalizedLabel = label }
        })
        val activity = ComponentName(packageName, "$packageName.Main")
        shadow.addActivityIfNotPresent(activity).nonLocalizedLabel = label
        // The launcher filter makes the app visible as an installed app, and the text/plain SEND
        // filter makes it a share target that pick can find through queryIntentActivities.
        shadow.addIntentFilterForActivity(activity, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        shadow.addIntentFilterForActivity(activity, IntentFilter(Intent.ACTION_SEND).apply { addDataType("text/plain") })
    }

    private fun show(activity: Activity, file: File) {
        println("== ${activity.javaClass.simpleName} (${file.path})")
        screenTexts(activity).forEach { println("  $it") }
        // The texts are printed before the picture is drawn, so a drawing failure still leaves the
        // screen's text in the output.
        screenshot(activity, file)
    }

    /** Presses the control labelled [label], then runs the VPN service that the press started, until it settles. */
    private fun click(activity: Activity, label: String) {
        var node = find(activity, label)
        // Climbs from the matched node to the nearest ancestor that has a click action; reaching
        // the root without one throws.
        while (SemanticsActions.OnClick !in node.config) node = checkNotNull(node.parent) { "$label is not clickable" }
        println("== click $label")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        // Waits for the press to start a service; when it starts none, this takes the full 20 s
        // and runStartedService then does nothing.
        awaitUntil(20_000) { shadowOf(activity.application).peekNextStartedService() != null }
        runStartedService(activity.application)
    }

    /**
     * Runs the VPN service that the app started (a connection, a stop, the startup pulse) until it settles, and
     * prints what a pulse was answered; a service that stopped itself is destroyed, as Android does.
     */
    private fun runStartedService(app: Application) {
        // nextStartedService takes the start out of the queue, so a start for any other service is
        // dropped, not run.
        val started = shadowOf(app).nextStartedService ?: return
        if (started.component?.className != XVLibboxVpnService::class.java.name) return
        // The pending pulses are taken before the start runs, so the wait below covers the pulses
        // this start answers.
        val pulses = XVLibboxVpnService.pendingPulses.values.toList()
        // A service that stopped itself (a stop, or the pulse, which ends its start after answering) is gone by now.
        if (service?.let { shadowOf(it.get()).isStoppedBySelf } == true) service = service!!.destroy().let { null }
        // A service that is still running gets the new intent, as Android delivers it to a live
        // service; otherwise a fresh one is created and started.
        service = service?.withIntent(started)?.startCommand(0, 2) ?: Robolectric.buildService(XVLibboxVpnService::class.java, started).create().startCommand(0, 1)
        // Returns once the state has left connecting and disconnecting and every pulse has
        // finished, or after 30 s.
        awaitUntil(30_000) { VpnStateFlows.state.value !is VpnConnecting && VpnStateFlows.state.value !is VpnDisconnecting && pulses.all { it.isCompleted } }
        settle()
        if (started.action == "com.pelvetor.up.action.STARTUP_VPN_PULSE") println("  startup pulse answered: ${pulses.map { it.getCompleted() }}")
    }

    /**
     * Never fails on timeout: it just returns, and the caller goes on with whatever state exists.
     */
    private fun awaitUntil(timeoutMs: Long, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition() && System.currentTimeMillis() < end) {
            // Each round moves the looper by 50 ms and sleeps 20 ms of real time so that
            // background threads can post their results.
            settle(1)
            Thread.sleep(20)
        }
    }

    /** What the startup work left behind: the login and the client-IP lookup, once they have ended. */
    private fun printState() = runBlocking {
        // On timeout the block gives null and the state is printed as it stands.
        withTimeoutOrNull(20_000) {
            // Waits while any lookup is still loading, or while no user id is saved yet and the
            // login has not failed; && binds tighter than ||, so the last two conditions form one
            // case.
            while (LoginRepository.loggingIn.value || ClientIpInfoRepository.loadingState.value || VipExpiryCache.isLoading.value ||
                LoginRepository.loadSavedCredentials().userId.isEmpty() && !LoginRepository.loginFailed.value) delay(100)
        }
        val login = LoginRepository.loadSavedCredentials()
        println("== state")
        println("  login: userId=${login.userId} userCode=${login.userCode} failed=${LoginRepository.loginFailed.value}")
        println("  client IP: ${ClientIpInfoRepository.ipInfoFlow.value}")
        println("  VIP: ${VipExpiryCache.vipActive.value} ${VipExpiryCache.currentUser.value}")
        // Only the start and failure lines of the ad log are kept, one line for each request.
        ShadowLog.getLogsForTag("AdFlow").filter { it.msg.startsWith("Ad request start") || it.msg.startsWith("Ad load failed") }
            .forEach { println("  ads: ${it.msg}") }
    }

    /**
     * Draws the decor view into a bitmap in software, so the picture matches what the view tree
     * draws.
     */
    private fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        // A size of at least 1 keeps createBitmap from rejecting a window that has not been laid
        // out yet.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/** The sender a share chooser tells the picked target to, under the key this Android version gives it. */
fun chooserResultSender(chooser: Intent): IntentSender? =
    chooser.extras!!.keySet().map { chooser.extras!!.get(it) }.filterIsInstance<IntentSender>().singleOrNull()

/** Lets the main looper run the frames and work that the screen has queued. */
fun settle(times: Int = 20) = repeat(times) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

/** The text a screen shows, in drawing order: text views and the Compose semantics text. */
fun screenTexts(activity: Activity): List<String> {
    // View texts come first, depth-first through the decor view, and all Compose texts follow
    // them, so the order is not the on-screen position.
    val texts = ArrayList<String>()
    fun view(v: View) {
        when (v) {
            is TextView -> texts += v.text.toString()
            is ViewGroup -> (0 until v.childCount).forEach { view(v.getChildAt(it)) }
        }
    }
    view(activity.window.decorView)
    forEachSemanticsNode(activity) { n ->
        n.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
        // A field's typed text is listed along with its label text.
        n.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += it.text }
    }
    return texts
}

/** Visits the Compose semantics nodes of the activity's window, parents first. */
fun forEachSemanticsNode(activity: Activity, visit: (SemanticsNode) -> Unit) {
    // Recursion visits each node before its children, in child order.
    fun node(n: SemanticsNode) {
        visit(n)
        n.children.forEach(::node)
    }
    fun view(v: View) {
        when (v) {
            is RootForTest -> node(v.semanticsOwner.unmergedRootSemanticsNode)
            is ViewGroup -> (0 until v.childCount).forEach { view(v.getChildAt(it)) }
        }
    }
    // Popups (a dropdown's menu, a dialog) are windows of their own beside the activity's.
    val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
    // WindowManagerGlobal and its mViews field are hidden platform API, reached here by reflection
    // to list every window root.
    @Suppress("UNCHECKED_CAST")
    val roots = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
    (listOf(activity.window.decorView) + roots.filter { it !== activity.window.decorView }).forEach(::view)
}
