@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.colorspace.ColorSpace
import androidx.compose.ui.platform.AccessibilityIterators

// Minimal forms of the Compose internals (internal to the library, or not in this Compose version) that the
// decompiled copies of Compose classes (Composite, ScaleProviders, the snapshots, the node elements, ...) name.
// The app's screens use the real Compose through the bridge (ComposeAdapters.kt).

/** foundation-layout's weight element (RowScope/ColumnScope.weight) as a ContextElement. */
class FixedScale(weight: Float, fill: Boolean) : ContextElement, Modifier by LayoutWeightElement(weight, fill)

/** The default of ProviderDefaults.local: no value until a provider gives one. */
object LocalDefaults {
    @JvmField val fallback: () -> Any? = { null }
}

/** ui-graphics' colour-space Connector as IdentityLongMapper extends it: maps a packed colour between two spaces. */
abstract class LongMapperBase(@JvmField val source: ColorSpace, @JvmField val destination: ColorSpace, renderIntent: Int) {
    abstract fun map(color: Long): Long
}

/** ui's accessibility text-segment iterator (text, getRange) whose two steps the paragraph iterator names its own way. */
internal abstract class TextSegmentIterator : AccessibilityIterators.AbstractTextSegmentIterator() {
    abstract fun findNextParagraphRange(offset: Int): IntArray?
    abstract fun findPreviousParagraphRange(offset: Int): IntArray?
    override fun following(current: Int) = findNextParagraphRange(current)
    override fun preceding(current: Int) = findPreviousParagraphRange(current)
}

/** The value SuspendInvokeLambda hands its action, and the gesture value it is called with and ignores. */
interface AnimationHolder

interface AnimationTarget
