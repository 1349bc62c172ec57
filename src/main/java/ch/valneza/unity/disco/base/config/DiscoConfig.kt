package ch.valneza.unity.disco.base.config

/** Hosts of the app links that paywall and login pages use. */
object DiscoConfig {
    /** Opens the in-app purchase offers ("app://in-app-offers"). */
    const val INAPP_OFFERS = "in-app-offers"
    const val INAPP_OFFERS_SECOND = "inappoffers"
}
