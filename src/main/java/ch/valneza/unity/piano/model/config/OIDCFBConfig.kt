/*
 * Holds login and logout redirect URIs plus separate staging and prod login settings.
 */
package ch.valneza.unity.piano.model.config

data class OIDCFBConfig(
    val loginRedirectUri: String? = null,
    val logoutRedirectUri: String? = null,
    val staging: OIDCLoginConfig? = null,
    val prod: OIDCLoginConfig? = null
)
