package com.pelvetor.up

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartUpTest {

    @Test
    fun appStartsThroughTheLauncherActivityIntoTheMainActivity() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        assertTrue(app is XV03Application)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(StartUpActivity::class.java.name, launch.component!!.className)

        val splash = Robolectric.buildActivity(StartUpActivity::class.java, launch).setup().get()
        settle()
        assertEquals(listOf("XV VPN"), screenTexts(splash))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
