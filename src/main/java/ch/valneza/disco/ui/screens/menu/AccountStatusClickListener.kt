package ch.valneza.disco.ui.screens.menu

import android.view.View
import ch.valneza.disco.ui.navigation.base.Screens
import ch.valneza.disco.ui.screens.paywallInfo.PaywallInfoFragment

/** Closes the menu and opens the account screen, for a logged-in and a logged-out reader alike. */
class AccountStatusClickListener(private val fragment: MenuFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        with(fragment.viewModel.topNavigatorController) {
            closeMenu(true)
            navigateTo(Screens.AccountStatusScreen { PaywallInfoFragment() }, false)
        }
    }
}
