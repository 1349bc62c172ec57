package ch.valneza.unity.settings.ui.navigation

/**
 * Screens the hidden settings open; the hosting app implements the navigation.
 */
interface UnitySettingsNavigator {

    fun openTenantScreen()

    fun openLoginDebugWebpage()
}
