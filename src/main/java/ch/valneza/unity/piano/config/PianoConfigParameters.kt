/*
 * A mutable holder for the chosen environments, read on every provider lookup, so a change takes
 * effect without reparsing.
 */
package ch.valneza.unity.piano.config

class PianoConfigParameters(
    var pianoApiType: PianoApiType,
    var oidcApiType: OIDCApiType,
    var pianoTarget: PianoTarget
)
