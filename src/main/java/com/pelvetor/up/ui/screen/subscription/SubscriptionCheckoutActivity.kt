/*
 * Hosts a web checkout in a plain WebView and turns its outcome into an activity result. A back
 * press delivers a cancel, and the refresh coroutine started on lifecycleScope reports the
 * confirmed subscription. deliverResult is the single exit. resultHandled makes the first result
 * win, and pendingSuccessResult holds a success until the activity resumes.
 */
package com.pelvetor.up.ui.screen.subscription

import android.os.Bundle
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import unnamed.CheckoutResult
import unnamed.DispatchingAction
import unnamed.SubscriptionRefreshCoroutine

/**
 * The web checkout: shows the checkout page given in [EXTRA_WEB_URL] while SubscriptionRefreshCoroutine polls the VIP
 * status; it finishes with RESULT_OK once the backend confirms the subscription, or RESULT_CANCELED when closed.
 */
class SubscriptionCheckoutActivity : ComponentActivity() {
    /** A result was delivered; later ones are dropped. */
    var resultHandled = false

    /** VIP was confirmed while the activity was not resumed: delivered on resume. */
    var pendingSuccessResult = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        // Enabled before any URL is loaded, so the first page already runs with JavaScript.
        webView.settings.javaScriptEnabled = true
        setContentView(webView)
        // Without the extra nothing is loaded, and the page stays blank until the user backs out.
        intent.getStringExtra(EXTRA_WEB_URL)?.let { DispatchingAction(it, 4).invoke(webView) }
        onBackPressedDispatcher.addCallback(this) { deliverResult(CheckoutResult.CANCELLED, true) }
        // lifecycleScope cancels the polling when the activity is destroyed, which includes after
        // finish().
        lifecycleScope.launch { SubscriptionRefreshCoroutine(this@SubscriptionCheckoutActivity).refresh() }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before delivering, so a later resume cannot deliver the success a
        // second time.
        if (pendingSuccessResult) {
            pendingSuccessResult = false
            deliverResult(CheckoutResult.SUCCESS, false)
        }
    }

    /** Finishes with [result] (once); [byUser]: the user closed the page. */
    fun deliverResult(result: CheckoutResult, byUser: Boolean) {
        // A back press and a confirmed success can both arrive. The first call sets resultHandled
        // and any later one returns here, so setResult and finish run once; byUser does not change
        // the outcome.
        if (resultHandled) return
        resultHandled = true
        // Any result other than SUCCESS, CANCELLED included, maps to RESULT_CANCELED.
        setResult(if (result == CheckoutResult.SUCCESS) RESULT_OK else RESULT_CANCELED)
        finish()
    }

    companion object {
        const val EXTRA_WEB_URL = "extra_web_url"
    }
}
