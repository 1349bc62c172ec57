/*
 * Holds a custom analytics event name with optional nested parameters.
 */
package ch.valneza.unity.piano.model.analytics

class PianoCustomData(
    val eventName: String?,
    val params: PianoParams?,
)
