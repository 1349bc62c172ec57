/*
 * Each test publishes back-office messages, starts MainActivity under Robolectric's paused looper
 * and checks the dialogs, screens and Firebase events that follow. The publish helper writes the
 * messages as remote-config JSON to a temporary file, points the "remoteconfig.fetched" system
 * property at it and activates the values, so it must run before the activity is built. Events
 * come from the SentFirebaseEvents rule and are picked out by name prefix. The property is cleared
 * after every test so the next one starts without messages.
 */
package ch.valneza.disco.ui.screens

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import ch.valneza.disco.R
import ch.valneza.disco.start.HostDevice.settle
import ch.valneza.disco.start.SentFirebaseEvents
import ch.valneza.disco.start.StubServerRule
import ch.valneza.disco.ui.navigation.base.Screens
import ch.valneza.disco.ui.screens.push.prompt.PushPromptFragment
import ch.valneza.disco.ui.screens.settings.debug.DisplayedAlertsDebugActivity
import ch.valneza.disco.ui.screens.webView.WebViewFragment
import ch.valneza.unity.appreview.ui.AppReviewPromptDialogFragment
import ch.valneza.unity.location.prompt.ui.LocationPromptDialogFragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/**
 * The back office's messages in the remote config, as MainActivity shows them through
 * FirebaseAlertManager: a plain alert, or the prompt a typed message asks for; each once.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class BackOfficeAlertsTest {

    @get:Rule
    val stubServer = StubServerRule()

    /**
     * Gives each publish call a new file and removes it after the test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    @get:Rule
    val recorder = SentFirebaseEvents()

    @After
    fun stop() {
        // Without this the next test would still read this test's messages.
        System.clearProperty("remoteconfig.fetched")
    }

    @Test
    fun aPlainAlertShowsItsTextOpensItsLinkAndIsShownOnce() {
        publish("""{"key": "neu", "firebaseConfigMessage": {"title": "Neu", "text": "Jetzt lesen",
            "buttonLabel": "Öffnen", "buttonCustomUrl": "$PAGE"}}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The alert is already showing when setup() returns, so the latest dialog is the one read
        // here.
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Neu", alert.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals("Jetzt lesen", alert.findViewById<TextView>(android.R.id.message)!!.text.toString())

        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val navigator = activity.topNavigatorController
        // The positive button moves the top navigator to a WebViewFragment, and settle waits for
        // its binding before the web view's last loaded URL is compared with PAGE.
        settle { (navigator.currentScreen?.fragment as? WebViewFragment)?.binding != null }
        assertEquals(PAGE, shadowOf((navigator.currentScreen!!.fragment as WebViewFragment).binding!!.wfWebView).lastLoadedUrl)
        val sent = recorder.events.filter { it.eventName.startsWith("custom_alert") }.map { it.bundle }
        // One "custom_alert" event for showing the alert and one for the link, both labelled with
        // the message key "neu".
        assertEquals(listOf("hit", "link_clicked"), sent.map { it.getString("event_action") })
        assertEquals(listOf("neu", "neu"), sent.map { it.getString("event_label") })

        // The next start shows it no more; the displayed-alerts screen lists it.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Shown dialogs are counted across the whole test, so a count of 1 after a second start
        // means the "neu" alert was not shown again.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        val debug = Robolectric.buildActivity(DisplayedAlertsDebugActivity::class.java).setup().get()
        // The debug screen's text starts with the key and its show count.
        assertTrue(debug.binding!!.adsStatsTextView.text.startsWith("neu: 1, "))
    }

    @Test
    fun aMessageForANewerAndroidShowsNothing() {
        // minAndroidAPI 99 is above the API level the test runs on, so no dialog is shown.
        publish("""{"key": "neu", "firebaseConfigMessage": {"minAndroidAPI": 99, "title": "Neu", "text": "Jetzt lesen"}}""")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(0, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun typedMessagesOpenTheirPromptsAndTheLocationPromptAsksForThePermission() {
        // Three typed messages, for the location, review and notification prompts, and one app
        // update message with blocking set.
        publish("""{"key": "gps", "firebaseConfigMessage": {"type": "board_location"}}""",
            """{"key": "review", "firebaseConfigMessage": {"type": "board_review"}}""",
            """{"key": "push", "firebaseConfigMessage": {"type": "board_notifications"}}""",
            """{"key": "update", "firebaseConfigMessage": {"appUpdate": "1", "blocking": "1"}}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The push prompt becomes a screen of the top navigator, while the review and location
        // prompts are dialog fragments in the activity's fragment manager.
        settle { activity.topNavigatorController.currentScreen?.fragment is PushPromptFragment }
        val fragments = activity.supportFragmentManager.fragments
        assertTrue(fragments.any { it is AppReviewPromptDialogFragment })
        // The blocking update message leaves the in-app updates manager on an immediate update.
        assertTrue(activity.inAppUpdatesManager.isImmediateUpdate)

        val location = fragments.filterIsInstance<LocationPromptDialogFragment>().single()
        (location.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs the work queued by the click, so the permission request has been made before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(activity).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        val sent = recorder.events.filter { it.eventName.startsWith("location_overlay") }.map { it.eventName }
        assertEquals(listOf("location_overlay_hit", "location_overlay_interaction"), sent)

        // The push prompt's allow closes it for the app's notification settings, over the main screen.
        activity.findViewById<View>(R.id.ppAllowButton)!!.performClick()
        settle { activity.topNavigatorController.currentScreen is Screens.SettingsScreen }
        // Two screens: the main screen below the settings screen.
        assertEquals(2, activity.topNavigatorController.navigationStack.screens.size)
    }

    @Test
    fun theReviewPromptsNoOffersFeedbackByEmail() {
        publish("""{"key": "review", "firebaseConfigMessage": {"type": "board_review"}}""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The review prompt's negative button opens a further dialog, and that dialog's positive
        // button leads to the email intent checked below.
        val review = activity.supportFragmentManager.fragments.filterIsInstance<AppReviewPromptDialogFragment>().single()
        (review.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).nextStartedActivity.action)
        val sent = recorder.events.filter { it.eventName.startsWith("review_overlay") }.map { it.bundle.getString("event_label") }
        // Exactly these three review_overlay labels are sent, in this order.
        assertEquals(listOf("review_overlay", "review_send_feedback", "review_send_feedback_email"), sent)
    }

    /** The console's values hold these messages, and the app has fetched them. */
    private fun publish(vararg messages: String) {
        // Joined with the default ", " separator, the messages form the JSON array under
        // "CustomAlerts". fetchAndActivate is called only after the property is set, so the file's
        // values become the active config.
        val file = folder.newFile()
        file.writeText("""{"CustomAlerts": [${messages.joinToString()}]}""")
        System.setProperty("remoteconfig.fetched", file.path)
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
    }

    companion object {
        /**
         * The link the plain alert's button opens, compared with the web view's last loaded URL.
         */
        const val PAGE = "https://127.0.0.1:8443/news/story/200101"
    }
}
