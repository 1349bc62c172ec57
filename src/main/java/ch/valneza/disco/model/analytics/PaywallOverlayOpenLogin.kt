package ch.valneza.disco.model.analytics

/**
 * The overlay asks to open the login screen.
 */
object PaywallOverlayOpenLogin : PaywallOverlayEvent()
