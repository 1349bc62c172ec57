/*
 * Holds two source identifier strings as constants that can be used without an instance.
 */
package ch.valneza.unity.piano.config

class OIDCAppSourceClientType {
    companion object {
        const val APP_SOURCE = "app"
        const val APP_EPAPER = "appepaper"
    }
}
