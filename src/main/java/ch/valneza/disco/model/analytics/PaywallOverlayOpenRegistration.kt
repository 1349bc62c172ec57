package ch.valneza.disco.model.analytics

/**
 * The overlay asks to open the registration screen.
 */
object PaywallOverlayOpenRegistration : PaywallOverlayEvent()
