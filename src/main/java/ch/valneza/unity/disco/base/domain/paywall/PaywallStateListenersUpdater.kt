/*
 * Fans paywall logins, logouts and web-subscription changes out to a shared listener list, calling
 * listeners in the order they were added, on the caller's thread. Adding skips a listener that is
 * already present (by equals), so each listener hears an event once.
 */
package ch.valneza.unity.disco.base.domain.paywall

import ch.valneza.unity.di.AppScope
import ch.valneza.unity.disco.base.model.UserProfile
import ch.valneza.unity.disco.base.model.UserState
import javax.inject.Inject

/**
 * Passes paywall logins and logouts on to every registered [PaywallStateListener], in the order
 * they were added.
 */
@AppScope
class PaywallStateListenersUpdater @Inject constructor() {

    private val listeners = mutableListOf<PaywallStateListener>()

    fun addListener(listener: PaywallStateListener) {
        synchronized(listeners) {
            if (!listeners.contains(listener)) listeners.add(listener)
        }
    }

    fun removeListener(listener: PaywallStateListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    fun onLogin(sessionId: String, userProfile: UserProfile, isRegistration: Boolean) {
        snapshot().forEach { it.onLogin(sessionId, userProfile, isRegistration) }
    }

    fun onLogout(userState: UserState) {
        snapshot().forEach { it.onLogout(userState) }
    }

    fun onWebSubscriberStatusChanged() {
        snapshot().forEach { it.onWebSubscriberStatusChanged() }
    }

    /**
     * Copies the list under the lock so the callbacks run outside it and may add or remove
     * listeners mid-dispatch without breaking the loop.
     */
    private fun snapshot() = synchronized(listeners) { listeners.toList() }
}
