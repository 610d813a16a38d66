/*
 * Packs thirty unrelated small actions behind one Function0: caseId picks a branch of invoke, and
 * first and second are cast to whatever types that branch needs, so a mismatched pair fails with
 * ClassCastException only when invoked. Branches either act for their side effect and return Unit,
 * or return a value such as a list, map, descriptor, file or Boolean. Instances hold no state
 * beyond these three fields; any changing state lives in the objects passed in. Branch 20 queues a
 * new instance with caseId 21 to report merged HTTP/2 settings later, and the secondary
 * constructor builds a caseId 25 instance.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.platform.Platform
import java.io.IOException
import java.util.Objects

class ObfuscatedTaskRunner(
    val caseId: Int,
    val first: Any?,
    val second: Any?,
) : Function0<Any?> {

    /**
     * Builds a caseId 25 runner that, when invoked, cuts the holder's list at item; the Boolean
     * argument is ignored.
     */
    constructor(holder: ListHolder, item: ListItem, unused: Boolean) : this(25, holder, item)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (caseId) {
        0 -> {
            val viewModel = first as CacheEntry
            val trigger = second as StartupTrigger
            CoroutineBuilders.launch(AdFlowManager.scope, null, AppBootstrap(viewModel, trigger, null, 0), 3)
            Unit
        }
        1 -> {
            // Runs the block at once and stores its result, not the block, in the counter; caseId
            // 4 by contrast stores an initializer without running it.
            val block = second as Function0<Any?>
            (first as AttemptCounter).value = block.invoke()
            Unit
        }
        2 -> {
            (first as PaymentViewModel).send(second as ClickEvent)
            Unit
        }
        3 -> {
            val viewModel = first as SettingsScreen
            val result = second as MutableStateHolder
            result.setValue(true)
            SettingsScreen.refresh(viewModel)
            Unit
        }
        4 -> {
            // The initializer is only stored here; nothing in this branch calls it.
            val initializer = second as Function0<Any?>
            (first as LazyHolder).initializer = initializer
            Unit
        }
        5 -> {
            val viewModel = first as MeasureNode
            val measureScope = second as ContentDrawScope
            val drawState = measureScope.drawContext
            // Rebuilds the outline from the current draw size and layout direction, with the draw
            // scope serving as the density, so it matches the size seen at this draw.
            viewModel.outline = viewModel.shape.createOutline(drawState.size, measureScope.layoutDirection, measureScope)
            Unit
        }
        6 -> {
            val newValue = first as TextFieldValue
            val state = second as MutableState<TextFieldValue>
            // Only a selection or composition change replaces the state; a value whose text
            // differs but whose selection and composition match is dropped, e.g. "ab" then "abc",
            // both with the cursor at 2, keeps "ab".
            if (newValue.selection != state.value.selection ||
                newValue.composition != state.value.composition
            ) {
                state.value = newValue
            }
            Unit
        }
        7 -> {
            val event = first as Chain?
            var fallback = second as Callback?
            if (event != null) {
                val chain = event.transforms
                val empty = chain.isEmpty()
                var current = event.current
                // Each transform mutates one shared ChainStep seeded with the event's current
                // value, in list order, and the step's final value is written back; with no
                // transforms the current value is kept as is.
                if (empty.not()) {
                    val step = ChainStep(current)
                    val size = chain.size
                    for (i in 0 until size) {
                        (chain[i] as Function1<Any?, Any?>).invoke(step)
                    }
                    current = step.current
                }
                event.current = current
                // A non-null result replaces the fallback as the return value; a null result
                // leaves the fallback in place.
                if (current != null) {
                    fallback = current
                }
            }
            fallback
        }
        8 -> {
            val scope = first as CoroutineScope
            val tracker = second as SizeTracker
            CoroutineBuilders.launch(scope, null, SizeTrackerJob(tracker, null, 0), 3)
            // Returns true as soon as the tracker job is launched, not when it finishes.
            true
        }
        9 -> {
            val type = first as KClassRef
            val value = second as ValueRef
            // Wraps the type and value as the only pair in a one-element list.
            listOf(Pair(type, value))
        }
        10 -> {
            val recomposer = first as Recomposer
            val target = second
            val composition = recomposer.composition
            val slotTable = composition.slotTable
            val reader = slotTable.openReader()
            var location: SlotLocation? = null
            try {
                var group = 0
                // Groups are scanned in order and the first match ends the search, so the earliest
                // group wins, and within a group its node is checked before any slot.
                outer@ while (group < slotTable.groupsSize) {
                    // A node group matches when it holds the target itself or a holder wrapping it
                    if (reader.isNode(group)) {
                        val node = reader.node(group)
                        if (node === target || (node as? ValueHolder)?.value === target) {
                            // A node match records no slot index.
                            location = SlotLocation(group, null)
                            break
                        }
                    }
                    val groups = reader.groups
                    val start = GroupLayout.slotStart(groups, group)
                    val next = group + 1
                    // A group's slots run from its own slot start up to the next group's start,
                    // read at next * 5 + 4 in the groups array, or up to slotsSize for the last
                    // group; e.g. start 10 and next start 13 give slot indices 0 to 2.
                    val count = (if (next < reader.groupsSize) groups[next * 5 + 4] else reader.slotsSize) - start
                    var index = 0
                    while (index < count) {
                        val slot = reader.slotAt(group, index)
                        if (slot === target || (slot as? ValueHolder)?.value === target) {
                            location = SlotLocation(group, index)
                            break@outer
                        }
                        index++
                    }
                    group = next
                }
            } finally {
                // Closing in finally releases the reader even when a cast or lookup throws during
                // the scan.
                reader.close()
            }
            val items = if (location != null) {
                val foundGroup = location.group
                val foundSlot = location.slot
                val itemReader = slotTable.openReader()
                val found = try {
                    // A second reader is opened for the collection pass and is likewise closed in
                    // finally.
                    ItemFinder.collectItems(itemReader, foundGroup, foundSlot)
                } finally {
                    itemReader.close()
                }
                // Trailing items are appended only when the target was found; no match yields an
                // empty list.
                found + (composition.trailingItems() as Iterable<Any?>)
            } else {
                emptyList()
            }
            ItemsResult(items)
        }
        11 -> {
            val context = first as Context
            val state = second as State<*>
            // The click is logged before validation, so it is recorded even when the channel turns
            // out to be invalid.
            Analytics.logEvent("click_report_tg")
            val channel = (state.value as AppConfig).telegramChannel
            val channelRegex = TelegramUtils.channelRegex
            val normalizedChannel = TelegramUtils.normalizeChannel(channel)
            // When normalization yields no channel, no intent is built and only a warning is
            // logged.
            if (normalizedChannel == null) {
                Log.w("TelegramChannelNavigator", "Telegram channel is empty or invalid.")
            } else {
                // The primary intent is an app deep link with the tg scheme and resolve authority,
                // carrying the channel as its domain parameter.
                val uri = Uri.Builder()
                    .scheme("tg")
                    .authority("resolve")
                    .appendQueryParameter("domain", normalizedChannel)
                    .build()
                Objects.requireNonNull(uri)
                val deepLinkIntent = Intent("android.intent.action.VIEW", uri)
                deepLinkIntent.addCategory("android.intent.category.BROWSABLE")
                // An extra launch flag is added only when the context is not an Activity; the web
                // intent below follows the same rule.
                if ((context is Activity).not()) {
                    deepLinkIntent.addFlags(268435456)
                }
                // The web intent targets the channel as a path on the t.me host over https.
                val uri1 = Uri.Builder()
                    .scheme("https")
                    .authority("t.me")
                    .appendPath(normalizedChannel)
                    .build()
                Objects.requireNonNull(uri1)
                val fallbackIntent = Intent("android.intent.action.VIEW", uri1)
                fallbackIntent.addCategory("android.intent.category.BROWSABLE")
                if ((context is Activity).not()) {
                    fallbackIntent.addFlags(268435456)
                }
                // The web intent is tried only when no activity handles the deep link; if neither
                // resolves, the error is logged and swallowed, while other exceptions propagate.
                try {
                    context.startActivity(deepLinkIntent)
                } catch (_: ActivityNotFoundException) {
                    try {
                        context.startActivity(fallbackIntent)
                    } catch (fallbackError: ActivityNotFoundException) {
                        Log.w(
                            "TelegramChannelNavigator",
                            "No activity available to open Telegram channel.",
                            fallbackError
                        )
                    }
                }
            }
            Unit
        }
        12 -> {
            val measurePolicy = first as LayoutMeasurer
            val layoutBlock = second as Function0<Any?>
            // The block runs first to yield the coordinates, and the measured layout is packed
            // into one Long before being boxed.
            val textLayout = measurePolicy.measure(layoutBlock.invoke() as PackedLayoutCoordinates)
            LongBox(AppUtils.toPacked(textLayout))
        }
        13 -> {
            val bus = first as Bus
            val event = second as BusEvent
            // The listener is called directly, on the caller's thread, before this returns.
            bus.listener.invoke(event)
            Unit
        }
        14 -> {
            val owner = first as ListOwner
            val item = second as ListItem
            owner.update(item, false)
            Unit
        }
        15 -> {
            val viewModel = first as EnumHolder
            val serialName = second as String
            (viewModel.descriptor as EnumDescriptorImpl?) ?: run {
                val entries = viewModel.values as Array<Enum<*>>
                val enumDescriptor = EnumDescriptorImpl(serialName, entries.size)
                entries.forEach { entry: Enum<*> ->
                    enumDescriptor.addElement(entry.name, false)
                }
                enumDescriptor
            }
        }
        16 -> {
            val viewModel = first as Function1<Any?, Unit>
            val coroutineScope = second as Scope
            // The raw scope is wrapped in ScopeImpl before the function sees it.
            val wrapped = ScopeImpl(coroutineScope)
            viewModel.invoke(wrapped)
            Unit
        }
        // Stores a derived state under structural equality: it recomputes when a state it read
        // changes, and readers see a change only when the new result is not equal to the old one.
        17 -> {
            (first as AttemptCounter).value = derivedStateOf(structuralEqualityPolicy(), second as () -> Any?)
            Unit
        }
        18 -> {
            val viewModel = first as Counter
            val shareDialog = second as MutableStateHolder
            val isLoading = viewModel.shareState
            // A null or false flag starts a share job; while the flag is true, repeat clicks
            // launch nothing, yet the analytics event and the dialog still fire every time.
            if (isLoading.value != true) {
                isLoading.updateState(null, true)
                CoroutineBuilders.launch(
                    viewModel.viewModelScope,
                    null,
                    ShareTrialJob(2, null, 5),
                    3
                )
            }
            Analytics.logEvent("click_home_share")
            shareDialog.setValue(true)
            Unit
        }
        19 -> {
            val reader = first as Http2Connection
            val handler = second as Http2Stream
            // A listener IOException is logged with the connection name and the stream is closed
            // with PROTOCOL_ERROR; a failure while closing is ignored, and other exceptions
            // escape.
            try {
                reader.listener.onStream(handler)
            } catch (e: IOException) {
                Platform.get().log("Http2Connection.Listener failure for " + reader.connectionName, 4, e)
                try {
                    handler.close(ErrorCode.PROTOCOL_ERROR, e)
                } catch (_: IOException) {
                }
            }
            Unit
        }
        20 -> {
            val reader = first as Reader
            val peerSettings = second as Settings
            // The counter serves as a mutable box that carries the merged settings into the task
            // queued below.
            val merged = AttemptCounter(0)
            val http2 = reader.connection as Http2Connection
            var streamsToWake: Array<Http2Stream>? = null
            var addedTo = 0L
            // Locks are taken writer first, then connection; the connection lock is released
            // before the settings write, so only the writer lock covers that I/O.
            synchronized(http2.writer) {
                synchronized(http2) {
                    val old = http2.peerSettings
                    val mergedSettings = Settings()
                    // Old values are copied first and new ones second, so for each id 0 to 9 a new
                    // value wins; e.g. old sets ids 4 and 7, new sets 7, and the merge keeps old 4
                    // and new 7.
                    for (i in 0..9) {
                        if ((1 shl i) and old.setMask != 0) {
                            mergedSettings.set(i, old.values[i])
                        }
                    }
                    for (i in 0..9) {
                        if ((1 shl i) and peerSettings.setMask != 0) {
                            mergedSettings.set(i, peerSettings.values[i])
                        }
                    }
                    merged.value = mergedSettings
                    // The delta is the new window minus the old; e.g. 65535 to 100000 adds 34465,
                    // while a smaller window gives a negative delta.
                    addedTo = mergedSettings.windowSize().toLong() - old.windowSize().toLong()
                    // Streams are snapshotted only when the window changed and at least one
                    // exists; otherwise no stream is touched.
                    if (addedTo != 0L && http2.streams.isEmpty().not()) {
                        streamsToWake = http2.streams.values.toTypedArray()
                    }
                    val newSettings = merged.value as Settings
                    http2.peerSettings = newSettings
                    // The listener callback runs later on the connection's task queue as caseId
                    // 21, not inside this call.
                    TaskQueue.execute(http2.taskQueue, "${http2.connectionName} onSettings", ObfuscatedTaskRunner(21, http2, merged))
                }
                try {
                    http2.writer.applySettings(merged.value as Settings)
                } catch (e: IOException) {
                    val oh = ErrorCode.PROTOCOL_ERROR
                    // A failed settings write closes the whole connection, passing PROTOCOL_ERROR
                    // for both codes.
                    http2.close(oh, oh, e)
                }
            }
            val streams = streamsToWake
            if (streams != null) {
                // Each stream's window is adjusted under that stream's own monitor after the
                // connection locks are released; waiters are woken only when the window grew.
                for (h in streams) {
                    synchronized(h) {
                        h.sendWindow += addedTo
                        if (addedTo > 0) {
                            (h as Object).notifyAll()
                        }
                    }
                }
            }
            Unit
        }
        21 -> {
            val http2 = first as Http2Connection
            val mergedValue = second as AttemptCounter
            // Reads the settings that the caseId 20 branch boxed in the counter.
            http2.listener.onSettings(http2, mergedValue.value as Settings)
            Unit
        }
        22 -> {
            val descriptor = first as Descriptor
            val decoder = second as JsonDecoder
            // Maps every alternative name to its element index, keeping insertion order.
            val nameIndices = LinkedHashMap<String, Int>()
            val configuration = decoder.configuration
            JsonChecks.validate(decoder, descriptor)
            val elementCount = descriptor.elementsCount()
            for (currentIndex in 0 until elementCount) {
                // Names are used only when an element carries exactly one SerialNameAnnotation;
                // none or several leave that element out.
                val names = ArrayList<Any?>()
                for (element in descriptor.elementAnnotations(currentIndex) as Iterable<*>) {
                    if (element is SerialNameAnnotation) {
                        names.add(element)
                    }
                }
                ((if (names.size == 1) names[0] else null) as SerialNameAnnotation?)?.names()?.forEach { name ->
                    val kind = if (descriptor.kind() == Kind.ENUM_VALUE) "enum value" else "property"
                    // Any repeated name throws, even within one element; e.g. element 0 naming a
                    // and b and element 2 naming b fails on b, citing element 0.
                    if (nameIndices.containsKey(name)) {
                        throw DuplicateNameException(
                            "The suggested name '$name' for $kind ${descriptor.elementName(currentIndex)} is already one of the names for $kind " +
                                "${descriptor.elementName((nameIndices.getValue(name) as Number).toInt())} in $descriptor"
                        )
                    }
                    nameIndices[name] = currentIndex
                }
            }
            // With no names, the shared empty map is returned instead of the builder.
            if (nameIndices.isEmpty()) emptyMap() else nameIndices
        }
        23 -> {
            val stream = first as StreamSource
            val itemMap = second as StreamConfig
            ComposedStream(stream, Objects.requireNonNull(emptyMap<Any?, Any?>()), itemMap)
        }
        24 -> {
            val animatedHost = first as AnimatedHost
            val kt = second as CoroutineScope
            // The expand job starts only if the sheet state accepts a move to PartiallyExpanded;
            // true is returned either way.
            if ((animatedHost.state.confirmChange.invoke(SheetValue.PartiallyExpanded)) as Boolean) {
                CoroutineBuilders.launch(kt, null, GroupExpandBlock(animatedHost, null, 7), 3)
            }
            true
        }
        25 -> {
            val list = first as ListHolder
            val expected = second as ListItem
            // Under the list lock, keeps only the items before the first one equal to expected;
            // e.g. a, b, c, d with c gives a, b, and an absent item leaves every item in place.
            synchronized(list.lock) {
                list.items.updateState(
                    null,
                    (list.items.value as Iterable<*>).takeWhile { (it as ListItem) != expected }
                )
                Unit
            }
        }
        26 -> {
            val openScope = first as OpenGate
            val onOpened = second as OpenedCallback
            // A single check: onOpened runs only if nothing is pending at this moment, and nothing
            // waits otherwise.
            if ((openScope.pending as AtomicCounter).get() == 0) {
                onOpened.invoke()
            }
            Unit
        }
        27 -> {
            val callback = first as ContentSlot
            val event = second
            // The event is stored as the slot's content after a cast to a two-argument function.
            callback.content = (event as Function2<Any?, Any?, Any?>)
            Unit
        }
        28 -> {
            val context = first as Context
            val prefsName = (second as PrefsName).name
            // The file name is prefsName plus a suffix; e.g. settings becomes
            // settings.preferences_pb.
            DataStoreFiles.resolveFile(context, prefsName + ".preferences_pb")
        }
        else -> {
            val table = first as Table
            val visitor = second as Visitor
            val values = table.values
            val metadata = table.metadata
            // The final metadata word is never scanned; a metadata array of zero or one word gives
            // lastIndex below 0 and no visits.
            val lastIndex = metadata.size - 2
            // Each metadata word holds eight control bytes; a byte below 0x80 marks a full slot
            for (slotIndex in 0..lastIndex) {
                var word = metadata[slotIndex]
                // A word for which this test yields the constant is skipped whole, with no visits.
                if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                    // The count is 8 for every word before lastIndex and 7 for the word at
                    // lastIndex; e.g. lastIndex 3 scans 8, 8, 8, then 7 bytes.
                    val count = 8 - ((slotIndex - lastIndex).inv() ushr 31)
                    for (slotId in 0 until count) {
                        if ((word and 255L) < 128L) {
                            // Bytes are read low to high, so byte slotId of word slotIndex maps to
                            // value slotIndex * 8 + slotId; e.g. word 2, byte 3 is values[19].
                            visitor.visit(values[(slotIndex shl 3) + slotId])
                        }
                        word = word shr 8
                    }
                    // Only the shortened word at lastIndex has a count below 8, and it ends the
                    // loop.
                    if (count != 8) break
                }
            }
            Unit
        }
    }
}
