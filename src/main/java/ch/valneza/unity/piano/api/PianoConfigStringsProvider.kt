/*
 * Supplies the Piano module's configuration as strings and accepts a listener for configuration
 * updates.
 */
package ch.valneza.unity.piano.api

interface PianoConfigStringsProvider {

    fun setOnConfigUpdatedListener(onConfigUpdatedListener: OnConfigUpdatedListener)

    fun getPianoFBConfigString(): String

    fun getPianoOIDCConfigString(): String

    fun getPaywallServiceId(): String

    fun getPianoTermIdToProductIdMap(): String

    /**
     * Defaults to empty, and the additional CSS defaults to null, so implementers may omit both.
     */
    fun getTokenAlwaysRefreshStatus(): String = ""

    fun onUpdate()

    fun getPianoAdditionalCss(): String? = null

    interface OnConfigUpdatedListener {
        fun onConfigUpdated()
    }
}
