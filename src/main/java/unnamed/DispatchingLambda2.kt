/*
 * Acts as a one-argument callback whose kind, fixed at construction, selects one of thirty bodies
 * and fixes how the two stored values and the call argument are cast. Depending on the kind, it
 * removes or registers registry entries, rewrites service endpoints, fills lazy lists, draws over
 * content, places layout children, builds serializer descriptors, forwards file events or adjusts
 * navigation options. The kinds that register something (4, 15, 17 and the fallback) return a
 * DisposeAction built from the same pair. Most other kinds return Unit. Stored values that do not
 * match the kind fail at the first cast.
 */
package unnamed

import android.os.SystemClock
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.lifecycle.LifecycleOwner
import java.io.File
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.serialization.KSerializer

class DispatchingLambda2(val kind: Int, val first: Any?, val second: Any?) : Function1<Any?, Any?> {
    // The kind chosen at construction selects which body runs.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // Removes the waiting entry from the registry; the call argument is ignored.
                val registry = first as CancellationRegistry
                val entry = second as WaitingEntry
                registry.remove(entry)
                return Unit
            }
            1 -> {
                // Maps an endpoint to a possibly rewritten copy, or to null when no rule applies.
                // Ordinal 0 of its kind uses the service's direct host. Ordinals 1 and 2 apply
                // only to services other than the four client-IP lookups, and only to plain https
                // URLs. Any other ordinal throws.
                val service = first as ServiceEndpoint
                val config = second as EndpointConfig
                val endpoint = value as Endpoint
                val overrides = EndpointRules.overrides
                val endpointKind = endpoint.kind
                val ordinal = endpointKind.ordinal
                var result: Any? = null
                // Ordinal 0: with a directHost override, the new URL is the service's own scheme,
                // then ://, the host and a slash, with no check on the original URL.
                if (ordinal != 0) {
                    if (ordinal != 1 && ordinal != 2) {
                        throw NoWhenBranchMatchedException()
                    } else if (service != ServiceEndpoint.GetIpinfoClientIpInfo && service != ServiceEndpoint.GetIpwhoClientIpInfo &&
                        service != ServiceEndpoint.GetIpifyClientIpInfo && service != ServiceEndpoint.GetKdzhClientIpInfo
                    ) {
                        // An unparseable URL leaves result null.
                        val url = EndpointRules.parseUrl(endpoint.url)
                        if (url != null) {
                            val host = url.host
                            // Only plain https URLs without credentials, query or fragment are rewritten.
                            if (url.scheme == "https" && url.username.length <= 0 && url.password.length <= 0 &&
                                url.query() == null && url.fragment == null
                            ) {
                                val kindOrdinal = endpointKind.ordinal
                                if (kindOrdinal != 0) {
                                    if (kindOrdinal != 1) {
                                        if (kindOrdinal == 2) {
                                            // Keeps the endpoint only when its URL is one of the configured mirrors.
                                            val mirrors = config.mirrors
                                            // Disabled mirrors, or a mirror list with no parseable
                                            // entries, leave result null.
                                            if (mirrors.enabled) {
                                                val hosts = mirrors.hosts
                                                val candidates = ArrayList<ParsedUrl>()
                                                val size = hosts.size
                                                var position = 0
                                                while (position < size) {
                                                    val entry = hosts.get(position)
                                                    position++
                                                    val candidate = EndpointRules.parseUrl(entry as String)
                                                    if (candidate != null) {
                                                        candidates.add(candidate)
                                                    }
                                                }
                                                if (!candidates.isEmpty()) {
                                                    val count = candidates.size
                                                    var index = 0
                                                    var candidate: ParsedUrl
                                                    // Scans the parsed mirrors in order. The loop ends
                                                    // either past the last one, returning null, or at
                                                    // the first plain https mirror equal to the URL,
                                                    // which keeps the endpoint unchanged.
                                                    do {
                                                        if (index >= count) {
                                                            return result
                                                        }
                                                        candidate = candidates.get(index)
                                                        index++
                                                    } while (candidate.scheme != "https" || candidate.username.length != 0 ||
                                                        candidate.password.length != 0 || candidate.query() != null ||
                                                        candidate.fragment != null || candidate != url
                                                    )
                                                    result = endpoint
                                                }
                                            }
                                        } else {
                                            throw NoWhenBranchMatchedException()
                                        }
                                    } else {
                                        val override = overrides.get(service) as HostOverride?
                                        if (override != null) {
                                            val subdomain = override.subdomain
                                            if (subdomain != null && url.encodedPath() == "/" && config.allowedHosts.contains(host)) {
                                                result = endpoint.withUrl(
                                                    TextConcat.concat("https://", subdomain, ".", host, "/")
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    val override = overrides.get(service) as HostOverride?
                    if (override != null) {
                        val directHost = override.directHost
                        if (directHost != null) {
                            result = endpoint.withUrl(service.scheme + "://" + directHost + "/")
                        }
                    }
                }
                // Null here means this rule yields no endpoint, for example when the service has
                // no override.
                return result
            }
            2 -> {
                val state = first as PackageUiState
                val onItemClick = second as Function1<Any?, Any?>
                val scope = value as ListScope
                // Loading takes precedence: while loading, the placeholder shows even if items is
                // non-empty. The empty placeholder appears only after loading ends.
                val loading = state.loading
                val items = state.items
                if (loading) {
                    ListScope.item(scope, "loading", ListPlaceholders.loading, 2)
                } else if (items.isEmpty()) {
                    ListScope.item(scope, "empty", ListPlaceholders.empty, 2)
                } else {
                    val size = items.size
                    // The key, content-type and row lambdas all capture the same items list, so
                    // each index refers to the same item in all three.
                    val keyLambda = ItemKeyLambda(0, items)
                    val typeLambda = ItemKeyLambda(items, 1, false)
                    val rowLambda = ItemRowLambda(items, state, onItemClick, 0)
                    scope.items(size, keyLambda, typeLambda, ComposableBlock(802480018, rowLambda, true))
                }
                return Unit
            }
            3 -> {
                // Cancels the pending job and resumes the waiting continuation with Unit. It then
                // clears both fields, so a second call finds nothing to cancel or complete.
                val jobHolder = first as JobHolder
                val waiterHolder = second as WaiterHolder
                val job = jobHolder.job
                if (job != null) {
                    job.cancel()
                }
                jobHolder.job = null
                val continuation = waiterHolder.continuation
                if (continuation != null) {
                    continuation.complete(Unit)
                }
                waiterHolder.continuation = null
                return Unit
            }
            4 -> {
                val registry = first as ListenerRegistry
                val listener = second as Listener
                // The listener is added now; the returned DisposeAction carries the registry and
                // listener.
                registry.add(listener)
                return DisposeAction(2, registry, listener)
            }
            5 -> {
                val scope = first as CoroutineScope
                // Launches a LaunchedTask with the call argument and the second value, and returns
                // without waiting for it.
                Coroutines.launch(scope, null, LaunchedTask(value, second, null, 8), 3)
                return Unit
            }
            6 -> {
                val path = first as Path
                val brush = second as Brush
                val canvas = value as ContentDrawScope
                // Content is drawn first, so the brush-filled path lies on top of it.
                canvas.drawContent()
                CanvasOps.drawPath(canvas, path, brush, 0.0f, null, 60)
                return Unit
            }
            7 -> {
                val outline = first as Outline.Generic
                val brush = second as Brush
                val canvas = value as ContentDrawScope
                canvas.drawContent()
                // Same as kind 6, but the path comes from a generic outline.
                CanvasOps.drawPath(canvas, outline.path, brush, 0.0f, null, 60)
                return Unit
            }
            8 -> {
                val owner = first as QueueOwner
                val item = second as QueuedItem
                owner.queue.remove(item)
                return Unit
            }
            9 -> {
                val state = first as HighlightState
                val brush = second as Brush
                val canvas = value as ContentDrawScope
                canvas.drawContent()
                // The overlay rectangle is drawn only when either flag is true; otherwise only the
                // content appears.
                if ((state.highlighted.value as Boolean) || (state.selected.value as Boolean)) {
                    CanvasOps.drawRect(canvas, brush, 0L, 0L, 0.0f, null, 126)
                }
                return Unit
            }
            10 -> {
                val clickTime = first as ClickTime
                val handler = second as State<*>
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // Ignores repeated events within 300 ms.
                if (elapsedRealtime - clickTime.lastTime() >= 300L) {
                    // lastTime moves only for accepted events, so the window counts from the last
                    // handled one. With lastTime 1000, events at 1200 and 1350 give gaps of 200
                    // and 350, so only the second runs the handler, which is read from State at
                    // each event.
                    clickTime.setLastTime(elapsedRealtime)
                    (handler.value as Function1<Any?, Any?>).invoke(value)
                }
                return Unit
            }
            11 -> {
                val dragHandler = first as DragHandler
                val node = second as DragNode
                // After scaling by 1.0, the axis picks one 32-bit half: y for a vertical node,
                // otherwise x. state.offsetFor turns that float into the value passed to
                // AnchorUpdates.update.
                val scaled = VectorMath.scale((value as PackedDelta).packed, 1.0f)
                val axis = node.orientation
                // The packed value holds x in the high and y in the low 32 bits.
                val delta = Float.fromBits((if (axis == Orientation.Vertical) scaled and 0xffffffffL else scaled shr 32).toInt())
                val state = dragHandler.state
                AnchorUpdates.update(state.target, state.offsetFor(delta))
                return Unit
            }
            12 -> {
                // Same removal as kind 0, for a waiting call.
                val registry = first as CancellationRegistry
                val call = second as WaitingCall
                registry.remove(call)
                return Unit
            }
            13 -> {
                val host = first as HandlerHost
                val task = second as Runnable
                // Drops the pending Runnable from the host's handler; the call argument is unused.
                host.handler.removeCallbacks(task)
                return Unit
            }
            14 -> {
                val start = first as IntHolder
                val end = second as IntHolder
                val match = value as MatchResult
                // start is set only by the first match, while end moves with every match, so the
                // pair spans from the first match to the end of the last. Matches at 2..4 and 7..9
                // give start 2 and end 10. This relies on start beginning at -1.
                if (start.value == -1) {
                    start.value = match.range.first
                }
                end.value = match.range.last + 1
                // Returning an empty string maps each match to empty text.
                return ""
            }
            15 -> {
                val subscription = first as Subscription
                val subscriber = second as Subscriber
                subscription.registry.add(subscriber)
                // The subscriber is added before active turns true.
                subscription.active.value = true
                return DisposeAction(4, subscription, subscriber)
            }
            16 -> {
                val state = first as SectionState
                val onItemClick = second as Function1<Any?, Any?>
                val scope = value as ListScope
                val items = state.items
                val size = items.size
                // Uses key and type kinds 4 and 5 and row kind 1, and unlike kind 2 shows no
                // loading or empty placeholder.
                val keyLambda = ItemKeyLambda(4, items)
                val typeLambda = ItemKeyLambda(items, 5, false)
                val rowLambda = ItemRowLambda(items, state, onItemClick, 1)
                scope.items(size, keyLambda, typeLambda, ComposableBlock(802480018, rowLambda, true))
                return Unit
            }
            17 -> {
                val registry = first as SaveableRegistry
                // The second value is stored as given, without a cast.
                registry.entries.add(second)
                return DisposeAction(5, registry, second)
            }
            18 -> {
                val parent = first as SaveableParent
                val spec = second as SaveableSpec
                // The restored map may be null; it goes to the new registry together with the
                // parent and the spec.
                val restored = value as Map<*, *>?
                return SaveableRegistry(parent, restored, spec)
            }
            19 -> {
                val children = first as List<*>
                val spec = second as PlacementSpec
                val scope = value as PlaceScope
                // A null pairing places nothing. Otherwise each Placeable is placed at the offset
                // its supplier returns at this moment, or at packed 0 when it has no supplier.
                val pairs = LayoutMath.pairWithOffsets(children, spec.layoutData)
                if (pairs != null) {
                    val size = pairs.size
                    for (index in 0 until size) {
                        val pair = pairs.get(index) as Pair<*, *>
                        val item = pair.first as Placeable
                        val offset = pair.second as Function0<*>?
                        PlaceScope.placeAt(scope, item, if (offset != null) (offset.invoke() as PackedOffset).packed else 0L)
                    }
                }
                return Unit
            }
            20 -> {
                val keySerializer = first as KSerializer<*>
                val valueSerializer = second as KSerializer<*>
                val builder = value as DescriptorBuilder
                // Declares the two elements in order, key at index 0 and value at index 1.
                DescriptorBuilder.element(builder, "key", keySerializer.descriptor)
                DescriptorBuilder.element(builder, "value", valueSerializer.descriptor)
                return Unit
            }
            21 -> {
                val state = first as CollapseState
                val animated = second as Animatable<Float, AnimationVector1D>
                val layer = value as LayerScope
                // Height is the low 32 bits of the packed layer size. A NaN extent, a NaN height
                // or a zero height skips scaling, so the division below never divides by zero.
                val current = state.layout.extent.current()
                val height = Float.fromBits((layer.size and 0xffffffffL).toInt())
                if (!current.isNaN() && !height.isNaN() && height != 0.0f) {
                    val fraction = animated.value
                    layer.setScaleX(LayerScales.horizontal(layer, fraction))
                    layer.setScaleY(LayerScales.vertical(layer, fraction))
                    // For extent -50 and height 200, the fraction is (-50+200)/200 = 0.75, which
                    // is passed with 0.5 to LayoutMath.bound before it becomes the pivot.
                    layer.setPivotFraction(LayoutMath.bound(0.5f, (current + height) / height))
                }
                return Unit
            }
            22 -> {
                val text = first as String
                val action = second as Function0<*>
                val scope = value as SemanticsPropertyReceiver
                // Marks progress as 1.0, adds the text and exposes an unlabeled click action that
                // runs the stored function through ActionCallback.
                scope.set(SemanticsKeys.progress, 1.0f)
                SemanticsSetters.appendText(scope, text)
                val callback = ActionCallback(1, action)
                scope.set(ActionKeys.click, AccessibilityAction(null, callback))
                return Unit
            }
            23 -> {
                val file = first as File
                val sink = second as ProducerScope<Unit>
                // Only an event whose name equals the watched file's name is forwarded; a null
                // name never matches.
                if ((value as String?) == file.name) {
                    // Falls back to a blocking send when the channel refuses the event.
                    val sendResult = sink.channel.trySend(Unit)
                    if (sendResult !is FailedResult) {
                        sendResult as Unit
                    } else {
                        // The calling thread waits inside runBlocking until BlockingTask
                        // completes; its result holder is read and discarded.
                        val task = BlockingTask(sink, Unit, null, 13)
                        (Coroutines.runBlocking(EmptyCoroutineContext, task) as ResultBox).holder
                    }
                }
                return Unit
            }
            24 -> {
                val destination = first as NavNode
                val controller = (second as ControllerHolder).controller
                val builder = value as NavOptionsDraft
                val animation = builder.animation
                // Enter and exit animations are cleared for every destination; the pop-up rule
                // below applies only to graph destinations.
                animation.enterAnim = 0
                animation.exitAnim = 0
                if (destination is NavGraphNode) {
                    val iterator = NavNodes.hierarchy(destination).iterator()
                    var node: NavNode
                    var current: NavNode?
                    do {
                        if (!iterator.hasNext()) {
                            // Reached only when no hierarchy node matched; a missing graph throws
                            // IllegalStateException.
                            val graph = controller.graph
                            if (graph != null) {
                                // Pops up to the last node reached from the graph root.
                                val sequence = SequenceFactory.generate(graph, NodeStepLambda(28))
                                val nodes = sequence.iterator()
                                if (nodes.hasNext()) {
                                    var last = nodes.next()
                                    while (nodes.hasNext()) {
                                        last = nodes.next()
                                    }
                                    builder.popUpToId = (last as NavNode).info.id
                                    builder.popUpInclusive = false
                                    builder.saveState = true
                                    break
                                }
                                // A graph whose generated sequence is empty throws here.
                                throw NoSuchElementException("Sequence is empty.")
                            }
                            throw IllegalStateException("You must call setGraph() before calling getGraph()")
                        }
                        node = iterator.next() as NavNode
                        current = controller.currentNode()
                    } while (node != current?.parent)
                }
                return Unit
            }
            25 -> {
                // Returns a DisposeAction over the stored pair without using the argument.
                return DisposeAction(6, first, second)
            }
            26 -> {
                val holder = first as ControllerHolder
                val host = second as LifecycleOwner
                val controller = holder.controller
                val watcher = controller.lifecycleWatcher
                // The watcher observes only one lifecycle at a time: it is removed from the
                // previous host before it is added to the new one. An unchanged host leaves the
                // observers as they are.
                if (host != controller.lifecycleHost) {
                    val previous = controller.lifecycleHost
                    if (previous != null) {
                        val lifecycle = previous.lifecycle
                        if (lifecycle != null) {
                            lifecycle.removeObserver(watcher)
                        }
                    }
                    controller.lifecycleHost = host
                    host.lifecycle.addObserver(watcher)
                }
                return DisposeStub(2)
            }
            27 -> {
                val node = first as ShiftNode
                val item = second as Placeable
                val scope = value as PlaceScope
                val rtlAware = node.rtlAware
                val x = node.x
                // placeRelative mirrors x in right-to-left layouts, while place keeps x as given.
                // Both convert the offsets to whole pixels with roundToPx.
                if (rtlAware) {
                    PlaceScope.placeRelative(scope, item, scope.roundToPx(x), scope.roundToPx(node.y))
                } else {
                    PlaceScope.place(scope, item, scope.roundToPx(x), scope.roundToPx(node.y))
                }
                return Unit
            }
            28 -> {
                val node = first as InsetNode
                val item = second as Placeable
                val scope = value as PlaceScope
                val rtlAware = node.rtlAware
                val start = node.start
                // Same placement rule as kind 27, using start and top.
                if (rtlAware) {
                    PlaceScope.placeRelative(scope, item, scope.roundToPx(start), scope.roundToPx(node.top))
                } else {
                    PlaceScope.place(scope, item, scope.roundToPx(start), scope.roundToPx(node.top))
                }
                return Unit
            }
            else -> {
                // Any kind above 28 or below 0 registers a change listener here.
                val registry = first as ListenerRegistry
                val listener = second as ChangeListener
                registry.add(listener)
                return DisposeAction(7, registry, listener)
            }
        }
    }
}
