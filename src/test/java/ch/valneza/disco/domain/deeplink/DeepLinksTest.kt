package ch.valneza.disco.domain.deeplink

import ch.valneza.disco.start.StubServerRule
import android.content.Intent
import android.net.Uri
import android.os.Looper
import ch.valneza.disco.ui.navigation.base.Screens
import ch.valneza.disco.ui.screens.MainActivity
import ch.valneza.disco.ui.screens.webView.WebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
 * Each family of links, started as the system does: at the activity whose intent filter takes
 * the link (MainActivity), which hands it to DeepLinksHandler.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class DeepLinksTest {

    @get:Rule
    val stubServer = StubServerRule()

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun contentLinkOpensTheStory() {
        val activity = open("disco://open/story?200101") { it.topNavigatorController.currentScreen is Screens.StoryDetailsScreen }
        assertTrue(activity.topNavigatorController.currentScreen is Screens.StoryDetailsScreen)
        assertEquals("200101", activity.deepLinksHandler.appStartStatistics.itemId)
    }

    @Test
    fun categoryLinkKeepsAnEncodedPlusInTheCategoryName() {
        val activity = open("disco://open/category?Sport%2BFreizeit") { it.deepLinksHandler.appStartStatistics.categoryId != null }
        assertEquals("Sport+Freizeit", activity.deepLinksHandler.appStartStatistics.categoryId)
    }

    @Test
    fun accountLinkOpensTheLogin() {
        val activity = open("disco://login") { it.topNavigatorController.currentScreen is Screens.OverlayScreen }
        assertTrue(activity.topNavigatorController.currentScreen is Screens.OverlayScreen)
        // The link is not handed on to the system, which would bring it back to the app.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun offersLinkOpensTheAboScreen() {
        val activity = open("disco://inapp-offers") { it.topNavigatorController.currentScreen is Screens.SubscriptionScreen }
        assertTrue(activity.topNavigatorController.currentScreen is Screens.SubscriptionScreen)
    }

    @Test
    fun customSchemeLinkIsHandedToTheAppItNames() {
        val activity = open("disco://opencustomschemeapp?url=otherapp%3A%2F%2Fshow%3Fid%3D7") { shadowOf(it).peekNextStartedActivity() != null }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("otherapp://show?id=7"), started.data)
    }

    @Test
    fun externalLinksGoToTheBrowserOrTheWebView() {
        // A dynamic link to another site: its campaign is stored and the browser opens it.
        val dynamic = open("https://disco.page.link/?link=https%3A%2F%2Fexample.org%2Fpage%3Futm_source%3Dnewsletter&apn=ch.valneza.disco") {
            shadowOf(it).peekNextStartedActivity() != null
        }
        assertEquals(Uri.parse("https://example.org/page?utm_source=newsletter"), shadowOf(dynamic).nextStartedActivity.data)
        assertEquals("newsletter", dynamic.deepLinksHandler.campaignParametersStorage.utmSource)

        // A link to the website that is no dynamic link is shown in the web view.
        val page = "https://127.0.0.1:8443/news/story/200101"
        val website = open(page) { it.topNavigatorController.currentScreen is Screens.WebViewScreen }
        val webView = (website.topNavigatorController.currentScreen!!.fragment as WebViewFragment).binding!!.wfWebView
        assertEquals(page, shadowOf(webView).lastLoadedUrl)
    }

    /** Starts the activity that takes the link (asserted to be MainActivity) and waits for [done]. */
    private fun open(link: String, done: (MainActivity) -> Boolean): MainActivity {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done(activity)) return activity
            Thread.sleep(25)
        }
        return activity
    }
}
