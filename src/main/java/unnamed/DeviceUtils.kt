/*
 * Bundles several unrelated helpers. One is a binary search of sorted newline-separated rules
 * against dot-joined labels. Others build OkHttp request bodies, create a back stack entry with a
 * random id, and create typefaces. The class also implements many small callback and policy
 * interfaces, mostly with fixed answers. The integer kind only changes toString. Hardware bitmap
 * decisions share counters in FileDescriptorMonitor under its lock, and the arrangement methods
 * hand positioning to UtilityFunctions.placeSpaceBetween.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Typeface
import android.os.Bundle
import android.os.SystemClock
import android.view.MenuItem
import android.view.MenuItem.OnMenuItemClickListener
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.GenericFontFamily
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavViewModelStoreProvider
import com.google.firebase.components.ComponentRegistrar
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.nio.charset.Charset
import java.util.Arrays
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.checkOffsetAndCount
import okio.ByteString

open class DeviceUtils(@JvmField val kind: Int) : MenuCallbacks, HorizontalArrangement, OnMenuItemClickListener,
    ByteRangeCopier, StackTraceTrimmer, SpacedArrangement, CoroutineContext.Key<CoroutineContext.Element>, VerticalSpaceArrangement,
    IntValueSource, ContentScaling, TypefaceFactory, HardwareBitmapPolicy, HitTestStrategy {

    /**
     * Any ServiceConfig gives kind 25; the config itself is not read.
     */
    constructor(config: ServiceConfig) : this(25)

    companion object {
        @JvmField
        val const_instance = DeviceUtils(0)

        // Binary search over newline-separated rules for the labels starting at labelIndex.
        @JvmStatic
        fun findSuffixRule(rules: ByteString, labels: Array<ByteString>, labelIndex: Int): String? {
            var high = rules.size
            var low = 0
            while (low < high) {
                var mid = (low + high) / 2
                // Walks back to the previous newline, or to -1 for the first line, so start is a
                // line start; if mid already sits on a newline, the following line is probed.
                while (mid > -1 && rules[mid].toInt() != 10) {
                    mid--
                }
                val start = mid + 1
                // The line end is searched from at least one byte past start, so this assumes
                // non-empty lines and rules that end with a newline.
                var offset = 1
                var end = 0
                while (true) {
                    end = start + offset
                    if (rules[end].toInt() == 10) {
                        break
                    }
                    offset++
                }
                val lineLength = end - start
                var currentLabel = labelIndex
                var expectDot = false
                var labelByte = 0
                var lineByte = 0
                var compare = 0
                // Compares the labels from labelIndex joined by '.' with the line, byte by byte as
                // unsigned values, stopping at a difference, at the line's end or after the last
                // label's last byte.
                while (true) {
                    val labelValue: Int
                    if (expectDot) {
                        labelValue = 46
                        expectDot = false
                    } else {
                        labelValue = labels[currentLabel][labelByte].toInt() and 0xff
                    }
                    val lineValue = rules[start + lineByte].toInt() and 0xff
                    compare = labelValue - lineValue
                    if (compare != 0) {
                        break
                    }
                    lineByte++
                    labelByte++
                    if (lineByte == lineLength) {
                        break
                    }
                    if (labels[currentLabel].size != labelByte) {
                        continue
                    }
                    if (currentLabel == labels.size - 1) {
                        break
                    }
                    // Setting labelByte to -1 with expectDot makes the next pass compare a '.'
                    // (46), and the increment brings labelByte back to 0 for the new label.
                    currentLabel++
                    labelByte = -1
                    expectDot = true
                }
                // Negative means the labels sort before this line, so high drops to mid; positive
                // means after, so low moves past this line's newline.
                if (compare >= 0) {
                    if (compare > 0) {
                        low = end + 1
                        continue
                    }
                    // On an equal prefix, the remaining label bytes (dots not counted) decide:
                    // fewer than the line's means the labels sort first, more means after, and
                    // equal returns the line.
                    val lineBytesLeft = lineLength - lineByte
                    var labelBytesLeft = labels[currentLabel].size - labelByte
                    currentLabel++
                    while (currentLabel < labels.size) {
                        labelBytesLeft += labels[currentLabel].size
                        currentLabel++
                    }
                    if (labelBytesLeft >= lineBytesLeft) {
                        if (labelBytesLeft <= lineBytesLeft) {
                            // Example: for rules "a\nb\nc\n" and labels ["b"], the first probe
                            // lands on the newline at 3 and reads "c" (high becomes 3). The next
                            // probe reads "b" with 0 bytes left on both sides and returns "b".
                            return rules.substring(start, lineLength + start).string(Charsets.UTF_8)
                        }
                        low = end + 1
                        continue
                    }
                }
                high = mid
            }
            return null
        }

        @JvmStatic
        fun newBodyFromBytes(byteCount: Int, mediaType: MediaType?, bytes: ByteArray): RequestBody {
            // Rejects a byteCount that is negative or larger than the array, then uses only the
            // first byteCount bytes.
            checkOffsetAndCount(bytes.size.toLong(), 0L, byteCount.toLong())
            return bytes.toRequestBody(mediaType, 0, byteCount)
        }

        @JvmStatic
        fun newBodyFromString(content: String, mediaType: MediaType?): RequestBody {
            var type = mediaType
            var charset: Charset = Charsets.UTF_8
            if (type != null) {
                val declared = type.charset()
                // Without a charset the type is reparsed with charset=utf-8 appended, e.g.
                // text/plain becomes text/plain; charset=utf-8; if that fails to parse, the body
                // has no media type but is still UTF-8.
                if (declared == null) {
                    val withCharset = "$type; charset=utf-8"
                    type = try {
                        withCharset.toMediaType()
                    } catch (e: IllegalArgumentException) {
                        null
                    }
                } else {
                    charset = declared
                }
            }
            val bytes = content.toByteArray(charset)
            // The count is the encoded length, which exceeds content.length for multi-byte
            // characters.
            return newBodyFromBytes(bytes.size, type, bytes)
        }

        @JvmStatic
        fun createWithRandomId(
            context: Context?,
            destination: RouteDestination,
            arguments: Bundle?,
            hostLifecycleState: Lifecycle.State,
            storeProvider: NavViewModelStoreProvider?
        ): BackStackEntryRecord {
            // Each call gets a fresh random UUID as its entry id.
            val id = UUID.randomUUID().toString()
            return BackStackEntryRecord(context, destination, arguments, hostLifecycleState, storeProvider, id, null)
        }

        @JvmStatic
        fun createTypeface(familyName: String?, weight: FontWeight, style: Int): Typeface {
            // Only regular style, normal weight and no family name take the shared default
            // shortcut.
            if (style == 0 && weight == FontWeight.Normal && (familyName == null || familyName.length == 0)) {
                return Typeface.DEFAULT
            }
            // Italic is chosen only for style 1; an empty name with another weight or style still
            // goes through Typeface.create with the empty string.
            return Typeface.create(
                if (familyName == null) Typeface.DEFAULT else Typeface.create(familyName, 0),
                weight.weight,
                style == 1
            )
        }
    }

    open fun skipMethod(method: Method): Boolean {
        return false
    }

    @Suppress("UNCHECKED_CAST")
    open fun wrapComponents(registrar: ComponentRegistrar): List<ComponentSpec> {
        val list = ArrayList<ComponentSpec>()
        // Keeps the registrar's order. A named component is rebuilt with every field copied except
        // the factory, which becomes a NamedComponentFactory built from the name and the original
        // spec. Unnamed components pass through unchanged.
        for (item in registrar.components as List<ComponentSpec>) {
            var component = item
            val name = component.name
            if (name != null) {
                val factory = NamedComponentFactory(0, name, component)
                component = ComponentSpec(
                    name,
                    component.interfaces,
                    component.dependencies,
                    component.instantiation,
                    component.type,
                    factory,
                    component.publishedEvents
                )
            }
            list.add(component)
        }
        return list
    }

    override fun onCloseMenu(menu: MenuModel, allMenusAreClosing: Boolean) {
    }

    override fun spacing(): Float {
        return 0.0f
    }

    override fun copyRange(bytes: ByteArray, offset: Int, length: Int): ByteArray {
        // Per Arrays.copyOfRange, reading past the end pads with zeros, and a negative length or
        // an offset beyond the array throws.
        return Arrays.copyOfRange(bytes, offset, length + offset)
    }

    override fun createDefault(weight: FontWeight, style: Int): Typeface {
        return createTypeface(null, weight, style)
    }

    // Scales so the source fills the destination on both axes.
    override fun computeScaleFactor(srcSize: Long, dstSize: Long): Long {
        // Each size packs width as float bits in the high 32 bits and height in the low 32; e.g.
        // source 100x50 into 200x200 gives ratios 2 and 4, so 4 is used.
        val scale = Math.max(
            Float.fromBits((dstSize shr 32).toInt()) / Float.fromBits((srcSize shr 32).toInt()),
            Float.fromBits((dstSize and 0xffffffffL).toInt()) / Float.fromBits((srcSize and 0xffffffffL).toInt())
        )
        // The same scale goes into both halves, giving one uniform factor.
        return (scale.toRawBits().toLong() shl 32) or (scale.toRawBits().toLong() and 0xffffffffL)
    }

    override fun invokeItem(item: MenuEntry): Boolean {
        return false
    }

    override fun intValue(): Int {
        return 8
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return false
    }

    override fun arrangeHorizontal(
        density: Density,
        totalSize: Int,
        sizes: IntArray,
        layoutDirection: LayoutDirection,
        outPositions: IntArray
    ) {
        // Only right-to-left layout passes true as the last flag.
        if (layoutDirection == LayoutDirection.Ltr) {
            UtilityFunctions.placeSpaceBetween(totalSize, sizes, outPositions, false)
            return
        }
        UtilityFunctions.placeSpaceBetween(totalSize, sizes, outPositions, true)
    }

    override fun childHitTest(
        node: LayoutTreeNode,
        pointerPosition: Long,
        hitResults: HitResults,
        pointerType: Int,
        isInLayer: Boolean
    ) {
        val chain = node.nodes
        val outer = chain.outerCoordinator as LayoutCoordinator
        // The pointer is mapped from parent space into the outer coordinator before hit testing,
        // which uses pointer type 1 whatever pointerType was given.
        val position = outer.fromParentPosition(pointerPosition)
        (chain.outerCoordinator as LayoutCoordinator).hitTest(
            LayoutCoordinator.SEMANTICS_SOURCE,
            position,
            hitResults,
            1,
            isInLayer
        )
    }

    // Re-counts open file descriptors every 30 calls or 30 seconds.
    override fun allowHardwareWorkerThread(): Boolean {
        val available: Boolean
        synchronized(FileDescriptorMonitor.lock) {
            // Post-increment means a recount runs once checkCount was already 30, so on the 31st
            // call after a reset, or after more than 30000 ms of uptime.
            if (FileDescriptorMonitor.checkCount++ >= 30 ||
                SystemClock.uptimeMillis() > FileDescriptorMonitor.lastCheckTime + 30000L
            ) {
                FileDescriptorMonitor.checkCount = 0
                FileDescriptorMonitor.lastCheckTime = SystemClock.uptimeMillis()
                val files = FileDescriptorMonitor.fdDirectory.list()
                // A null listing counts as zero entries and leaves hardware allowed; 800 or more
                // entries block it until the next recount.
                FileDescriptorMonitor.hasAvailable = (files ?: arrayOf()).size < 800
            }
            available = FileDescriptorMonitor.hasAvailable
        }
        return available
    }

    override fun onMenuModeChange(menu: MenuModel) {
    }

    // Keeps the first and last 512 frames of overly long traces.
    @Suppress("UNCHECKED_CAST")
    override fun trimStackTrace(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        // Traces of up to 1024 frames return the same array; e.g. 3000 frames keep indices 0-511
        // and 2488-2999.
        if (elements.size <= 1024) {
            return elements
        }
        val trimmed = arrayOfNulls<StackTraceElement>(1024)
        System.arraycopy(elements, 0, trimmed, 0, 512)
        System.arraycopy(elements, elements.size - 512, trimmed, 512, 512)
        return trimmed as Array<StackTraceElement>
    }

    override fun shouldHitTestChildren(node: LayoutTreeNode): Boolean {
        val settings = node.collapsedSemantics()
        // Children are skipped only when collapsed semantics exist and merge descendants.
        return !(settings != null && settings.isMergingSemanticsOfDescendants)
    }

    override fun createNamed(family: GenericFontFamily, weight: FontWeight, style: Int): Typeface {
        return createTypeface(family.name, weight, style)
    }

    override fun allowHardwareMainThread(size: TargetSize): Boolean {
        val width = size.width
        // A non-pixel dimension counts as Int.MAX_VALUE and passes; pixel sizes must exceed 100 on
        // both axes, so 100x500 is refused.
        if ((if (width is PixelDimension) width.px else Int.MAX_VALUE) > 100) {
            val height = size.height
            if ((if (height is PixelDimension) height.px else Int.MAX_VALUE) > 100) {
                return true
            }
        }
        return false
    }

    override fun arrangeVertical(totalSize: Int, density: Density, sizes: IntArray, outPositions: IntArray) {
        UtilityFunctions.placeSpaceBetween(totalSize, sizes, outPositions, false)
    }

    override fun onOpenSubMenu(menu: MenuModel): Boolean {
        return false
    }

    override fun toString(): String {
        return when (kind) {
            4 -> "Arrangement#SpaceBetween"
            else -> super.toString()
        }
    }

    open fun getParameterName(method: Method, index: Int): String {
        // index is zero-based, so 0 gives "parameter #1".
        return "parameter #" + (index + 1)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    open fun getSignatures(manager: PackageManager, packageName: String): Array<Signature>? {
        // Flag 64 is PackageManager.GET_SIGNATURES; an unknown package throws
        // NameNotFoundException.
        return manager.getPackageInfo(packageName, 64).signatures
    }

    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    open fun throwUnsupported(proxy: Any?, method: Method, args: Array<Any?>?): Any? {
        // Never returns; every call throws AssertionError.
        throw AssertionError()
    }
}
