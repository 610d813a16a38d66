/*
 * Implements one Function1 whose behavior is fixed by the integer kind passed at construction;
 * invoke switches on kind, treats captured as the value the lambda closes over and p1 as its
 * single argument. Each branch casts captured and p1 to the types it expects, so pairing a kind
 * with the wrong objects fails with a cast exception at call time, not at construction. Branches
 * range from string formatting for collections and maps, through URL rebuilding, outline drawing
 * and drag handling, to inflating and binding a native ad view. Kinds 0 through 28 have their own
 * branches and every other kind falls to the last one. Instances hold no mutable state of their
 * own; all state changes happen on the captured objects.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.text.input.CommitTextCommand
import androidx.compose.ui.text.input.DeleteAllCommand
import androidx.compose.ui.text.input.DeleteSurroundingTextCommand
import androidx.compose.ui.text.input.DeleteSurroundingTextInCodePointsCommand
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.FinishComposingTextCommand
import androidx.compose.ui.text.input.SetComposingRegionCommand
import androidx.compose.ui.text.input.SetComposingTextCommand
import androidx.compose.ui.text.input.SetSelectionCommand
import androidx.datastore.core.CorruptionException
import androidx.lifecycle.viewModelScope
import com.pelvetor.liapp.R
import com.pelvetor.up.ads.ui.NativeRatingTextView
import com.yandex.mobile.ads.common.AdBindingResult
import com.yandex.mobile.ads.nativeads.MediaView
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder
import java.io.Closeable
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.internal.delimiterOffset

/**
 * kind never changes after construction, and captured is shared by every call made on the
 * instance, so changes a branch makes to it persist between calls.
 */
class MultiCaseFunction1(val kind: Int, val captured: Any?) : Function1<Any?, Any?> {

    /**
     * The third argument is ignored, so this constructor builds the same instance as the primary
     * one.
     */
    constructor(kind: Int, captured: Any?, unused: Any?) : this(kind, captured)

    /**
     * Branches that only act return Unit; kind 4 can return null or a SourceCandidate through an
     * early return, and kind 18 returns null through its else case.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                // An element that is the collection itself prints as a placeholder instead of
                // recursing into its own toString. Identity (===) is tested, not equality, so an
                // equal but distinct collection still prints normally, and a null element prints
                // as "null".
                if (p1 === captured) "(this Collection)" else p1.toString()
            }

            1 -> {
                val map = captured
                val entry = p1

                // Formats one map entry as key=value, e.g. ("a", 1) gives "a=1"; a key or value
                // that is the map itself prints as "(this Map)". A p1 that is not a Map.Entry
                // throws at the cast.
                buildString {
                    entry as Map.Entry<*, *>

                    append(if (entry.key === map) "(this Map)" else entry.key)
                    append('=')
                    append(if (entry.value === map) "(this Map)" else entry.value)
                }
            }

            2 -> {
                val handler = captured as PointerHandler
                val event = p1 as PointerEvent

                // The handler's function r gets the event plus the value ScopeHelper.s builds from
                // the handler and OnFocus.b; its result is discarded and Unit is returned.
                handler.r.invoke(event, ScopeHelper.s(handler, OnFocus.b))
                Unit
            }

            3 -> {
                val spec = captured as ScrollSpec
                (p1 as DrawScopeSink).a(DrawStyle.a, SpanMarker(VerticalAnchor.Cursor, spec.a(), LabelAlign.Middle, true))
                Unit
            }

            4 -> {
                val host = captured as ApiOperation
                val source = p1 as ApiSource

                // Rebuilds the source URL with the host's path when it carries no credentials, query or fragment
                if (source.enabled && source.operations.contains(host)) {
                    // Reaching here needs an enabled source whose operations include this host.
                    // Any failed check below, including a null baseUrl, leaves invoke returning
                    // the null at the end of the branch.
                    val rawUrl = source.baseUrl
                    if (rawUrl != null) {
                        // Trimming first lets URLs padded with whitespace still parse.
                        val strippedPath = rawUrl.trim()
                        var parsed: ParsedUrl? = null
                        try {
                            parsed = EndpointRules.parseUrl(strippedPath)
                        } catch (e: IllegalArgumentException) {
                            // an unparsable URL is treated as absent
                        }
                        if (parsed != null) {
                            // A host with no entry in hostsByType, or a null token, gives an empty
                            // path, so no segments are appended.
                            val rawPath = (ServerHostTable.hostsByType[host] as HostAddress?)?.token.orEmpty()
                            // Along with the absence of credentials, query and fragment, the
                            // scheme must equal host.scheme; a mismatch also ends in null.
                            if (parsed.scheme == host.scheme && parsed.username.length <= 0 &&
                                parsed.password.length <= 0 && parsed.query() == null && parsed.fragment == null
                            ) {
                                // The builder starts from the parsed URL, so its existing path
                                // segments stay and the host's segments are appended after them.
                                val newUrl = parsed.url.newBuilder()
                                if (!rawPath.isBlank()) {
                                    // Splits rawPath at each '/' or '\\': delimiterOffset gives
                                    // the next delimiter index from start, or rawPath.length when
                                    // none is left. Each piece gets a trailing '/' when a
                                    // delimiter followed it. Example: "v1/api" adds "v1/" (end 2),
                                    // then "api" (end 6); start becomes 7, past the length of 6,
                                    // ending the loop.
                                    var start = 0
                                    do {
                                        val end = rawPath.delimiterOffset("/\\", start, rawPath.length)
                                        newUrl.addPathSegments(rawPath.substring(start, end) + if (end < rawPath.length) "/" else "")
                                        start = end + 1
                                    } while (start <= rawPath.length)
                                }
                                newUrl.fragment(null)
                                val finalUrl = newUrl.build()
                                // This return leaves invoke directly, skipping the null at the
                                // branch end.
                                return SourceCandidate(source, finalUrl, false)
                            }
                        }
                    }
                }
                null
            }

            5 -> {
                val this_with = captured as DispatchPair

                (this_with.a as ItemView).setEnabled(true)
                (this_with.b as HolderView).f(true)

                // The pair's two views are changed on every call, before the LazyItem is built
                // with p1 cast to ElementHolder.
                LazyItem(p1 as ElementHolder, this_with, 0)
            }

            6 -> {
                // p1 is ignored; each call allocates a new ClickAction with kind 5 and the same
                // captured value. Kinds 7, 20 and 21 work the same way with their own numbers.
                ClickAction(5, captured)
            }

            7 -> {
                ClickAction(6, captured)
            }

            8 -> {
                val node = captured as PainterModifier
                val scope = p1 as DrawScope
                val scale = node.s
                val result: Any?
                if (scope.a() * scale >= 0.0f && SizeUtils.c(scope.b.d()) > 0.0f) {
                    val s: Float
                    // When FloatCompare.b(node.s, 0) holds, s is fixed at 1; otherwise the product
                    // is rounded up, so 2.3 gives 3.
                    if (FloatCompare.b(node.s, 0.0f)) {
                        s = 1.0f
                    } else {
                        s = Math.ceil((scope.a() * node.s).toDouble()).toFloat()
                    }

                    // minRunLength caps s at half of SizeUtils.c's value, rounded up, and
                    // cornerRadius is half of it. Example: s = 3 and a value of 4 give min(3, 2) =
                    // 2 and a cornerRadius of 1, so ofs packs (1, 1).
                    val minRunLength = Math.min(s, Math.ceil((SizeUtils.c(scope.b.d()) / 2.0f).toDouble()).toFloat())
                    val cornerRadius = minRunLength / 2.0f

                    // Two floats packed into one long: x in the high 32 bits, y in the low 32 bits
                    val ofs = (java.lang.Float.floatToRawIntBits(cornerRadius).toLong() shl 32) or
                        (java.lang.Float.floatToRawIntBits(cornerRadius).toLong() and 0xffffffffL)
                    // Width is unpacked from the high 32 bits and height from the low ones, and
                    // minRunLength is subtracted from each; a 100 by 40 size with minRunLength 2
                    // makes sz pack (98, 38).
                    val insetWidth = java.lang.Float.intBitsToFloat((scope.b.d() shr 32).toInt()) - minRunLength
                    val insetHeight = java.lang.Float.intBitsToFloat((scope.b.d() and 0xffffffffL).toInt()) - minRunLength
                    val sz = (java.lang.Float.floatToRawIntBits(insetWidth).toLong() shl 32) or
                        (java.lang.Float.floatToRawIntBits(insetHeight).toLong() and 0xffffffffL)
                    // arcBlurSigma is twice the run length, and roundRect is true only when it
                    // exceeds SizeUtils.c's value: run 2 gives 4, which against a value of 4
                    // leaves roundRect false.
                    val arcBlurSigma = minRunLength * 2.0f

                    val roundRect = arcBlurSigma > SizeUtils.c(scope.b.d())

                    // The runtime type of the result picks one of three drawing paths below; any
                    // other type throws.
                    val brushOrOk = node.u.a(scope.b.d(), scope.b.getLayoutDirection(), scope)

                    // With roundRect true the outline goes straight to BitmapDraw kind 7;
                    // otherwise it is rendered into an offscreen bitmap cached on node.r and sized
                    // to the outline bounds.
                    if (brushOrOk is VectorPainter) {
                        val brush = node.t
                        val genericPath = brushOrOk.k
                        if (roundRect) {
                            result = scope.b(BitmapDraw(7, brushOrOk, brush))
                        } else {
                            val thenTruth: Int
                            val tintFilter: ScaleSpec?
                            if (brush != null) {
                                tintFilter = ScaleSpec(ComposeColors.b(brush.a, 1.0f), 5)
                                thenTruth = 1
                            } else {
                                thenTruth = 0
                                tintFilter = null
                            }

                            val bounds = genericPath.d()
                            val top = bounds.b
                            val left = bounds.a

                            // node.r is created once and then kept, so the path, recorder and
                            // DrawCache it holds carry over between draws.
                            if (node.r == null) {
                                node.r = PathCache()
                            }

                            val pathCache = node.r!!
                            // The cached Recorder path is fetched or created once, and path.h()
                            // runs on it before the outline's bounds and path are added.
                            val path = pathCache.d ?: Recorder.a().also {
                                pathCache.d = it
                            }
                            path.h()

                            VectorGroup.b(path, bounds)
                            path.g(path, genericPath, 0)

                            val atomicRef = AttemptCounter(0)
                            // Packs the bounds' extent (bounds.c minus bounds.a, bounds.d minus
                            // bounds.b), each rounded up to a whole int, into one long. Example:
                            // an extent of 9.7 by 4.1 packs (10, 5).
                            val ceilIntSize = (Math.ceil((bounds.c - left).toDouble()).toFloat().toInt().toLong() shl 32) or
                                (Math.ceil((bounds.d - top).toDouble()).toFloat().toInt().toLong() and 0xffffffffL)

                            val cache = node.r!!
                            var currentRecorder = cache.a
                            var currentBitmap = cache.b
                            val nextSizekey = if (currentRecorder != null) {
                                SizeKey(currentRecorder.a())
                            } else {
                                null
                            }

                            // forceFresh is true when the cached SizeKey's value is 0 or equals
                            // thenTruth; with no cached recorder it is false, so reuse is refused.
                            val forceFresh: Boolean = if (nextSizekey == null || nextSizekey.a != 0) {
                                val nextSizekey2: SizeKey? = if (currentRecorder != null) {
                                    SizeKey(currentRecorder.a())
                                } else {
                                    null
                                }
                                if (nextSizekey2 == null || thenTruth != nextSizekey2.a) {
                                    false
                                } else {
                                    true
                                }
                            } else {
                                true
                            }

                            // The cached bitmap is reused only if it is large enough and has a matching config
                            val reusable: Boolean
                            if (currentRecorder != null && currentBitmap != null) {
                                val bitmap: Bitmap = currentRecorder.a
                                // The bitmap is reused only when neither side of ceilIntSize, the
                                // size a new one is made at, exceeds it.
                                reusable = !((ceilIntSize shr 32).toInt() > bitmap.width) &&
                                    !((ceilIntSize and 0xffffffffL).toInt() > bitmap.height) &&
                                    forceFresh
                            } else {
                                reusable = false
                            }

                            // When reuse is refused, a new recorder of exactly ceilIntSize and the
                            // object ImageKt.a builds from it are made and written back into the
                            // cache, so the next draw can reuse them.
                            if (!reusable || currentRecorder == null || currentBitmap == null) {
                                currentRecorder = ImageCache.F((ceilIntSize shr 32).toInt(), (ceilIntSize and 0xffffffffL).toInt(), thenTruth)
                                cache.a = currentRecorder
                                currentBitmap = ImageKt.a(currentRecorder)
                                cache.b = currentBitmap
                            }

                            // The DrawCache is also created once and reused, which is why its draw
                            // context is saved and restored around this draw.
                            val cache2 = cache.c ?: DrawCache().also {
                                cache.c = it
                            }

                            val drawParams = cache2.c
                            val drawContext = cache2.b

                            val drawSize = CoordUtils.D(ceilIntSize)
                            val layoutDirection = scope.b.getLayoutDirection()

                            // The four drawContext fields are saved, pointed at this scope, layout
                            // direction, the cached target and drawSize while drawing offscreen,
                            // and put back afterwards, so later users of the shared DrawCache see
                            // their earlier values.
                            val oldDrawScope = drawContext.a
                            val oldLayoutDirection = drawContext.b
                            val oldCanvas = drawContext.c
                            val oldRecordingSize = drawContext.d

                            drawContext.a = scope
                            drawContext.b = layoutDirection
                            drawContext.c = currentBitmap
                            drawContext.d = drawSize

                            // currentBitmap.h() here and currentBitmap.p() after the drawing
                            // bracket all offscreen work on it.
                            currentBitmap.h()

                            CanvasScope.v0(cache2, ComposeColors.b, drawSize, 0.0f, 58)

                            // Translating by the negated bounds origin maps the outline's corner
                            // at (bounds.a, bounds.b) to (0, 0) in the bitmap; the outer finally
                            // translates back even if drawing throws.
                            val offsetX = -left
                            val offsetY = -top
                            (drawParams.c as Matrix).w(offsetX, offsetY)

                            try {
                                // genericPath is drawn with a VectorStyle whose first argument is
                                // arcBlurSigma, twice the run length.
                                CanvasScope.W(
                                    cache2,
                                    genericPath,
                                    brush,
                                    0.0f,
                                    VectorStyle(arcBlurSigma, 0.0f, 0, 0, null, 30),
                                    52
                                )

                                // Each factor is (size + 1) / size for cache2.d()'s dimensions, so
                                // a width of 50 gives 51 / 50 = 1.02.
                                val scaleX = (java.lang.Float.intBitsToFloat((cache2.d() shr 32).toInt()) + 1.0f) /
                                    java.lang.Float.intBitsToFloat((cache2.d() shr 32).toInt())

                                val scaleY = (java.lang.Float.intBitsToFloat((cache2.d() and 0xffffffffL).toInt()) + 1.0f) /
                                    java.lang.Float.intBitsToFloat((cache2.d() and 0xffffffffL).toInt())

                                // The scale about the pivot applies only between
                                // drawParams.o().h() and drawParams.o().p() in the finally, and
                                // the value saved from drawParams.s() is restored with F, so it
                                // does not outlast the second draw of path.
                                val pivot = cache2.s0()
                                val savedSize = drawParams.s()
                                drawParams.o().h()

                                try {
                                    (drawParams.c as Matrix).u(scaleX, scaleY, pivot)
                                    CanvasScope.W(cache2, path, brush, 0.0f, null, 28)
                                } finally {
                                    drawParams.o().p()
                                    drawParams.F(savedSize)
                                }
                            } finally {
                                (drawParams.c as Matrix).w(-offsetX, -offsetY)
                            }

                            currentBitmap.p()
                            drawContext.a = oldDrawScope
                            drawContext.b = oldLayoutDirection
                            drawContext.c = oldCanvas
                            drawContext.d = oldRecordingSize

                            // prepareToDraw runs on the bitmap and the recorder is stored in
                            // atomicRef before the DrawBitmap with bounds, ceilIntSize and the
                            // optional tintFilter goes to scope.b.
                            currentRecorder.a.prepareToDraw()
                            atomicRef.b = currentRecorder

                            result = scope.b(
                                DrawBitmap(
                                    bounds,
                                    atomicRef,
                                    ceilIntSize,
                                    tintFilter,
                                    1
                                )
                            )
                        }
                    } else if (brushOrOk is VectorPath) {
                        // When ImageUtil.G accepts the rounded rect, a PathDraw gets the radius,
                        // run length, ofs and sz computed above; otherwise the outline is built as
                        // a path and drawn through BitmapDraw kind 6.
                        val brush = node.t
                        val roundedRect = brushOrOk.k
                        if (ImageUtil.G(roundedRect)) {
                            result = scope.b(
                                PathDraw(
                                    roundRect,
                                    brush,
                                    roundedRect.e,
                                    cornerRadius,
                                    minRunLength,
                                    ofs,
                                    sz,
                                    VectorStyle(minRunLength, 0.0f, 0, 0, null, 30)
                                )
                            )
                        } else {
                            if (node.r == null) {
                                node.r = PathCache()
                            }
                            val pathCache = node.r!!
                            // Same lazily created path as in the VectorPainter case, refilled with
                            // roundedRect through VectorGroup.c.
                            val path = pathCache.d ?: Recorder.a().also {
                                pathCache.d = it
                            }
                            path.h()
                            VectorGroup.c(path, roundedRect)

                            // Unless roundRect is true, a rounded rect inset by the run length is
                            // combined with the outer path. Each of its corner radii passes
                            // through CornerRadii.shrink.
                            if (!roundRect) {
                                val insetPath = Recorder.a()
                                // The inset extents are roundedRect.c minus roundedRect.a and
                                // roundedRect.d minus roundedRect.b, each reduced by minRunLength:
                                // an extent of 40 with run 2 gives 38.
                                val height = roundedRect.c - roundedRect.a - minRunLength
                                val width = roundedRect.d - roundedRect.b - minRunLength
                                val fillHeightRemaining = CornerRadii.shrink(roundedRect.e, minRunLength)
                                val bottomLeftRemaining = CornerRadii.shrink(roundedRect.f, minRunLength)
                                val bottomRightRemaining = CornerRadii.shrink(roundedRect.h, minRunLength)
                                val topRightRemaining = CornerRadii.shrink(roundedRect.g, minRunLength)
                                VectorGroup.c(insetPath, CornerRect(minRunLength, minRunLength, height, width, fillHeightRemaining, bottomLeftRemaining, topRightRemaining, bottomRightRemaining))

                                // insetPath is combined into path with the same path.g call and
                                // operation 0 used for the vector outline.
                                path.g(path, insetPath, 0)
                            }

                            result = scope.b(BitmapDraw(6, path, brush))
                        }
                    } else if (brushOrOk is VectorGroupPainter) {
                        // With roundRect true the draw starts at offset 0 with the full size
                        // scope.b.d() and Reducers.i; otherwise it uses ofs, sz and a VectorStyle
                        // whose first argument is minRunLength.
                        val drawOffset = if (roundRect) 0L else ofs
                        result = scope.b(
                            PainterDraw(
                                node.t,
                                drawOffset,
                                if (roundRect) scope.b.d() else sz,
                                if (roundRect) Reducers.i else VectorStyle(minRunLength, 0.0f, 0, 0, null, 30)
                            )
                        )
                    } else {
                        // An unmatched type throws here; the null assignment only gives result a
                        // definite value.
                        DispatchHelper.throwNoWhenBranchMatched()
                        result = null
                    }
                } else {
                    result = scope.b(Wrapper(2))
                }
                result
            }

            9 -> {
                // Once flagTR.b is true it stays true and the node is no longer read; while it is
                // false, a null node throws at the cast. Each call returns !done, so the result
                // turns false from the first node whose p is true onward.
                val flagTR = captured as CompletionFlag
                val node = p1 as TreeNode?

                val done = if (!flagTR.b) (node as AttachableNode).p else true
                flagTR.b = done

                !done
            }

            10 -> {
                val scope = captured as Job

                // Under the lock on ClientIpInfoRepository.a, the field i is cleared only if it
                // still holds this job, so a different job stored there meanwhile is kept.
                synchronized(ClientIpInfoRepository.a) {
                    if (ClientIpInfoRepository.i === scope) {
                        ClientIpInfoRepository.i = null
                    }
                }
                Unit
            }

            11 -> {
                val holder = captured as LoggerHolder

                // w is read on each call, so a change to it after this lambda is built still takes
                // effect.
                if (holder.w) {
                    holder.x.invoke()
                }
                Unit
            }

            12 -> {
                val holder = captured as FlowHolder
                val error = p1 as Throwable?

                if (error != null) {
                    holder.h.x(FailureSignal(error))
                }

                // Checking isInitialized first keeps the lazy value from being created just to be
                // closed.
                if (holder.j.isInitialized()) {
                    (holder.j.value as Closeable).close()
                }
                Unit
            }

            13 -> {
                val holder = captured as StreamHolder

                holder.m = true
                Unit
            }

            14 -> {
                val debounced = captured as () -> Unit

                // p1 is ignored; the captured function runs once per call.
                debounced.invoke()
                Unit
            }

            15 -> {
                val editCommand1 = captured as EditCommand

                val editCommand2 = p1 as EditCommand

                // Builds one line of an edit-command log: the command identical to captured is
                // marked " > " and every other gets three spaces, so lines align. Text-carrying
                // commands log only the text length and cursor position, not the text itself.
                val prefix = if (editCommand1 === editCommand2) " > " else "   "
                val commandDebugString = when (editCommand2) {
                    is CommitTextCommand -> "CommitTextCommand(text.length=${editCommand2.text.length}, newCursorPosition=${editCommand2.newCursorPosition})"
                    is SetComposingTextCommand -> "SetComposingTextCommand(text.length=${editCommand2.text.length}, newCursorPosition=${editCommand2.newCursorPosition})"
                    is SetComposingRegionCommand -> editCommand2.toString()
                    is DeleteSurroundingTextCommand -> editCommand2.toString()
                    is DeleteSurroundingTextInCodePointsCommand -> editCommand2.toString()
                    is SetSelectionCommand -> editCommand2.toString()
                    is FinishComposingTextCommand -> "FinishComposingTextCommand()"
                    is DeleteAllCommand -> "DeleteAllCommand()"
                    else -> "Unknown EditCommand: ${KClassLookup.a(editCommand2.javaClass).g() ?: "{anonymous EditCommand}"}"
                }
                "$prefix$commandDebugString"
            }

            16 -> {
                val holder = captured as SessionHolder
                val error = p1 as CorruptionException

                // The corruption is logged and a replacement SessionData, built from
                // holder.b.a(null) and two null fields, is returned as the value to use instead of
                // the unreadable data.
                Log.w("FirebaseSessions", "CorruptionException in session data DataStore", error)
                SessionData(holder.b.a(null), null, null)
            }

            17 -> {
                val resolver = captured as TypefaceResolver
                val request = p1 as TypefaceRequest

                val transform100 = request.b
                val anymapperReplacement100 = request.c
                val meta100 = request.d
                val assetIndex = request.e

                // The request is rebuilt with its first field set to null and the other four
                // copied, and only b of the resolver's result is returned.
                val resolverResultNoInternet = resolver.a(TypefaceRequest(null, transform100, anymapperReplacement100, meta100, assetIndex)).b

                resolverResultNoInternet
            }

            18 -> {
                val tracker = captured as NativeAdHolder

                // Inflating with no parent applies no layout params, so match-parent params are
                // set explicitly right after.
                val root = LayoutInflater.from(p1 as Context)
                    .inflate(R.layout.layout_home_native_ad, null) as NativeAdView

                root.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                val ad = tracker.yandexNativeAd

                val adNumber = tracker.adNumber
                val scene = tracker.nativeAdConfig
                val assets = ad.adAssets
                // Every lookup uses !!, so a layout lacking any of these ids throws
                // NullPointerException before anything is bound.
                val mediaView = root.findViewById<MediaView>(R.id.home_native_ad_media)!!
                val iconView = root.findViewById<ImageView>(R.id.home_native_ad_icon)!!
                val faviconView = root.findViewById<ImageView>(R.id.home_native_ad_favicon)!!
                val sponsoredView = root.findViewById<TextView>(R.id.home_native_ad_sponsored)!!
                val titleView = root.findViewById<TextView>(R.id.home_native_ad_title)!!
                val bodyView = root.findViewById<TextView>(R.id.home_native_ad_body)!!
                val domainView = root.findViewById<TextView>(R.id.home_native_ad_domain)!!
                val ageView = root.findViewById<TextView>(R.id.home_native_ad_age)!!
                val priceView = root.findViewById<TextView>(R.id.home_native_ad_price)!!
                val ratingView = root.findViewById<NativeRatingTextView>(R.id.home_native_ad_rating)!!
                val reviewCountView = root.findViewById<TextView>(R.id.home_native_ad_review_count)!!
                val warningView = root.findViewById<TextView>(R.id.home_native_ad_warning)!!
                val feedbackView = root.findViewById<ImageView>(R.id.home_native_ad_feedback)!!
                val ctaView = root.findViewById<TextView>(R.id.home_native_ad_call_to_action)!!
                val hasMedia = assets.media != null
                mediaView.visibility = if (hasMedia) View.VISIBLE else View.GONE
                val drawable = assets.icon?.drawable
                // The icon is shown only when there is no media view
                if (drawable != null && !hasMedia) {
                    iconView.setImageDrawable(drawable)
                    iconView.visibility = View.VISIBLE
                } else {
                    iconView.visibility = View.GONE
                }
                // The favicon is shown whenever it has a drawable, independent of the media check
                // applied to the icon.
                val drawable2 = assets.favicon?.drawable
                if (drawable2 != null) {
                    faviconView.setImageDrawable(drawable2)
                    faviconView.visibility = View.VISIBLE
                } else {
                    faviconView.visibility = View.GONE
                }
                // AdTextBinder.b fills the optional text assets; the title is always visible and
                // falls back to an empty string, and a missing rating shows as 0.
                AdTextBinder.b(sponsoredView, assets.sponsored)
                titleView.text = assets.title ?: ""
                titleView.visibility = View.VISIBLE
                AdTextBinder.b(bodyView, assets.body)
                AdTextBinder.b(domainView, assets.domain)
                AdTextBinder.b(ageView, assets.age)
                AdTextBinder.b(priceView, assets.price)
                ratingView.setRating(assets.rating?.toFloat() ?: 0f)
                AdTextBinder.b(reviewCountView, assets.reviewCount)
                AdTextBinder.b(warningView, assets.warning?.value)
                feedbackView.visibility =
                    if (assets.isFeedbackAvailable) View.VISIBLE else View.GONE
                AdTextBinder.b(ctaView, assets.callToAction)
                // Every view is registered with the binder, including ones hidden above for lack
                // of an asset.
                val viewBinder = NativeAdViewBinder.Builder(root).apply {
                    setAgeView(ageView)
                    setIconView(iconView)
                    setFaviconView(faviconView)
                    setMediaView(mediaView)
                    setTitleView(titleView)
                    setBodyView(bodyView)
                    setDomainView(domainView)
                    setFeedbackView(feedbackView)
                    setPriceView(priceView)
                    setRatingView(ratingView)
                    setReviewCountView(reviewCountView)
                    setSponsoredView(sponsoredView)
                    setCallToActionView(ctaView)
                    setWarningView(warningView)
                }.build()
                // On failure the scene, ad number, missing asset and message are logged and
                // tracker.nativeAdViewBinder() is called, yet the view is still returned; on
                // success only a debug line is logged.
                val bindResult = ad.bindNativeAd(viewBinder)
                when (bindResult) {
                    is AdBindingResult.Failure -> {
                        Log.w(
                            "AdFlow",
                            "Native ad bind failed: scene=${scene.sceneName}, adNumber=$adNumber, missingAsset=${bindResult.missingAssetName}, message=${bindResult.exception.message.orEmpty()}"
                        )
                        tracker.nativeAdViewBinder()
                    }

                    AdBindingResult.Success -> {
                        Log.d("AdFlow", "Native ad bound: scene=${scene.sceneName}, adNumber=$adNumber")
                    }

                    else -> {
                        // Any other result type throws NoWhenBranchMatchedException.
                        DispatchHelper.throwNoWhenBranchMatched()
                        return null
                    }
                }
                root
            }

            19 -> {
                val flow = captured as HomeViewModel

                val theResultCode = p1 as ActivityResult
                // -1 is Activity.RESULT_OK; only then is the event logged and the connection flow
                // started in viewModelScope, which ties it to the view model's lifetime.
                if (theResultCode.resultCode == -1) {
                    Analytics.log("vpn_permission")
                    flow.viewModelScope.launch { VpnConnectionFlow(flow)() }
                }
                Unit
            }

            20 -> {
                ClickAction(8, captured)
            }

            21 -> {
                ClickAction(10, captured)
            }

            22 -> {
                // The cast requires p1 to be a non-null Int, otherwise it throws; captured is then
                // returned whatever the value.
                p1 as Int
                captured
            }

            23 -> {
                val state = captured as DragHolder

                // The delta is negated on entry and the consumed amount negated again on return,
                // so the caller gets it back in its own sign. Example: p1 = 3 gives delta -3; if
                // no remainder above 0.5 is left over, consumed is -3 and 3 is returned.
                var delta = -(p1 as Float)
                var consumed = 0.0f
                // Drag is applied only while there is room to move in its direction
                if ((!(delta < 0.0f) || state.d()) && (!(delta > 0.0f) || state.c())) {
                    if (!(Math.abs(state.h) <= 0.5f)) {
                        Logger2.c("entered drag with non-zero pending scroll")
                    }
                    state.d = true

                    // state.h accumulates the delta and is acted on only once its magnitude passes
                    // 0.5; then it is rounded to a whole offset, e.g. 2.6 becomes 3.
                    state.h += delta
                    if (Math.abs(state.h) > 0.5f) {
                        val pending = state.h
                        val offset = Math.round(pending)

                        var newTarget: DragAnchor? = null
                        // A new target is taken only if the flow's current anchor yields one for
                        // the offset and, when state.c is set, state.c also yields one, which
                        // replaces it; with state.c null the first alone decides.
                        val candidate = (state.f.value as DragAnchor).d(offset, !state.b)

                        if (candidate != null) {
                            val current = state.c
                            if (current != null) {
                                val newGeneratedAnchor = current.d(offset, true)
                                if (newGeneratedAnchor != null) {
                                    state.c = newGeneratedAnchor
                                    newTarget = candidate
                                }
                            } else {
                                newTarget = candidate
                            }
                        }

                        // Either way, state.h(...) gets the accumulated amount minus what state.h
                        // now holds, with the new target or, failing that, state.g().
                        if (newTarget != null) {
                            state.f(newTarget, state.b, true)
                            state.v.value = Unit
                            state.h(pending - state.h, newTarget)
                        } else {
                            state.k?.k()
                            state.h(pending - state.h, state.g())
                        }
                    }

                    // A remainder still above 0.5 is taken out of delta and cleared, so it is
                    // reported as not consumed.
                    if (!(Math.abs(state.h) <= 0.5f)) {
                        delta -= state.h
                        state.h = 0.0f
                    }
                    consumed = delta
                }
                -consumed
            }

            24 -> {
                // A null mapper accepts every value by returning true.
                val mapper = captured as ValueMapper?
                if (mapper != null) mapper.a(p1) else true
            }

            25 -> {
                (captured as IndexLookup).a(p1 as Int?)
            }

            26 -> {
                val state = captured as AnimatableHolder
                val layer = p1 as LayerScope

                val floatValue = (state.value() as Number).toFloat()
                // scaleY is width over height, falling back to 1 when height is 0 so it never
                // divides by zero; 30 and 20 give 1.5.
                val width = FloatUtils.d(layer, floatValue)
                val height = FloatUtils.e(layer, floatValue)
                val scaleY = if (height != 0.0f) width / height else 1.0f

                layer.h(scaleY)
                layer.m(FloatUtils.a)
                Unit
            }

            27 -> {
                val dialog = captured as Dialog

                // The dialog is shown each time this runs, before the ClickAction wrapping it is
                // returned.
                dialog.show()
                ClickAction(11, dialog)
            }

            28 -> {
                val scope = captured as ContextScope
                val file = p1 as File

                // p1 must be a File; it is paired with scope.b in a new FileBinding on each call.
                FileBinding(scope.b, file)
            }

            else -> {
                // Any kind not listed above, negative ones included, lands here and calls
                // mutex.g(null), ignoring p1.
                val mutex = captured as StateMutex

                mutex.g(null)
                Unit
            }
        }
    }
}
