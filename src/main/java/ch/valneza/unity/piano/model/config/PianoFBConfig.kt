/*
 * Holds referrer, paywall service id and staging, igr and prod settings, all null by default.
 */
package ch.valneza.unity.piano.model.config

data class PianoFBConfig(
    val referrer: String? = null,
    val paywallServiceId: String? = null,
    val staging: PianoFBConfigInfo? = null,
    val igr: PianoFBConfigInfo? = null,
    val prod: PianoFBConfigInfo? = null
)
