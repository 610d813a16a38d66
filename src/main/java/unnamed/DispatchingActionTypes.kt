/*
 * Maps the semantics keys and setters used by DispatchingAction's blocks onto Compose's own
 * semantics properties, and adapts lazy-list items. item ignores its mask and always passes index
 * 0 to content, and TextItemContent builds a row that shows only its text.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.role

// DispatchingAction's library roles (compose semantics blocks and a lazy-list item).

/** Kind 0 is a popup's semantics (popup(); paneTitle = text), kind 2 a bottom sheet's (paneTitle = text; traversalIndex = 0f). */
val SemanticsKeys.marker get() = SemanticsProperties.IsPopup
val SemanticsKeys.label get() = SemanticsProperties.PaneTitle
fun SemanticsMarker() = Unit

/** Sets the role by its index (5 = Role.Image). */
fun SemanticsSetters.appendCount(scope: SemanticsPropertyReceiver, role: Int) {
    // role must be between 0 and 5, or the list lookup throws IndexOutOfBoundsException; for
    // example, 1 sets Role.Checkbox and 5 sets Role.Image.
    scope.role = listOf(Role.Button, Role.Checkbox, Role.Switch, Role.RadioButton, Role.Tab, Role.Image)[role]
}

fun ListScope.Companion.item(scope: LazyListScope, key: Any?, content: @Composable LazyItemScope.(Int) -> Unit, mask: Int) =
    scope.item(key) { content(0) }

/** A list row showing [text]. */
fun TextItemContent(text: String, kind: Int): @Composable LazyItemScope.(Int) -> Unit = { Text(text) }
