package ch.valneza.disco.model.analytics

/**
 * The overlay was closed without unlocking content.
 */
object PaywallOverlayClose : PaywallOverlayEvent()
