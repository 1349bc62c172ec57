package ch.valneza.unity.piano.api

import ch.valneza.unity.piano.model.entitlement.EntitlementLoadingParameters

/***
 * Provides information from the app to the piano module.
 */
interface PianoAppStatusListener {

    /**
     * Only this member must be implemented. provideEntitlementLoadingParameters defaults to null.
     */
    fun isDarkModeEnabled(): Boolean

    /***
     * Asks the app for entitlement loading parameters
     */
    fun provideEntitlementLoadingParameters(): EntitlementLoadingParameters? = null
}
