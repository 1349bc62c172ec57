package ch.valneza.disco.ui.screens.paywallLogin

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwner
import ch.valneza.disco.R
import ch.valneza.disco.start.HostDevice
import ch.valneza.disco.start.HostDevice.postLogin
import ch.valneza.disco.ui.navigation.base.Screens
import ch.valneza.disco.ui.navigation.stack.NavigationScreen
import ch.valneza.disco.ui.screens.MainActivity
import ch.valneza.disco.ui.screens.paywallInfo.PaywallInfoFragment
import ch.valneza.disco.ui.screens.story.StoryDetailsFragment
import ch.valneza.stubserver.StubServer
import ch.valneza.unity.disco.base.model.UserProfile
import ch.valneza.unity.disco.base.misc.utils.UrlProcessing
import ch.valneza.unity.paywall.config.PaywallConfig
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.LooperMode
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import java.nio.file.Path
import java.time.Duration

/**
 * The C1 paywall from the story screen: a premium story asks the tracking stand-in, which answers
 * with the login overlay and its page; the page's login link leads to the login page, whose form
 * opens a session whose app-scheme redirect the overlay's web view client turns into a login. The
 * test plays the web engine (Robolectric's web view loads nothing): it hands the page's link to
 * the client, sends the login page's form to the stand-in and hands the redirect to the client,
 * as a browser would.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class C1PaywallLoginTest {

    private lateinit var server: StubServer

    @Before
    fun start() {
        startServer(StubServer.defaultDataDir())
        val app = RuntimeEnvironment.getApplication()
        HostDevice.prepareUpdatedInstall()
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun startServer(data: Path) {
        server = StubServer(StubServer.DEFAULT_PORT, StubServer.DEFAULT_TLS_PORT, data).start()
    }

    @Test
    fun loginInTheOverlayOfAPremiumStoryLogsInAndTheStoryIsTrackedAgain() {
        val activity = buildActivity().get()
        val navigator = activity.topNavigatorController
        val screens = mutableListOf<NavigationScreen?>()
        navigator.addListener { screens.add(it.currentScreen) }
        val paywallUtils = activity.activityComponent.providePaywallUtils()
        navigator.openStoryDetails(PREMIUM_STORY, null)
        settle { navigator.currentScreen is Screens.C1PaywallOverlayScreen }
        assertTrue(navigator.currentScreen is Screens.C1PaywallOverlayScreen)

        // The overlay shows the page of the tracking answer, in the stand-in's words; its login
        // link opens the login page, whose form is sent with a user of the stand-in.
        val webView = activity.findViewById<WebView>(R.id.fplWebView)!!
        val client = shadowOf(webView).webViewClient
        val texts = JSONObject(File("stubs/data/c1.json").readText()).getJSONObject("overlays")
        val page = shadowOf(webView).lastLoadDataWithBaseURL!!.data
        assertTrue(page, page.contains(texts.getJSONObject("premium").getString("title")))
        // No close: a reader without a subscription leaves the premium story by back.
        assertFalse(page, page.contains("close_overlay") || page.contains(texts.getJSONObject("links").getString("close")))
        val login = Regex("href=\"([^\"]+)\">${texts.getJSONObject("links").getString("login")}<").find(page)!!.groupValues[1]
        assertTrue(client.shouldOverrideUrlLoading(webView, login))
        val loginPage = shadowOf(webView).lastLoadedUrl
        assertEquals(UrlProcessing.addParametersToLoginURL(PaywallConfig.PAYWALL_LOGIN_URL, paywallUtils.paywallTrackingId), loginPage)
        assertTrue(get(loginPage).contains("name=\"password\""))
        val redirect = postLogin(USER_EMAIL, USER_PASSWORD)!!
        assertTrue(redirect, redirect.startsWith("disco://login_success?session_id="))
        screens.clear()
        assertTrue(client.shouldOverrideUrlLoading(webView, redirect))
        settle { screens.size >= 2 }

        assertTrue(paywallUtils.isUserLoggedIn())
        assertEquals(USER_EMAIL, activity.activityComponent.providePaywallManager().currentPaywallUser?.email)
        // The overlay closed, the story was tracked again with the session (the new overlay's
        // login page has reset the close status), and a login is no subscription: the premium
        // story still meets the paywall.
        assertTrue(screens[0] is Screens.StoryDetailsScreen)
        assertTrue(screens[1] is Screens.C1PaywallOverlayScreen)
    }

    @Test
    fun backOnTheOverlayOfAPremiumStoryLeavesTheStory() {
        val activity = buildActivity().get()
        val navigator = activity.topNavigatorController
        navigator.openStoryDetails(PREMIUM_STORY, null)
        settle { navigator.currentScreen is Screens.C1PaywallOverlayScreen }
        activity.onBackPressed()
        settle { navigator.currentScreen is Screens.HomeScreen }
        assertTrue(navigator.currentScreen is Screens.HomeScreen)
    }

    @Test
    fun shopsToolbarArrowGoesBackToTheOverlayAndBackThenLeavesTheStory() {
        val activity = buildActivity().get()
        val navigator = activity.topNavigatorController
        navigator.openStoryDetails(PREMIUM_STORY, null)
        settle { navigator.currentScreen is Screens.C1PaywallOverlayScreen }
        val overlay = navigator.currentScreen!!.fragment!!
        val story = activity.supportFragmentManager.fragments.filterIsInstance<StoryDetailsFragment>().single()
        val webView = activity.findViewById<WebView>(R.id.fplWebView)!!
        val offers = Regex("href=\"(disco://in-app-offers[^\"]*)\"").find(shadowOf(webView).lastLoadDataWithBaseURL!!.data)!!.groupValues[1]
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, offers))
        settle { navigator.currentScreen is Screens.SubscriptionScreen && navigator.currentScreen?.fragment?.view != null }
        assertTrue(navigator.currentScreen is Screens.SubscriptionScreen)

        navigator.currentScreen!!.fragment!!.requireView().findViewById<View>(R.id.backButton)!!.performClick()
        settle { navigator.currentScreen is Screens.C1PaywallOverlayScreen }
        // The navigator and the fragments agree: the overlay is shown over the still hidden story.
        assertTrue(navigator.currentScreen is Screens.C1PaywallOverlayScreen)
        assertTrue(overlay.isVisible)
        assertTrue(story.isHidden)
        activity.onBackPressed()
        settle { navigator.currentScreen is Screens.HomeScreen }
        assertTrue(navigator.currentScreen is Screens.HomeScreen)
    }

    @Test
    fun aSubscriberThatTheTestListsReadsThePremiumStory() {
        // Only this test's own copy of the data knows a subscriber session.
        server.stop()
        val data = Files.createTempDirectory("c1-subscriber")
        File("stubs/data").copyRecursively(data.toFile())
        val c1 = data.resolve("c1.json").toFile()
        c1.writeText(c1.readText().replace("\"subscriberSessions\": []", "\"subscriberSessions\": [\"$SUBSCRIBER\"]"))
        startServer(data)

        val activity = buildActivity().get()
        activity.activityComponent.providePaywallUtils().onLogin(SUBSCRIBER, UserProfile(), false)
        val navigator = activity.topNavigatorController
        navigator.openStoryDetails(PREMIUM_STORY, null)
        settle { navigator.currentScreen is Screens.C1PaywallOverlayScreen }
        assertTrue(navigator.currentScreen is Screens.StoryDetailsScreen)
    }

    @Test
    fun resumeWithASessionTheServerDoesNotKnowLogsOut() {
        val controller = buildActivity()
        val paywallUtils = controller.get().activityComponent.providePaywallUtils()
        paywallUtils.onLogin("unknown-session", UserProfile(), false)
        assertTrue(paywallUtils.isUserLoggedIn())

        // The app comes back to the foreground, as the process lifecycle reports it.
        controller.get().activityComponent.provideApplicationStateManager().onStart(ProcessLifecycleOwner.get())
        settle { !paywallUtils.isUserLoggedIn() }
        assertFalse(paywallUtils.isUserLoggedIn())
    }

    @Test
    fun logoutOnTheAccountScreenThatTheMenusStatusLineOpensEndsTheSession() {
        val activity = buildActivity().get()
        val paywallUtils = activity.activityComponent.providePaywallUtils()
        val session = Regex("session_id=([^&]+)").find(postLogin(USER_EMAIL, USER_PASSWORD)!!)!!.groupValues[1]
        paywallUtils.onLogin(session, UserProfile().apply { email = USER_EMAIL }, false)
        val navigator = activity.topNavigatorController
        val statusLine = openMenuStatusLine(activity)
        assertEquals("Angemeldet", statusLine.text.toString())
        statusLine.performClick()
        settle { navigator.currentScreen?.fragment?.view != null }
        assertTrue(navigator.currentScreen?.fragment is PaywallInfoFragment)

        activity.findViewById<TextView>(R.id.tv_Logout)!!.performClick()
        settle { !paywallUtils.isUserLoggedIn() && navigator.currentScreen !is Screens.AccountStatusScreen }
        assertFalse(paywallUtils.isUserLoggedIn())
        // A logged-out user is shown the login page in the account screen's place.
        assertTrue(navigator.currentScreen?.fragment is PaywallLoginContainerFragment)
        // The server has ended the session as well.
        val check = URL(PaywallConfig.PAYWALL_VALIDATE_SESSION_URL + session).openConnection() as HttpURLConnection
        assertEquals(401, check.responseCode)
        activity.onBackPressed()
        settle { navigator.currentScreen is Screens.HomeScreen }
        assertEquals("Nicht angemeldet", openMenuStatusLine(activity).text.toString())
    }

    private fun openMenuStatusLine(activity: MainActivity): TextView {
        settle { activity.findViewById<View>(R.id.tvMenuImageView)?.isShown == true }
        activity.findViewById<View>(R.id.tvMenuImageView)!!.performClick()
        settle { activity.findViewById<View>(R.id.fmUserStatusTextView)?.isShown == true }
        return activity.findViewById(R.id.fmUserStatusTextView)!!
    }

    private fun buildActivity(): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // The main screen is ready once its category tabs are there.
        settle { activity.findViewById<TabLayout>(R.id.tvTabs)?.tabCount ?: 0 > 0 }
        return controller
    }

    private fun get(url: String): String =
        (URL(url).openConnection() as HttpURLConnection).inputStream.use { String(it.readBytes()) }

    private fun settle(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(25)
        }
    }

    private companion object {
        const val PREMIUM_STORY = "200102"
        const val USER_EMAIL = "leser@example.ch"
        const val USER_PASSWORD = "zeitung2026"
        const val SUBSCRIBER = "abo-session-of-the-test"
    }
}
