package ch.valneza.disco.ui.screens.menu

import androidx.lifecycle.Observer
import app.mobile.core.ui.screens.menu.model.UserStatus
import ch.valneza.unity.ui.base.misc.extensions.beVisibleIf

/** Offers the abo only to users who have no subscription (in-app, day pass or web). */
class UserStatusObserver(private val fragment: MenuFragment) : Observer<UserStatus> {

    override fun onChanged(value: UserStatus) {
        fragment.binding?.fmBottomAboButton?.beVisibleIf(!value.isSubscriber)
    }
}
