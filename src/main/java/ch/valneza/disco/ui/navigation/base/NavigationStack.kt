package ch.valneza.disco.ui.navigation.base

import ch.valneza.disco.ui.navigation.stack.NavigationScreen
import com.github.terrakok.cicerone.Back
import com.github.terrakok.cicerone.BackTo
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.Replace

/**
 * The screens a nested navigator shows, the top one last. The navigator applies each command to
 * it before the fragments change, so [current] is the screen on top afterwards.
 */
class NavigationStack {

    val screens: MutableList<NavigationScreen> = mutableListOf()

    val current: NavigationScreen?
        get() = screens.lastOrNull()

    val size: Int
        get() = screens.size

    fun apply(command: Command) {
        when (command) {
            is Forward -> (command.screen as? NavigationScreen)?.let { screens.add(it) }
            is Replace -> {
                screens.removeLastOrNull()
                (command.screen as? NavigationScreen)?.let { screens.add(it) }
            }
            is Back -> screens.removeLastOrNull()
            is BackTo -> {
                val key = command.screen?.screenKey
                // BackTo(null) and an unknown key both go back to the first screen.
                while (screens.size > 1 && screens.last().screenKey != key) {
                    screens.removeLast()
                }
            }
        }
    }
}
