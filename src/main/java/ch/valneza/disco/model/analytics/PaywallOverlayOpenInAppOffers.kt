package ch.valneza.disco.model.analytics

/**
 * The overlay asks to open the in-app offers (abo) screen.
 */
object PaywallOverlayOpenInAppOffers : PaywallOverlayEvent()
