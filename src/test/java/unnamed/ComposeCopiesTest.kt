package unnamed

import android.graphics.Paint
import android.text.TextPaint
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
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
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The decompiled copies of Compose internals, through their own public calls. */
@RunWith(RobolectricTestRunner::class)
class ComposeCopiesTest {
    private object Red : Modifier.Element
    private object Round : Modifier.Element

    // Modifiers: ContextElement (the copied Modifier interface) and Composite (CombinedModifier)

    @Test
    fun combinedElementFoldsAndAnswersAnyAndAllOverBothParts() {
        val red = UiModifier(Red)
        val round = UiModifier(Round)
        val both = red + round
        assertSame(red, red + ModifierCompanion)
        assertEquals(listOf(red, round), both.fold(listOf<ContextElement>()) { acc, e -> acc + e })
        assertEquals("[$red, $round]", both.toString())
        assertTrue(both.any { it === Round })
        assertFalse(UiModifier(Red).plus(UiModifier(Red)).any { it === Round })
        assertFalse(both.all { it === Red })
        assertEquals(listOf(Red, Round), both.foldIn(listOf<Modifier.Element>()) { acc, e -> acc + e })
        assertEquals(Composite(red, round), both)
        assertNotEquals(Composite(round, red), both)
    }

    // Text

    @Test
    fun paragraphIteratorStepsOverParagraphs() {
        val finder = LineBoundaryFinder()
        finder.initialize("ab\ncd")
        assertArrayEquals(intArrayOf(0, 2), finder.findNextParagraphRange(0))
        assertArrayEquals(intArrayOf(3, 5), finder.findNextParagraphRange(2))
        assertArrayEquals(intArrayOf(3, 5), finder.findPreviousParagraphRange(5))
        assertArrayEquals(intArrayOf(0, 2), finder.findPreviousParagraphRange(3))
        assertNull(finder.findNextParagraphRange(5))
        assertNull(finder.findPreviousParagraphRange(0))
    }

    @Test
    fun strokeStyleSpanSwitchesThePaintBetweenFillAndStroke() {
        val paint = TextPaint()
        StrokeStyleSpan(Stroke(4f, 2f, StrokeCap.Round, StrokeJoin.Bevel)).updateDrawState(paint)
        assertEquals(Paint.Style.STROKE, paint.style)
        assertEquals(4f, paint.strokeWidth)
        assertEquals(Paint.Join.BEVEL, paint.strokeJoin)
        assertEquals(Paint.Cap.ROUND, paint.strokeCap)
        StrokeStyleSpan(Fill).updateDrawState(paint)
        assertEquals(Paint.Style.FILL, paint.style)
    }
}

/** A ContextElement is a Modifier the real Compose lays out: ScaleProviders' weight fills a row's free width. */
@RunWith(RobolectricTestRunner::class)
class ComposeCopiesLayoutTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun weightElementFillsTheRowsFreeWidth() {
        compose.runOnUiThread {
            compose.activity.setContent {
                Row(Modifier.width(100.dp)) {
                    Box(Modifier.width(30.dp))
                    Box(UiModifier(Modifier.testTag("weighted")) + ScaleProviders.create())
                }
            }
        }
        compose.onNodeWithTag("weighted").assertWidthIsEqualTo(70.dp)
    }
}
