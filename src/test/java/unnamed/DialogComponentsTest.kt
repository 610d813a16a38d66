/*
 * Renders DialogComponents' composables inside MainActivity and checks them through the Compose
 * test rule's semantics tree. Each test calls the composable directly from setContent on the UI
 * thread, passing a UiComposer built around currentComposer and a trailing 0. It then finds nodes
 * by their text, clicks them, and reads the callback's effect from a local variable.
 */
package unnamed

import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.pelvetor.up.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** DialogComponents' Java composables, drawn through the Compose bridge (ComposeAdapters). */
@RunWith(RobolectricTestRunner::class)
class DialogComponentsTest {
    /**
     * The rule launches MainActivity before each test. Each test then replaces the activity's
     * content with setContent, so only the composable under test is on screen.
     */
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun dialogScaffoldShowsItsContentAndItsCloseButtonDismissesIt() {
        var dismissed = false
        val body: @Composable () -> Unit = { Text("Body") }
        val footer: @Composable () -> Unit = { Text("Footer") }
        compose.runOnUiThread {
            compose.activity.setContent {
                // The lambdas are passed as raw Function2 values. At run time a @Composable () ->
                // Unit lambda takes the composer and an Int, so the cast is what lets
                // DialogScaffold invoke them as slots.
                DialogComponents.DialogScaffold({ dismissed = true }, body as Function2<*, *, *>, footer as Function2<*, *, *>,
                    UiComposer(currentComposer), 0)
            }
        }
        compose.onNodeWithText("Body").assertExists()
        compose.onNodeWithText("Footer").assertExists()
        // ActionFooter's close button sits beside the footer buttons.
        compose.onNode(hasClickAction() and hasAnySibling(hasText("Footer"))).performClick()
        // Only the close button's click can set the flag, so this shows that the dismiss lambda
        // was wired to that button.
        assertTrue(dismissed)
    }

    @Test
    fun labeledRowShowsItsLabelAndReportsClicks() {
        var clicks = 0
        compose.runOnUiThread {
            compose.activity.setContent {
                // The label, two colours and the click lambda are passed in this order, followed
                // by the same composer and 0 arguments that DialogScaffold takes.
                DialogComponents.LabeledRow("Continue", DialogComponents.accentBlue, DialogComponents.paleBlue, { clicks++ },
                    UiComposer(currentComposer), 0)
            }
        }
        compose.onNodeWithText("Continue").performClick()
        // Exactly one increment is expected, so a single tap on the label must fire the callback
        // once and not twice.
        assertEquals(1, clicks)
    }
}
