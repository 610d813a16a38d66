/*
 * Drives the app through its launcher entry. The manifest's launch intent must resolve to
 * StartUpActivity, which shows only its title, starts MainActivity and finishes. The second test
 * follows the startup pulse the splash sends: it waits for the service start Robolectric records,
 * looks up the pending answer by the request id in that intent, then creates and starts the VPN
 * service itself so that the answer completes. Startup coroutines run on the application scope, so
 * the @After hook cancels them and waits for them to end before the next test starts.
 */
package com.pelvetor.up

import androidx.test.core.app.ApplicationProvider
import com.pelvetor.up.vpnservice.service.XVLibboxVpnService
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartUpTest {

    /**
     * The splash's startup work (login, server list, pulse) runs on the app's scope: it ends with the test, or it
     * goes on into a later test, where the app it reads is gone and its failure is reported there.
     */
    @After
    fun endStartupWork() = runBlocking {
        // Only the direct children of the scope's job are cancelled, one after another, and each
        // is joined before the next is cancelled.
        ApplicationProvider.getApplicationContext<XV03Application>().appScope.coroutineContext.job.children.forEach { it.cancelAndJoin() }
    }

    @Test
    fun appStartsThroughTheLauncherActivityIntoTheMainActivity() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        assertTrue(app is XV03Application)
        // The launcher intent comes from the manifest, and !! fails the test at once if the
        // package declares none.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(StartUpActivity::class.java.name, launch.component!!.className)

        // setup() takes the splash through create, start and resume before its screen and started
        // activities are read.
        val splash = Robolectric.buildActivity(StartUpActivity::class.java, launch).setup().get()
        settle()
        assertEquals(listOf("XV VPN"), screenTexts(splash))
        // nextStartedActivity takes the first intent the splash started, and only that one is
        // checked.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun theStartupPulseReachesTheIdleVpnServiceAndIsAnswered() {
        val app = ApplicationProvider.getApplicationContext<XV03Application>()
        Robolectric.buildActivity(StartUpActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        val end = System.currentTimeMillis() + 5_000
        // The pulse is sent from startup work that ends some time after setup, so this polls for
        // up to 5 s of real time. Peek leaves the recorded start in place for the next line to
        // take.
        while (shadowOf(app).peekNextStartedService() == null && System.currentTimeMillis() < end) settle(1)
        val pulse = shadowOf(app).nextStartedService
        assertEquals("com.pelvetor.up.action.STARTUP_VPN_PULSE", pulse.action)
        // getValue throws if no pending answer is stored under the intent's request id, which
        // fails the test here.
        val answer = XVLibboxVpnService.pendingPulses.getValue(pulse.getStringExtra("startup_pulse_request_id")!!)
        // Robolectric records the start; the test runs the service as the system would.
        Robolectric.buildService(XVLibboxVpnService::class.java, pulse).create().startCommand(0, 1)
        // withTimeout turns a pulse that is never answered into a failure after 5 s instead of a
        // hang. The answer must complete with Unit.
        assertEquals(Unit, runBlocking { withTimeout(5_000) { answer.await() } })
    }
}
