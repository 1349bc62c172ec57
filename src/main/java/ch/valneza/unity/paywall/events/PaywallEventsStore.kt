package ch.valneza.unity.paywall.events

import ch.valneza.unity.paywall.data.local.PaywallEventsPreferences

/**
 * Where paywall events are logged for the debug screen. Callers reach the preferences as either
 * storage or store; both are the same object.
 */
class PaywallEventsStore(val storage: PaywallEventsPreferences) {

    val store: PaywallEventsPreferences
        get() = storage
}
