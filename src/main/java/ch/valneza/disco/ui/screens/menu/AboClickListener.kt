package ch.valneza.disco.ui.screens.menu

import android.view.View

/** Closes the menu and opens the abo offers. */
class AboClickListener(private val fragment: MenuFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        with(fragment.viewModel.topNavigatorController) {
            closeMenu(true)
            openAboScreen(false)
        }
    }
}
