/*
 * Runs Robolectric tests over the project's own modifier chain, snapshot, persistent-map,
 * animation, lazy-layout, legacy text-field and text-span classes. Each test builds its objects
 * directly, drives them through public calls and asserts the state they leave behind. Where the
 * real Compose library offers the same result, such as the spline decay target, the test compares
 * against it. Tests share no objects with each other, but the snapshot test reads the process-wide
 * tables on SnapshotKt and expects them to hold no other pinned snapshot. A second class lays out
 * a real Row in MainActivity to check that ScaleProviders.create() acts as a weight modifier
 * inside a Compose layout.
 */
package unnamed

import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import androidx.compose.animation.SplineBasedFloatDecayAnimationSpec
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TwoWayConverter
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.AnchoredDragScope
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.testTag
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.pelvetor.up.MainActivity
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.PlatformTextInputService
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TextInputService
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.robolectric.RobolectricTestRunner

/** The decompiled copies of Compose internals, through their own public calls. */
@RunWith(RobolectricTestRunner::class)
class ComposeCopiesTest {
    /**
     * Marker elements that carry identity only; the assertions compare them with ===, so each
     * object stands for one position in a chain.
     */
    private object Red : Modifier.Element
    private object Round : Modifier.Element

    // Modifiers: ContextElement (the copied Modifier interface) and Composite (CombinedModifier)

    @Test
    fun combinedElementFoldsAndAnswersAnyAndAllOverBothParts() {
        // UiModifier wraps a single element. Adding two of them builds a Composite with red as the
        // outer part and round as the inner part, which fixes the order that fold and toString
        // report.
        val red = UiModifier(Red)
        val round = UiModifier(Round)
        val both = red + round
        // Adding ModifierCompanion, the empty modifier, hands back the receiver itself, so a chain
        // never gains an empty link.
        assertSame(red, red + ModifierCompanion)
        // fold visits the wrappers from the outer part inward and collects the UiModifier objects
        // in the order red, round.
        assertEquals(listOf(red, round), both.fold(listOf<ContextElement>()) { acc, e -> acc + e })
        assertEquals("[$red, $round]", both.toString())
        assertTrue(both.any { it === Round })
        // any is true when either part matches. Here both parts hold Red, so nothing matches
        // Round.
        assertFalse(UiModifier(Red).plus(UiModifier(Red)).any { it === Round })
        assertFalse(both.all { it === Red })
        // Unlike fold above, foldIn yields the wrapped elements Red and Round rather than their
        // UiModifier wrappers.
        assertEquals(listOf(Red, Round), both.foldIn(listOf<Modifier.Element>()) { acc, e -> acc + e })
        // Composite equality is structural and depends on order, so swapping the outer and inner
        // parts gives an unequal chain.
        assertEquals(Composite(red, round), both)
        assertNotEquals(Composite(round, red), both)
    }

    @Test
    fun backgroundElementCarriesItsValuesToItsNodeAndDropsTheOutlineOnlyForANewShape() {
        // Colors are passed as the raw packed Long of a Compose Color.
        val red = Color.Red.value.toLong()
        val node = BackgroundElement(red, null, RectangleShape).create()
        assertEquals(red, node.color)
        // lastSize records the size the outline was built for; it is seeded with 4×4 so the next
        // two updates show whether they clear it.
        node.lastSize = Size(4f, 4f).packedValue
        // Updating with the same shape leaves the cached size in place.
        BackgroundElement(red, null, RectangleShape).update(node)
        assertEquals(Size(4f, 4f).packedValue, node.lastSize)
        // A different shape resets lastSize to Size.Unspecified, which forces the outline to be
        // rebuilt, and the new color is copied onto the node as well.
        BackgroundElement(Color.Blue.value.toLong(), null, CircleShape).update(node)
        assertEquals(Size.Unspecified.packedValue, node.lastSize)
        assertEquals(Color.Blue.value.toLong(), node.color)
        // Elements compare by value, so two elements built from the same arguments are equal.
        assertEquals(BackgroundElement(red, null, CircleShape), BackgroundElement(red, null, CircleShape))
    }

    // Runtime: snapshots and the composition-local map builder

    @Test
    fun readOnlySnapshotPinsTheLowestInvalidIdAndClosesWithItsLastNestedSnapshot() {
        // The invalid set is {7, 130, 300}, and the snapshot's own id is 500.
        val invalid = SnapshotIdSet.EMPTY + 300 + 130 + 7
        val snapshot = ReadOnlySnapshot(500, invalid, null)
        // Opening the read-only snapshot pins its lowest invalid id, which is 7. lowestOrDefault
        // returns -1 only when nothing is pinned.
        assertEquals(7L, SnapshotKt.pinningTable.lowestOrDefault(-1))
        val nested = snapshot.takeNestedSnapshot(null)
        // While the nested snapshot is still open, closing the parent does not yet mark id 500 in
        // snapshotIds.
        snapshot.applyChanges()
        assertFalse(SnapshotKt.snapshotIds[500])
        // Closing the last nested snapshot finishes the parent: id 500 is marked, the handle drops
        // to -1 and the pin on 7 is released.
        nested.applyChanges()
        assertTrue(SnapshotKt.snapshotIds[500])
        assertEquals(-1, snapshot.handle)
        assertEquals(-1L, SnapshotKt.pinningTable.lowestOrDefault(-1))
        // A snapshot that has finished refuses new nested snapshots with IllegalStateException.
        assertThrows(IllegalStateException::class.java) { snapshot.takeNestedSnapshot(null) }
    }

    /**
     * An empty MapValue whose instances are told apart only by identity.
     */
    private class Held : MapValue

    @Test
    fun persistentMapBuilderPutsGetsRemovesAndMerges() {
        // Two separate locals with the same default value; as map keys they are different objects.
        val a = compositionLocalOf { 0 }
        val b = compositionLocalOf { 0 }
        val one = Held()
        val two = Held()
        // The builder starts from the empty trie with a size of 0.
        val builder = PersistentHashMapBuilder(PersistentHashMap(TrieNode.EMPTY, 0))
        // put returns the value it replaced: null for a new key, and the earlier value when a key
        // is put a second time.
        assertNull(builder.put(a, one))
        assertSame(one, builder.put(a, two))
        builder[b] = one
        assertEquals(2, builder.size)
        assertSame(two, builder[a])
        // A key of an unrelated type is simply absent, and reading it raises no exception.
        assertNull(builder["not a local"])
        val built = builder.build()
        // Calling build twice with no edit in between returns the same map instance.
        assertSame(built, builder.build())
        assertSame(two, builder.remove(a))
        assertFalse(builder.containsKey(a))
        // The two-argument remove deletes an entry only when the stored value is the one given.
        // Passing two leaves b mapped to one.
        assertFalse(builder.remove(b, two))
        assertTrue(builder.remove(b, one))
        assertTrue(builder.isEmpty())
        // A builder merges trie to trie; the key both hold counts once.
        builder[a] = one
        builder.putAll(PersistentHashMapBuilder(built))
        assertEquals(setOf(a, b), builder.keys)
        // The incoming map's value, two, replaces the one that was put just before, so the shared
        // key takes the merged map's value.
        assertSame(two, builder[a])
    }

    // Animation

    @Suppress("UNCHECKED_CAST")
    @Test
    fun decayAnimationReachesItsTargetAndStops() {
        // VectorAnimation works with untyped values, so the Float converter is cast to an
        // Any?/AnimationVector converter.
        val converter = Float.VectorConverter as TwoWayConverter<Any?, AnimationVector>
        // A decay that starts at 0 with an initial velocity of 1000 in the single dimension.
        val animation = VectorAnimation(DecaySpec(FloatDecay(SplineCalculator(0.015f, 1f))), converter, 0f, AnimationVector1D(1000f))
        val target = animation.targetValue as Float
        // The target must match the library's own spline decay at density 1, within 0.01.
        assertEquals(SplineBasedFloatDecayAnimationSpec(Density(1f)).getTargetValue(0f, 1000f), target, 0.01f)
        val halfway = animation.getValueFromNanos(animation.durationNanos / 2) as Float
        // A decay slows down over time, so at half its duration it has covered more than half of
        // the distance but not all of it.
        assertTrue(halfway > target / 2 && halfway < target)
        assertEquals(target, animation.getValueFromNanos(animation.durationNanos))
        // At the full duration the value is exactly the target and the velocity is 0.
        assertEquals(0f, (animation.getVelocityVectorFromNanos(animation.durationNanos) as AnimationVector1D).value)
    }

    @Test
    fun semanticsScrollCoroutineHandsBothComponentsOverAndFinishesWhenTheScrollResumes() = runBlocking {
        var scrolled: Offset? = null
        val host = object : FlingHost {
            // The scroll body suspends on delay before it records the offset, so the coroutine
            // under test has to suspend and then be resumed.
            override val flingState = FlingState { delay(1); scrolled = it; it }
        }
        // invoke is called with the current continuation, so it either returns a result directly
        // or suspends until the scroll lambda finishes. The values 3 and -4 are the two velocity
        // components.
        val result = suspendCoroutineUninterceptedOrReturn<Any?> { FlingVelocityCoroutine(host, 3f, -4f, null).invoke(this, it) }
        // Both components reach the scroll body as a single Offset(x, y).
        assertEquals(Offset(3f, -4f), scrolled)
        // Once the scroll resumes it, the coroutine completes with Unit.
        assertEquals(Unit, result)
    }

    @Test
    fun anchoredAnimationDragsFromZeroToTheTargetAnchor() = runBlocking(object : MonotonicFrameClock {
        var time = 0L
        override suspend fun <R> withFrameNanos(onFrame: (Long) -> R) = onFrame(time).also { time += 16_000_000 }
    }) {
        val drags = mutableListOf<Float>()
        val scope = object : AnchoredDragScope {
            override fun dragTo(newOffset: Float, lastKnownVelocity: Float) { drags += newOffset }
        }
        val host = object : AnimatedHost {
            // The state's offset starts as NaN; the first drag recorded below is 0, the start
            // value passed to the animation.
            override val state = object : AnchoredOffset { override val animatedValue = mutableStateOf(Float.NaN) }
        }
        // The anchors are open at 0 and closed at 100. Animating toward "closed" over 100 ms calls
        // dragTo once per frame, and each call is recorded in drags.
        scope.FloatAnimationContinuation(DraggableAnchors<Any> { "open" at 0f; "closed" at 100f }, "closed", host, 0f, tween(100))
        assertEquals(0f, drags.first())
        assertEquals(100f, drags.last())
    }

    @Test
    fun lazyItemContentIsCachedPerIndexAndContentType() {
        // Two items with content types "type0" and "type1". Only the key "k1" resolves to an
        // index, which is 1; every other key gives -1.
        val provider = object : LazyLayoutItemProvider {
            override val itemCount = 2
            @Composable override fun Item(index: Int, key: Any) {}
            override fun getContentType(index: Int) = "type$index"
            override fun getIndex(key: Any) = if (key == "k1") 1 else -1
        }
        // The holder just runs the content, so saved state plays no part in this test.
        val holder = object : SaveableStateHolder {
            @Composable override fun SaveableStateProvider(key: Any, content: @Composable () -> Unit) = content()
            override fun removeState(key: Any) {}
        }
        val factory = LazyLayoutItemContentFactory(holder) { provider }
        val content = factory.getContent(0, "k0", "type0")
        // The same index, key and content type return the cached lambda instance.
        assertSame(content, factory.getContent(0, "k0", "type0"))
        // A different content type for the same key builds a new lambda.
        assertNotSame(content, factory.getContent(0, "k0", "type1"))
        // "k0" has no index in the provider, so its type comes from the cached entry, which the
        // last getContent call set to "type1".
        assertEquals("type1", factory.getContentType("k0"))
        assertEquals("type1", factory.getContentType("k1"))
        // A key that is neither cached nor known to the provider gives null.
        assertNull(factory.getContentType("missing"))
    }

    // The legacy text field; selections are packed, start in the high 32 bits

    private fun sel(start: Int, end: Int) = (start.toLong() shl 32) or end.toLong()

    @Test
    fun insertTextAtCursorReplacesTheSelectionThroughTheSessionOrLocally() {
        val values = mutableListOf<FieldValue>()
        // Every value the editor state reports through its callback is collected in values.
        val state = EditorState(EditApplier(FieldValue("hello", sel(1, 3), 4)), { values += it })
        val node = TextFieldSemanticsNode(state, FieldValue("hello", sel(1, 3), 4), true)
        // With no input session the callback edits locally. "X" replaces "el" at positions 1..3 of
        // "hello", giving "hXlo" with the cursor collapsed at 2, after the inserted text.
        assertEquals(true, InputFieldCallback(node, 3).invoke(StyledText("X")))
        assertEquals("hXlo" to sel(2, 2), values.last().styledText.text to values.last().selection)
        var shown: FieldValue? = null
        // Once a session is set, the new value also goes to the session's updateState.
        state.inputSession = object : InputSession {
            override fun updateState(oldValue: FieldValue?, newValue: FieldValue) { shown = newValue }
        }
        // The node still holds "hello" with selection 1..3, so "YZ" replaces "el" and gives
        // "hYZlo".
        InputFieldCallback(node, 3).invoke(StyledText("YZ"))
        assertEquals("hYZlo", shown!!.styledText.text)
        // The session and the callback receive the same FieldValue instance.
        assertSame(shown, values.last())
        // A node built with false refuses the insert and returns false.
        assertEquals(false, InputFieldCallback(TextFieldSemanticsNode(state, node.value, false), 3).invoke(StyledText("X")))
    }

    @Test
    fun toolbarRectSpansBothHandlesFromTheHigherLineTopToBelowTheLowerHandle() {
        // Identity coordinates: no transform, attached, and the root of itself, so every position
        // passes through unchanged.
        val identity = object : PackedLayoutCoordinates {
            override fun transform(offset: Long) = offset
            override fun isAttached() = true
            override fun localPositionOf(source: PackedLayoutCoordinates, offset: Long) = offset
            override fun root() = this
        }
        val state = LegacyTextFieldState(TextDelegate { 2f }).apply {
            layoutCoordinates = identity
            // Line boxes from the proxy: value n maps to x 0..5 and y 10n..10n+10.
            layoutResult = TextLayoutResultProxy { RectF(0f, it * 10f, 5f, it * 10f + 10f) }
        }
        val manager = object : TextFieldSelectionManager(state, OffsetMapping.Identity) {
            override fun getValue() = FieldValue("hello", sel(1, 3), 4)
            // The start handle sits at (5, 30) and the end handle at (40, 35).
            override fun getHandlePosition(isStartHandle: Boolean) = (if (isStartHandle) Offset(5f, 30f) else Offset(40f, 35f)).packedValue
            override fun update() {}
            override fun select(position: Any?) {}
        }
        // Left and right come from the handles' x values, 5 and 40. The top of 10 is the box top
        // for 1, the selection start (1 × 10). The bottom of 85 lies below the lower handle's y of
        // 35.
        assertEquals(LayoutRect(5f, 10f, 40f, 85f), OverlayLayoutFunction(manager, 2).invoke(identity))
    }

    @Test
    fun focusChangeOpensOrClosesTheImeSessionAndBlurDeselects() = runBlocking {
        // Counts of startInput and stopInput calls on the platform service.
        var started = 0
        var stopped = 0
        val platform = object : PlatformTextInputService {
            override fun startInput(value: TextFieldValue, imeOptions: ImeOptions, onEditCommand: (List<EditCommand>) -> Unit,
                                    onImeActionPerformed: (ImeAction) -> Unit) { started++ }
            override fun stopInput() { stopped++ }
            override fun showSoftwareKeyboard() {}
            override fun hideSoftwareKeyboard() {}
            override fun updateState(oldValue: TextFieldValue?, newValue: TextFieldValue) {}
        }
        val state = LegacyTextFieldState(TextDelegate { 1f })
        var deselected = false
        val manager = object : TextFieldSelectionManager(state, OffsetMapping.Identity) {
            override fun getValue() = FieldValue("", 0, 4)
            override fun getHandlePosition(isStartHandle: Boolean) = 0L
            override fun update() {}
            override fun select(position: Any?) { deselected = position == null }
        }
        // A handler for an enabled field that holds "hi". It launches its work in this runBlocking
        // scope.
        val handler = StateChangeHandler(state, true, TextInputService(platform), FieldValue("hi", 0, 4), ImeOptions.Default,
            OffsetMapping.Identity, manager, this, BringIntoViewRequester())
        fun focus(focused: Boolean) = handler.invoke(object : FocusState { override val isFocused = focused; override val hasFocus = focused; override val isCaptured = false })
        focus(true)
        // A second focus event while the session is already open starts nothing new, so started
        // stays at 1.
        focus(true)
        assertEquals(1, started)
        assertNotNull(state.inputSession)
        // Losing focus stops input, clears the session and calls select(null) on the manager,
        // which the override records as a deselect.
        focus(false)
        assertEquals(1, stopped)
        assertNull(state.inputSession)
        assertTrue(deselected)
    }

    // Text

    @Test
    fun paragraphIteratorStepsOverParagraphs() {
        val finder = LineBoundaryFinder()
        // In "ab\ncd" the paragraphs are 0..2 and 3..5; the newline at 2 belongs to neither range.
        finder.initialize("ab\ncd")
        assertArrayEquals(intArrayOf(0, 2), finder.findNextParagraphRange(0))
        // Searching forward from the end of the first paragraph gives the next one.
        assertArrayEquals(intArrayOf(3, 5), finder.findNextParagraphRange(2))
        assertArrayEquals(intArrayOf(3, 5), finder.findPreviousParagraphRange(5))
        assertArrayEquals(intArrayOf(0, 2), finder.findPreviousParagraphRange(3))
        // There is nothing beyond the ends of the text in either direction, so both searches
        // return null.
        assertNull(finder.findNextParagraphRange(5))
        assertNull(finder.findPreviousParagraphRange(0))
    }

    @Test
    fun strokeStyleSpanSwitchesThePaintBetweenFillAndStroke() {
        // A new TextPaint starts in FILL style.
        val paint = TextPaint()
        // Width 4, miter 2, a round cap and a bevel join are copied onto the paint, and the paint
        // switches to STROKE.
        StrokeStyleSpan(Stroke(4f, 2f, StrokeCap.Round, StrokeJoin.Bevel)).updateDrawState(paint)
        assertEquals(Paint.Style.STROKE, paint.style)
        assertEquals(4f, paint.strokeWidth)
        assertEquals(Paint.Join.BEVEL, paint.strokeJoin)
        assertEquals(Paint.Cap.ROUND, paint.strokeCap)
        // A Fill span puts the style back to FILL.
        StrokeStyleSpan(Fill).updateDrawState(paint)
        assertEquals(Paint.Style.FILL, paint.style)
    }
}

/** A ContextElement is a Modifier the real Compose lays out: ScaleProviders' weight fills a row's free width. */
@RunWith(RobolectricTestRunner::class)
class ComposeCopiesLayoutTest {
    /**
     * The rule launches MainActivity, and its content is then replaced below.
     */
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun weightElementFillsTheRowsFreeWidth() {
        compose.runOnUiThread {
            compose.activity.setContent {
                Row(Modifier.width(100.dp)) {
                    Box(Modifier.width(30.dp))
                    // UiModifier wraps the test-tag modifier, and the weight element from
                    // ScaleProviders is added after it.
                    Box(UiModifier(Modifier.testTag("weighted")) + ScaleProviders.create())
                }
            }
        }
        // The row is 100 dp wide and the first box takes 30 dp, so the weighted box gets the
        // remaining 70 dp.
        compose.onNodeWithTag("weighted").assertWidthIsEqualTo(70.dp)
    }
}
