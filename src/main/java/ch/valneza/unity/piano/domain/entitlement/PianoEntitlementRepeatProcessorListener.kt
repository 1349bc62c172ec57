/*
 * Callback through which the repeat processor asks for content to load again.
 */
package ch.valneza.unity.piano.domain.entitlement

interface PianoEntitlementRepeatProcessorListener{

    fun repeatContentLoading()
}
