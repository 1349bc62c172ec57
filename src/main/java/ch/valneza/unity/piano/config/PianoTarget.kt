package ch.valneza.unity.piano.config

/**
 * The app the Piano module runs in. app12 always loads its entitlement from the ghost endpoint,
 * eP identifies itself as the e-paper client.
 */
enum class PianoTarget {
    app12, eP, bzm
}
