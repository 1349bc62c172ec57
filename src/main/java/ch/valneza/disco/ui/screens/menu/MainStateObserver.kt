package ch.valneza.disco.ui.screens.menu

import androidx.lifecycle.Observer
import ch.valneza.disco.ui.screens.main.model.MainState

/**
 * Rebuilds the menu when the app's navigation changes. The first build for a newly observed menu
 * view restores that view's scroll position.
 */
class MainStateObserver(private val viewModel: MenuViewModel) : Observer<MainState> {

    override fun onChanged(value: MainState) {
        if (viewModel.isMenuObserved) {
            viewModel.isMenuObserved = false
            viewModel.initialLoad = true
        }
        viewModel.menuState?.value = viewModel.buildMenuState(viewModel.menuItemsProvider.provideMenuItemsList())
    }
}
