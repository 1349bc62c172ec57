/*
 * On click, this listener closes the menu through the menu view model's top navigator controller,
 * passing true.
 */
package ch.valneza.disco.ui.screens.menu

import android.view.View

/** Closes the menu. */
class CloseClickListener(private val fragment: MenuFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        fragment.viewModel.topNavigatorController.closeMenu(true)
    }
}
