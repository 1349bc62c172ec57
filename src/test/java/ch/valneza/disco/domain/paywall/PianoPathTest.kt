/*
 * Runs MainActivity against a local StubServer with Piano overlays and Piano login forced on, and
 * follows those paths end to end. A premium story gets a Composer template, and links in the
 * template page drive navigation. The login route goes through an OIDC sign-in done over HTTP, and
 * the app's redirect comes back as a new intent. Entitlement loading is also retried against a
 * stopped server. Each test starts the server, prepares the install and sets the force flags
 * before it launches. Polling goes through settle, which idles the paused main looper and sleeps
 * between rounds so that work on other threads can finish.
 */
package ch.valneza.disco.domain.paywall

import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import ch.valneza.disco.start.HostDevice
import ch.valneza.disco.ui.navigation.base.Screens
import ch.valneza.disco.ui.screens.MainActivity
import ch.valneza.disco.ui.screens.feeds.FeedsFragment
import ch.valneza.disco.ui.screens.settings.debug.PaywallInfoHiddenFragment
import ch.valneza.stubserver.StubServer
import ch.valneza.unity.piano.api.Piano
import ch.valneza.unity.piano.data.local.OIDCPreferences
import ch.valneza.unity.piano.domain.oidc.OIDCParametersProvider
import ch.valneza.unity.piano.model.entitlement.EntitlementLoadingParameters
import ch.valneza.unity.piano.ui.custom.PianoTemplateDialogFragment
import ch.valneza.unity.ui.base.UnityBaseApplication
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64
import java.util.concurrent.TimeUnit

/**
 * The Piano path as the hidden settings force it (Piano overlays and OIDC login): MainActivity on
 * an updated install, Composer, templates, OIDC and entitlement from the stub server.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PianoPathTest {

    /**
     * A new server is started before each test and stopped after it.
     */
    private lateinit var server: StubServer
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter, so it always reads the controller of the latest launch().
     */
    private val activity get() = controller.get()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // The stub server listens on its default plain and TLS ports.
        server = StubServer(StubServer.DEFAULT_PORT, StubServer.DEFAULT_TLS_PORT).start()
        // Runs before the activity exists, so the launch sees the prepared install.
        HostDevice.prepareUpdatedInstall()
        (app as UnityBaseApplication).provideUnityBaseComponent().provideUnityPreferenceUtils().apply {
            // Both flags are set in the preferences before launch, so the activity reads them when
            // it starts.
            isForceUsePianoOverlays = true
            isForceUsePianoLogin = true
        }
    }

    @After
    fun stop() {
        server.stop()
    }

    /**
     * Each test calls this itself, so a test can store state, such as a session, beforehand.
     */
    private fun launch() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The main screen has shown its feed (its own navigation has run) before a story opens.
        settle { fragments(activity.supportFragmentManager).any { it is FeedsFragment && it.view != null } }
    }

    @Test
    fun premiumStoryShowsTheTemplateFromTheServerWithoutClose() {
        launch()
        val template = openPremiumStory()
        // The URL the template's web view last loaded.
        val url = shadowOf(template.webView).lastLoadedUrl
        // The URL is the assertion message, so a failure shows what was loaded.
        assertTrue(url, url.contains("/piano/template/login-wall?trackingId="))
        // The page the template's url serves offers the app's routes in piano.json's words, but no
        // close: the reader leaves the premium story by back, a login or the offers.
        val page = fetch(url)
        // Reads the stub data relative to the test's working directory.
        val piano = JSONObject(File("stubs/data/piano.json").readText())
        assertTrue(page, page.contains(piano.getJSONObject("templates").getJSONObject("login-wall").getString("title")))
        assertTrue(page, page.contains("href=\"disco://login\">${piano.getJSONObject("links").getString("login")}<"))
        assertFalse(page, page.contains("disco://close") || page.contains("PianoAndroid.close"))
    }

    @Test
    fun backOnTheTemplateLeavesThePremiumStory() {
        launch()
        openPremiumStory()
        // Back while the template is showing.
        activity.onBackPressed()
        settle { activity.topNavigatorController.currentScreen is Screens.HomeScreen }
        assertTrue(activity.topNavigatorController.currentScreen is Screens.HomeScreen)
    }

    @Test
    fun homeOnTheTemplateLeavesThePremiumStoryWithIt() {
        launch()
        val template = openPremiumStory()
        // The home route, followed from the template page.
        route(template.webView, "disco://home")
        settle { activity.topNavigatorController.currentScreen is Screens.HomeScreen }
        assertTrue(activity.topNavigatorController.currentScreen is Screens.HomeScreen)
    }

    @Test
    fun afterABackOnATemplateALoginFromTheNextShowsTheLoggedInTemplateOverTheStory() {
        launch()
        openPremiumStory()
        activity.onBackPressed()
        settle { activity.topNavigatorController.currentScreen is Screens.HomeScreen }

        // The back's close status is not the next template's: a login from it keeps the story.
        val template = openPremiumStory()
        route(template.webView, "disco://login")
        // The login route starts an outside activity whose data is the provider's sign-in URL.
        settle { shadowOf(activity).peekNextStartedActivity() != null }
        // The browser step is done by hand, and its redirect is delivered to the activity as a
        // deep link.
        deepLink(signIn(shadowOf(activity).nextStartedActivity.data.toString()))
        // Once the user is logged in, the template shown is the offer page.
        settle { templateUrl()?.contains("/piano/template/offer?") == true }
        assertTrue(templateUrl(), templateUrl()?.contains("/piano/template/offer?") == true)
        assertTrue(activity.topNavigatorController.currentScreen is Screens.PianoPaywallScreen)
    }

    @Test
    fun loginRouteOpensOidcLoginAndOnlyTheRightStateLogsInThenLogoutLogsOut() {
        launch()
        val template = openPremiumStory()
        val oidc = Piano.provideOIDCController()

        // The login route is followed from the template.
        route(template.webView, "disco://login")
        settle { shadowOf(activity).peekNextStartedActivity() != null }
        val loginUrl = shadowOf(activity).nextStartedActivity.data.toString()
        assertTrue(loginUrl, loginUrl.startsWith("http://127.0.0.1:8099/oidc/authorize?redirect_uri=disco%3A%2F%2FloginSuccess"))

        // The browser signs in at the provider, which redirects to the app's deep link.
        val redirect = signIn(loginUrl)
        // Keeps the code but replaces the state with another value.
        val wrongState = Uri.parse(redirect).buildUpon().clearQuery()
            .appendQueryParameter("code", Uri.parse(redirect).getQueryParameter("code"))
            .appendQueryParameter("state", "another").build()
        deepLink(wrongState.toString())
        // 20 rounds of about 25 ms each pass without a login, so the wrong state was refused.
        settle(20) { oidc.isUserLoggedIn() }
        assertFalse(oidc.isUserLoggedIn())

        // The unchanged redirect, with the right state.
        deepLink(redirect)
        settle { oidc.isUserLoggedIn() }
        // The user data comes from the id token the stub provider issued.
        assertEquals("reader@example.com", oidc.oidcUserData?.email)
        assertEquals("c1-2001", oidc.oidcUserData?.c1UserId)
        // A refresh token is stored after the login.
        assertFalse(OIDCPreferences(app).refreshToken.isEmpty())
        // The login reloads the entitlement with the id token: logged in, still no premium.
        val entitlements = Piano.providePianoEntitlementController()
        // After the login the entitlement is loaded again; the wait holds until it reports logged
        // in.
        settle { entitlements.entitlement?.customVars?.get("loggedIn") == "true" }
        assertEquals("true", entitlements.entitlement?.customVars?.get("loggedIn"))
        assertFalse(entitlements.entitlement!!.entitlements.premium)

        // The hidden debug fragment is added over the content so its text can be read.
        val info = PaywallInfoHiddenFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, info).commitNow()
        // settle with a condition that is always true idles the looper once and returns.
        settle { true }
        assertTrue(visibleText(info).contains("Piano ID_Token.email: reader@example.com"))
        assertTrue(visibleText(info).contains("Piano entitlement token jwt: ${entitlements.entitlementString}"))
        assertTrue(visibleText(info).contains("Piano events: Login:"))

        // The logout deep link clears the session and the refresh token, and the entitlement
        // reloads as logged out.
        deepLink("disco://logout")
        settle { !oidc.isUserLoggedIn() }
        assertFalse(oidc.isUserLoggedIn())
        assertEquals("", OIDCPreferences(app).refreshToken)
        settle { entitlements.entitlement?.customVars?.get("loggedIn") == "false" }
        assertEquals("false", entitlements.entitlement?.customVars?.get("loggedIn"))
    }

    @Test
    fun aRefreshTheServerRefusesLogsOutOnResume() {
        // A session from before: tokens the server never issued.
        val claims = Base64.getUrlEncoder().withoutPadding()
            .encodeToString("""{"c1_user_id":"c1-2001","email":"reader@example.com"}""".toByteArray())
        // The session is stored before launch, so the app restores it at start.
        OIDCPreferences(app).apply {
            refreshToken = "refresh-of-another-server"
            refreshTokenResponse = """{"id_token":"e30.$claims.sig","refresh_token":"refresh-of-another-server"}"""
        }
        launch()
        val oidc = Piano.provideOIDCController()

        // The app comes to the foreground (the process lifecycle's start): the refresh the server
        // answers with 400 logs out.
        (app as UnityBaseApplication).provideUnityBaseComponent().provideApplicationStateManager().onStart(controller.get())
        settle { !oidc.isUserLoggedIn() }
        assertFalse(oidc.isUserLoggedIn())
        // The refused refresh also clears the stored refresh token.
        assertEquals("", OIDCPreferences(app).refreshToken)
        // Only a logged-in user's logout is logged: the stored session had been restored.
        assertTrue(Piano.providePianoEventsLogger().getLog().contains("Logout:"))
    }

    @Test
    fun aC1SessionIsMigratedToOidcWhenPianoStarts() {
        // A C1 session id is put in the "paywall_preferences" file (mode 0, private) before
        // launch.
        app.getSharedPreferences("paywall_preferences", 0).edit().putString("paywall_session_id", "c1-session-2001").commit()
        launch()
        val oidc = Piano.provideOIDCController()
        // The wait holds until both the login and the migration flag are set.
        settle { oidc.isUserLoggedIn() && OIDCPreferences(app).isC1UserMigrated }
        assertEquals("c1-2001", oidc.oidcUserData?.c1UserId)
        assertTrue(OIDCPreferences(app).isC1UserMigrated)
    }

    @Test
    fun entitlementLoadingRetriesFiveTimesThenOffersRetryInADialog() {
        launch()
        val entitlements = Piano.providePianoEntitlementController()
        // The first entitlement is loaded and no load is running.
        settle { entitlements.entitlementString != null && !entitlements.isContentIsLoading() }
        // The token from before, which the failed loads below must not replace.
        val before = entitlements.entitlementString
        // With the server stopped, every load from here on fails.
        server.stop()
        // A new load, with a device id other than the one loaded before.
        entitlements.loadEntitlement(EntitlementLoadingParameters(deviceID = "another device"))
        // The first failure shows no dialog: it is retried every 30 s, and only then is Retry offered.
        settle(40) { dialogOverThisActivity() != null }
        assertNull(dialogOverThisActivity()?.findViewById<TextView>(android.R.id.message)?.text)
        // Five rounds of 30 s looper time, each followed by a wait for an alert.
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS)
            settle(40) { dialogOverThisActivity() != null }
        }
        settle { dialogOverThisActivity() != null }
        // The last alert shows the error message and a Retry button.
        val dialog = dialogOverThisActivity()!!
        assertEquals("Der Inhalt konnte nicht geladen werden. Bitte versuchen Sie es erneut.",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals("Erneut versuchen", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        // The failures left the earlier entitlement token in place.
        assertEquals(before, entitlements.entitlementString)
    }

    /**
     * The newest alert shown over this test's activity (the app objects of earlier tests in this
     * JVM may still show theirs over their own activities).
     */
    private fun dialogOverThisActivity(): AlertDialog? = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .lastOrNull { dialog -> generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity } }

    /** Opens the premium story 100301; the Composer answers a template, shown over the story. */
    private fun openPremiumStory(): PianoTemplateDialogFragment {
        // Opens story 100301 in the top navigator.
        activity.topNavigatorController.openStoryDetails("100301", null)
        return templateShown()
    }

    private fun templateShown(): PianoTemplateDialogFragment {
        // Waits first for the paywall screen, then for its template dialog to be resumed.
        settle { activity.topNavigatorController.currentScreen is Screens.PianoPaywallScreen }
        settle { resumedTemplate() != null }
        return resumedTemplate() ?: throw AssertionError("no template over the story")
    }

    /**
     * The first resumed template in the depth-first fragment list.
     */
    private fun resumedTemplate(): PianoTemplateDialogFragment? =
        fragments(activity.supportFragmentManager).filterIsInstance<PianoTemplateDialogFragment>().firstOrNull { it.isResumed }

    /** The page of the template shown now, if any. */
    private fun templateUrl(): String? = resumedTemplate()?.let { shadowOf(it.webView).lastLoadedUrl }

    /** A link of the template page followed in its web view. */
    private fun route(webView: WebView, url: String) {
        // A minimal request for a main-frame GET with a user gesture and no headers.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // Calls the web view's client directly, as when a link in the page is followed; its answer
        // is not used.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request)
    }

    private fun deepLink(uri: String) {
        // newIntent delivers the link to the running activity instead of starting a new one.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
        // The activity handles a link half a second after it arrives.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        // A condition that is always false runs all 40 rounds, about one second of sleeps with
        // idling between them.
        settle(40) { false }
    }

    /** The browser's part: the provider's form filled in; returns the redirect it answers. */
    private fun signIn(loginUrl: String): String {
        // The sign-in page must contain a password field.
        assertTrue(fetch(loginUrl).contains("name=\"password\""))
        // The credentials are appended as query parameters to the sign-in URL, standing for the
        // form submission.
        val connection = URL("$loginUrl&email=reader%40example.com&password=reader").openConnection() as HttpURLConnection
        // The redirect is not followed, so the custom-scheme Location header can be read from the
        // 302 response.
        connection.instanceFollowRedirects = false
        assertEquals(302, connection.responseCode)
        return connection.getHeaderField("Location").also {
            assertTrue(it, it.startsWith("disco://loginSuccess?code="))
            // The state in the redirect must be the one OIDCParametersProvider sent.
            assertEquals(OIDCParametersProvider.loginState, Uri.parse(it).getQueryParameter("state"))
        }
    }

    private fun fetch(url: String) = URL(url).readText()

    private fun visibleText(fragment: Fragment): String {
        val texts = mutableListOf<String>()
        // Walks the view tree depth-first, collecting the text of every TextView, including hidden
        // ones.
        fun walk(view: android.view.View) {
            if (view is android.widget.TextView) texts.add(view.text.toString())
            if (view is android.view.ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(fragment.requireView())
        return texts.joinToString("\n")
    }

    /**
     * Flattens the fragment tree depth-first, each parent followed by its child fragments.
     */
    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /**
     * Makes up to rounds attempts. Each attempt idles the main looper, then checks done, and
     * sleeps 25 ms so that work on other threads can finish. If done never becomes true, it
     * returns without failing, and the assertion that follows fails instead. The default of 400
     * rounds allows at least 10 s of sleeping.
     */
    private fun settle(rounds: Int = 400, done: () -> Boolean) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
    }
}
