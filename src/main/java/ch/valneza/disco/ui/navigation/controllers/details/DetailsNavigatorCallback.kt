package ch.valneza.disco.ui.navigation.controllers.details

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.androidx.AppNavigator

/**
 * The navigator of a story screen's container. It keeps the controller's stack in step with the
 * fragments shown in the container.
 */
class DetailsNavigatorCallback(
    private val controller: DetailsNavigatorController,
    containerId: Int,
    savedInstanceState: Bundle?,
    activity: FragmentActivity,
    fragmentManager: FragmentManager
) : AppNavigator(activity, containerId, fragmentManager) {

    override fun applyCommand(command: Command) {
        controller.navigationStack.apply(command)
        super.applyCommand(command)
    }
}
