package com.pelvetor.up.ui.screen.subscription

import android.os.Bundle
import android.webkit.WebView
import androidx.activity.ComponentActivity

/** The web checkout: shows the checkout page given in [EXTRA_WEB_URL]. */
class SubscriptionCheckoutActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        intent.getStringExtra(EXTRA_WEB_URL)?.let(webView::loadUrl)
    }

    companion object {
        const val EXTRA_WEB_URL = "extra_web_url"
    }
}
