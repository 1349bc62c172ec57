package ch.valneza.disco.ui.navigation.controller.top

import android.os.Bundle
import ch.valneza.disco.misc.fragnav.FragNavController
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import ch.valneza.disco.ui.navigation.stack.NavigationScreen
import com.github.terrakok.cicerone.Back
import com.github.terrakok.cicerone.BackTo
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.Replace
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.github.terrakok.cicerone.androidx.FragmentScreen

/**
 * The navigator of the activity's top container. It keeps the stack of shown screens and reports
 * every applied command to the controller as a [NavigationEvent].
 */
class TopNavigationStack(
    private val controller: TopNavigatorController,
    containerId: Int,
    savedInstanceState: Bundle?,
    activity: FragmentActivity,
    fragmentManager: FragmentManager
) : AppNavigator(activity, containerId, fragmentManager) {

    val stateKey: String = "TopNavigationStack"

    val fragNavController = FragNavController(fragmentManager, containerId)

    /** The shown screens, the top one last. */
    val screens: MutableList<Screen> = mutableListOf()

    override fun applyCommand(command: Command) {
        val previousScreen = screens.lastOrNull() as? NavigationScreen
        when (command) {
            is Forward -> screens.add(command.screen)
            is Replace -> {
                screens.removeLastOrNull()
                screens.add(command.screen)
            }
            is Back -> screens.removeLastOrNull()
            is BackTo -> {
                val key = command.screen?.screenKey
                while (screens.size > 1 && screens.last().screenKey != key) {
                    screens.removeLast()
                }
            }
        }
        super.applyCommand(command)
        val currentScreen = screens.lastOrNull() as? NavigationScreen
        controller.currentScreen = currentScreen
        controller.onNavigationEvent(NavigationEvent(command, previousScreen, currentScreen))
    }

    /**
     * A screen opened over another is added above it and the one below is only hidden (the story
     * pauses its page in onHiddenChanged) and paused as a covered screen is (a story's video too),
     * so back shows it again with its view as it was.
     */
    override fun commitNewFragmentScreen(screen: FragmentScreen, addToBackStack: Boolean) {
        val below = fragmentManager.findFragmentById(containerId)
        if (!addToBackStack || below == null) return super.commitNewFragmentScreen(screen, addToBackStack)
        fragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .hide(below)
            .setMaxLifecycle(below, Lifecycle.State.STARTED)
            .add(containerId, screen.createFragment(fragmentFactory), screen.screenKey)
            .addToBackStack(screen.screenKey)
            .commit()
        localStackCopy.add(screen.screenKey)
    }
}
