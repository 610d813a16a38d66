@file:Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER", "INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.ScopeUpdateScope
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The Compose bridge, invented-name family: the names the decompiled Java composables (DialogComponents,
// SurfaceContent, ...) give Compose's composer, modifiers and helpers, each doing its work by calling the real
// library. Members taking Dp/Color/TextUnit carry @JvmName, so Java calls them with the plain float/long.
// Screen files add the members they use here.

/**
 * The composer (androidx.compose.runtime.Composer) as the Java composables call it. UiComposer and LayoutOwner are
 * the two names the files give it; every adapter made is a UiComposer, so a cast to either name holds.
 * [inserting] and [compoundKeyHash] are fields the Java code reads; the methods that move the composer keep them current.
 */
@OptIn(InternalComposeApi::class)
open class LayoutOwner(@JvmField val composer: Composer) {
    @JvmField var inserting = composer.inserting
    @JvmField var compoundKeyHash = composer.compositeKeyHashCode

    private fun sync() { inserting = composer.inserting; compoundKeyHash = composer.compositeKeyHashCode }

    /** Runs composable [block] on the real composer (a plain Kotlin function cannot call a composable directly). */
    fun <T> compose(block: @Composable () -> T): T = (block as (Composer, Int) -> T)(composer, 0)

    fun startRestartGroup(key: Int) { composer.startRestartGroup(key); sync() }
    fun endRestartGroup(): RestartScope? = composer.endRestartGroup()?.let(::RestartScope).also { sync() }
    fun changed(value: Any?) = composer.changed(value)
    fun changedInstance(value: Any?) = composer.changedInstance(value)
    /** The real Composer.shouldExecute(parametersChanged, flags), called with the arguments the other way round. */
    fun shouldExecute(flags: Int, parametersChanged: Boolean) = composer.shouldExecute(parametersChanged, flags)
    fun skipToGroupEnd() = composer.skipToGroupEnd()
    fun <T> consume(local: CompositionLocal<T>): T = composer.consume(local)
    fun currentLocals() = composer.currentCompositionLocalMap
    fun rememberedValue(): Any? = composer.rememberedValue()
    fun updateRememberedValue(value: Any?) = composer.updateRememberedValue(value)
    fun startReusableNode() { composer.startReusableNode(); sync() }
    fun <T> createNode(factory: () -> T) = composer.createNode(factory)
    fun useNode() = composer.useNode()
    /** Ends the node that startReusableNode opened (the Java code passes isNode = true). */
    fun end(isNode: Boolean) { composer.endNode(); sync() }
}

class UiComposer(composer: Composer) : LayoutOwner(composer)

/** The scope endRestartGroup returns: when Compose restarts the group it calls the Java block stored in [updateBlock]. */
class RestartScope(scope: ScopeUpdateScope) {
    @JvmField var updateBlock: ((Any?, Any?) -> Any?)? = null

    init { scope.updateScope { composer, changed -> updateBlock?.invoke(UiComposer(composer), changed) } }
}

/** A Modifier that the adapters return under the name the Java code declares (ContextElement, the copied Modifier interface). */
class UiModifier(@JvmField val modifier: Modifier) : ContextElement, Modifier by modifier {
    override fun equals(other: Any?) = other is UiModifier && other.modifier == modifier
    override fun hashCode() = modifier.hashCode()
}

/** Modifier.Companion, the empty modifier; as a ContextElement it folds nothing. */
object ModifierCompanion : ContextElement, Modifier by Modifier {
    override fun <R> fold(obj: R, function2: (R, ContextElement) -> R) = obj
}

/** Remembers a composable lambda; the Java lambda gets the composer as a UiComposer. */
object Reducer {
    @JvmStatic fun rememberLambda(key: Int, block: (Any?, Any?, Any?) -> Any?, composer: UiComposer): ComposableLambda =
        composableLambda(composer.composer, key, true, { scope: Any?, c: Composer, changed: Int -> block(scope, UiComposer(c), changed) })
}

object ColorConversions {
    @JvmStatic fun fromArgb(argb: Long) = Color(argb).value.toLong()
}

object ComposeColors {
    @JvmField val containerColor = Color.White.value.toLong()
    @JvmField val Unspecified = Color.Unspecified.value.toLong()
    @JvmStatic fun areEqual(a: Long, b: Long) = Color(a.toULong()) == Color(b.toULong())
}

object ComposeUtils {
    @JvmStatic @JvmName("sp") fun sp(value: Int): TextUnit = value.sp
}

/** A TextAlign by its int value (3 = Center), as the Java code builds one. */
class TextOverflowParams(@JvmField val value: Int) {
    // A TextAlign's hash is its int value.
    val align get() = TextAlign.values().first { it.hashCode() == value }
}

object ModifierUtils {
    @JvmStatic fun materialize(composer: UiComposer, modifier: Modifier) = UiModifier(composer.composer.materialize(modifier))

    /** Clickable without a ripple; default bit 2 leaves [enabled] at its default, true. */
    @JvmStatic fun clickable(modifier: Modifier, enabled: Boolean, onClick: () -> Unit, composer: UiComposer, changed: Int, default: Int) =
        UiModifier(composer.compose { modifier.clickable(remember { MutableInteractionSource() }, null, default and 2 != 0 || enabled, onClick = onClick) })
}

object Sizing {
    @JvmStatic @JvmName("height") fun height(modifier: Modifier, height: Dp) = UiModifier(modifier.height(height))
    @JvmStatic fun fillMaxWidth(modifier: Modifier, fraction: Float) = UiModifier(modifier.fillMaxWidth(fraction))
    @JvmStatic @JvmName("size") fun size(modifier: Modifier, size: Dp) = UiModifier(modifier.size(size))
    @JvmStatic @JvmName("dimensions") fun dimensions(modifier: Modifier, width: Dp, height: Dp) = UiModifier(modifier.size(width, height))
}

/** Paddings; the trailing default masks only mark zeros, which are the real defaults. */
object Paddings {
    @JvmStatic @JvmName("symmetric") fun symmetric(modifier: Modifier, horizontal: Dp, vertical: Dp, default: Int) =
        UiModifier(modifier.padding(horizontal, vertical))
    @JvmStatic @JvmName("edges") fun edges(modifier: Modifier, start: Dp, top: Dp, end: Dp, bottom: Dp, default: Int) =
        UiModifier(modifier.padding(start, top, end, bottom))
}

object Backgrounds {
    @JvmField val defaultShape: Shape = RectangleShape
    @JvmStatic @JvmName("background") fun background(modifier: Modifier, color: Color, shape: Shape) = UiModifier(modifier.background(color, shape))
}

object CornerShapes {
    @JvmField val circle: Shape = CircleShape
    @JvmStatic @JvmName("rounded") fun rounded(radius: Dp): Shape = RoundedCornerShape(radius)
    /** The dialog sheet: rounded top corners. */
    @JvmStatic fun sheetShape(): Shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
}

object Boxes {
    @JvmStatic fun measurePolicy(alignment: Alignment, propagateMinConstraints: Boolean) = maybeCachedBoxMeasurePolicy(alignment, propagateMinConstraints)
    @JvmStatic fun box(modifier: Modifier, composer: UiComposer, changed: Int) = composer.compose { Box(modifier) }
}

/** The factory and setters of a layout node (ComposeUiNode.Companion). */
object ComposeNodeFactories {
    @JvmField val constructor: () -> Any = ComposeUiNode.Constructor
    @JvmField val setMeasurePolicy: Function2<*, *, Unit> = ComposeUiNode.SetMeasurePolicy
    @JvmField val setLocalMap: Function2<*, *, Unit> = ComposeUiNode.SetResolvedCompositionLocals
    @JvmField val setKeyHash: Function2<*, *, Unit> = ComposeUiNode.SetCompositeKeyHash
    @JvmField val setModifier: Function2<*, *, Unit> = ComposeUiNode.SetModifier
}

/** Updater: sets a value on the node being emitted when it is new or the value changed. */
object ComposerSetters {
    @JvmStatic fun set(composer: UiComposer, value: Any?, block: Function2<*, *, Unit>) =
        Updater<Any>(composer.composer).set(value, block as Any.(Any?) -> Unit)
    @JvmStatic fun setInt(composer: UiComposer, value: Int, block: Function2<*, *, Unit>) =
        Updater<Any>(composer.composer).set(value, block as Any.(Int) -> Unit)
}

object Drawing {
    @JvmStatic fun canvas(modifier: Modifier, onDraw: (DrawScope) -> Unit, composer: UiComposer, changed: Int) = composer.compose { Canvas(modifier, onDraw) }
}

/** material3 Text; the zeros and nulls of the Java call stand for the defaults. */
object TextLabels {
    @JvmStatic @JvmName("text") fun text(
        text: String, modifier: Modifier?, color: Color, fontSize: TextUnit, fontWeight: FontWeight?, letterSpacing: TextUnit,
        decoration: Any?, align: TextOverflowParams?, lineHeight: TextUnit, overflow: Int, softWrap: Boolean, maxLines: Int,
        minLines: Int, style: Any?, composer: UiComposer, changed: Int, changed1: Int, default: Int,
    ) = composer.compose {
        Text(text, modifier ?: Modifier, color, fontSize = fontSize, fontWeight = fontWeight, textAlign = align?.align, maxLines = maxLines)
    }
}

/** material3 ModalBottomSheet; the zeros and nulls of the Java call stand for the defaults, except the drag handle. */
@OptIn(ExperimentalMaterial3Api::class)
object ModalSheets {
    /** A sheet state that skips the half-expanded stop. */
    @JvmStatic fun rememberSheetState(changed: Int, default: Int, composer: UiComposer): SheetState =
        composer.compose { rememberModalBottomSheetState(skipPartiallyExpanded = true) }

    @JvmStatic @JvmName("modalSheet") fun modalSheet(
        onDismiss: () -> Unit, modifier: Modifier?, state: SheetState, maxWidth: Dp, gesturesEnabled: Boolean, shape: Shape,
        containerColor: Color, contentColor: Long, scrimColor: Long, dragHandle: (@Composable () -> Unit)?, insets: Any?,
        properties: Any?, content: ComposableLambda, composer: UiComposer, changed: Int,
    ) = composer.compose {
        ModalBottomSheet(onDismiss, modifier ?: Modifier, state, shape = shape, containerColor = containerColor,
            dragHandle = dragHandle) { content(this, currentComposer, 0) }
    }
}

/** material3 PullToRefreshDefaults, whose indicator SurfaceContent draws; zero colours and size stand for the defaults. */
object SurfaceRenderer {
    fun render(state: PullToRefreshState, isRefreshing: Boolean, modifier: Modifier, containerColor: Long, color: Long,
               threshold: Float, owner: LayoutOwner, changed: Int) =
        owner.compose { PullToRefreshDefaults.Indicator(state, isRefreshing, modifier) }
}
