/*
 * Implements Android's ViewTranslationCallback for a view that must be a ContentCaptureOwner; any
 * other view throws ClassCastException at the cast. Each callback first sets the content-capture
 * manager's status, then walks the captured nodes and runs a semantics translation action only on
 * those whose IsShowingTranslation value calls for a change. Nodes without that property are
 * skipped, and all three callbacks return true.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed

import android.view.View
import android.view.translation.ViewTranslationCallback
import androidx.compose.ui.semantics.SemanticsActions as SemanticsActionKeys
import androidx.compose.ui.semantics.SemanticsProperties as SemanticsPropertyKeys
import androidx.compose.ui.semantics.getOrNull

/**
 * Shows, hides or clears the translated text of the captured semantics nodes.
 */
internal object TranslationCallback : ViewTranslationCallback {

    /**
     * Runs ClearTranslation on every node that has IsShowingTranslation set at all, whether true
     * or false.
     */
    override fun onClearTranslation(view: View): Boolean {
        view as ContentCaptureOwner
        val contentCaptureManager = view.contentCaptureManager
        contentCaptureManager.status = TranslationStatus.SHOW_ORIGINAL
        contentCaptureManager.capturedNodes().forEachValue { node ->
            val doTranslation = node.semanticsNode.config.getOrNull(SemanticsPropertyKeys.IsShowingTranslation)
            if (doTranslation != null) {
                node.semanticsNode.config.getOrNull(SemanticsActionKeys.ClearTranslation)?.action?.invoke()
            }
        }
        return true
    }

    /**
     * Sets the same status as clearing, but only nodes currently showing a translation get
     * ShowTranslation(false); their translation is kept.
     */
    override fun onHideTranslation(view: View): Boolean {
        view as ContentCaptureOwner
        val contentCaptureManager = view.contentCaptureManager
        contentCaptureManager.status = TranslationStatus.SHOW_ORIGINAL
        contentCaptureManager.capturedNodes().forEachValue { node ->
            val doTranslation = node.semanticsNode.config.getOrNull(SemanticsPropertyKeys.IsShowingTranslation)
            if (doTranslation == true) {
                node.semanticsNode.config.getOrNull(SemanticsActionKeys.ShowTranslation)?.action?.invoke(
                    false
                )
            }
        }
        return true
    }

    /**
     * Only nodes showing original text (false) are switched with ShowTranslation(true), so
     * translated nodes are not triggered again.
     */
    override fun onShowTranslation(view: View): Boolean {
        view as ContentCaptureOwner
        val contentCaptureManager = view.contentCaptureManager
        contentCaptureManager.status = TranslationStatus.SHOW_TRANSLATED
        contentCaptureManager.capturedNodes().forEachValue { node ->
            val doTranslation = node.semanticsNode.config.getOrNull(SemanticsPropertyKeys.IsShowingTranslation)
            if (doTranslation == false) {
                node.semanticsNode.config.getOrNull(SemanticsActionKeys.ShowTranslation)?.action?.invoke(
                    true
                )
            }
        }
        return true
    }
}
