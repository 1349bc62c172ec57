package ch.valneza.disco.ui.navigation.controllers.main

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import ch.valneza.disco.ui.navigation.controller.top.NavigationEvent
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.androidx.AppNavigator

/**
 * The navigator of a main screen's child container (the feeds of the selected category). It
 * keeps the controller's stack in step with the shown fragments and reports every applied command
 * to the controller's listeners.
 */
class MainNavigator(
    private val controller: MainNavigatorController,
    containerId: Int,
    savedInstanceState: Bundle?,
    activity: FragmentActivity,
    fragmentManager: FragmentManager
) : AppNavigator(activity, containerId, fragmentManager) {

    override fun applyCommand(command: Command) {
        val previousScreen = controller.navigationStack.current
        controller.navigationStack.apply(command)
        super.applyCommand(command)
        controller.onNavigationEvent(NavigationEvent(command, previousScreen, controller.navigationStack.current))
    }
}
