/*
 * Unit-tests helper classes for TLS, Kotlin collections and files, coroutines, okio paths,
 * kotlinx.serialization, protobuf, Play services parcels, navigation, Compose and Android views.
 * Where a platform or library counterpart exists, such as the stdlib file walk or Json encoding,
 * the result is compared with it directly. Elsewhere, each test builds small stubs of the
 * interfaces the class calls and records calls in local variables. Tests share no state except
 * FirebaseInit's static INSTANCES map, which its test clears in finally. Robolectric supplies the
 * Android framework classes.
 */
package unnamed

import android.animation.ValueAnimator
import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.core.view.ContentInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.datastore.core.DataStore
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.common.internal.RootTelemetryConfiguration
import com.google.protobuf.ByteString
import com.google.protobuf.CodedOutputStream
import com.google.protobuf.WireFormat.FieldType
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.concurrent.atomic.AtomicReference
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.json.Json
import okio.Buffer
import okio.ByteString.Companion.encodeUtf8
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Decompiled copies of library internals: each does what the library's own class does. */
@RunWith(RobolectricTestRunner::class)
class LibraryCopiesTest {
    // OkHttp and TLS

    @Test
    fun hostnameVerifierMatchesNamesSingleLabelWildcardsAndIpAddresses() {
        // Subject alternative names: DNS *.example.com, DNS www.test.org, IP 127.0.0.1.
        val cert = CertificateFactory.getInstance("X.509").generateCertificate(CERT.byteInputStream()) as X509Certificate
        // CertificateHostnameVerifier is an object, so there is nothing to construct. Each call
        // checks one host against the certificate's subject alternative names.
        val verifier = CertificateHostnameVerifier
        // Matching ignores case, so a mixed-case host matches the lower-case DNS name.
        assertTrue(verifier.verifyHostname("WWW.Test.org", cert))
        // A trailing dot on the host is ignored, and the wildcard matches this single label a.
        assertTrue(verifier.verifyHostname("a.example.com.", cert))
        // The wildcard covers exactly one label, so two labels before the suffix do not match.
        assertFalse(verifier.verifyHostname("a.b.example.com", cert))
        // The wildcard also requires a label, so the bare suffix does not match.
        assertFalse(verifier.verifyHostname("example.com", cert))
        // An IP literal matches the certificate's IP entry, and the neighbouring address in the
        // next line does not.
        assertTrue(verifier.verifyHostname("127.0.0.1", cert))
        assertFalse(verifier.verifyHostname("127.0.0.2", cert))
    }

    @Test
    fun socketAdapterIsCreatedOnceForTheFirstSocketTheFactoryMatches() {
        // matches controls what the factory answers, and created counts how many adapters it has
        // built.
        var matches = false
        var created = 0
        val alpn = object : TlsSocketAdapter {
            override fun supports(sslSocket: SSLSocket) = true
            override fun isAvailable() = true
            override fun selectedProtocol(sslSocket: SSLSocket) = "h2"
            override fun configure(sslSocket: SSLSocket, hostname: String?, protocols: List<*>) {}
        }
        val adapter = DelegatingSocketAdapter(object : AdapterFactory {
            override fun matches(sslSocket: SSLSocket) = matches
            override fun create(sslSocket: SSLSocket) = alpn.also { created++ }
        })
        val socket = SSLSocketFactory.getDefault().createSocket() as SSLSocket
        // While the factory does not match, no adapter exists, so selectedProtocol returns null
        // instead of failing.
        assertNull(adapter.selectedProtocol(socket))
        matches = true
        // Once the factory matches, an adapter is created and asked, and it answers h2.
        assertEquals("h2", adapter.selectedProtocol(socket))
        adapter.selectedProtocol(socket)
        // The third call reuses the cached adapter, so create ran only once across the three
        // calls.
        assertEquals(1, created)
    }

    // Kotlin stdlib

    @Test
    fun charRangeIteratesTestsMembershipAndEqualsEveryEmptyRange() {
        val range = CharRange('a', 'e')
        // Iteration includes both ends, so a to e yields five characters.
        assertEquals("abcde", range.joinToString(""))
        assertTrue('c' in range)
        assertFalse('z' in range)
        assertEquals("a..e", range.toString())
        // Empty ranges compare equal whatever their bounds. The next line shows they all share
        // hashCode -1.
        assertEquals(CharRange('b', 'a'), CharRange('z', 'y'))
        assertEquals(-1, CharRange('b', 'a').hashCode())
    }

    @Test
    fun fileWalkVisitsTheTreeAsTheStdlibWalkDoes() {
        val root = Files.createTempDirectory("walk").toFile()
        File(root, "a/c").mkdirs()
        File(root, "a/b.txt").writeText("b")
        File(root, "a/c/d.txt").writeText("d")
        // Builds the walk with a direction and a depth limit. Int.MAX_VALUE means no limit.
        fun walk(direction: FileWalkDirection, depth: Int = Int.MAX_VALUE) =
            FileWalkIterator(FileWalkConfig(root, direction, depth)).asSequence().toList()
        // The order must equal the stdlib's walkTopDown, which lists a directory before its
        // contents, and walkBottomUp, which lists it after.
        assertEquals(root.walkTopDown().toList(), walk(FileWalkDirection.TOP_DOWN))
        assertEquals(root.walkBottomUp().toList(), walk(FileWalkDirection.BOTTOM_UP))
        // Depth 1 stops at the root's direct children, so only root and a are visited. b.txt, c
        // and d.txt lie deeper.
        assertEquals(listOf(root, File(root, "a")), walk(FileWalkDirection.TOP_DOWN, 1))
        // Starting from a plain file yields just that file.
        assertEquals(listOf(File(root, "a/b.txt")), FileWalkIterator(FileWalkConfig(File(root, "a/b.txt"))).asSequence().toList())
    }

    @Test
    fun arrayBackedListReadsItsPrefixAndRejectsNullSlotsAndIndexesPastIt() {
        // Size 2 exposes only the first two slots of the three-element array, so z cannot be read.
        val list = ArrayBackedList(2, arrayOf<Any?>("x", null, "z"))
        assertEquals("x", list.get(0))
        assertEquals(2, list.size())
        // A null slot within the size throws NullPointerException on read instead of returning
        // null.
        assertThrows(NullPointerException::class.java) { list.get(1) }
        // Index 2 exists in the array but lies past the size, so it is out of bounds.
        assertThrows(IndexOutOfBoundsException::class.java) { list.get(2) }
    }

    @Test
    fun errorCodeSixCarriesNoStackTrace() {
        // Code 6 builds an exception with an empty stack trace, while code 5 fills one in as
        // usual.
        assertEquals(0, ErrorCodeException("quiet", 6).stackTrace.size)
        assertTrue(ErrorCodeException(5).stackTrace.isNotEmpty())
        // Wrapping a cause such as an IOException gives code 1.
        assertEquals(1, ErrorCodeException("wrapped", IOException()).code)
    }

    @Test
    fun functionRefPassesItsReceiverNameAndSignatureInOrder() {
        // The receiver, name and signature must come back from the properties that match their
        // constructor positions.
        val bound = FunctionRef(1, 0, String::class.java, "abc", "length", "length()I")
        assertEquals("length", bound.name)
        assertEquals("length()I", bound.signature)
        assertEquals("abc", bound.boundReceiver)
        // This form omits the receiver and takes its arguments in a different order. Two
        // references built the same way compare equal.
        assertEquals(FunctionRef(1, String::class.java, "length", "length()I", 0), FunctionRef(1, String::class.java, "length", "length()I", 0))
    }

    // kotlinx.coroutines

    @Test
    fun stateFlowEmitsEachDistinctValueToItsCollector() {
        // Starts at 0, and the nullable type lets null be emitted as an ordinary value.
        val flow = StateFlowImpl<Int?>(0)
        val seen = mutableListOf<Int?>()
        runBlocking {
            // With Unconfined, the collector subscribes and receives the initial 0 before launch
            // returns.
            val job = launch(Dispatchers.Unconfined) { flow.collect { seen.add(it) } }
            assertEquals(1, flow.subscriptionCount.value)
            flow.value = 1
            // Setting an equal value emits nothing, so 1 is seen once.
            flow.value = 1
            flow.emit(null)
            // The current value is null, so expecting 5 fails and nothing changes. Expecting null
            // then succeeds and sets 2.
            assertFalse(flow.compareAndSet(5, 2))
            assertTrue(flow.compareAndSet(null, 2))
            job.cancel()
        }
        // The collector saw the initial value, 1 once, null and then 2.
        assertEquals(listOf(0, 1, null, 2), seen)
        // Cancelling the collector removes its subscription.
        assertEquals(0, flow.subscriptionCount.value)
    }

    @Test
    fun childHandleNodeDisposeResetsTheJobStateOnlyWhenItIsThatState() {
        val job = JobHandle()
        // Each node is bound to the same job. Its isComplete and onCancelled overrides do nothing,
        // so dispose is the only thing under test.
        fun node() = object : ChildHandleNode() {
            override fun isComplete() = false
            override fun onCancelled(throwable: Throwable) {}
        }.also { it.job = job }
        val other = node()
        job.state = other
        // The job's state is another node, so disposing this one leaves the state alone.
        node().dispose()
        assertSame(other, job.state)
        other.dispose()
        // Disposing the node that is the current state resets the job to EMPTY_ACTIVE.
        assertSame(JobStates.EMPTY_ACTIVE, job.state)
    }

    @Test
    fun disposeHandlersOnCancelDisposesEveryHandle() {
        var disposed = 0
        // Each of the three holders exposes a handle that counts its own disposal.
        val holders = Array<HandleHolder>(3) { object : HandleHolder { override val handle = DisposableHandle { disposed++ } } }
        // A null cause still disposes every handle.
        DisposeHandlersOnCancel(holders).onCancel(null)
        assertEquals(3, disposed)
    }

    @Test
    fun flowWrapperRunsItsBlockAndForwardsItsUpstream() = runBlocking {
        val block: suspend (FlowCollector<Any?>) -> Unit = { it.emit(1); it.emit(2) }
        // With 2 and a block, collecting runs the block against the collector. With 1 and a flow,
        // collecting forwards that flow's values.
        assertEquals(listOf(1, 2), FlowWrapper(2, block).toList())
        assertEquals(listOf("a"), FlowWrapper(1, flowOf("a")).toList())
    }

    @Test
    fun dataCollectorMirrorsTheStoreOrReadsItsFirstValue() = runBlocking {
        val data = MutableStateFlow<Any?>("first")
        val store = object : DataStore<Any?> {
            override val data = data
            // updateData applies the transform to the current value and writes the result back
            // into the StateFlow.
            override suspend fun updateData(transform: suspend (t: Any?) -> Any?) = transform(data.value).also { data.value = it }
        }
        // The cache starts with an empty reference, which only DataCollector fills.
        val cache = CachedDataStore(store, AtomicReference())
        // With 1, invoke returns the store's current value, first, and ends.
        assertEquals("first", DataCollector(1, cache).invoke())
        // With 0, invoke keeps collecting until the job is cancelled and writes each store value
        // into the cache's reference.
        val job = launch(Dispatchers.Unconfined) { DataCollector(0, cache).invoke() }
        data.value = "second"
        // The collector runs on Unconfined, so the new value is already in the reference when this
        // line reads it.
        assertEquals("second", cache.ref.get())
        job.cancel()
    }

    // okio

    @Test
    fun pathHelpersFindRootsResolveAndNormalise() {
        fun path(text: String) = FilePath(text.encodeUtf8())
        // rootLength counts the root prefix: 3 for a drive root such as C:\, and 5 for the server
        // part \\srv of a UNC path.
        assertEquals(3, path("C:\\foo").rootLength())
        assertEquals(5, path("\\\\srv\\x").rootLength())
        // A relative path has no root, which gives -1.
        assertEquals(-1, path("a/b").rootLength())
        // When normalize is true, .. cancels the segment before it, so a/b with ../c becomes a/c.
        // When false, the two paths are only joined.
        assertEquals("a/c", path("a/b").resolve(path("../c"), true).toString())
        assertEquals("a/b/../c", path("a/b").resolve(path("../c"), false).toString())
        // An absolute child replaces the base completely.
        assertEquals("/x", path("a").resolve(path("/x"), true).toString())
        // Normalising drops empty and . segments, and .. cancels b, which leaves a.
        assertEquals("a", Buffer().writeUtf8("a//./b/..").normalize(true).toString())
        // In an absolute path a .. above the root has nothing to cancel and is dropped.
        assertEquals("/a", Buffer().writeUtf8("/../a").normalize(true).toString())
    }

    // kotlinx.serialization

    @Test
    fun charSerializerAndContextDescriptorActAsTheLibrarysOwn() {
        // The shared instance is typed loosely, so it is cast to KSerializer<Char> for the Json
        // calls.
        @Suppress("UNCHECKED_CAST")
        val chars = CharSerializer.INSTANCE as KSerializer<Char>
        // A Char is encoded as a one-character JSON string and decoded back from one.
        assertEquals("\"x\"", Json.encodeToString(chars, 'x'))
        assertEquals('y', Json.decodeFromString(chars, "\"y\""))
        val descriptor = ContextDescriptor(String.serializer().descriptor, Int::class)
        // The serial name is the wrapped descriptor's name followed by the class's simple name in
        // angle brackets. The kind is taken from the wrapped descriptor.
        assertEquals("kotlin.String<Int>", descriptor.serialName)
        assertEquals(PrimitiveKind.STRING, descriptor.kind)
    }

    // protobuf-lite

    @Test
    fun mapEntryWritesKeyAndValueFieldsAndSizesThemAlike() {
        // Writes one entry and checks that computeSerializedSize predicts exactly the number of
        // bytes written, then returns those bytes.
        fun write(holder: MapEntryHolder, key: Any, value: Any): ByteArray {
            val out = ByteArrayOutputStream()
            // CodedOutputStream buffers internally, so without flush the byte stream would still
            // be empty when it is measured.
            CodedOutputStream.newInstance(out).also { MapEntryHolder.write(it, holder.entry, key, value) }.flush()
            assertEquals(out.size(), MapEntryHolder.computeSerializedSize(holder.entry, key, value))
            return out.toByteArray()
        }
        // The key is field 1 and the value is field 2. Tag 10 marks a length-delimited field 1,
        // followed by length 1 and k. Tag 16 marks varint field 2, and 150 encodes as the bytes
        // 0x96 0x01, that is -106 and 1.
        assertArrayEquals(byteArrayOf(10, 1, 'k'.code.toByte(), 16, -106, 1), write(MapEntryHolder(FieldType.STRING, FieldType.INT32, 0), "k", 150))
        val zigzag = MapEntryHolder(FieldType.SINT32, FieldType.BYTES, null)
        // SINT32 zigzag-encodes -1 to 1 after tag 8, a varint field 1. The bytes value follows as
        // tag 18, length 2, then a and b.
        assertArrayEquals(byteArrayOf(8, 1, 18, 2, 'a'.code.toByte(), 'b'.code.toByte()), write(zigzag, -1, ByteString.copyFromUtf8("ab")))
    }

    @Test
    fun protoMessageRoundTripsThroughItsSchemaAndBuilder() {
        val message = ProtoMessage().apply { setText("hi") }
        val bytes = message.toByteArray()
        // text is field 1, written as tag 10, length 2, then h and i. The unset active field adds
        // no bytes.
        assertArrayEquals(byteArrayOf(10, 2, 'h'.code.toByte(), 'i'.code.toByte()), bytes)
        val parsed = message.parserForType.parseFrom(bytes) as ProtoMessage
        assertEquals("hi", parsed.text)
        // active was never set, so the parsed message reports it absent.
        assertFalse(parsed.hasActive())
        // A builder started from the default instance yields an empty text, not null.
        assertEquals("", (ConfigWrapper(message.defaultInstanceForType).build() as ProtoMessage).text)
    }

    // Firebase, Play services and MobStore

    @Test
    fun backgroundStateNotifierWakesActiveAppsOnlyOnTheMoveToForeground() {
        var beats = 0
        // Each app counts a beat when its notifier fires. The listener registered on it reacts to
        // background state changes.
        fun app(active: Boolean) = FirebaseInit { HeartBeatNotifier { beats++ } }.also {
            it.active.set(active)
            it.backgroundListeners.add(StateListener(it))
        }
        FirebaseInit.INSTANCES["on"] = app(true)
        FirebaseInit.INSTANCES["off"] = app(false)
        try {
            // Moving to the background wakes nobody.
            BackgroundStateNotifier().onBackgroundStateChanged(true)
            assertEquals(0, beats)
            // Moving to the foreground wakes only the active app, so beats is 1 and not 2.
            BackgroundStateNotifier().onBackgroundStateChanged(false)
            assertEquals(1, beats)
        } finally {
            // INSTANCES is static and shared across tests, so it is cleared even when an assertion
            // fails.
            FirebaseInit.INSTANCES.clear()
        }
    }

    @Test
    fun safeParcelablesReadBackWhatTheyWrite() {
        // Writes the value, rewinds to position 0 so the creator reads from the start, then
        // recycles the parcel after reading.
        fun <T> roundTrip(value: Parcelable, creator: Parcelable.Creator<T>): T {
            val parcel = Parcel.obtain()
            value.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return creator.createFromParcel(parcel).also { parcel.recycle() }
        }
        // Every field goes through the parcel, including the nested telemetry configuration and
        // the null last argument, which must come back null.
        val probe = roundTrip(ProbeRequest(RootTelemetryConfiguration(3, true, false, 5, 10), true, false, intArrayOf(3, 4), 7, null), ProbeRequest.CREATOR)
        assertEquals(3, probe.source.version)
        assertEquals(listOf(true, false, 7), listOf(probe.enabled, probe.forced, probe.count))
        assertArrayEquals(intArrayOf(3, 4), probe.ids)
        assertNull(probe.extraIds)
        val span = roundTrip(TimeSpanParcelable(2, 100L, 200L), TimeSpanParcelable.CREATOR)
        // count, start and end time come back in their written order.
        assertEquals(listOf(2L, 100L, 200L), listOf(span.count.toLong(), span.startTime, span.endTime))
    }

    @Test
    fun transformConverterShortCircuitsOrReadsAConvertibleStream() {
        var closed = false
        val stream = object : ConvertibleSource {
            override fun toResult() = "stream"
            // The stream records whether the converter closed it.
            override fun close() { closed = true }
        }
        fun source(opened: Closeable) = object : ConversionSource {
            override fun convertTo(target: Any?) = "direct:$target"
            override fun open() = opened
        }
        val converter = TransformConverter()
        // With short-circuiting off, the converter opens the source, reads the result from a
        // convertible stream and closes it.
        assertEquals("stream", converter.convert(ConversionRequest(source(stream), "t", emptyList())))
        assertTrue(closed)
        // An opened stream that is not a ConvertibleSource leads to an IOException.
        assertThrows(IOException::class.java) { converter.convert(ConversionRequest(source(Closeable {}), "t", emptyList())) }
        converter.shortCircuit = true
        // With short-circuiting on, the source converts directly to the target, and open is not
        // used for the result.
        assertEquals("direct:t", converter.convert(ConversionRequest(source(stream), "t", emptyList())))
        // A non-empty list such as gzip makes the conversion fail with ConversionException, even
        // with short-circuiting on.
        assertThrows(ConversionException::class.java) { converter.convert(ConversionRequest(source(stream), "t", listOf("gzip"))) }
    }

    // androidx, navigation and Compose

    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun activityNavigatorPopFinishesTheActivityBehindItsContext() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // popBackStack unwraps the ContextWrapper to find the activity, finishes it and returns
        // true.
        assertTrue(ActivityNavigator(ContextWrapper(activity)).popBackStack())
        assertTrue(activity.isFinishing)
        // The application context has no activity behind it, so nothing is popped.
        assertFalse(ActivityNavigator(context).popBackStack())
    }

    @Test
    fun routeDestinationTakesItsNavigatorsNameAndComparesIdRouteAndArguments() {
        val navigator = ActivityNavigator(context)
        val first = navigator.createDestination()
        val second = navigator.createDestination()
        // A new destination takes its navigator's name, activity, as its route.
        assertEquals("activity", first.route)
        // Two fresh destinations share id, route and arguments, so they are equal and have equal
        // hash codes.
        assertEquals(first, second)
        assertEquals(first.hashCode(), second.hashCode())
        second.info.id = 255
        second.info.route = "home"
        assertNotEquals(first, second)
        // toString shows the id in hex, 255 as 0xff, followed by the route.
        assertEquals("ActivityNavigatorDestination(0xff) route=home", second.toString())
        // With no deep links, nothing matches the URI.
        assertNull(first.matchRequest(DeepLinkRequest(Uri.parse("app://home"), null)))
        // A link with no path that takes the request's mime type matches it, ranked by that mime type.
        (first.info.deepLinks as ArrayList<Any?>) += object : DeepLinkPattern {
            override val pattern: String? = null
            override val patternRegex = lazyOf<Regex?>(null)
            override val hasQueryArguments = lazyOf(false)
            override val exactMatch = true
            override val mimeType = "text/plain"
            override fun matchingArguments(uri: Uri, arguments: Map<String, Any?>): Bundle? = null
            override fun matchingSegmentCount(uri: Uri?) = 0
            override fun fillPathArguments(match: MatchResult, bundle: Bundle, arguments: Map<String, Any?>) {}
            override fun fillQueryArguments(uri: Uri, bundle: Bundle, arguments: Map<String, Any?>) {}
        }
        // The request's mime type must equal the link's for a match, and image/png gives null.
        assertTrue(first.matchRequest(DeepLinkRequest(null, "text/plain"))!!.mimeTypeMatches)
        assertNull(first.matchRequest(DeepLinkRequest(null, "image/png")))
    }

    @Test
    fun namedTypefacesTakeTheirGenericFamily() {
        val factory = DeviceUtils(0)
        // Serif and Monospace map to the platform's serif and monospace families at weight 400,
        // not italic, and SansSerif must differ from Serif.
        assertEquals(Typeface.create(Typeface.create("serif", 0), 400, false), factory.createNamed(FontFamily.Serif, FontWeight.Normal, 0))
        assertEquals(Typeface.create(Typeface.create("monospace", 0), 400, false), factory.createNamed(FontFamily.Monospace, FontWeight.Normal, 0))
        assertNotEquals(factory.createNamed(FontFamily.SansSerif, FontWeight.Normal, 0), factory.createNamed(FontFamily.Serif, FontWeight.Normal, 0))
    }

    @Test
    fun scopedActionThatReturnsAtOnceCompletesItsBlock() {
        val action = object : ScopedAction {
            // Returning Unit instead of a suspension marker means the action finished at once.
            override fun invoke(scope: Any?, input: Any?, continuation: Any?): Any? = Unit
        }
        val block = CoroutineBlock(action, object : ActionInput {}, null, 0)
        // The block therefore completes at once and returns the action's Unit result.
        assertEquals(Unit, block.invoke(CoroutineScope(EmptyCoroutineContext), Continuation<Any?>(EmptyCoroutineContext) {}))
    }

    @Test
    fun contentReceiverHandsBackWhatTheViewLeavesUnconsumed() {
        val view = View(context)
        val payload = ContentInfoCompat.Builder(ClipData.newPlainText("", "hi"), ContentInfoCompat.SOURCE_CLIPBOARD).build()
        // A view with no listener consumes nothing, so the same payload comes back.
        assertSame(payload, ContentReceiverCompat.receiveContent(view, payload))
        // A listener that returns null has consumed everything, so nothing comes back.
        view.setOnReceiveContentListener(arrayOf("text/*")) { _, _ -> null }
        assertNull(ContentReceiverCompat.receiveContent(view, payload))
        // The mime types come back exactly as registered.
        assertArrayEquals(arrayOf("text/*"), ContentReceiverCompat.getReceiveContentMimeTypes(view))
    }

    @Test
    fun accessibilityProviderCopiesTheFocusedNodeAndForwardsActions() {
        val node = AccessibilityNodeInfoCompat.obtain().apply { text = "row" }
        val host = object : AccessibilityHost() {
            override fun obtainAccessibilityNodeInfo(virtualViewId: Int) = node
            override fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?) = virtualViewId == 3
        }
        val provider = FocusAccessibilityProvider(host)
        // At first no virtual view has accessibility focus, so there is nothing to return.
        assertNull(provider.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY))
        // Setting the focused id to 3 makes findFocus return the host's node for that id.
        host.mAccessibilityFocusedVirtualViewId = 3
        val focused = provider.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY)!!
        assertEquals("row", focused.text.toString())
        // The returned node is a copy and not the host's own instance.
        assertNotSame(node.unwrap(), focused.unwrap())
        // Input focus finds nothing, even while accessibility focus is set.
        assertNull(provider.findFocus(AccessibilityNodeInfo.FOCUS_INPUT))
        // Actions are forwarded to the host, which returns true only for id 3.
        assertTrue(provider.performAction(3, AccessibilityNodeInfoCompat.ACTION_CLICK, null))
    }

    @Test
    fun popupObserverReshowsOnlyAShowingPopupAndDismissesOnInvalidate() {
        val calls = mutableListOf<String>()
        var showing = false
        val observer = DialogDataObserver(object : PopupDialog {
            override fun isShowing() = showing
            override fun show() { calls += "show" }
            override fun dismiss() { calls += "dismiss" }
        })
        // onChanged shows the popup again only while it is showing, so this first call records
        // nothing.
        observer.onChanged()
        showing = true
        observer.onChanged()
        // onInvalidated dismisses, so the calls are one show and then one dismiss.
        observer.onInvalidated()
        assertEquals(listOf("show", "dismiss"), calls)
    }

    @Test
    fun fadeListenerHoldsAHardwareLayerForTheRunAndRestoresAlpha() {
        val view = View(context)
        val listener = VisibilityFadeListener(view)
        // Starting the animation switches the view to a hardware layer for the run.
        listener.onAnimationStart(ValueAnimator())
        assertEquals(View.LAYER_TYPE_HARDWARE, view.layerType)
        view.transitionAlpha = 0.5f
        // A pause stores the current transition alpha, 0.5, in the view's tag.
        listener.onTransitionPause(object : ViewTransition {})
        assertEquals(0.5f, view.getTag(com.pelvetor.liapp.R.id.transition_pause_alpha))
        // The end of the animation removes the layer and restores the transition alpha to 1.
        listener.onAnimationEnd(ValueAnimator())
        assertEquals(View.LAYER_TYPE_NONE, view.layerType)
        assertEquals(1f, view.transitionAlpha)
    }

    @Test
    fun valueConverterMapsFalseAndColorInts() {
        // false becomes Color.Unspecified and an ARGB Int becomes the Color with those channels.
        // The null converter returns null.
        assertEquals(Color.Unspecified, ValueConverter.numberConverter(false))
        assertEquals(Color(0xFF112233.toInt()), ValueConverter.numberConverter(0xFF112233.toInt()))
        assertNull(ValueConverter.nullConverter(object : NullConverterInput {}))
    }

    private companion object {
        /**
         * PEM text of the certificate that the hostname test parses. Its subject alternative names
         * are the ones listed in that test's comment.
         */
        const val CERT = """-----BEGIN CERTIFICATE-----
MIIBpDCCAUqgAwIBAgIUUir2lFBD0JgTK+2MkUY5IPRXj9MwCgYIKoZIzj0EAwIw
DzENMAsGA1UEAwwEdGVzdDAgFw0yNjEyMTQyMDAyMjRaGA8yMTI2MTEyMDIwMDIy
NFowDzENMAsGA1UEAwwEdGVzdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABNNF
mHgxha6d76NcPJklW+UfR50+ZIx1+SHC70vE2aYpJdWk1VMIuX+WX8GBce6WE0jv
UecJ7/iabDbnP7MJB9yjgYEwfzAdBgNVHQ4EFgQUFRaHmViCP6exobfPyxkjGg/m
+BowHwYDVR0jBBgwFoAUFRaHmViCP6exobfPyxkjGg/m+BowDwYDVR0TAQH/BAUw
AwEB/zAsBgNVHREEJTAjgg0qLmV4YW1wbGUuY29tggx3d3cudGVzdC5vcmeHBH8A
AAEwCgYIKoZIzj0EAwIDSAAwRQIgU/0iLYoREbZmRBous4G+8wI/0n5dBn9ahulu
2+YQurkCIQCkzUZJmYAkS1x/0wp35eHPRkS/lRcDJ1uwnfsQbxMtyA==
-----END CERTIFICATE-----"""
    }
}
