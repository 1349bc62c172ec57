/*
 * Event parameters as nullable strings with no defaults, so each must be passed.
 */
package ch.valneza.unity.piano.model.analytics

class PianoParams(
    val position: String?,
    val destlink: String?,
    val eventlabel: String?,
    val termindex: String?,
    val terms: String?,
    val params: String?,
)
