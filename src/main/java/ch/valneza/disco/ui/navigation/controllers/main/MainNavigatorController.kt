package ch.valneza.disco.ui.navigation.controllers.main

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import ch.valneza.disco.ui.navigation.base.NavigationStack
import ch.valneza.disco.ui.navigation.controller.top.NavigationEvent
import ch.valneza.disco.ui.navigation.stack.NavigationRouter
import ch.valneza.disco.ui.navigation.stack.NavigationScreen
import com.github.terrakok.cicerone.Cicerone

/**
 * Navigation inside one main screen: the child container that shows the feeds of the selected
 * category. Each MainFragment creates one in onCreate, sets its container, navigator and stack,
 * and registers it with the [MainNavigationControllerProvider].
 */
class MainNavigatorController(
    val cicerone: Cicerone<NavigationRouter>,
    val activity: AppCompatActivity,
    val fragmentManager: FragmentManager
) {

    var containerId: Int = 0
    lateinit var navigator: MainNavigator
    var navigationStack: NavigationStack = NavigationStack()

    val router: NavigationRouter
        get() = cicerone.router

    /** The screen on top of the child container, null before the first one is opened. */
    val currentScreen: NavigationScreen?
        get() = navigationStack.current

    private val listeners = mutableListOf<(NavigationEvent) -> Unit>()

    fun addListener(listener: (NavigationEvent) -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: (NavigationEvent) -> Unit) {
        listeners.remove(listener)
    }

    fun onNavigationEvent(event: NavigationEvent) {
        listeners.toList().forEach { it(event) }
    }

    /** Opens the screen on top of the current one, or in its place. */
    fun navigateTo(screen: NavigationScreen, replace: Boolean) {
        if (replace) router.replaceScreen(screen) else router.navigateTo(screen)
    }

    /**
     * Goes one screen back in the child container. Returns true when the container has nothing
     * to go back to, so the main screen (and then the activity) handles back itself.
     */
    fun onBackPressed(isFromBusinessLogic: Boolean): Boolean {
        if (navigationStack.size <= 1) {
            return true
        }
        router.exit()
        return false
    }
}
