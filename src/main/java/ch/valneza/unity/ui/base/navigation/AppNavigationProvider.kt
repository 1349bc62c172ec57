package ch.valneza.unity.ui.base.navigation

/** Implemented by the activity that hosts the Unity screens. */
interface AppNavigationProvider {

    fun provideAppNavigator(): AppNavigator
}
