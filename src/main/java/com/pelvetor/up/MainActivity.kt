package com.pelvetor.up

import android.os.Bundle
import androidx.activity.ComponentActivity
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.pelvetor.liapp.R
import unnamed.BypassScreens
import unnamed.ConnectionFailedScreen
import unnamed.ConnectionSuccessScreenKt
import unnamed.LanguageScreen
import unnamed.NodeRepository
import unnamed.ServerScreen
import unnamed.SubscriptionScreen
import unnamed.SettingsRoute
import unnamed.UiComposer

/**
 * The main activity: hosts the app's navigation, starting at "home". An intent extra [EXTRA_ROUTE] opens that
 * route on top of home. The screen issues register their routes here: server, subscription,
 * subscription_refund, apply_refund, feedback, app_bypass, connection_success.
 */
class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val route = intent.getStringExtra(EXTRA_ROUTE)
        setContent { MainNavHost(route) }
    }

    companion object {
        const val EXTRA_ROUTE = "route"
    }
}

@Composable
private fun MainNavHost(openRoute: String?) {
    val navController = rememberNavController()
    NavHost(navController, startDestination = "home") {
        // A placeholder until HomeScreens.kt's home screen comes back from pending/.
        composable("home") {
            val server = NodeRepository.selectedNodeFlow.collectAsState().value
            Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
                Text(stringResource(R.string.brand_name))
                Text(
                    server?.getCountryLabel() ?: stringResource(R.string.home_no_server_selected),
                    Modifier.clickable { navController.navigate("server") }
                )
            }
        }
        composable("subscription") {
            SubscriptionScreen.SubscriptionScreen({ navController.popBackStack() }, {}, {}, {}, null, UiComposer(currentComposer), 0)
        }
        composable("language") { LanguageScreen(onBack = { navController.popBackStack() }) }
        composable("connection_failed") { ConnectionFailedScreen(onBack = { navController.popBackStack() }) }
        composable("settings") { SettingsRoute(navController) }
        composable("connection_success") {
            ConnectionSuccessScreenKt.ConnectedContent({ navController.popBackStack("home", false) }, UiComposer(currentComposer), 0)
        }
        composable("app_bypass") { BypassScreens.BypassScreen({ navController.popBackStack() }, null, UiComposer(currentComposer), 0) }
        composable("server") {
            ServerScreen(
                onBack = { navController.popBackStack() },
                // The subscription screen is opened when its route is registered.
                onOpenVip = { if (navController.graph.findNode("subscription") != null) navController.navigate("subscription") }
            )
        }
    }
    LaunchedEffect(openRoute) { if (openRoute != null) navController.navigate(openRoute) { launchSingleTop = true } }
}
