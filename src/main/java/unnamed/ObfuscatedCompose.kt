/*
 * Lets plain, non-composable callers drive Jetpack Compose: ComposerImpl wraps the runtime
 * Composer and runs composable lambdas on it. Each adapter object turns a flat argument list
 * (values, composer, changed flags, default mask) into one call of the real material3, foundation,
 * coil or activity-result API. Values come in raw or in small wrappers such as ContentPadding,
 * TextStyleSpec, EmailKeyboardOptions and st5. Results go back wrapped, as CollectedState,
 * MutableStateValue, UiModifier or ImagePickerLauncher. Every adapter takes the ComposerImpl of
 * the composition in progress, so it must be called during composition, inside the group its
 * caller has opened, and a set default-mask bit picks the library default over the passed value.
 */
@file:Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER", "INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "ClassName", "FunctionName")

package unnamed

import kotlinx.coroutines.launch
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.StateFlow
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxColors
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.draw.drawBehind
import coil.compose.AsyncImage
import kotlinx.coroutines.CoroutineScope

// The Compose bridge for the composables that were decompiled with R8 names (SettingsScreenKt, ApplyRefundScreenKt,
// FeedbackComponents): the composer, and the adapters only they call (ComposeAdapters.kt holds the rest), each doing
// its work by calling the real library. Members taking Dp/Color/TextUnit carry @JvmName, so Java calls them with the
// plain float/long. The types the Java code declares wrap or delegate to the real value.

/**
 * The composer (the runtime's ComposerImpl), wrapping the real androidx.compose.runtime.Composer. [inserting] and
 * [compoundKeyHash] are fields the Java code reads; the methods that move the composer keep them current. LayoutOwner
 * (ComposeAdapters.kt) extends it, and the adapters take it.
 */
@OptIn(InternalComposeApi::class)
open class ComposerImpl(@JvmField val composer: Composer) {
    /**
     * Copied from the composer once at construction. After that, only the methods that call sync()
     * refresh this field and compoundKeyHash; changed, createNode, useNode and the defaults calls
     * leave them as they were.
     */
    @JvmField var inserting = composer.inserting
    /**
     * The composite key hash of the current group position, read by callers that key saved state
     * on it. It is refreshed together with inserting.
     */
    @JvmField var compoundKeyHash = composer.compositeKeyHashCode

    // ComposerImpl internals that CapturedTask's movable-content case saves and restores.
    @JvmField var M = ah0(null, false)
    @JvmField var G: ec5? = null
    @JvmField var o: IntArray? = null
    @JvmField var v: SavedSnapshot? = null

    /**
     * Called after each start or end of a group or node, so that the plain fields match the
     * composer's position at the moment the caller next reads them.
     */
    private fun sync() { inserting = composer.inserting; compoundKeyHash = composer.compositeKeyHashCode }

    /** Runs composable [block] on the real composer (a plain Kotlin function cannot call a composable directly). */
    fun <R> compose(block: @Composable () -> R): R = (block as (Composer, Int) -> R)(composer, 0)

    /**
     * Must be paired with endRestartGroup in the same composable, and any nested groups must be
     * closed first, or the composer's group stack goes out of step.
     */
    fun startRestartGroup(key: Int) { composer.startRestartGroup(key); sync() }
    /**
     * Wraps the runtime's restart scope in RestartScope, or gives null when the runtime returns
     * none. The caller stores the returned lambda in it so the group can run again when state it
     * read changes.
     */
    fun endRestartGroup(): RestartScope? = composer.endRestartGroup()?.let(::RestartScope).also { sync() }
    /**
     * Each changed call compares the value with the one stored in the next slot and stores it. The
     * calls must therefore happen in the same order on every recomposition.
     */
    fun changed(value: Any?) = composer.changed(value)
    fun changedInstance(value: Any?) = composer.changedInstance(value)
    fun changed(value: Int) = composer.changed(value)
    fun changed(value: Boolean) = composer.changed(value)
    /** The real Composer.shouldExecute(parametersChanged, flags), called with the arguments the other way round. */
    fun shouldExecute(flags: Int, parametersChanged: Boolean) = composer.shouldExecute(parametersChanged, flags)
    fun skipToGroupEnd() = composer.skipToGroupEnd()
    /**
     * Gives the same map as currentCompositionLocalMap, but wrapped for callers that expect
     * LocalValueMap.
     */
    fun currentLocalMap() = LocalValueMap(composer.currentCompositionLocalMap)
    fun currentCompositionLocalMap(): CompositionLocalMap = composer.currentCompositionLocalMap
    /**
     * Opens a node group that must be closed with end(true), after createNode or useNode has
     * supplied the node.
     */
    fun startReusableNode() { composer.startReusableNode(); sync() }
    fun <T> createNode(factory: () -> T) = composer.createNode(factory)
    fun useNode() = composer.useNode()
    /** true ends the node startReusableNode opened; false ends the replace group startReplaceGroup opened. */
    fun end(isNode: Boolean) { if (isNode) composer.endNode() else composer.endReplaceGroup(); sync() }
    fun startReplaceGroup(key: Int) { composer.startReplaceGroup(key); sync() }
    /**
     * Brackets the code that computes default parameter values. While defaultsInvalid is false on
     * recomposition, callers can skip that code and keep the stored defaults.
     */
    fun startDefaults() = composer.startDefaults()
    fun endDefaults() = composer.endDefaults()
    val defaultsInvalid get() = composer.defaultsInvalid
    /**
     * Gives the value stored in the current slot, or the runtime's empty marker on first
     * composition. The caller then stores a fresh value with updateRememberedValue.
     */
    fun rememberedValue(): Any? = composer.rememberedValue()
    fun updateRememberedValue(value: Any?) = composer.updateRememberedValue(value)
    fun <T> consume(local: CompositionLocal<T>): T = composer.consume(local)
}

/** The PaddingValues a lazy list's content gets. */
data class ContentPadding(val padding: PaddingValues) : PaddingValues by padding {
    /**
     * Each float is read as dp. Example: ContentPadding(16f, 8f, 16f, 8f) pads 16.dp at start and
     * end and 8.dp at top and bottom.
     */
    constructor(start: Float, top: Float, end: Float, bottom: Float) : this(PaddingValues(start.dp, top.dp, end.dp, bottom.dp))
}

/** Arrangement.spacedBy(space, alignment): the items [space] apart, placed by [alignment]. */
data class SpacedAlignedArrangement(val space: Float, val alignment: Function2<*, *, *>) :
    Arrangement.HorizontalOrVertical by Arrangement.SpacedAligned(space.dp, false, alignment as (Int, LayoutDirection) -> Int)

/**
 * A merged lambda: kind 21 is the alignment Arrangement.spacedBy places the items by (at the top); kinds 14-20 are
 * restart blocks of ApplyRefundScreenKt's argument-less composables.
 */
data class ApplyRefundMultiCase(val changed: Int, val kind: Int) : (Any?, Any?) -> Any? {
    /**
     * A kind-only case has changed = 0, as kind 21 uses no changed flags.
     */
    constructor(kind: Int) : this(0, kind)

    override fun invoke(first: Any?, second: Any?): Any? {
        // Alignment.Top ignores the sizes and returns 0. So for any available space, the
        // spaced-out items start at offset 0.
        if (kind == 21) return Alignment.Top.align(0, first as Int)
        val composer = first as ComposerImpl
        // ORs 1 into the saved flags and passes them through the runtime's updateChangedFlags, as
        // a restart lambda does before calling its composable again.
        val flags = androidx.compose.runtime.updateChangedFlags(changed or 1)
        when (kind) {
            // Kinds 14 to 19 each map to one composable. Any other kind, 20 included, falls to
            // NoticeSection.
            14 -> ApplyRefundScreenKt.ProcessingTimeNotice(flags, composer)
            15 -> ApplyRefundScreenKt.SubmittingIndicator(flags, composer)
            16 -> ApplyRefundScreenKt.WarningNotice(flags, composer)
            17 -> ApplyRefundScreenKt.UsedBenefitsNotice(flags, composer)
            18 -> ApplyRefundScreenKt.SuccessBanner(flags, composer)
            19 -> ApplyRefundScreenKt.BulletDot(flags, composer)
            else -> ApplyRefundScreenKt.NoticeSection(flags, composer)
        }
        // A restart lambda's result is not used, so every composable case returns Unit.
        return Unit
    }
}

/** The State collectAsState gives, under the name the Java code declares. */
class CollectedState(state: State<Any?>) : State<Any?> by state

/** material3 Checkbox and CheckboxDefaults.colors. */
object CheckboxKt {
    /** Checkbox; default bit 3 leaves enabled at its default, true. */
    @JvmStatic fun checkbox(checked: Boolean, onCheckedChange: ((Boolean) -> Unit)?, modifier: Modifier, enabled: Boolean, colors: CheckboxColors,
        composer: ComposerImpl, changed: Int, default: Int) =
        composer.compose { Checkbox(checked, onCheckedChange, modifier, default and 8 != 0 || enabled, colors) }
    /**
     * The colors are built inside composition because CheckboxDefaults.colors reads theme values;
     * the other color slots keep their theme defaults.
     */
    @JvmStatic @JvmName("colors") fun colors(checked: Color, unchecked: Color, checkmark: Color, composer: ComposerImpl) =
        composer.compose { CheckboxDefaults.colors(checkedColor = checked, uncheckedColor = unchecked, checkmarkColor = checkmark) }
}

/**
 * The start argument is not passed on, so every coroutine starts with kotlinx's default start.
 */
object CoroutineLauncher {
    /** launch with the default start; a null context is the empty one. */
    @JvmStatic fun launch(scope: kotlinx.coroutines.CoroutineScope, context: kotlin.coroutines.CoroutineContext?, block: suspend kotlinx.coroutines.CoroutineScope.() -> Unit, start: Int) =
        scope.launch(context ?: kotlin.coroutines.EmptyCoroutineContext, block = block)
}

object AndroidCompositionLocals {
    /**
     * Exposes LocalContext, so callers can pass it to ComposerImpl.consume and get the
     * composition's Context.
     */
    @JvmField val LocalContext = androidx.compose.ui.platform.LocalContext
}

/** material3 Text; the zeros and nulls the default mask marks stand for the defaults. */
object MaterialTextKt {
    /**
     * Only text, modifier, color, fontSize, fontWeight, overflow and maxLines reach Text. Example:
     * default = 16388 (bits 2 and 14) gives an unspecified color and unlimited lines, and overflow
     * 2 gives Ellipsis while any other value clips.
     */
    @JvmStatic @JvmName("text") fun text(
        text: String, modifier: Modifier?, color: Color, fontSize: TextUnit, fontWeight: unnamed.FontWeight?, letterSpacing: TextUnit,
        decoration: Any?, align: Any?, lineHeight: TextUnit, overflow: Int, softWrap: Boolean, maxLines: Int,
        minLines: Int, style: Any?, composer: ComposerImpl, changed: Int, changed1: Int, default: Int,
    ) = composer.compose {
        Text(text, modifier ?: Modifier, if (default and 4 != 0) Color.Unspecified else color, fontSize = fontSize, fontWeight = fontWeight?.weight,
            overflow = if (overflow == 2) TextOverflow.Ellipsis else TextOverflow.Clip, maxLines = if (default and (1 shl 14) != 0) Int.MAX_VALUE else maxLines)
    }
}

object AsyncImageKt {
    /**
     * coil's AsyncImage (R8 dropped its null contentDescription): a drawable id is drawn at once, any other model (a
     * Uri, ...) is loaded by coil. A null [contentScale] is the default, Fit.
     */
    @JvmStatic fun image(model: Any?, modifier: Modifier?, contentScale: ContentScale?, colorFilter: TintFilter?, composer: ComposerImpl, changed: Int, default: Int) =
        composer.compose {
            val scale = contentScale ?: ContentScale.Fit
            // An Int model is treated as a drawable resource id and painted synchronously with
            // painterResource. Anything else, such as a Uri or URL string, goes to coil's
            // asynchronous loader.
            if (model is Int) Image(painterResource(model), null, modifier ?: Modifier, contentScale = scale, colorFilter = colorFilter?.filter)
            else AsyncImage(model, null, modifier ?: Modifier, contentScale = scale, colorFilter = colorFilter?.filter)
        }
}

object DrawModifierKt {
    /**
     * The draw lambda runs at draw time behind the modifier's content, and the result is wrapped
     * as UiModifier for callers.
     */
    @JvmStatic fun drawBehind(modifier: Modifier, onDraw: (DrawScope) -> Unit) = UiModifier(modifier.drawBehind(onDraw))
}

/** Arrangement.Start and a wrapped Arrangement.Top; SuspendTask also calls its coroutineScope (bd6.v, SuspendTaskTypes.kt). */
object bd6 {
    @JvmField val b: Arrangement.Horizontal = Arrangement.Start
    @JvmField val c = VerticalArrangement(Arrangement.Top)
}

object BoxWithConstraintsKt {
    /** BoxWithConstraints(modifier, contentAlignment) with [content] the remembered composable lambda. */
    @JvmStatic fun boxWithConstraints(modifier: Modifier, contentAlignment: Alignment?, content: Any, composer: ComposerImpl, changed: Int) = composer.compose {
        // A null alignment becomes TopStart, BoxWithConstraints' own default. content is cast
        // without an arity check.
        BoxWithConstraints(modifier, contentAlignment ?: Alignment.TopStart, content = composableOf(content))
    }
}

/** LazyColumn; the nulls and false the default mask marks stand for the defaults. */
object LazyDslKt {
    /**
     * Only modifier, contentPadding and verticalArrangement reach LazyColumn. The list state,
     * alignment, fling and scroll settings stay at LazyColumn's own defaults.
     */
    @JvmStatic fun lazyColumn(
        modifier: Modifier, state: Any?, contentPadding: PaddingValues, verticalArrangement: Arrangement.Vertical, horizontalAlignment: Any?,
        flingBehavior: Any?, userScrollEnabled: Boolean, overscrollEffect: Any?, content: (LazyListScope) -> Unit, composer: ComposerImpl, changed: Int, default: Int,
    ) = composer.compose { LazyColumn(modifier, contentPadding = contentPadding, verticalArrangement = verticalArrangement) { content(this) } }
    /** LazyRow; the nulls stand for the defaults. */
    @JvmStatic fun lazyRow(
        modifier: Modifier?, state: Any?, contentPadding: PaddingValues, horizontalArrangement: Arrangement.Horizontal, verticalAlignment: Alignment.Vertical,
        flingBehavior: Any?, userScrollEnabled: Boolean, overscrollEffect: Any?, content: (LazyListScope) -> Unit, composer: ComposerImpl, changed: Int,
    ) = composer.compose {
        // The content callback gets the LazyListScope as a plain argument and adds items with it
        // during composition.
        LazyRow(modifier ?: Modifier, contentPadding = contentPadding, horizontalArrangement = horizontalArrangement, verticalAlignment = verticalAlignment) { content(this) }
    }
}

object SnapshotStateKt {
    /**
     * collectAsState starts from the flow's current value and recomposes readers on each new value
     * while the calling composable stays in composition.
     */
    @JvmStatic fun collectAsState(flow: StateFlow<*>, composer: ComposerImpl) = CollectedState(composer.compose { flow.collectAsState() })
    /**
     * Uses the default structural-equality policy, so setting a value equal to the current one
     * does not notify readers.
     */
    @JvmStatic fun mutableStateOf(value: Any?) = MutableStateValue(androidx.compose.runtime.mutableStateOf(value))
}

/**
 * A remembered composable lambda as the composable type a parameter wants. An `as` to a composable function type
 * checks the arity the Kotlin type has, which a ComposableLambda (a Function2 first) fails; this cast does not.
 */
fun <T> composableOf(lambda: Any?): T = lambda as T

/** The MutableState mutableStateOf gives, under the name the Java code declares. */
class MutableStateValue(state: MutableState<Any?>) : MutableState<Any?> by state

/** The picker contract: several images of any image type from the device's content. */
class ImagePickerContract(kind: Int) : ActivityResultContracts.GetMultipleContents()

/** The launcher the picker result comes back through. */
class ImagePickerLauncher(@JvmField val launcher: ActivityResultLauncher<String>) {
    /**
     * The launcher must be created during composition. remember(launcher) keeps one wrapper for as
     * long as the runtime keeps the same launcher, so callers get a stable object.
     */
    companion object {
        /** rememberLauncherForActivityResult, the launcher under the name the Java code declares. */
        @JvmStatic fun rememberLauncher(contract: ImagePickerContract, onResult: (List<Uri>) -> Unit, composer: ComposerImpl) =
            composer.compose { val launcher = rememberLauncherForActivityResult(contract, onResult); remember(launcher) { ImagePickerLauncher(launcher) } }
    }
}

/** KeyboardOptions; the form's one use is the e-mail field. */
class EmailKeyboardOptions(default: Int) { @JvmField val options = KeyboardOptions(keyboardType = KeyboardType.Email) }

/** TextStyle(color, fontSize, ..., lineHeight); default bit 17 leaves the line height unspecified. */
class TextStyleSpec(color: Long, fontSize: Long, fontWeight: unnamed.FontWeight?, letterSpacing: Long, fontStyle: Int, lineHeight: Long, default: Int) {
    /**
     * color and fontSize are the packed Long forms of Color and TextUnit. Example: default =
     * 131072 (bit 17) makes the line height Unspecified; letterSpacing and fontStyle are not used.
     */
    @JvmField val style = TextStyle(Color(color.toULong()), TextUnit(fontSize), fontWeight?.weight,
        lineHeight = if (default and (1 shl 17) != 0) TextUnit.Unspecified else TextUnit(lineHeight))

    /**
     * TextStyle.Default, for callers that pass no style.
     */
    companion object { @JvmField val Default = TextStyle.Default }
}

/** A composable ColumnScope body that Java invokes as (scope, composer, changed). */
class ColumnScopeContent(private val block: @Composable ColumnScope.() -> Unit) : (Any?, Any?, Any?) -> Any? {
    /**
     * Casts the scope to ColumnScope and runs the block with it as receiver on the given composer.
     */
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? = (composer as ComposerImpl).compose { (scope as ColumnScope).block() }

    /**
     * The shared ColumnScope instance that callers pass as the scope argument.
     */
    companion object { @JvmField val scope: ColumnScope = ColumnScopeInstance }
}

/**
 * Crop scales the image to fill its bounds and cuts off what overflows.
 */
object ContentScales { @JvmField val Crop = ContentScale.Crop }

object ComposableLambdas {
    /**
     * rememberComposableLambda keeps one lambda per key across recompositions and updates its
     * body. Calls holding the lambda then see a stable instance and can skip.
     */
    @JvmStatic fun remember(key: Int, block: Any, composer: ComposerImpl) = composer.compose { rememberComposableLambda(key, true, block) }
}

/** BasicTextField(String); [decorationBox] is a remembered composable lambda; a null [cursorBrush] is the default. */
object BasicTextFieldKt {
    /**
     * Only the listed arguments reach BasicTextField; maxLines, minLines and the callbacks beyond
     * onValueChange keep their defaults.
     */
    @JvmStatic fun basicTextField(
        value: String, onValueChange: (String) -> Unit, modifier: Modifier, readOnly: Boolean, style: TextStyleSpec, keyboardOptions: EmailKeyboardOptions?, keyboardActions: Any?,
        singleLine: Boolean, maxLines: Int, minLines: Int, cursorBrush: st5?, onTextLayout: Any?, interactionSource: Any?, decorationBox: Any,
        composer: ComposerImpl, changed: Int, changed1: Int, default: Int,
    ) = composer.compose {
        // A null keyboardOptions becomes KeyboardOptions.Default, and a null cursor brush becomes
        // the same solid black as CursorBrushes.Black.
        BasicTextField(value, onValueChange, modifier, readOnly = readOnly, textStyle = style.style, singleLine = singleLine,
            keyboardOptions = keyboardOptions?.options ?: KeyboardOptions.Default, cursorBrush = cursorBrush?.brush ?: SolidColor(Color.Black),
            decorationBox = composableOf(decorationBox))
    }
}

/** The cursor's colour (black). */
object CursorBrushes { @JvmField val Black = st5(SolidColor(Color.Black)) }
