/*
 * Starts SplashActivity either against the stub server or with the TLS port held by a silent
 * socket, and reads from its shadow which activity it starts. A fresh install tracks the device
 * and hands the answer to MainActivity, while an updated install skips tracking. With no answer,
 * MainActivity starts once after TIMEOUT_MS, and a splash destroyed before that starts nothing.
 */
package ch.valneza.disco.ui.screens.splash

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import ch.valneza.disco.ui.screens.MainActivity
import ch.valneza.unity.disco.base.data.local.AppStatusPreferences
import ch.valneza.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SplashActivityTest {

    /**
     * Nullable so that the tests which replace the server with a silent socket can stop it early
     * and leave nothing for stopServer.
     */
    private var server: StubServer? = null

    @Before
    fun startServer() {
        server = StubServer(StubServer.DEFAULT_PORT, StubServer.DEFAULT_TLS_PORT).start()
    }

    @After
    fun stopServer() {
        server?.stop()
    }

    @Test
    fun freshInstallTracksTheDeviceAndHandsTheResultToMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        val started = awaitStarted(splash)
        assertEquals(MainActivity::class.java.name, started.component?.className)
        // The registration overlay's page, which may be closed.
        assertTrue(started.getStringExtra("FIRST_START_TRACK_RESULT")!!.contains("href=\"disco://close_overlay\""))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun updatedInstallGoesStraightToMainWithoutTracking() {
        // A stored previous version code marks the install as updated, and MainActivity is then
        // started during setup, without the extra.
        AppStatusPreferences(RuntimeEnvironment.getApplication()).previousAppVersionCode = 100

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        val started = shadowOf(splash).nextStartedActivity
        assertNotNull(started)
        assertNull(started.getStringExtra("FIRST_START_TRACK_RESULT"))
    }

    @Test
    fun trackingThatNeverAnswersOpensMainOnceAfterTheTimeout() {
        server?.stop()
        server = null
        // C1 accepts the connection but never answers.
        ServerSocket(StubServer.DEFAULT_TLS_PORT).use {
            // created is read before setup. For example, with created at 1000 and a setup that
            // ends at 1050, the later idle runs TIMEOUT_MS minus 150 ms, which stops 100 ms short
            // of the timeout.
            val created = SystemClock.uptimeMillis()
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            // Up to 100 ms before the timeout, counted from the splash's creation: the test clock
            // may have moved on during setup.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + SplashActivity.TIMEOUT_MS - 100 - SystemClock.uptimeMillis()))
            // Read from the splash itself: app objects of earlier tests in this JVM may start activities too.
            assertFalse(splash.isFinishing)

            // Another 200 ms passes the timeout by 100 ms, so by now the splash must have finished
            // and started MainActivity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            assertTrue(splash.isFinishing)
            val started = shadowOf(splash).nextStartedActivity
            assertEquals(MainActivity::class.java.name, started.component?.className)
            // A further full timeout must start nothing more, so the timeout opens MainActivity
            // only once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.TIMEOUT_MS))
            assertNull(shadowOf(splash).nextStartedActivity)
        }
    }

    @Test
    fun leavingTheSplashBeforeTrackingAnswersOpensNothing() {
        server?.stop()
        server = null
        ServerSocket(StubServer.DEFAULT_TLS_PORT).use {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
            // The splash is destroyed before any answer or timeout, so idling past TIMEOUT_MS must
            // start nothing.
            splash.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.TIMEOUT_MS + 100))
            assertNull(shadowOf(splash.get()).nextStartedActivity)
        }
    }

    private fun awaitStarted(splash: SplashActivity): Intent {
        // Runs up to 200 rounds of idling the looper and then sleeping 50 ms, so that work off the
        // main looper gets real time to answer.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(splash).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("SplashActivity started nothing")
    }
}
