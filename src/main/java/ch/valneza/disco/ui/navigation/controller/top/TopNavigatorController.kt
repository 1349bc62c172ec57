package ch.valneza.disco.ui.navigation.controller.top

import ch.valneza.disco.ui.screens.webView.WebViewFragment
import ch.valneza.disco.ui.navigation.base.Screens
import ch.valneza.disco.model.WebViewDisplaySettings
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import ch.valneza.disco.ui.navigation.stack.NavigationRouter
import ch.valneza.disco.ui.navigation.stack.NavigationScreen
import ch.valneza.unity.di.ActivityScope
import com.github.terrakok.cicerone.Cicerone
import javax.inject.Inject

/**
 * Navigation of the activity's top container: the main screen, stories, overlays and web views.
 * MainActivity sets the container, the stack and the router in onCreate.
 */
@ActivityScope
class TopNavigatorController @Inject constructor(
    val activity: AppCompatActivity
) {

    var containerId: Int = 0
    lateinit var navigationStack: TopNavigationStack
    lateinit var router: NavigationRouter
    val routerHolder = RouterHolder()

    /** The screen on top of the stack, null before the first screen is opened. */
    var currentScreen: NavigationScreen? = null

    val fragmentManager: FragmentManager
        get() = activity.supportFragmentManager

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
     * Goes one screen back. Returns true when there is nothing to go back to, so the caller lets
     * the activity handle back itself.
     */
    fun navigateBack(isFromBusinessLogic: Boolean): Boolean {
        if (navigationStack.screens.size <= 1) {
            return true
        }
        router.exit()
        return false
    }

    /** Goes back to the first screen of the stack. */
    fun popToRoot() {
        router.backTo(null)
    }

    /** One Cicerone per key, so a recreated activity finds the router of its stack again. */
    class RouterHolder {
        private val cicerones = mutableMapOf<String, Cicerone<NavigationRouter>>()

        fun getOrCreate(key: String, router: NavigationRouter): Cicerone<NavigationRouter> =
            cicerones.getOrPut(key) { Cicerone.create(router) }
    }

    /** Opens a web page in the in-app browser over the current screen. */
    fun openWebView(webViewDisplaySettings: WebViewDisplaySettings) {
        navigateTo(Screens.WebViewScreen { WebViewFragment.newInstance(webViewDisplaySettings) }, false)
    }
}
