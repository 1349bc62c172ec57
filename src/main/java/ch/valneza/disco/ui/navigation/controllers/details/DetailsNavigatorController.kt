package ch.valneza.disco.ui.navigation.controllers.details

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import ch.valneza.disco.model.WebViewDisplaySettings
import ch.valneza.disco.ui.navigation.base.NavigationStack
import ch.valneza.disco.ui.navigation.base.Screens
import ch.valneza.disco.ui.screens.webView.WebViewFragment
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.Router
import javax.inject.Inject

/**
 * Navigation inside a story screen: the container over the story (udfMainContainer) that shows a
 * web page in place of, or on top of, the native story. The story screen sets the container, a
 * navigator and a fresh stack for every view it creates. Commands given while no navigator is set
 * (before the view exists) are kept and handed out once by [initialCommands].
 *
 * [fragmentManager] is the manager that owns the container: the story screen's child fragment
 * manager, which its injector sets; until then the activity's.
 */
class DetailsNavigatorController @Inject constructor(val activity: AppCompatActivity) {

    var containerId: Int = 0
    var fragmentManager: FragmentManager = activity.supportFragmentManager
    var navigationStack: NavigationStack = NavigationStack()

    private var navigator: DetailsNavigatorCallback? = null
    private val pendingCommands = mutableListOf<Command>()
    private val holder = NavigationHolder(DetailsRouter())

    fun initNavigator(navigator: DetailsNavigatorCallback) {
        this.navigator = navigator
    }

    fun removeNavigator() {
        navigator = null
    }

    fun navigationHolder(): NavigationHolder = holder

    /** The commands given before a navigator was set, in order; each is handed out only once. */
    fun initialCommands(): Array<Command> {
        val commands = pendingCommands.toTypedArray()
        pendingCommands.clear()
        return commands
    }

    /** Shows the page over the story; back returns to the story. */
    fun openWebView(settings: WebViewDisplaySettings) {
        holder.router.navigateTo(Screens.WebViewScreen { WebViewFragment.newInstance(settings) })
    }

    private fun execute(commands: Array<out Command>) {
        val currentNavigator = navigator
        if (currentNavigator == null) {
            pendingCommands.addAll(commands)
        } else {
            currentNavigator.applyCommands(commands)
        }
    }

    class NavigationHolder(val router: DetailsRouter)

    /** Cicerone's router whose commands go to the story's navigator, or wait for one. */
    inner class DetailsRouter : Router() {

        val commandBuffer = CommandBuffer()

        inner class CommandBuffer {
            fun executeCommands(commands: Array<out Command>) {
                if (commands.isEmpty()) return
                this@DetailsRouter.executeCommands(*commands)
            }
        }
    }

    init {
        // Cicerone's router hands its commands to a navigator holder; this one is the controller.
        Cicerone.create(holder.router).getNavigatorHolder()
            .setNavigator(object : Navigator {
                override fun applyCommands(commands: Array<out Command>) = execute(commands)
            })
    }
}
