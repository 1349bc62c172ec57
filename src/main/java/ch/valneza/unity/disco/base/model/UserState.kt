/*
 * Mutable holder of a state type, session id and force flag.
 */
package ch.valneza.unity.disco.base.model

data class UserState(
    var type: String? = null,
    var sessionId: String? = null,
    var force: Boolean = false,
)
