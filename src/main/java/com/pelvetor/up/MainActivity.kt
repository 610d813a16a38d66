/*
 * Builds the app's single navigation graph in Compose. The activity reads an optional route from
 * its launching intent and hands it to MainNavHost, which registers every destination and then
 * navigates to that route above home. Home's callbacks and the later screens all share one
 * NavHostController. Most moves go through open, which checks the graph first and navigates
 * single-top, so a repeated tap does not stack a duplicate entry. Results for home travel back on
 * home's own SavedStateHandle. The connection-failed screen reuses the HomeViewModel scoped to
 * home's back-stack entry rather than creating its own.
 */
package com.pelvetor.up

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.pelvetor.liapp.R
import org.koin.androidx.compose.koinViewModel
import unnamed.Analytics
import unnamed.ApplyRefundScreenKt
import unnamed.BypassScreens
import unnamed.ConnectionFailedScreen
import unnamed.ConnectionSuccessScreenKt
import unnamed.FeedbackComponents
import unnamed.HomeViewModel
import unnamed.LanguageScreen
import unnamed.NodeRepository
import unnamed.ServerScreen
import unnamed.SubscriptionScreen
import unnamed.SettingsRoute
import unnamed.SubscriptionRefundKt
import unnamed.SubscriptionRefundViewModel
import unnamed.UiComposer
import unnamed.VpnStateFlows
import unnamed.drawHomeContent

/**
 * The main activity: hosts the app's navigation, starting at "home". An intent extra [EXTRA_ROUTE] opens that
 * route on top of home. The screen issues register their routes here: server, subscription,
 * subscription_refund, apply_refund, feedback, app_bypass, connection_success.
 */
class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the launching intent is read, and only here; with no extra the value is null and
        // the graph stays at home.
        val route = intent.getStringExtra(EXTRA_ROUTE)
        setContent { MainNavHost(route) }
    }

    companion object {
        /**
         * The value sent under this key must be a route registered in MainNavHost, because the
         * LaunchedEffect there navigates to it without a findNode check.
         */
        const val EXTRA_ROUTE = "route"
    }
}

@Composable
private fun MainNavHost(openRoute: String?) {
    // Remembered so that every destination and the LaunchedEffect below share one controller and
    // one back stack across recompositions.
    val navController = rememberNavController()
    // The connection whose report was opened: home asks again each time it shows a connected state.
    var reportedAt by rememberSaveable { mutableLongStateOf(0L) }
    // Home is the root, so popBackStack from any other screen returns to it, and
    // connection_success pops back to it by route.
    NavHost(navController, startDestination = "home") {
        // HomeScreens' callbacks are named apart from what each does; they are wired by what they do. premium,
        // showShare and showBanner are results later screens leave on home's saved state.
        composable("home") { entry ->
            val results = entry.savedStateHandle
            // getStateFlow seeds a missing key with false, so home renders with no results
            // present; collectAsState recomposes home when a later screen writes the key on this
            // entry's handle.
            val premium by results.getStateFlow("premium", false).collectAsState()
            val showShare by results.getStateFlow("show_share", false).collectAsState()
            val showBanner by results.getStateFlow("show_banner", false).collectAsState()
            // drawHomeContent draws home and calls these lambdas on its events. Each lambda only
            // picks a destination through open, except that power also logs an event and premium
            // resets a flag, so all the wiring lives here.
            drawHomeContent(
                onSettings = { navController.open("server") },
                onShare = { navController.open("settings") },
                onPower = {
                    Analytics.logEvent("click_home_subscription")
                    navController.open("subscription")
                },
                onServer = { navController.open("subscription") },
                onBanner = {
                    val connectedAt = VpnStateFlows.connectedAt.value
                    if (connectedAt != reportedAt) {
                        // reportedAt starts at 0. If connectedAt is 1700, the report opens and
                        // reportedAt becomes 1700, so later calls for the same connection do
                        // nothing until connectedAt changes; a connectedAt of 0 never opens it.
                        // rememberSaveable keeps the value across recreation.
                        reportedAt = connectedAt
                        navController.open("connection_success")
                    }
                },
                onDialog = { navController.open("connection_failed") },
                premium = premium,
                onPremium = { results["premium"] = false },
                showShare = showShare,
                showBanner = showBanner,
            )
        }
        composable("subscription") {
            // The first argument pops back; the three empty lambdas and null are passed as they
            // stand. The screen takes the composer and a flags int as explicit arguments, so it
            // gets the current composer wrapped in UiComposer and 0.
            SubscriptionScreen.SubscriptionScreen({ navController.popBackStack() }, {}, {}, {}, null, UiComposer(currentComposer), 0)
        }
        composable("language") { LanguageScreen(onBack = { navController.popBackStack() }) }
        composable("connection_failed") { entry ->
            // Try again goes back home and connects through home's own model, as its power button does.
            val home = koinViewModel<HomeViewModel>(viewModelStoreOwner = remember(entry) { navController.getBackStackEntry("home") })
            // Read during composition because the retry lambda runs later, outside composition,
            // where LocalActivity.current cannot be read.
            val activity = LocalActivity.current
            // Retry pops first so home is on top again, then connects through the view model held
            // by home's entry. remember(entry) looks that entry up once per visit.
            // getBackStackEntry throws if home is not on the stack; here home is the start
            // destination.
            ConnectionFailedScreen(onBack = { navController.popBackStack() }, onRetry = {
                navController.popBackStack()
                home.connect(activity)
            })
        }
        composable("settings") { SettingsRoute(navController) }
        composable("connection_success") {
            // popBackStack("home", false) removes everything above home but keeps home itself, so
            // leaving the report always lands on home.
            ConnectionSuccessScreenKt.ConnectedContent({ navController.popBackStack("home", false) }, UiComposer(currentComposer), 0)
        }
        composable("subscription_refund") {
            // The second action opens apply_refund through open. koinViewModel without an owner
            // scopes the view model to this back-stack entry.
            SubscriptionRefundKt.SubscriptionRefundScreen({ navController.popBackStack() }, { navController.open("apply_refund") },
                koinViewModel<SubscriptionRefundViewModel>(), UiComposer(currentComposer), 0)
        }
        // ApplyRefundScreen resolves its view model from Koin itself (koinViewModel) when none is handed in.
        composable("apply_refund") { ApplyRefundScreenKt.ApplyRefundScreen({ navController.popBackStack() }, null, UiComposer(currentComposer), 0) }
        composable("feedback") { FeedbackComponents.FeedbackRoute({ navController.popBackStack() }, null, UiComposer(currentComposer), 0) }
        composable("app_bypass") { BypassScreens.BypassScreen({ navController.popBackStack() }, null, UiComposer(currentComposer), 0) }
        composable("server") {
            // onOpenVip does its own graph check and calls plain navigate rather than open, so
            // this move is not single-top.
            ServerScreen(
                onBack = { navController.popBackStack() },
                // The subscription screen is opened when its route is registered.
                onOpenVip = { if (navController.graph.findNode("subscription") != null) navController.navigate("subscription") }
            )
        }
    }
    // Keyed on openRoute, so the effect runs once per route value rather than on every
    // recomposition. On recreation it runs again over the restored back stack, and launchSingleTop
    // keeps it from adding a second copy when that route is still on top.
    LaunchedEffect(openRoute) { if (openRoute != null) navController.navigate(openRoute) { launchSingleTop = true } }
}

/** Opens [route] when the graph has it; the screen issues still to come register the others. */
private fun NavHostController.open(route: String) {
    // findNode looks the route up in the current graph. An unknown route is only logged, so a
    // button wired to it does nothing, whereas navigate would throw IllegalArgumentException.
    if (graph.findNode(route) != null) navigate(route) { launchSingleTop = true } else Log.w("MainNavHost", "route $route is not registered")
}
