/*
 * Declares the interfaces and records that DeviceUtils implements or passes around. They cover
 * menu callbacks, byte and int helpers, a stack-trace trimmer bridged to StackTrimmer, layout
 * arrangements, typeface creation, image-size accessors, shared state for a file-descriptor count,
 * hit-testing contracts, a back-stack entry record and component specs. Only a few members carry
 * logic: the trimmer's default trim, placeSpaceBetween and the TargetSize accessors.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.GenericFontFamily
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavViewModelStoreProvider
import java.io.File

// DeviceUtils' library roles: the interfaces it implements and the types its members take (okhttp, navigation,
// compose foundation/ui-text, coil, firebase-components, appcompat, crashlytics, retrofit).

interface ServiceConfig
interface MenuEntry
interface MenuCallbacks {
    fun onCloseMenu(menu: MenuModel, allMenusAreClosing: Boolean)
    fun onOpenSubMenu(menu: MenuModel): Boolean
    fun onMenuModeChange(menu: MenuModel)
    fun invokeItem(item: MenuEntry): Boolean
}
interface ByteRangeCopier { fun copyRange(bytes: ByteArray, offset: Int, length: Int): ByteArray }
interface IntValueSource { fun intValue(): Int }

/** Crashlytics' middle-out strategy; it serves as the project's StackTrimmer. */
interface StackTraceTrimmer : StackTrimmer {
    fun trimStackTrace(elements: Array<StackTraceElement>): Array<StackTraceElement>
    /**
     * trim forwards to trimStackTrace, so an implementer writes only trimStackTrace, and any
     * caller holding a StackTrimmer gets the same array that method returns.
     */
    override fun trim(elements: Array<StackTraceElement>) = trimStackTrace(elements)
}

// Arrangement.SpaceBetween.
interface HorizontalArrangement {
    fun arrangeHorizontal(density: Density, totalSize: Int, sizes: IntArray, layoutDirection: LayoutDirection, outPositions: IntArray)
}
interface VerticalSpaceArrangement { fun arrangeVertical(totalSize: Int, density: Density, sizes: IntArray, outPositions: IntArray) }
interface SpacedArrangement { fun spacing(): Float }
object UtilityFunctions {
    /**
     * Runs Compose's SpaceBetween at density 1, which does not matter because SpaceBetween adds no
     * dp spacing; reverse selects right-to-left, which mirrors the positions. For example,
     * totalSize 100 and sizes [20, 30] give positions [0, 70], or [80, 0] when reversed.
     */
    fun placeSpaceBetween(totalSize: Int, sizes: IntArray, outPositions: IntArray, reverse: Boolean) = with(Arrangement.SpaceBetween) {
        Density(1f).arrange(totalSize, sizes, if (reverse) LayoutDirection.Rtl else LayoutDirection.Ltr, outPositions)
    }
}

interface ContentScaling { fun computeScaleFactor(srcSize: Long, dstSize: Long): Long }

// Typefaces (API 28).
interface TypefaceFactory {
    fun createDefault(weight: FontWeight, style: Int): Typeface
    fun createNamed(family: GenericFontFamily, weight: FontWeight, style: Int): Typeface
}

// coil's hardware-bitmap service and file-descriptor counter.
val TargetSize.width: Any? get() = (this as Any as? SizeSpec)?.width
val TargetSize.height: Any? get() = (this as Any as? SizeSpec)?.height
/**
 * These counters and flags have no locking of their own, so hold lock while reading or changing
 * checkCount, lastCheckTime or hasAvailable. On Linux, /proc/self/fd lists the process's open file
 * descriptors, so counting its entries gives how many are open.
 */
object FileDescriptorMonitor {
    val lock = Any()
    var checkCount = 0
    var lastCheckTime = 0L
    val fdDirectory = File("/proc/self/fd")
    var hasAvailable = true
}

// Semantics hit testing.
interface HitResults
interface LayoutNodeChain { val outerCoordinator: Any }
interface LayoutTreeNode { val nodes: LayoutNodeChain; fun collapsedSemantics(): SemanticsConfiguration? }
interface LayoutCoordinator {
    fun fromParentPosition(position: Long): Long
    fun hitTest(source: Any?, position: Long, hitResults: HitResults, pointerType: Int, isInLayer: Boolean)
    companion object { val SEMANTICS_SOURCE: Any? = null }
}
interface HitTestStrategy {
    fun childHitTest(node: LayoutTreeNode, pointerPosition: Long, hitResults: HitResults, pointerType: Int, isInLayer: Boolean)
    fun shouldHitTestChildren(node: LayoutTreeNode): Boolean
}

// Navigation back-stack entries of the project's destination copy.
class BackStackEntryRecord(
    val context: Context?, val destination: RouteDestination, val arguments: Bundle?, val hostLifecycleState: Lifecycle.State,
    val storeProvider: NavViewModelStoreProvider?, val id: String, val savedState: Bundle?,
)

// firebase-components: a registrar's components, named ones rebuilt around a factory.
class ComponentSpec(
    val name: String?, val interfaces: Set<Any?>, val dependencies: Set<Any?>, val instantiation: Int, val type: Int,
    val factory: Any?, val publishedEvents: Set<Any?>,
)
class NamedComponentFactory(val kind: Int, val name: String, val component: ComponentSpec)
