/*
 * A no-argument function object that performs one screen action chosen by its action number. Most
 * actions either go back, dismiss the screen, or navigate to a named route paired with a new
 * IntLambda. Action 17 also logs an analytics event, and action 23 recomputes whether the screen's
 * toggle button is enabled from the current item list. Any number without its own case builds a
 * SettingsResult after dereferencing the screen's context and preferences. Every numbered case
 * returns Unit.INSTANCE.
 */
package unnamed;

import android.content.Context;
import android.widget.ToggleButton;

import androidx.datastore.preferences.core.Preferences;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class SettingsActions implements Function0 {
    /**
     * Chosen at construction; values 0 to 23 have their own cases, and any other value falls
     * through to the default.
     */
    public final int action;
    public final SettingsScreen screen;

    public SettingsActions(SettingsScreen settingsScreen, int i) {
        this.action = i;
        this.screen = settingsScreen;
    }

    @Override
    public final Object invoke() {
        SettingsScreen settingsScreen = this.screen;
        switch (this.action) {
            case 0:
                SettingsScreen.dismiss(settingsScreen);
                return Unit.INSTANCE;
            case 1:
                // The same route can appear with different IntLambda numbers; "server" is used
                // here with 18 and in action 15 with 14.
                settingsScreen.navigate("server", new IntLambda(18));
                return Unit.INSTANCE;
            case 2:
                settingsScreen.goBack();
                return Unit.INSTANCE;
            case 3:
                settingsScreen.navigate("language", new IntLambda(11));
                return Unit.INSTANCE;
            case 4:
                settingsScreen.navigate("app_bypass", new IntLambda(16));
                return Unit.INSTANCE;
            case 5:
                settingsScreen.navigate("feedback", new IntLambda(19));
                return Unit.INSTANCE;
            case 6:
                settingsScreen.navigate("subscription_refund", new IntLambda(12));
                return Unit.INSTANCE;
            case 7:
                settingsScreen.goBack();
                return Unit.INSTANCE;
            case 8:
                settingsScreen.goBack();
                return Unit.INSTANCE;
            case 9:
                settingsScreen.goBack();
                return Unit.INSTANCE;
            case 10:
                settingsScreen.goBack();
                return Unit.INSTANCE;
            case 11:
                settingsScreen.navigate("apply_refund", new IntLambda(10));
                return Unit.INSTANCE;
            case 12:
                settingsScreen.goBack();
                return Unit.INSTANCE;
            case 13:
                settingsScreen.navigate("subscription", new IntLambda(15));
                return Unit.INSTANCE;
            case 14:
                settingsScreen.goBack();
                return Unit.INSTANCE;
            case 15:
                settingsScreen.navigate("server", new IntLambda(14));
                return Unit.INSTANCE;
            case 16:
                settingsScreen.navigate("settings", new IntLambda(17));
                return Unit.INSTANCE;
            case 17:
                // Only this action logs an event, and the log call runs before navigation.
                Analytics.INSTANCE.log("click_home_subscription");
                settingsScreen.navigate("subscription", new IntLambda(9));
                return Unit.INSTANCE;
            case 18:
                settingsScreen.navigate("subscription", new IntLambda(21));
                return Unit.INSTANCE;
            case 19:
                settingsScreen.navigate("connection_failed", new IntLambda(20));
                return Unit.INSTANCE;
            case 20:
                settingsScreen.navigate("connection_success", new IntLambda(22));
                return Unit.INSTANCE;
            case 21:
                settingsScreen.goBack();
                return Unit.INSTANCE;
            case 22:
                SettingsScreen.dismiss(settingsScreen);
                return Unit.INSTANCE;
            case 23:
                ToggleButton toggleButton = settingsScreen.toggleButton;
                boolean enabled = settingsScreen.enabled;
                // The toggle stays disabled unless the screen is enabled and the list holds more
                // than one non-header item.
                boolean enabled_new = false;
                if (enabled) {
                    ItemList observableList = settingsScreen.state.items;
                    int i = 0;
                    // An empty list skips counting, leaving the count at 0, so the toggle ends
                    // disabled.
                    if (!observableList.isEmpty()) {
                        Iterator it = observableList.iterator();
                        int i2 = 0;
                        while (true) {
                            if (it.hasNext()) {
                                // Headers are not counted as selectable entries
                                if (!(((ListItem) it.next()).content instanceof HeaderItem)) {
                                    i2++;
                                    // Incrementing past Integer.MAX_VALUE wraps to a negative
                                    // number, which is treated as overflow and raises an exception
                                    // instead of producing a wrong count.
                                    if (i2 < 0) {
                                        CollectionsKt.throwCountOverflow();
                                        throw null;
                                    }
                                }
                            } else {
                                i = i2;
                                break;
                            }
                        }
                    }
                    // Items [header, a, b] count 2 and enable the toggle; [header, a] counts 1 and
                    // leaves it disabled.
                    enabled_new = i > 1 ? true : enabled_new;
                }
                toggleButton.setEnabled(enabled_new);
                return Unit.INSTANCE;
            default:
                Context context = settingsScreen.context;
                Preferences preferences = settingsScreen.state.preferences;
                // Calling getClass dereferences both values, so a null context or preferences
                // throws NullPointerException before any result is created.
                context.getClass();
                preferences.getClass();
                return new SettingsResult();
        }
    }
}
