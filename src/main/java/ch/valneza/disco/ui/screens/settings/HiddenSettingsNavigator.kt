package ch.valneza.disco.ui.screens.settings

import ch.valneza.disco.ui.navigation.base.Screens
import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController
import ch.valneza.disco.ui.screens.tenants.TenantsFragment
import ch.valneza.unity.settings.ui.navigation.UnitySettingsNavigator

/** The screens the hidden settings open, on the app's top navigator. */
class HiddenSettingsNavigator(private val topNavigatorController: TopNavigatorController) : UnitySettingsNavigator {

    override fun openTenantScreen() {
        topNavigatorController.navigateTo(Screens.DetailScreen { TenantsFragment() }, false)
    }

    /** The C1 login page in the login web view. */
    override fun openLoginDebugWebpage() {
        topNavigatorController.openLoginFragment()
    }
}
