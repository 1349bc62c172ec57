/*
 * Groups the session strings for login, registration, logout and token refresh.
 */
package ch.valneza.unity.piano.model.config

data class OIDCSession(
    val login: String?,
    val registrationUrl: String?,
    val sessionLogout: String?,
    val tokenRefresh: String?
)
