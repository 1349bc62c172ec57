/*
 * Checks that DetailsNavigatorController keeps web-view requests made before any navigator exists
 * and hands them back through initialCommands once, in request order. Each kept command is a
 * Cicerone Forward to a WebViewScreen whose fragment carries the settings under the
 * "display_settings" argument.
 */
package ch.valneza.disco.ui.navigation.controllers.details

import androidx.appcompat.app.AppCompatActivity
import ch.valneza.disco.model.WebViewDisplaySettings
import ch.valneza.disco.ui.navigation.base.Screens
import ch.valneza.disco.ui.screens.webView.WebViewFragment
import com.github.terrakok.cicerone.Forward
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DetailsNavigatorControllerTest {

    @Test
    fun pagesAskedForBeforeTheStoryViewExistsAreHandedToItsNavigatorOnceInOrder() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        val controller = DetailsNavigatorController(activity)

        controller.openWebView(WebViewDisplaySettings("https://example.ch/a"))
        controller.openWebView(WebViewDisplaySettings("https://example.ch/b"))
        // Cicerone hands commands over on the main thread.
        ShadowLooper.idleMainLooper()

        // Both requests come back as two Forward commands, and mapping each to its fragment's URL
        // gives the order a, then b.
        val commands = controller.initialCommands()
        assertEquals(2, commands.size)
        val urls = commands.map { command ->
            val screen = (command as Forward).screen
            assertTrue(screen is Screens.WebViewScreen)
            val fragment = (screen as Screens.WebViewScreen).createFragment() as WebViewFragment
            (fragment.requireArguments().getSerializable("display_settings") as WebViewDisplaySettings).url
        }
        assertEquals(listOf("https://example.ch/a", "https://example.ch/b"), urls)
        // The first call emptied what it returned, so a second call finds zero commands.
        assertEquals(0, controller.initialCommands().size)
    }
}
