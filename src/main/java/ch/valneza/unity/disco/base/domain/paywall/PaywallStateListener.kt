package ch.valneza.unity.disco.base.domain.paywall

import ch.valneza.unity.disco.base.model.UserProfile
import ch.valneza.unity.disco.base.model.UserState

/** Hears paywall (C1) logins and logouts. */
interface PaywallStateListener {

    fun onLogin(sessionId: String, userProfile: UserProfile, isRegistration: Boolean)

    fun onLogout(userState: UserState)

    /** The user's web subscription started or ended during the session. */
    fun onWebSubscriberStatusChanged() {}
}
