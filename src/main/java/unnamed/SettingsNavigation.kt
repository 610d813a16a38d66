/*
 * Wraps a NavController so that the settings screen's callbacks can move between routes.
 * SettingsRoute remembers one SettingsScreen for each controller and one action factory for each
 * screen. The factory turns a row's SettingsActions code into the callback handed to
 * SettingsScreenKt.SettingsScreen. Navigation goes through SettingsScreen.navigate, which checks
 * the graph first. IntLambda is an options block that sets launchSingleTop.
 */
package unnamed

import android.content.Context
import android.util.Log
import android.widget.ToggleButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.datastore.preferences.core.Preferences
import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder

/**
 * What SettingsActions drives. R8 typed the merged class's captured object once: its route cases move the navigation,
 * its case 23 and default read a list screen's state that no file in the tree builds (the fields only let them compile).
 */
class SettingsScreen(private val navController: NavController) {
    @JvmField var toggleButton: ToggleButton? = null
    @JvmField var enabled = false
    @JvmField var state: ListState? = null
    @JvmField var context: Context? = null

    /** Opens [route] when the graph has it (the screen issues still to come register the others). */
    fun navigate(route: String, options: NavOptionsBuilder.() -> Unit) {
        // findNode searches the controller's current graph. When the route is absent, nothing
        // navigates and only a warning is logged, so the caller gets no other sign that nothing
        // happened.
        if (navController.graph.findNode(route) != null) navController.navigate(route, options) else Log.w("SettingsScreen", "route $route is not registered")
    }

    /**
     * Returns popBackStack's Boolean, which is false when there was nothing on the back stack to
     * pop.
     */
    fun goBack() = navController.popBackStack()

    companion object {
        // Static so Java callers can dismiss a given screen. It uses navigateUp rather than
        // popBackStack and returns that call's Boolean.
        @JvmStatic fun dismiss(screen: SettingsScreen) = screen.navController.navigateUp()
    }
}

/** The navigation options of SettingsActions' routes: one copy of a screen on top. */
class IntLambda(kind: Int) : (NavOptionsBuilder) -> Unit {
    /**
     * launchSingleTop makes a navigation to the destination already on top reuse that entry
     * instead of pushing a second copy.
     */
    override fun invoke(options: NavOptionsBuilder) { options.launchSingleTop = true }
}

/**
 * Pairs an item list with a DataStore Preferences value. Both references are fixed at
 * construction, but ItemList is an ArrayList and can still change.
 */
class ListState(@JvmField val items: ItemList, @JvmField val preferences: Preferences)
class ItemList : ArrayList<ListItem>()
class ListItem(@JvmField val content: Any?)
class HeaderItem
class SettingsResult

/**
 * The "settings" route. SettingsScreen's callbacks are positional (their names are the decompile's guesses); each
 * gets the SettingsActions code of its row's route: back 2, Servers 1, Feedback 5, Language 3, App bypass 4, and the
 * subscription dialog's choices (subscriptionPages) 13, 6, 11. The nulls keep SettingsScreen's own defaults: the
 * subscription row opens that dialog, and rate, privacy and terms open their pages in the browser.
 */
@Composable
fun SettingsRoute(navController: NavController) {
    // Keyed on navController, so a new controller yields a new SettingsScreen while recompositions
    // reuse the existing one.
    val screen = remember(navController) { SettingsScreen(navController) }
    // action(code) builds a new SettingsActions for this screen and code and runs nothing itself.
    // Work happens only when that value is invoked, as the subscription callback does with its
    // trailing ().
    val action = remember(screen) { { code: Int -> SettingsActions(screen, code) } }
    // Each action(...) argument is evaluated on every recomposition, making fresh SettingsActions
    // objects. The choice index picks from 13, 6 and 11, so choice 1 runs SettingsActions(screen,
    // 6); an index outside 0..2 throws IndexOutOfBoundsException.
    SettingsScreenKt.SettingsScreen(
        action(2), action(1), null, null, action(5), action(3), action(4), null, null, { choice: Int -> action(listOf(13, 6, 11)[choice])() },
        null, UiComposer(currentComposer), 0
    )
}
