/*
 * Launches MainActivity under Robolectric, with or without a route in the intent, and checks the
 * Compose screen it reaches. The language test also reads the app locale back from the platform
 * LocaleManager.
 */
package com.pelvetor.up

import android.app.LocaleManager
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The main activity's navigation: home first, and the routes an intent extra opens. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * With route null, the extra is still put but holds null, and startsAtHome expects that to
     * open the home screen.
     */
    private fun open(route: String? = null): ActivityScenario<MainActivity> {
        val app = ApplicationProvider.getApplicationContext<XV03Application>()
        return ActivityScenario.launch(Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_ROUTE, route))
    }

    @Test
    fun startsAtHome() {
        open()
        // The "XV VPN" text marks the home screen in both tests.
        compose.onNodeWithText("XV VPN").assertExists()
    }

    @Test
    fun languageRouteListsTheLanguagesAndPickingOneSetsItAndGoesBack() {
        open("language")
        compose.onNodeWithText("Language").assertExists()
        compose.onNodeWithText("System default").assertExists()
        // Picking a language returns to home, so the home text must exist again afterwards.
        compose.onNodeWithText("English").performClick()
        compose.onNodeWithText("XV VPN").assertExists()
        // The choice is checked at the platform LocaleManager, where the app's locales must be the
        // single tag "en".
        val locales = ApplicationProvider.getApplicationContext<XV03Application>().getSystemService(LocaleManager::class.java)
        assertEquals("en", locales!!.applicationLocales.toLanguageTags())
    }
}
