package ch.valneza.unity.paywall.model.paywall

/**
 * The logged-in paywall user as shown in the menu and the paywall info screen.
 */
data class PaywallUser(
    val firstName: String?,
    val lastName: String?,
    val email: String?
)
