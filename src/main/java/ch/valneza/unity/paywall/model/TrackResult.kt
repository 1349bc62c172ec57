package ch.valneza.unity.paywall.model

/**
 * Answer of the C1 paywall tracking server: the paywall to show ("overlay" opens the login
 * overlay) and the overlay's page that the login page shows.
 */
data class TrackResult(
    val paywallType: String?,
    val trackingResponse: String?
)
