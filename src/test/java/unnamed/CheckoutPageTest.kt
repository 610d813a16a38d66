/*
 * Opens SubscriptionCheckoutActivity with a checkout URL extra and checks that its content WebView
 * loaded that URL. It then calls DispatchingAction directly on a WebView that records each
 * loadUrl, to show that a load only happens when the URL changes.
 */
package unnamed

import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.pelvetor.up.ui.screen.subscription.SubscriptionCheckoutActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The web checkout's page update (DispatchingAction's WebView role). */
@RunWith(RobolectricTestRunner::class)
class CheckoutPageTest {
    private val url = "http://127.0.0.1:9/vendor/checkout?publicToken=tok1"

    @Test
    fun checkoutShowsThePageItIsGiven() {
        ActivityScenario.launch<SubscriptionCheckoutActivity>(
            Intent(ApplicationProvider.getApplicationContext(), SubscriptionCheckoutActivity::class.java)
                .putExtra(SubscriptionCheckoutActivity.EXTRA_WEB_URL, url)
        ).onActivity {
            // The WebView is taken as the first child of the activity's content root, and the cast
            // fails the test if something else is there.
            val webView = it.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
            // Robolectric's shadow keeps the last URL passed to loadUrl, so no page is actually
            // fetched.
            assertEquals(url, shadowOf(webView).lastLoadedUrl)
        }
    }

    @Test
    fun thePageIsLoadedAgainOnlyWhenTheUrlChanges() {
        val loads = mutableListOf<String>()
        val webView = object : WebView(ApplicationProvider.getApplicationContext()) {
            override fun loadUrl(url: String) { loads += url; super.loadUrl(url) }
        }
        // The same URL twice gives a single load, and a changed URL loads again. The second
        // argument, 4, is the same in all three calls.
        DispatchingAction(url, 4).invoke(webView)
        DispatchingAction(url, 4).invoke(webView)
        DispatchingAction("$url&step=2", 4).invoke(webView)
        assertEquals(listOf(url, "$url&step=2"), loads)
    }
}
