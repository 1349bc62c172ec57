/*
 * Receives OIDC login, logout and migration events and answers session queries.
 */
package ch.valneza.unity.piano.api

interface PianoOIDCStateListener {
    fun onLogin()

    fun onLogout(isForce: Boolean)

    fun onUserMigrated()

    fun getC1SessionId(): String

    fun isForceOIDCActivated(): Boolean
}
