package unnamed

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.MenuItem
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.GenericFontFamily
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavViewModelStoreProvider
import okio.ByteString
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
typealias MenuItemClickListener = MenuItem.OnMenuItemClickListener
interface ByteRangeCopier { fun copyRange(bytes: ByteArray, offset: Int, length: Int): ByteArray }
interface IntValueSource { fun intValue(): Int }

/** Crashlytics' middle-out strategy; it serves as the project's StackTrimmer. */
interface StackTraceTrimmer : StackTrimmer {
    fun trimStackTrace(elements: Array<StackTraceElement>): Array<StackTraceElement>
    override fun trim(elements: Array<StackTraceElement>) = trimStackTrace(elements)
}

// Arrangement.SpaceBetween.
typealias DensityScope = Density
typealias SpacingDensity = Density
typealias LayoutDirectionKind = LayoutDirection
interface HorizontalArrangement {
    fun arrangeHorizontal(density: DensityScope, totalSize: Int, sizes: IntArray, layoutDirection: LayoutDirectionKind, outPositions: IntArray)
}
interface VerticalSpaceArrangement { fun arrangeVertical(totalSize: Int, density: SpacingDensity, sizes: IntArray, outPositions: IntArray) }
interface SpacedArrangement { fun spacing(): Float }
object UtilityFunctions {
    fun placeSpaceBetween(totalSize: Int, sizes: IntArray, outPositions: IntArray, reverse: Boolean) = with(Arrangement.SpaceBetween) {
        Density(1f).arrange(totalSize, sizes, if (reverse) LayoutDirection.Rtl else LayoutDirection.Ltr, outPositions)
    }
}

interface ContentScaling { fun computeScaleFactor(srcSize: Long, dstSize: Long): Long }

// Typefaces (API 28).
typealias FontWeightSpec = FontWeight
typealias GenericFamily = GenericFontFamily
interface TypefaceFactory {
    fun createDefault(weight: FontWeightSpec, style: Int): Typeface
    fun createNamed(family: GenericFamily, weight: FontWeightSpec, style: Int): Typeface
}

// coil's hardware-bitmap service and file-descriptor counter.
typealias ImageSize = TargetSize
val TargetSize.width: Any? get() = (this as Any as? SizeSpec)?.width
val TargetSize.height: Any? get() = (this as Any as? SizeSpec)?.height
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

// okhttp's public-suffix rules.
typealias ByteSequence = ByteString
fun ByteString.byteCount() = size
fun ByteString.byteAt(index: Int) = this[index]
typealias MediaTypeValue = okhttp3.MediaType
typealias ByteArrayBody = okhttp3.RequestBody

// Navigation back-stack entries of the project's destination copy.
typealias EntryContext = Context
typealias LifecycleStage = Lifecycle.State
typealias EntryStoreProvider = NavViewModelStoreProvider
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
