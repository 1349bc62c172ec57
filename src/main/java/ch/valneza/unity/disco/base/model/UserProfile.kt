package ch.valneza.unity.disco.base.model

/**
 * The paywall (C1) user as the login and session answers give it. The subscription flags are
 * false until the paywall server reports them.
 */
data class UserProfile(
    var userId: String? = null,
    var email: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var isAdFree: Boolean = false,
    var isWebSubscriber: Boolean = false
)
