package ch.valneza.disco.ui.navigation.controllers.main

import androidx.appcompat.app.AppCompatActivity
import ch.valneza.disco.ui.navigation.controller.top.NavigationEvent
import ch.valneza.disco.ui.navigation.stack.NavigationRouter
import ch.valneza.unity.di.ActivityScope
import com.github.terrakok.cicerone.Cicerone
import javax.inject.Inject
import javax.inject.Provider

/**
 * The navigation controllers of the activity's main screens, the newest (the one shown) last.
 * A main screen adds its controller in onCreate and removes it in onDestroy; listeners added here
 * are given to every controller created afterwards.
 */
@ActivityScope
class MainNavigationControllerProvider @Inject constructor(
    val activity: AppCompatActivity
) {

    /** Each get() makes a new Cicerone, so every main screen has its own router. */
    val ciceroneHolder: Provider<Cicerone<NavigationRouter>> =
        Provider { Cicerone.create(NavigationRouter()) }

    val navigationListeners: MutableList<(NavigationEvent) -> Unit> = mutableListOf()

    val controllers: MutableList<MainNavigatorController> = mutableListOf()
}
