package ch.valneza.unity.piano.domain.entitlement

/**
 * Registered by the app so the token provider can ask it to load a fresh entitlement.
 */
interface EntitlementLoadHandler {
    fun loadEntitlement()
}
