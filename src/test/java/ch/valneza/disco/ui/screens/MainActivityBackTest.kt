/*
 * Before each test the stub server starts on its default ports, a previous app version code is
 * stored and HostDevice is prepared. Each test then starts MainActivity and presses back twice,
 * checking the top navigator's screen and whether the activity is finishing.
 */
package ch.valneza.disco.ui.screens

import android.content.Intent
import android.view.View
import ch.valneza.disco.R
import ch.valneza.disco.ui.screens.main.MainFragment
import ch.valneza.unity.paywall.data.local.PaywallEventsPreferences
import ch.valneza.disco.start.HostDevice
import ch.valneza.disco.start.HostDevice.settle
import ch.valneza.disco.ui.navigation.base.Screens
import ch.valneza.stubserver.StubServer
import ch.valneza.unity.disco.base.data.local.AppStatusPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode

/**
 * Back on the main screen: a fresh install's registration overlay is closed by back (the login
 * page leaves it to the navigator), so is an open search (the main screen uses back up itself),
 * and back on the front page leaves the app.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MainActivityBackTest {

    private lateinit var server: StubServer

    @Before
    fun start() {
        server = StubServer(StubServer.DEFAULT_PORT, StubServer.DEFAULT_TLS_PORT).start()
        // Stored before any activity is built, so MainActivity reads it when it starts.
        AppStatusPreferences(RuntimeEnvironment.getApplication()).previousAppVersionCode = 100
        HostDevice.prepare()
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun backClosesTheRegistrationOverlayThenLeavesTheApp() {
        // With the FIRST_START_TRACK_RESULT extra the activity ends on C1PaywallOverlayScreen,
        // which settle waits for.
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("FIRST_START_TRACK_RESULT", "<h1>Jetzt kostenlos registrieren</h1>")
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val navigator = activity.topNavigatorController
        settle { navigator.currentScreen is Screens.C1PaywallOverlayScreen }
        assertTrue(navigator.currentScreen is Screens.C1PaywallOverlayScreen)

        activity.onBackPressed()
        settle { navigator.currentScreen is Screens.HomeScreen }
        assertTrue(navigator.currentScreen is Screens.HomeScreen)
        // The first back only closes the overlay. The second, on HomeScreen, finishes the
        // activity.
        assertFalse(activity.isFinishing)
        // The login page told the paywall that it was left with back.
        assertEquals(2, activity.activityComponent.provideLoginFragmentListener().lastCloseStatus)

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backClosesAnOpenSearchBeforeLeavingTheApp() {
        PaywallEventsPreferences(RuntimeEnvironment.getApplication()).setFreshAppInstallPaywallTrack(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val search = activity.findViewById<View>(R.id.tvSearchImageView)!!
        settle { search.isShown }
        search.performClick()
        // The top screen's fragment is the MainFragment that owns the search component checked
        // below.
        val main = activity.topNavigatorController.currentScreen!!.fragment as MainFragment
        assertFalse(main.searchComponent.isClosed)

        activity.onBackPressed()
        // The first back closes the search and leaves the activity running; only the second one
        // finishes it.
        assertTrue(main.searchComponent.isClosed)
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
