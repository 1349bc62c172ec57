/*
 * Checks that TopNavigatorController.closeOverlay pops only overlay screens off the top of its
 * stack. A controller is wired by hand onto a bare activity: a router, a TopNavigationStack
 * placing fragments into a FrameLayout, and a router holder setting the stack as the navigator
 * under "top". Screens are pushed, the main looper is idled, and then overlays are closed and the
 * remaining stack is checked.
 */
package ch.valneza.disco.ui.navigation.controller.top

import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import ch.valneza.disco.ui.navigation.base.Screens
import ch.valneza.disco.ui.navigation.stack.NavigationRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class TopNavigatorControllerOverlayTest {

    private fun controllerOnActivity(): TopNavigatorController {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The stack is built with this container id, so the container must carry an id first.
        val container = FrameLayout(activity).apply { id = android.R.id.custom }
        activity.setContentView(container)
        val controller = TopNavigatorController(activity)
        controller.containerId = container.id
        controller.router = NavigationRouter()
        controller.navigationStack =
            TopNavigationStack(controller, container.id, null, activity, activity.supportFragmentManager)
        controller.routerHolder.getOrCreate("top", controller.router)
            .getNavigatorHolder().setNavigator(controller.navigationStack)
        return controller
    }

    @Test
    fun closeOverlayClosesOnlyTheOverlaysOnTop() {
        val controller = controllerOnActivity()
        controller.navigateTo(Screens.HomeScreen { Fragment() }, false)
        controller.navigateTo(Screens.ArticleScreen { Fragment() }, false)
        controller.navigateTo(Screens.PianoPaywallScreen { Fragment() }, false)
        controller.navigateTo(Screens.C1PaywallOverlayScreen { Fragment() }, false)
        // Idling the main looper runs the queued work of the four pushes before the overlays are
        // closed.
        ShadowLooper.idleMainLooper()

        // A failed login closes the login overlay and the Piano overlay under it.
        controller.closeOverlay(true)
        // The first call removes the C1 login overlay and the second removes the Piano paywall,
        // leaving the article on top.
        controller.closeOverlay(true)
        ShadowLooper.idleMainLooper()
        assertTrue(controller.currentScreen is Screens.ArticleScreen)

        // With no overlay on top, the story stays.
        controller.closeOverlay(true)
        ShadowLooper.idleMainLooper()
        assertTrue(controller.currentScreen is Screens.ArticleScreen)
        // Only home and article remain, so the third call removed nothing.
        assertEquals(2, controller.navigationStack.screens.size)
    }
}
