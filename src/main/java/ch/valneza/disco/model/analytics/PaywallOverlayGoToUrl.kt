/*
 * A PaywallOverlayEvent that carries only a non-null URL string.
 */
package ch.valneza.disco.model.analytics

class PaywallOverlayGoToUrl(val url: String): PaywallOverlayEvent()
