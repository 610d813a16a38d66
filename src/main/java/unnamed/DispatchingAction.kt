/*
 * Acts as a one-argument callback whose behavior is fixed by the kind given at construction. Kinds
 * 0 to 2 write the stored text into Compose semantics, and kind 3 adds one list item built from
 * the text. Any other kind loads the text as a URL into a WebView. Every branch returns Unit.
 */
package unnamed

import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

class DispatchingAction(val text: String, val kind: Int) : Function1<Any?, Any?> {
    // The kind chosen at construction selects which body runs.
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // Kinds 0 to 2 expect a SemanticsPropertyReceiver. Kind 3 expects a ListScope.
                val scope = p1 as SemanticsPropertyReceiver
                scope.set(SemanticsKeys.marker, SemanticsMarker())
                scope.set(SemanticsKeys.label, text)
                return Unit
            }
            1 -> {
                val scope = p1 as SemanticsPropertyReceiver
                SemanticsSetters.appendText(scope, text)
                SemanticsSetters.appendCount(scope, 5)
                return Unit
            }
            2 -> {
                val scope = p1 as SemanticsPropertyReceiver
                scope.set(SemanticsKeys.label, text)
                scope.set(SemanticsKeys.progress, 0.0f)
                return Unit
            }
            3 -> {
                val scope = p1 as ListScope
                val content = TextItemContent(text, 2)
                ListScope.item(scope, null, ComposableBlock(171078766, content, true), 3)
                return Unit
            }
            else -> {
                // Any kind outside 0 to 3, including a negative one, lands here, so the argument
                // must then be a WebView.
                val webView = p1 as WebView
                // Loads the page only when it is not already shown.
                if (webView.url != text) {
                    webView.loadUrl(text)
                }
                return Unit
            }
        }
    }
}
