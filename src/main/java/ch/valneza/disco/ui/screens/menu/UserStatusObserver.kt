package ch.valneza.disco.ui.screens.menu

import android.widget.TextView
import androidx.lifecycle.Observer
import app.mobile.core.ui.screens.menu.model.UserStatus
import ch.valneza.disco.R
import ch.valneza.unity.ui.base.misc.extensions.beVisibleIf

/**
 * Shows the user's status line (logged in or not, subscriber) and offers the abo only to users
 * who have no subscription (in-app, day pass or web).
 */
class UserStatusObserver(private val fragment: MenuFragment) : Observer<UserStatus> {

    override fun onChanged(value: UserStatus) {
        fragment.view?.findViewById<TextView>(R.id.fmUserStatusTextView)?.text = listOfNotNull(
            fragment.getString(if (value.isUserLoggedIn) R.string.main_menu_status_logged_in else R.string.main_menu_status_logged_out),
            if (value.isSubscriber) fragment.getString(R.string.main_menu_status_subscriber) else null
        ).joinToString(" · ")
        fragment.binding?.fmBottomAboButton?.beVisibleIf(!value.isSubscriber)
    }
}
