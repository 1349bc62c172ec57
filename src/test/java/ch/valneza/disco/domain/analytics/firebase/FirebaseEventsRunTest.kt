/*
 * Runs the real MainActivity under Robolectric and checks the Firebase events that the
 * SentFirebaseEvents rule records, while StubServerRule answers the app's network calls. The main
 * looper is paused, so queued and delayed work runs only when a test idles it or settles. Each
 * test drives the app through the activity, its navigator or its listeners. It then filters the
 * recorded events by name and reads their bundle keys.
 */
package ch.valneza.disco.domain.analytics.firebase

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import ch.valneza.disco.R
import ch.valneza.disco.model.analytics.FBTrackingEvent
import ch.valneza.disco.start.HostDevice.settle
import ch.valneza.disco.start.SentFirebaseEvents
import ch.valneza.disco.start.StubServerRule
import ch.valneza.disco.ui.navigation.base.Screens
import ch.valneza.disco.ui.screens.MainActivity
import ch.valneza.unity.disco.base.data.local.PermissionPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.time.Duration

/**
 * The Firebase events the running app sends, as FirebaseTrackerController hands them to Firebase
 * Analytics (read from its debug log; the served Analytics collects nothing on this host).
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class FirebaseEventsRunTest {

    /**
     * The stub server answers the app's requests for the length of each test.
     */
    @get:Rule
    val stubServer = StubServerRule()

    @get:Rule
    val recorder = SentFirebaseEvents()
    /**
     * The recorder's list grows as the app sends events, so a test can take its size as a mark and
     * look only at later entries.
     */
    private val events = recorder.events

    @Test
    fun appOpenIsSentASecondAfterEachForegroundWithHowTheAppCame() {
        // setup() takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The test calls the app-state listener directly, so each foreground and background is an
        // explicit call.
        val appState = activity.firebaseEventsTracker.appStateListener

        appState.onApplicationResume()
        // 1100 ms of looper time is past the one-second delay, so the queued app_open is sent.
        idleFor(1100)
        // A pause followed by a resume is a return from the background. The second open's label is
        // therefore app_resume_background, not app_start_normal.
        appState.onApplicationPause()
        appState.onApplicationResume()
        idleFor(1100)

        // Both opens are filtered by the name app_open; they differ in label and action.
        val opens = events.filter { it.eventName == "app_open" }
        assertEquals(listOf("app_start_normal", "app_resume_background"), opens.map { it.bundle.getString("event_label") })
        // The first open of this install is "first_open", every later one "app_open".
        assertEquals(listOf("first_open", "app_open"), opens.map { it.bundle.getString("event_action") })
    }

    @Test
    fun aSubmittedSearchIsSentAsSearchStartWithItsTerm() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The search icon is not in the view tree straight after setup, so the test waits for it.
        settle { activity.findViewById<View>(R.id.tvSearchImageView) != null }
        activity.findViewById<View>(R.id.tvSearchImageView)!!.performClick()
        // 400 ms of looper time lets the search field open after the click.
        idleFor(400)
        val field = activity.findViewById<EditText>(R.id.tvSearchEditText)!!
        // The surrounding spaces are deliberate: the event label is expected as "Spiel", so the
        // term is trimmed before it is sent.
        field.setText(" Spiel ")
        // Sends the IME search action, as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)

        // single() fails on zero or on several search_start events, so exactly one is sent per
        // submit.
        val search = events.single { it.eventName == "search_start" }.bundle
        assertEquals("Spiel", search.getString("event_label"))
        assertEquals("Internal Search", search.getString("event_category"))
        assertEquals("search", search.getString("custom_screen_name"))
    }

    @Test
    fun aLocationPermissionGrantedIsStoredAndSentOnTheNextResume() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The activity is paused before the grant, so the resume that follows is a new one.
        controller.pause()
        // The user grants it in the system's dialog, whose answer the activity hands on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The result is handed to the activity as if the system's permission dialog had answered.
        controller.get().onRequestPermissionsResult(1, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        controller.resume()
        // A second pause and resume follows the first resume after the grant.
        controller.pause().resume()

        // The same preferences the app writes are read back to check what it stored.
        val asked = PermissionPreferences(RuntimeEnvironment.getApplication())
        assertFalse(asked.isAskingFirstTime(listOf(Manifest.permission.ACCESS_FINE_LOCATION)))
        assertTrue(asked.getLastGrantResultForPermission(listOf(Manifest.permission.ACCESS_FINE_LOCATION)))

        // One event for the change; the first resume only recorded "not granted".
        val enable = events.single { it.eventName == "location_enable" }.bundle
        assertEquals("Settings", enable.getString("event_category"))
        assertEquals("settings", enable.getString("custom_screen_name"))
    }

    @Test
    fun aReturnToTheFrontPageSendsNoScreenThatItClosed() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navigator = activity.topNavigatorController
        // Settings and then the subscription screen are stacked above the front page.
        navigator.openSettings()
        navigator.openAboScreen(false)
        settle { navigator.currentScreen is Screens.SubscriptionScreen }
        // Events sent up to here are ignored by the check below.
        val sent = events.size

        // popToRoot closes both stacked screens in one step.
        navigator.popToRoot()
        settle { navigator.currentScreen is Screens.HomeScreen }
        // None of the events after the mark may be a custom_screen_view.
        assertEquals(emptyList<FBTrackingEvent>(), events.drop(sent).filter { it.eventName == "custom_screen_view" })
        // After the return to the front page, the tracker's current screen name is the empty
        // string.
        assertEquals("", activity.firebaseScreenViewTracker.getCurrentScreenName())
    }

    /**
     * Advances the paused looper's clock by millis and runs every task that falls due in that
     * time.
     */
    private fun idleFor(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }
}
