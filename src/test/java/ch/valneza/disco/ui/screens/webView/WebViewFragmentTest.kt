/*
 * Tests the in-app browser screen as MainActivity's top navigator opens it under Robolectric with
 * a paused main looper. openWebView builds the activity and waits for the feed. It then opens a
 * WebViewDisplaySettings for the stub server's page and returns the current WebViewFragment. The
 * tests read the fragment's binding, the shadow WebView's last load, and its client. The local
 * settle polls conditions while it advances the paused looper's clock.
 */
package ch.valneza.disco.ui.screens.webView

import ch.valneza.disco.start.StubServerRule
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import ch.valneza.disco.R
import ch.valneza.disco.model.WebViewDisplaySettings
import ch.valneza.disco.ui.navigation.base.Screens
import ch.valneza.disco.ui.screens.MainActivity
import ch.valneza.unity.disco.base.misc.utils.WebViewUtils
import org.junit.Assert.assertEquals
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

/** The in-app browser as the top navigator opens it, on a story page of the stub server's site. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class WebViewFragmentTest {

    @get:Rule
    val stubServer = StubServerRule()

    /**
     * A getter, so the application is fetched again on each use.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun internalBrowserLoadsThePageWithTheAppHeaderAndShowsItsBars() {
        val fragment = openWebView()
        val binding = fragment.binding!!
        assertEquals(PAGE, shadowOf(binding.wfWebView).lastLoadedUrl)
        // containsAll on entries requires each custom header with its value, while other headers
        // may be sent as well.
        assertTrue(shadowOf(binding.wfWebView).lastAdditionalHttpHeaders.entries.containsAll(WebViewUtils.getCustomHeaders().entries))
        // The toolbar shows the toolbarTitle from the display settings.
        assertEquals("Seite", binding.wfHeaderTextView.text.toString())
        assertEquals(View.VISIBLE, binding.fwAppBarView.visibility)
        assertEquals(View.VISIBLE, binding.wfBottomNavigationView.visibility)
        assertEquals(View.GONE, binding.wfErrorView.visibility)
    }

    @Test
    fun loadErrorWithoutConnectionShowsTheNoInternetView() {
        val binding = openWebView().binding!!
        // The active network is cleared before the error is reported, so the client sees no
        // connection.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)!!).setActiveNetworkInfo(null)
        // The error is delivered through the WebView's client as the platform would deliver it.
        shadowOf(binding.wfWebView).webViewClient.onReceivedError(binding.wfWebView, -2, "offline", PAGE)
        // Views change on the paused main looper, so posted work runs before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, binding.wfErrorView.visibility)
        assertEquals(View.GONE, binding.wfProgressBar.visibility)
    }

    private fun openWebView(): WebViewFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navigator = activity.topNavigatorController
        // The main screen's feed is shown first, as when a user opens a page from it.
        settle { activity.findViewById<View>(R.id.feedsRecyclerView)?.isShown == true }
        navigator.openWebView(WebViewDisplaySettings(url = PAGE, toolbarTitle = "Seite", isInternalBrowser = true))
        // The fragment is current before its view exists, so both are waited for before binding is
        // used.
        settle { navigator.currentScreen is Screens.WebViewScreen && navigator.currentScreen?.fragment?.view != null }
        return navigator.currentScreen!!.fragment as WebViewFragment
    }

    /**
     * Up to 400 rounds: each advances the looper clock by 50 ms and sleeps 25 ms of real time for
     * server threads, so the wait is at most 20 s of simulated time and at least 10 s of sleep. It
     * returns quietly on timeout, and the assertions after it fail instead.
     */
    private fun settle(done: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(25)
        }
    }

    companion object {
        const val PAGE = "https://127.0.0.1:8443/news/story/200101"
    }
}
