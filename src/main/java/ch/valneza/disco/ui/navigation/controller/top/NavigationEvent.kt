package ch.valneza.disco.ui.navigation.controller.top

import ch.valneza.disco.ui.navigation.stack.NavigationScreen
import com.github.terrakok.cicerone.Command

/**
 * Sent to the navigation listeners after a command was applied: the screen on top before it and
 * the one on top after it.
 */
class NavigationEvent(
    val command: Command,
    val previousScreen: NavigationScreen?,
    val currentScreen: NavigationScreen?
) {
    /** The screen the command led to. */
    val screen: NavigationScreen?
        get() = currentScreen
}
