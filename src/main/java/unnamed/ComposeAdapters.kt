/*
 * Bridges the Java composables to Jetpack Compose. Each entry takes the ComposerImpl wrapper, runs
 * the real composable or builds the real modifier inside composer.compose, and returns it wrapped
 * in a local type such as UiModifier, ShapeSpec or NodeUpdater so it fits the Java signature.
 * Lambda and restart scopes hand Compose's raw Composer back to Java as a new UiComposer. Colours
 * travel as the Long of Color.value, which Color(x.toULong()) turns back exactly. The suppressions
 * open Compose internals like LayoutWeightElement, and the explicit imports outrank this package's
 * same-named types, so those types are written with their full names.
 */
@file:Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER", "INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.asComposePath
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.style.TextDecoration
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import coil.compose.AsyncImage
import androidx.compose.foundation.layout.HorizontalAlignElement
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.ScopeUpdateScope
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.flow.StateFlow
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

// The Compose bridge, invented-name family: the names the decompiled Java composables (DialogComponents,
// SurfaceContent, ...) give Compose's composer, modifiers and helpers, each doing its work by calling the real
// library. Members taking Dp/Color/TextUnit carry @JvmName, so Java calls them with the plain float/long.

/**
 * The composer under the names the Java composables give it: ComposerImpl (ObfuscatedCompose.kt), which holds the
 * real composer and its members, LayoutOwner and UiComposer; every adapter made is a UiComposer, so a cast to any of
 * the three holds.
 */
open class LayoutOwner(composer: Composer) : ComposerImpl(composer)

class UiComposer(composer: Composer) : LayoutOwner(composer)

/** The scope endRestartGroup returns: when Compose restarts the group it calls the Java block stored in [block]. */
class RestartScope(scope: ScopeUpdateScope) : RecomposeScopeImpl() {
    /**
     * ScopeUpdateScope here is Compose's, through the import. Each restart gets a fresh Composer,
     * wrapped anew, and runs whatever block holds at that moment, so while block is still null a
     * restart does nothing.
     */
    init { scope.updateScope { composer, changed -> block?.invoke(UiComposer(composer), changed) } }
}

/** BypassScreens' name for the restart scope; its restart block goes in [block]. */
abstract class RecomposeHandle {
    /**
     * RestartScope reaches this field through RecomposeScopeImpl and this package's
     * ScopeUpdateScope, so whichever of the three names the Java code holds, it writes the same
     * block. The block gets the wrapped composer and the changed mask.
     */
    @JvmField var block: ((Any?, Any?) -> Any?)? = null
}

/** A Modifier that the adapters return under the name the Java code declares (ContextElement, the copied Modifier interface). */
open class UiModifier(@JvmField val modifier: Modifier) : ContextElement, Modifier by modifier {
    /**
     * Equality looks only at the wrapped modifier, so two wrappers of equal chains match. A bare
     * Modifier never equals a UiModifier, because the other side must be a UiModifier.
     */
    override fun equals(other: Any?) = other is UiModifier && other.modifier == modifier
    override fun hashCode() = modifier.hashCode()
    /**
     * Rewrapping keeps chains built from Java in the UiModifier type; fold, any, all and the other
     * members go straight to the wrapped modifier.
     */
    override fun then(other: Modifier) = UiModifier(modifier.then(other))
}

/** The same under SubscriptionScreen's name. */
object EmptyModifier : ContextElement, Modifier by Modifier {
    /**
     * Returning obj untouched means function2 is never called, so this empty chain adds nothing to
     * whatever is folded.
     */
    override fun <R> fold(obj: R, function2: (R, ContextElement) -> R) = obj
}

/** Modifier.Companion, the empty modifier; as a ContextElement it folds nothing. */
object ModifierCompanion : ContextElement, Modifier by Modifier {
    override fun <R> fold(obj: R, function2: (R, ContextElement) -> R) = obj
}

/** Remembers a composable lambda; the Java lambda gets the composer as a UiComposer. */
object Reducer {
    /** CapturedTask's library case (a reducer of unknown origin): nothing to reduce here. */
    fun reduce(key: Any?, items: List<*>): Any? = null

    /**
     * The key must stay the same for one call site across recompositions and differ between call
     * sites, as with Compose's own lambda keys. Every call wraps the incoming Composer in a new
     * UiComposer before the Java block sees it.
     */
    @JvmStatic fun rememberLambda(key: Int, block: (Any?, Any?, Any?) -> Any?, composer: ComposerImpl): ComposableLambda =
        composableLambda(composer.composer, key, true, { scope: Any?, c: Composer, changed: Int -> block(scope, UiComposer(c), changed) })

    /** The same for a lambda without a scope (ConnectionSuccessScreenKt). */
    @JvmStatic fun composableLambda(key: Int, block: (Any?, Any?) -> Any?, composer: ComposerImpl): ComposableLambda =
        composableLambda(composer.composer, key, true, { c: Composer, changed: Int -> block(UiComposer(c), changed) })
}

/** A colour's value; the companion holds the colours and helpers the Java code names. */
class ComposeColors(@JvmField val value: Long) {
    companion object {
        /**
         * Each colour is the raw 64-bit Color.value held in a Long; containerColor, surfaceColor,
         * white and defaultColor are all the same white value.
         */
        @JvmField val containerColor = Color.White.value.toLong()
        @JvmField val surfaceColor = Color.White.value.toLong()
        @JvmField val Unspecified = Color.Unspecified.value.toLong()
        /**
         * Colors are equal exactly when their packed values are, so this amounts to comparing the
         * two Longs.
         */
        @JvmStatic fun areEqual(a: Long, b: Long) = Color(a.toULong()) == Color(b.toULong())

        @JvmField val white = Color.White.value.toLong()
        @JvmField val defaultColor = Color.White.value.toLong()
        /**
         * Keeps the colour's channels and colour space, replaces only alpha, then repacks; white
         * with alpha 0.5 comes back as half-transparent white.
         */
        @JvmStatic fun withAlpha(color: Long, alpha: Float) = Color(color.toULong()).copy(alpha = alpha).value.toLong()
    }
}

object ComposeUtils {
    /** The click handler that ignores repeats (rememberThrottledClick). */
    @JvmStatic fun rememberHandler(onClick: () -> Unit, composer: ComposerImpl, changed: Int, default: Int) =
        composer.compose { rememberThrottledClick(onClick) }
    @JvmStatic fun changedFlags(flags: Int) = updateChangedFlags(flags)
}

object ModifierUtils {
    /**
     * materialize expands composed modifiers against the current composition, as Compose does
     * before a layout node receives its modifier.
     */
    @JvmStatic fun materialize(composer: ComposerImpl, modifier: Modifier) = UiModifier(composer.composer.materialize(modifier))

    /** Clickable without a ripple; default bit 1 leaves [enabled] at its default, true. */
    @JvmStatic fun clickable(modifier: Modifier, enabled: Boolean, onClick: () -> Unit, composer: ComposerImpl, changed: Int, default: Int) =
        UiModifier(composer.compose { modifier.clickable(remember { MutableInteractionSource() }, null, default and 1 != 0 || enabled, onClick = onClick) })

    /** A click callback that stays the same object across recompositions and calls the latest [onClick]. */
    @JvmStatic fun rememberAction(onClick: () -> Unit, composer: ComposerImpl, changed: Int, default: Int): () -> Unit =
        composer.compose { val latest = rememberUpdatedState(onClick); remember { { latest.value() } } }
    /**
     * Same pattern as rememberAction, for one-argument callbacks, through
     * ComposeHelpers.rememberLambda1.
     */
    @JvmStatic fun rememberSelection(composer: ComposerImpl, block: (Any?) -> Any?) = ComposeHelpers.rememberLambda1(composer, block)
    @JvmStatic fun verticalScroll(modifier: Modifier, state: ScrollState) = UiModifier(modifier.verticalScroll(state))
    /**
     * rememberScrollState keeps the position in saveable state, so it outlives configuration
     * changes.
     */
    @JvmStatic fun rememberScroll(composer: ComposerImpl) = composer.compose { androidx.compose.foundation.rememberScrollState() }
}

object Backgrounds {
    @JvmField val defaultShape: Shape = RectangleShape
}

object CornerShapes {
    @JvmField val circle: Shape = CircleShape
    @JvmStatic @JvmName("rounded") fun rounded(radius: Dp): Shape = RoundedCornerShape(radius)
    /** The dialog sheet: rounded top corners. */
    @JvmStatic fun sheetShape(): Shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
}

object Boxes {
    @JvmStatic fun measurePolicy(alignment: Alignment, propagateMinConstraints: Boolean) = maybeCachedBoxMeasurePolicy(alignment, propagateMinConstraints)
}

/** The factory and setters of a layout node (ComposeUiNode.Companion). */
object ComposeNodeFactories {
    /**
     * These are Compose's own node factory and property setters; ComposerSetters applies them to
     * the node being emitted.
     */
    @JvmField val constructor: () -> Any = ComposeUiNode.Constructor
    @JvmField val setMeasurePolicy: Function2<*, *, Unit> = ComposeUiNode.SetMeasurePolicy
    @JvmField val setLocalMap: Function2<*, *, Unit> = ComposeUiNode.SetResolvedCompositionLocals
    @JvmField val setKeyHash: Function2<*, *, Unit> = ComposeUiNode.SetCompositeKeyHash
    @JvmField val setModifier: Function2<*, *, Unit> = ComposeUiNode.SetModifier
}

/** Updater: sets a value on the node being emitted when it is new or the value changed. */
object ComposerSetters {
    /**
     * Updater here is Compose's runtime class through the import, not this package's Updater
     * object. The cast only relabels the Function2 as a receiver function (receiver first, value
     * second), so a setter for the wrong node type fails with ClassCastException only when Compose
     * runs it.
     */
    @JvmStatic fun set(composer: ComposerImpl, value: Any?, block: Function2<*, *, Unit>) =
        Updater<Any>(composer.composer).set(value, block as Any.(Any?) -> Unit)
    /**
     * The Int overload compares int values; setKeyHash and updateKeyHash go through this same
     * overload.
     */
    @JvmStatic fun setInt(composer: ComposerImpl, value: Int, block: Function2<*, *, Unit>) =
        Updater<Any>(composer.composer).set(value, block as Any.(Int) -> Unit)

    @JvmStatic fun setKeyHash(composer: ComposerImpl, hash: Int, block: Function2<*, *, Unit>) = updateKeyHash(composer, hash, block)
    /** The node-init step (see NodeCheck). */
    @JvmStatic fun update(composer: ComposerImpl, init: NodeUpdater) = Unit

    @JvmStatic fun updateNode(composer: ComposerImpl, value: Any?, block: Function2<*, *, Unit>) =
        Updater<Any>(composer.composer).set(value, block as Any.(Any?) -> Unit)
    /**
     * Unwraps the locals so the map itself is what the updater compares; an equal map leaves the
     * node untouched.
     */
    @JvmStatic fun updateNode(composer: ComposerImpl, locals: LocalValueMap, block: Function2<*, *, Unit>) = updateNode(composer, locals.map, block)
    @JvmStatic fun updateKeyHash(composer: ComposerImpl, hash: Int, block: Function2<*, *, Unit>) =
        Updater<Any>(composer.composer).set(hash, block as Any.(Int) -> Unit)
    @JvmStatic fun applyCheck(composer: ComposerImpl, check: NodeCheck) = Unit
}

/** material3 Text; the zeros and nulls of the Java call stand for the defaults. */
object TextLabels {
    @JvmStatic @JvmName("text") fun text(
        text: String, modifier: Modifier?, color: Color, fontSize: TextUnit, fontWeight: FontWeight?, letterSpacing: TextUnit,
        decoration: Any?, align: TextAlignment?, lineHeight: TextUnit, overflow: Int, softWrap: Boolean, maxLines: Int,
        minLines: Int, style: Any?, composer: ComposerImpl, changed: Int, changed1: Int, default: Int,
    ) = composer.compose {
        // Only the arguments named here reach Text. Unlike TextHelper, overflow stays at Text's
        // default and maxLines goes through as given.
        Text(text, modifier ?: Modifier, color, fontSize = fontSize, fontWeight = fontWeight, textAlign = align?.align, maxLines = maxLines)
    }
}

/** material3 ModalBottomSheet; the zeros and nulls of the Java call stand for the defaults, except the drag handle. */
@OptIn(ExperimentalMaterial3Api::class)
object ModalSheets {
    /** A sheet state that skips the half-expanded stop. */
    @JvmStatic fun rememberSheetState(changed: Int, default: Int, composer: ComposerImpl): SheetState =
        composer.compose { rememberModalBottomSheetState(skipPartiallyExpanded = true) }

    @JvmStatic @JvmName("modalSheet") fun modalSheet(
        onDismiss: () -> Unit, modifier: Modifier?, state: SheetState, maxWidth: Dp, gesturesEnabled: Boolean, shape: Shape,
        containerColor: Color, contentColor: Long, scrimColor: Long, dragHandle: (@Composable () -> Unit)?, insets: Any?,
        properties: Any?, content: ComposableLambda, composer: ComposerImpl, changed: Int,
    ) = composer.compose {
        // content runs with the sheet's ColumnScope as its receiver, the current raw Composer and
        // changed 0, which marks every argument as uncertain so the lambda compares them itself.
        ModalBottomSheet(onDismiss, modifier ?: Modifier, state, shape = shape, containerColor = containerColor,
            dragHandle = dragHandle) { content(this, currentComposer, 0) }
    }
}

/** material3 PullToRefreshDefaults, whose indicator SurfaceContent draws; zero colours and size stand for the defaults. */
object SurfaceRenderer {
    fun render(state: PullToRefreshState, isRefreshing: Boolean, modifier: Modifier, containerColor: Long, color: Long,
               threshold: Float, owner: ComposerImpl, changed: Int) =
        owner.compose { PullToRefreshDefaults.Indicator(state, isRefreshing, modifier) }
}

/** A packed ARGB colour as Color's value, the way the Java code keeps colours. */
object AppUtils {
    /**
     * Color(Long) reads only the low 32 bits as sRGB ARGB and moves them to the top of the packed
     * value. Example: 0xFFFF0000 (opaque red) becomes the Long 0xFFFF000000000000, the form the
     * other adapters turn back with Color(x.toULong()).
     */
    @JvmStatic fun toColor(argb: Long) = Color(argb).value.toLong()
    /**
     * Gives the same result as toColor for the same 32 bits, even though opaque colours are
     * negative as an Int.
     */
    @JvmStatic fun colorOfArgb(argb: Int) = Color(argb).value.toLong()

    /** The waits (ms) before each VIP check after a web checkout (SubscriptionRefreshCoroutine). */
    @JvmField val subscriptionRefreshDelays = listOf(2_000L, 3_000L, 5_000L, 10_000L, 20_000L, 30_000L)
}

/** collectAsState of a StateFlow. */
object ResultUtils {
    /**
     * The State starts at flow.value, and a composition that reads it recomposes on every new
     * value; collection stops when this call leaves the composition.
     */
    @JvmStatic fun <T> collectAsState(flow: StateFlow<T>, composer: ComposerImpl): State<T> = composer.compose { flow.collectAsState() }
}

object StringResources {
    /**
     * Reads the string for the current configuration, so a locale change recomposes with the new
     * text.
     */
    @JvmStatic fun stringResource(id: Int, composer: ComposerImpl): String = composer.compose { androidx.compose.ui.res.stringResource(id) }
    /**
     * The args fill the resource's format placeholders, as Resources.getString(id, args) does.
     */
    @JvmStatic fun stringResource(id: Int, args: Array<Any>, composer: ComposerImpl): String =
        composer.compose { androidx.compose.ui.res.stringResource(id, *args) }
}

object ComposeHelpers {
    /**
     * The inputs act as keys, so init runs again when any of them changes. The value is kept in
     * saved state, so init's result must be a type the saved-state registry can store, or saving
     * fails.
     */
    @JvmStatic fun rememberSaveable(inputs: Array<Any?>, init: () -> Any, composer: ComposerImpl): Any =
        composer.compose { androidx.compose.runtime.saveable.rememberSaveable(*inputs) { init() } }
    /**
     * While enabled is true, a system back press calls onBack instead of the default back
     * handling.
     */
    @JvmStatic fun backHandler(enabled: Boolean, onBack: () -> Unit, composer: ComposerImpl, changed: Int) = composer.compose { BackHandler(enabled, onBack) }

    /** A one-argument callback that stays the same object across recompositions and calls the latest [block]. */
    @JvmStatic fun rememberLambda1(composer: ComposerImpl, block: (Any?) -> Any?): (Any?) -> Any? =
        composer.compose { val latest = rememberUpdatedState(block); remember { { arg: Any? -> latest.value(arg) } } }
}

/** material3 Surface (a zero content colour is the default, the one matching [color]). */
object CardSurface {
    @JvmStatic @JvmName("draw") fun draw(
        modifier: Modifier, shape: Shape, color: Long, contentColor: Long, tonalElevation: Dp, shadowElevation: Dp, border: BorderSpec?,
        content: Function2<*, *, *>, composer: ComposerImpl, changed: Int, default: Int,
    ) = composer.compose {
        // Unlike the ComposableLambda adapters, content gets the raw Composer from
        // currentComposer, not a UiComposer, and changed 0.
        Surface(modifier, shape, Color(color.toULong()), tonalElevation = tonalElevation, shadowElevation = shadowElevation, border = border?.stroke) {
            (content as (Composer, Int) -> Any?)(currentComposer, 0)
        }
    }
}

class ColorBrush(@JvmField val color: Long)

/** A 1dp border in the brush's colour. */
class BorderSpec(brush: ColorBrush) {
    /**
     * The width is always 1 dp, and the brush is a solid colour, not a gradient.
     */
    val stroke = BorderStroke(1.dp, SolidColor(Color(brush.color.toULong())))
}

/** Modifier.Companion under the name the Java code gives it. */
object EmptyElement : Modifier by Modifier

object SizeModifiers {
    @JvmField val FULL_SIZE: Modifier = Modifier.fillMaxSize()
    @JvmStatic @JvmName("height") fun height(modifier: Modifier, height: Dp) = UiModifier(modifier.height(height))
    @JvmStatic fun fillMaxWidth(modifier: Modifier, fraction: Float) = UiModifier(modifier.fillMaxWidth(fraction))
    @JvmStatic @JvmName("size") fun size(modifier: Modifier, size: Dp) = UiModifier(modifier.size(size))
    /**
     * Starts from an empty Modifier rather than an incoming chain, so the caller gets a new chain
     * holding only the width.
     */
    @JvmStatic @JvmName("width") fun width(width: Dp) = UiModifier(Modifier.width(width))
    /**
     * Fixes both dimensions at once: rectSize(m, 24.dp, 12.dp) gives 24 dp wide and 12 dp tall.
     */
    @JvmStatic @JvmName("rectSize") fun rectSize(modifier: Modifier, width: Dp, height: Dp) = UiModifier(modifier.size(width, height))

    /**
     * Same modifier as FULL_SIZE, wrapped in FillModifier for callers that declare that type.
     */
    @JvmField val fillMaxSize = FillModifier(Modifier.fillMaxSize())
}

/** Modifier.fillMaxSize() under the type BypassScreens declares. */
class FillModifier(modifier: Modifier) : SizeHolder(modifier)

object AspectRatioHelper {
    /**
     * ratio is width over height, so with ratio 16/9 and a 320-wide slot the layout is 180 tall;
     * Compose rejects a ratio that is not positive.
     */
    @JvmStatic fun aspectRatio(modifier: Modifier, ratio: Float) = UiModifier(modifier.aspectRatio(ratio))
}

/** ColumnScope.weight / RowScope.weight. */
class WeightSpec(weight: Float, fill: Boolean) : Modifier by LayoutWeightElement(weight, fill)

/** ColumnScope.align. */
class HorizontalAlignModifier(alignment: Alignment.Horizontal) : ContextElement, Modifier by HorizontalAlignElement(alignment)

/** The composition locals a node gets (CompositionLocalMap); ComposerSetters.updateNode unwraps it. */
class LocalValueMap(@JvmField val map: CompositionLocalMap)

/** A layout node's factory and setters (ComposeUiNode.Companion). */
class NodeConstructor(factory: () -> Any) : NodeFactory, () -> Any by factory
/**
 * The unchecked cast only relabels the function, so an argument of the wrong node or value type
 * fails when Compose invokes it, not here.
 */
class NodeSetter(setter: Function2<*, *, Unit>) : ComposeSetter, Function2<Any?, Any?, Unit> by (setter as Function2<Any?, Any?, Unit>)

/** BypassScreens' names for the node factory, a node setter and the init step. */
interface NodeFactory : () -> Any
interface ComposeSetter : Function2<Any?, Any?, Unit>
interface NodeInitializer

/** The node-init step (Updater.init) of later Compose versions; Compose 1.9 has none, so applying it does nothing. */
class NodeCheck : NodeInitializer

object ComposeNodeFactory {
    @JvmField val nodeConstructor = NodeConstructor(ComposeUiNode.Constructor)
    @JvmField val setMeasurePolicy = NodeSetter(ComposeUiNode.SetMeasurePolicy)
    @JvmField val setLocalMap = NodeSetter(ComposeUiNode.SetResolvedCompositionLocals)
    @JvmField val setKeyHash = NodeSetter(ComposeUiNode.SetCompositeKeyHash)
    @JvmField val setModifier = NodeSetter(ComposeUiNode.SetModifier)
    /**
     * Shared instance; ComposeUiNodeCompanion.InitNode points to this same object.
     */
    @JvmField val checkReuse = NodeCheck()
}

object SpacerHelper {
    @JvmStatic fun spacer(composer: ComposerImpl, modifier: Modifier) = composer.compose { Spacer(modifier) }
}

object IconCanvas {
    /**
     * onDraw receives the plain DrawScope, whereas LazyLayoutHelper.canvas hands its callback a
     * DrawingScope wrapper.
     */
    @JvmStatic fun draw(modifier: Modifier, onDraw: (DrawScope) -> Unit, composer: ComposerImpl, changed: Int) = composer.compose { Canvas(modifier, onDraw) }
}

object TextWeight {
    @JvmField val BOLD = FontWeight.Bold
}

/** material3 Text; the zeros and nulls of the Java call stand for the defaults (overflow 2 is Ellipsis). */
object TextHelper {
    @JvmStatic @JvmName("text") fun text(
        text: String, modifier: Modifier?, color: Long, fontSize: TextUnit, fontWeight: FontWeight?, letterSpacing: TextUnit,
        decoration: Any?, align: TextAlignment?, lineHeight: TextUnit, overflow: Int, softWrap: Boolean, maxLines: Int,
        minLines: Int, style: Any?, composer: ComposerImpl, changed: Int, changed1: Int, default: Int,
    ) = composer.compose {
        // Only overflow 2 gives Ellipsis, and any other value clips. A maxLines of 0 or less means
        // no limit: maxLines 0 becomes Int.MAX_VALUE, while maxLines 1 with overflow 2 gives one
        // line ending in an ellipsis.
        Text(text, modifier ?: Modifier, Color(color.toULong()), fontSize = fontSize, fontWeight = fontWeight, textAlign = align?.align,
            overflow = if (overflow == 2) TextOverflow.Ellipsis else TextOverflow.Clip, maxLines = if (maxLines > 0) maxLines else Int.MAX_VALUE)
    }
}

object InsetsModifiers {
    @JvmStatic fun statusBarsPadding(modifier: Modifier) = UiModifier(modifier.statusBarsPadding())
    @JvmStatic fun navigationBarsPadding(modifier: Modifier) = UiModifier(modifier.navigationBarsPadding())
}

object BackgroundKt {
    /**
     * rectShape and RectangleShape are the same RectShape instance as
     * BackgroundModifiers.rectangle.
     */
    @JvmField val rectShape = BackgroundModifiers.rectangle

    @JvmField val RectangleShape = rectShape
}

/** A Box's measure policy. */
data class LayoutPolicy(val policy: MeasurePolicy) : MeasurePolicy by policy

object BoxKt {
    /**
     * LayoutPolicy is a data class that compares by the wrapped policy, so wrapping the same
     * policy twice gives equal values and an updater comparing old and new sees no change.
     */
    @JvmStatic fun boxMeasurePolicy(alignment: Alignment, propagateMinConstraints: Boolean) = LayoutPolicy(maybeCachedBoxMeasurePolicy(alignment, propagateMinConstraints))
    /**
     * Written out in full to keep it apart from this object's own Box. With no content, the box
     * takes its size only from the modifier.
     */
    @JvmStatic fun Box(modifier: Modifier, composer: ComposerImpl, changed: Int) = composer.compose { androidx.compose.foundation.layout.Box(modifier) }
}

class PositionAlignment(alignment: Alignment) : Alignment by alignment
class VerticalAlign(alignment: Alignment.Vertical) : Alignment.Vertical by alignment

object AlignmentValues {
    /**
     * Full alignments are wrapped in PositionAlignment and vertical ones in VerticalAlign for
     * callers that declare those types; start stays the bare library value.
     */
    @JvmField val topStart = PositionAlignment(Alignment.TopStart)
    @JvmField val centerStart = PositionAlignment(Alignment.CenterStart)
    @JvmField val center = PositionAlignment(Alignment.Center)
    @JvmField val start: Alignment.Horizontal = Alignment.Start
    @JvmField val centerVertically = VerticalAlign(Alignment.CenterVertically)
    @JvmField val topEnd = PositionAlignment(Alignment.TopEnd)
    @JvmField val top = VerticalAlign(Alignment.Top)
}

/** BoxScope.align. */
object BoxAligner {
    /**
     * BoxScopeInstance gives access to the scoped align outside a BoxScope receiver; the modifier
     * takes effect only on a direct child of a Box.
     */
    fun align(modifier: Modifier, alignment: Alignment) = UiModifier(with(BoxScopeInstance) { modifier.align(alignment) })
}

object Arrangements {
    @JvmField val top: Arrangement.Vertical = Arrangement.Top
    @JvmField val start: Arrangement.Horizontal = Arrangement.Start
    @JvmField val center: Arrangement.Horizontal = Arrangement.Center
}

object PaddingKt {
    /** PaddingValues(horizontal) with vertical at its default; the horizontal value is lost in the decompile (16 dp). */
    @JvmStatic fun paddingValues(default: Int) = ContentPadding(PaddingValues(horizontal = 16.dp))
}

/** PaddingValues(start, top, end, bottom), in dp. */
class Padding(start: Float, top: Float, end: Float, bottom: Float) : PaddingValues by PaddingValues(start.dp, top.dp, end.dp, bottom.dp)

object PlatformHelper {
    /**
     * Clipping cuts both the content and any later drawing modifiers in the chain to the shape.
     */
    @JvmStatic fun clip(modifier: Modifier, shape: Shape) = UiModifier(modifier.clip(shape))
}

object BaseColors {
    @JvmField val contrast = Color.White.value.toLong()
}

/** ColorFilter.tint(color) with blend mode 5, SrcIn (tint's default). */
class TintFilter(color: Long, mode: Int) {
    val filter = ColorFilter.tint(Color(color.toULong()))
}

object TextUnitKt {
    /**
     * Java passes a plain int, so sp(14) gives a 14 sp TextUnit.
     */
    @JvmStatic @JvmName("sp") fun sp(value: Int): TextUnit = value.sp
    /** coil's AsyncImage of [model] (a drawable id or a Drawable); the nulls stand for the defaults. */
    @JvmStatic fun icon(model: Any?, modifier: Modifier, contentScale: Any?, tint: TintFilter?, composer: ComposerImpl, changed: Int, default: Int) =
        composer.compose { AsyncImage(model, null, modifier, colorFilter = tint?.filter) }
}

/** A FontWeight under the type BypassScreens declares. */
class FontStyles(@JvmField val weight: FontWeight) {
    companion object { @JvmField val emphasis = FontStyles(FontWeight.SemiBold) }
}

object TextKt {
    /**
     * align is always replaced by null before TextHelper, so whatever the caller passes, the text
     * keeps Text's default alignment; the FontStyles wrapper is unwrapped to its FontWeight.
     */
    @JvmStatic @JvmName("text") fun text(
        text: String, modifier: Modifier?, color: Long, fontSize: TextUnit, fontWeight: FontStyles?, letterSpacing: TextUnit,
        decoration: Any?, align: Any?, lineHeight: TextUnit, overflow: Int, softWrap: Boolean, maxLines: Int,
        minLines: Int, style: Any?, composer: ComposerImpl, changed: Int, changed1: Int, default: Int,
    ) = TextHelper.text(text, modifier, color, fontSize, fontWeight?.weight, letterSpacing, decoration, null, lineHeight, overflow, softWrap,
        maxLines, minLines, style, composer, changed, changed1, default)

    /**
     * Takes the package's own FontWeight wrapper, written as unnamed.FontWeight because the
     * explicit import makes plain FontWeight mean the library class in this file; otherwise it
     * matches text.
     */
    @JvmStatic @JvmName("Text") fun Text(
        text: String, modifier: Modifier?, color: Long, fontSize: TextUnit, fontWeight: unnamed.FontWeight?, letterSpacing: TextUnit,
        decoration: Any?, align: Any?, lineHeight: TextUnit, overflow: Int, softWrap: Boolean, maxLines: Int,
        minLines: Int, style: Any?, composer: ComposerImpl, changed: Int, changed1: Int, default: Int,
    ) = TextHelper.text(text, modifier, color, fontSize, fontWeight?.weight, letterSpacing, decoration, null, lineHeight, overflow, softWrap,
        maxLines, minLines, style, composer, changed, changed1, default)
}

object LazyColumnKt {
    /** LazyColumn; the nulls and false stand for the defaults. */
    @JvmStatic fun lazyColumn(
        modifier: Modifier, state: Any?, contentPadding: PaddingValues, reverseLayout: Any?, arrangement: Any?, alignment: Any?,
        userScroll: Boolean, fling: Any?, content: (LazyListScope) -> Unit, composer: ComposerImpl, changed: Int, default: Int,
    ) = composer.compose { LazyColumn(modifier, contentPadding = contentPadding, content = content) }
}


/** SubscriptionRefundKt's name for the restart scope (RestartScope is one); its restart block goes in [block]. */
abstract class RecomposeScopeImpl : unnamed.ScopeUpdateScope()

object RoundedCornerShapeKt {
    /**
     * Written out in full because a plain call would resolve to this member itself and recurse.
     */
    @JvmStatic @JvmName("RoundedCornerShape") fun RoundedCornerShape(radius: Dp) = androidx.compose.foundation.shape.RoundedCornerShape(radius)
}

object SizeKt {
    @JvmField val FillWholeMaxSize: Modifier = Modifier.fillMaxSize()
}

/** Paddings and a border; the trailing default masks only mark zeros, which are the real defaults. */
object ModifierLayout {
    /**
     * horizontal goes to start and end and vertical to top and bottom, so (8 dp, 4 dp) pads 8 on
     * the sides and 4 above and below.
     */
    @JvmStatic @JvmName("paddingSymmetricWithDefaults") fun paddingSymmetricWithDefaults(modifier: Modifier, horizontal: Dp, vertical: Dp, default: Int) =
        UiModifier(modifier.padding(horizontal, vertical))
    @JvmStatic @JvmName("paddingSymmetric") fun paddingSymmetric(modifier: Modifier, horizontal: Dp, vertical: Dp) = UiModifier(modifier.padding(horizontal, vertical))
    @JvmStatic @JvmName("paddingWithDefaults") fun paddingWithDefaults(modifier: Modifier, start: Dp, top: Dp, end: Dp, bottom: Dp, default: Int) =
        UiModifier(modifier.padding(start, top, end, bottom))
    /**
     * The Long colour is turned back into a Color, and the border follows the shape's outline at
     * the given width.
     */
    @JvmStatic @JvmName("border") fun border(modifier: Modifier, width: Dp, color: Long, shape: Shape) = UiModifier(modifier.border(width, Color(color.toULong()), shape))
    @JvmStatic @JvmName("padding") fun padding(modifier: Modifier, all: Dp) = UiModifier(modifier.padding(all))
}

object ComposeSupport {
    /**
     * resolveViewModel is Koin's internal API, hence the opt-in; qualifier, key and parameters are
     * passed as null, so none of them reach the definition.
     */
    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    @JvmStatic fun resolveViewModel(kClass: KClass<out ViewModel>, store: ViewModelStore, extras: CreationExtras, scope: Scope) =
        org.koin.viewmodel.resolveViewModel(kClass, store, null, extras, null, scope, null)
}

/** R8 outlines of two repeated call runs. */
object ComposeOutlined {
    /** Sets the node's key hash, then the init step (see NodeCheck). */
    @JvmStatic fun setCompositeKeyHashAndInitialize(hash: Int, composer: ComposerImpl, setter: ComposeSetter, composer2: ComposerImpl, init: NodeInitializer) =
        ComposerSetters.updateKeyHash(composer, hash, setter)
    /** A spacer [height] tall, then string [id], which it returns. */
    @JvmStatic fun spacerThenStringResource(modifier: Modifier, height: Float, composer: ComposerImpl, id: Int, composer2: ComposerImpl): String =
        composer.compose { Spacer(modifier.height(height.dp)); androidx.compose.ui.res.stringResource(id) }
}

object ComposeResources {
    /** Image of a drawable tinted by [tint]; the nulls stand for the defaults. */
    @JvmStatic fun resourceImage(id: Int, modifier: Modifier, contentDescription: String?, tint: TintFilter?, composer: ComposerImpl, changed: Int, default: Int) =
        composer.compose { Image(painterResource(id), contentDescription, modifier, colorFilter = tint?.filter) }
}

object Colors {
    @JvmField val White = Color.White.value.toLong()
    @JvmField val Transparent = Color.Transparent.value.toLong()
}

/** A FontWeight under the name SubscriptionRefundKt and the obfuscated family declare. */
class FontWeight(@JvmField val weight: androidx.compose.ui.text.font.FontWeight) {
    companion object {
        /**
         * Each constant wraps the library weight of the same name; code in this file writes
         * unnamed.FontWeight because the explicit import makes the plain name mean the library
         * class.
         */
        @JvmField val SemiBold = unnamed.FontWeight(androidx.compose.ui.text.font.FontWeight.SemiBold)
        @JvmField val Medium = unnamed.FontWeight(androidx.compose.ui.text.font.FontWeight.Medium)
        @JvmField val Bold = unnamed.FontWeight(androidx.compose.ui.text.font.FontWeight.Bold)
        @JvmField val ExtraBold = unnamed.FontWeight(androidx.compose.ui.text.font.FontWeight.ExtraBold)
    }
}

/** Arrangement and Alignment values under the types SubscriptionRefundKt declares. */
class VerticalArrangement(arrangement: androidx.compose.foundation.layout.Arrangement.Vertical) :
    androidx.compose.foundation.layout.Arrangement.Vertical by arrangement
class VerticalAlignment(alignment: androidx.compose.ui.Alignment.Vertical) : androidx.compose.ui.Alignment.Vertical by alignment
class HorizontalAlignment(alignment: androidx.compose.ui.Alignment.Horizontal) : androidx.compose.ui.Alignment.Horizontal by alignment

/**
 * In this file the explicit import of Compose's Arrangement outranks this object, so the plain
 * name means the library one here; this object is reached only by its full name.
 */
object Arrangement {
    @JvmField val Top = VerticalArrangement(androidx.compose.foundation.layout.Arrangement.Top)
    @JvmField val Start = androidx.compose.foundation.layout.Arrangement.Start
    @JvmField val Center = androidx.compose.foundation.layout.Arrangement.Center
}

object Alignment {
    @JvmField val Start = HorizontalAlignment(androidx.compose.ui.Alignment.Start)
    @JvmField val CenterVertically = VerticalAlignment(androidx.compose.ui.Alignment.CenterVertically)
    /**
     * Compose's Center, TopStart and CenterStart are BiasAlignment instances, so the casts hold.
     * The vertical and horizontal values are different types and get wrapper classes instead.
     */
    @JvmField val Center = androidx.compose.ui.Alignment.Center as BiasAlignment
    @JvmField val TopStart = androidx.compose.ui.Alignment.TopStart as BiasAlignment
    @JvmField val CenterStart = androidx.compose.ui.Alignment.CenterStart as BiasAlignment
    @JvmField val CenterHorizontally = HorizontalAlignment(androidx.compose.ui.Alignment.CenterHorizontally)
    @JvmField val End = HorizontalAlignment(androidx.compose.ui.Alignment.End)
}

/** A Column's or a Row's measure policy. */
data class ColumnMeasurePolicy(val policy: MeasurePolicy) : MeasurePolicy by policy
data class RowMeasurePolicy(val policy: MeasurePolicy) : MeasurePolicy by policy

object ColumnKt {
    /**
     * The policy is built inside compose and wrapped in a data class, so equal policies give equal
     * wrappers and the node's setter sees no change.
     */
    @JvmStatic fun columnMeasurePolicy(arrangement: androidx.compose.foundation.layout.Arrangement.Vertical, alignment: androidx.compose.ui.Alignment.Horizontal,
                                       composer: ComposerImpl, changed: Int) = ColumnMeasurePolicy(composer.compose { columnMeasurePolicy(arrangement, alignment) })
}

object RowKt {
    @JvmStatic fun rowMeasurePolicy(arrangement: androidx.compose.foundation.layout.Arrangement.Horizontal, alignment: androidx.compose.ui.Alignment.Vertical,
                                    composer: ComposerImpl, changed: Int) = RowMeasurePolicy(composer.compose { rowMeasurePolicy(arrangement, alignment) })
}

/** A layout node's factory and setters (ComposeUiNode.Companion) under SubscriptionRefundKt's names. */
class NodeUpdater(setter: Function2<*, *, Unit> = { _: Any?, _: Any? -> }) : ComposeSetter, NodeInitializer,
    Function2<Any?, Any?, Unit> by (setter as Function2<Any?, Any?, Unit>)

object ComposeUiNodeCompanion {
    @JvmField val Constructor = ComposeNodeFactory.nodeConstructor
    // Each setter is Compose's own, wrapped in NodeUpdater so it counts as both ComposeSetter and
    // NodeInitializer. Constructor and InitNode share the objects in ComposeNodeFactory.
    @JvmField val SetMeasurePolicy = NodeUpdater(ComposeUiNode.SetMeasurePolicy)
    @JvmField val SetResolvedCompositionLocals = NodeUpdater(ComposeUiNode.SetResolvedCompositionLocals)
    @JvmField val SetCompositeKeyHash = NodeUpdater(ComposeUiNode.SetCompositeKeyHash)
    @JvmField val SetModifier = NodeUpdater(ComposeUiNode.SetModifier)
    @JvmField val InitNode: NodeInitializer = ComposeNodeFactory.checkReuse
}

/** Updater: sets a value on the node being emitted when it is new or the value changed (see NodeCheck for initialize). */
object Updater {
    /**
     * Does the same work as ComposerSetters; Kotlin code here reaches this object only by its full
     * name, since the imported Compose Updater takes the plain name.
     */
    @JvmStatic fun set(composer: ComposerImpl, value: Any?, setter: ComposeSetter) = ComposerSetters.updateNode(composer, value, setter)
    @JvmStatic fun set(composer: ComposerImpl, locals: LocalValueMap, setter: ComposeSetter) = ComposerSetters.updateNode(composer, locals, setter)
    @JvmStatic fun setCompositeKeyHash(composer: ComposerImpl, hash: Int, setter: ComposeSetter) = ComposerSetters.updateKeyHash(composer, hash, setter)
    @JvmStatic fun initialize(composer: ComposerImpl, init: NodeInitializer) = Unit
}

object ComposerCompanion {
    /**
     * Composer.Empty is the marker rememberedValue returns for a slot that holds nothing yet, so
     * comparing against it tells a caller to compute and store a value.
     */
    @JvmField val Empty: Any = Composer.Empty
}

/** material3's indeterminate CircularProgressIndicator; the zeros stand for the defaults. */
object ProgressIndicatorKt {
    /**
     * Only modifier, color and strokeWidth reach the indicator; track colour, cap and gap keep
     * material3's defaults.
     */
    @JvmStatic @JvmName("CircularProgressIndicator") fun CircularProgressIndicator(
        modifier: Modifier, color: Long, strokeWidth: Dp, trackColor: Long, strokeCap: Int, gapSize: Float, composer: ComposerImpl, changed: Int,
    ) = composer.compose { androidx.compose.material3.CircularProgressIndicator(modifier, Color(color.toULong()), strokeWidth) }
}

object ErrorHelper {
    /**
     * Declared to return Nothing, so Kotlin callers know control never continues past the call.
     */
    @JvmStatic fun throwIllegalState(message: String): Nothing = throw IllegalStateException(message)
}

/** The restart scope's type as SubscriptionScreen declares it; RestartScope is one. */
abstract class ScopeUpdateScope : RecomposeHandle()

/** Alignment / Alignment.Vertical / Alignment.Horizontal under the types SubscriptionScreen declares. */
class BoxAlignment(alignment: Alignment) : Alignment by alignment

/** Modifier.fillMaxSize() under the type SubscriptionScreen declares. */
open class SizeHolder(modifier: Modifier) : Modifier by modifier

class RectShape(shape: Shape) : Shape by shape

/** A Shape; the four-corner form is RoundedCornerShape with each corner in dp. */
class ShapeSpec(shape: Shape) : Shape by shape {
    /**
     * Corners run clockwise from top-left (topStart, topEnd, bottomEnd, bottomStart), the order
     * RoundedCornerShape takes; in right-to-left layouts start and end swap sides.
     */
    constructor(topStart: DpCorner, topEnd: DpCorner, bottomEnd: DpCorner, bottomStart: DpCorner) :
        this(RoundedCornerShape(topStart.size, topEnd.size, bottomEnd.size, bottomStart.size))
}

class DpCorner(dp: Float) {
    /**
     * The float is taken as dp, so DpCorner(12f) is a 12 dp corner.
     */
    val size = CornerSize(dp.dp)
}

object ShapeDefaults {
    @JvmField val circle = ShapeSpec(CircleShape)
    /**
     * Applies the same radius, in dp, to all four corners.
     */
    @JvmStatic fun rounded(radius: Float) = ShapeSpec(RoundedCornerShape(radius.dp))
}

/** A vertical linear gradient: [colors] (ComposeColors) at [stops], from [start] to [end] (packed offsets). */
class GradientBrush(colors: List<*>, stops: List<*>, start: Long, end: Long) {
    /**
     * zip pairs each stop with the colour at the same index and drops extras from the longer list.
     * A stop that is not a Float, or a colour that is not a ComposeColors, fails with
     * ClassCastException. Each offset keeps x's float bits in the high 32 bits and y's in the low
     * 32, as DrawingScope packs them, so a start of 0 is Offset(0, 0).
     */
    val brush = Brush.linearGradient(
        *stops.zip(colors) { s, c -> (s as Float) to Color((c as ComposeColors).value.toULong()) }.toTypedArray(),
        start = Offset(Float.fromBits((start shr 32).toInt()), Float.fromBits(start.toInt())),
        end = Offset(Float.fromBits((end shr 32).toInt()), Float.fromBits(end.toInt())),
    )
}

/** A FontWeight under the type SubscriptionScreen declares. */
class FontWeights(@JvmField val weight: FontWeight) {
    companion object {
        @JvmField val bold = FontWeights(FontWeight.Bold)
        @JvmField val medium = FontWeights(FontWeight.Medium)
        @JvmField val normal = FontWeights(FontWeight.Normal)
        @JvmField val semiBold = FontWeights(FontWeight.SemiBold)
    }
}

/** A TextAlign by its int value (3 = Center, 5 = Start, 6 = End), as the Java code builds one. */
class TextAlignment(@JvmField val value: Int) {
    // A TextAlign's hash is its int value.
    val align get() = TextAlign.values().first { it.hashCode() == value }
}

object TextDecorations {
    @JvmField val lineThrough = TextDecoration.LineThrough
}

/** material3 Text; the zeros and nulls of the Java call stand for the defaults (overflow 2 is Ellipsis). */
object TextComposables {
    @JvmStatic @JvmName("text") fun text(
        text: String, modifier: Modifier?, color: Long, fontSize: TextUnit, fontWeight: FontWeights?, letterSpacing: TextUnit,
        decoration: TextDecoration?, align: TextAlignment?, lineHeight: TextUnit, overflow: Int, softWrap: Boolean, maxLines: Int,
        minLines: Int, style: Any?, composer: ComposerImpl, changed: Int, changed1: Int, default: Int,
    ) = composer.compose {
        // Same mapping as TextHelper, plus the text decoration, such as
        // TextDecorations.lineThrough, which is passed through to Text.
        Text(text, modifier ?: Modifier, Color(color.toULong()), fontSize = fontSize, fontWeight = fontWeight?.weight, textDecoration = decoration,
            textAlign = align?.align, overflow = if (overflow == 2) TextOverflow.Ellipsis else TextOverflow.Clip,
            maxLines = if (maxLines > 0) maxLines else Int.MAX_VALUE)
    }
}

object BackgroundModifiers {
    /**
     * Same instance that BackgroundKt exposes as rectShape and RectangleShape.
     */
    @JvmField val rectangle = RectShape(RectangleShape)
    /**
     * The colour is the packed Long of Color.value, and the shape bounds the filled area.
     */
    @JvmStatic fun background(modifier: Modifier, color: Long, shape: Shape) = UiModifier(modifier.background(Color(color.toULong()), shape))
    /**
     * Fills with the gradient built in GradientBrush; with no shape given, the fill is
     * rectangular.
     */
    @JvmStatic fun backgroundBrush(modifier: Modifier, brush: GradientBrush) = UiModifier(modifier.background(brush.brush))
}

/** The node-init step (see NodeCheck) under the name SubscriptionScreen gives it. */
object NodeSetters {
    /**
     * NodeUpdater's default setter ignores both arguments, so applying onReuse changes nothing on
     * the node.
     */
    @JvmField val onReuse = NodeUpdater()
}

class ComposeNodes private constructor() {
    /**
     * The private constructor means no instance can be made; only the empty companion exists to be
     * referenced.
     */
    companion object
}

object StringHelpers {
    /** kotlinx.serialization's serializer lookup of SwitchFunction's library case; no serializer is registered here. */
    @JvmStatic fun findSerializer(type: KClassRef): DeserializationStrategy? = null
}

/** A DrawScope as SwitchFunction's drawings use it: sizes in px, offsets and the size packed in a Long (x high, y low). */
class DrawingScope(private val scope: DrawScope) {
    /**
     * Converts with the density of the DrawScope in use, so toPx(1f) gives 2.625 on a screen of
     * density 2.625.
     */
    fun toPx(dp: Float) = with(scope) { dp.dp.toPx() }
    /**
     * Width's float bits go to the high 32 bits and height's to the low 32, and the mask keeps the
     * height half from spilling sign bits into the width half. Example: 100 × 50 px packs as
     * 0x42C80000_42480000.
     */
    fun size() = (scope.size.width.toRawBits().toLong() shl 32) or (scope.size.height.toRawBits().toLong() and 0xffffffffL)
    /**
     * start and end use the same packing as size and are split back by unpack; the stroke width is
     * in px.
     */
    fun drawLine(color: Long, start: Long, end: Long, strokeWidth: Float) =
        scope.drawLine(Color(color.toULong()), unpack(start), unpack(end), strokeWidth)

    /**
     * shr 32 brings the high half down and toInt keeps its low 32 bits as x, while the bare toInt
     * on packed keeps y's bits.
     */
    private fun unpack(packed: Long) = Offset(Float.fromBits((packed shr 32).toInt()), Float.fromBits(packed.toInt()))

    companion object {
        // Draws the path as a stroke style.width px wide in the given colour; alpha and mask are
        // not passed, so the stroke uses the colour's own alpha.
        @JvmStatic fun drawPathDefault(scope: DrawingScope, path: PathBuilder, color: Long, alpha: Float, style: StrokeStyle, mask: Int) =
            scope.scope.drawPath(path.path.asComposePath(), Color(color.toULong()), style = Stroke(style.width))
    }
}

object LazyLayoutHelper {
    /**
     * A new DrawingScope wraps the DrawScope on each draw pass, so the callback gets the wrapper
     * rather than the scope itself.
     */
    @JvmStatic fun canvas(modifier: Modifier, onDraw: (Any?) -> Any?, composer: ComposerImpl, changed: Int) =
        composer.compose { Canvas(modifier) { onDraw(DrawingScope(this)) } }
}

object CircularIndicator {
    @JvmStatic @JvmName("indicator") fun indicator(modifier: Modifier, color: Long, strokeWidth: Dp, trackColor: Long, cap: Int, gap: Float, composer: ComposerImpl, changed: Int) =
        ProgressIndicatorKt.CircularProgressIndicator(modifier, color, strokeWidth, trackColor, cap, gap, composer, changed)
}

object SubscriptionScreen_Effect {
    /**
     * The block is cast to a suspending lambda with a CoroutineScope receiver, so it must be a
     * Function2 taking the scope and a Continuation. The effect cancels and restarts when key
     * changes and is cancelled when it leaves the composition.
     */
    @JvmStatic fun launchedEffect(composer: ComposerImpl, key: Any?, block: Function2<*, *, *>) =
        composer.compose { LaunchedEffect(key, block as suspend CoroutineScope.() -> Unit) }
    /**
     * Same as launchedEffect, restarting when either key changes.
     */
    @JvmStatic fun launchedEffectKeyed(key1: Any?, key2: Any?, block: Function2<*, *, *>, composer: ComposerImpl) =
        composer.compose { LaunchedEffect(key1, key2, block as suspend CoroutineScope.() -> Unit) }
}
