package ch.valneza.disco.model.analytics

/**
 * The overlay was closed and the content it covered is now readable.
 */
object PaywallOverlayCloseWithContent : PaywallOverlayEvent()
