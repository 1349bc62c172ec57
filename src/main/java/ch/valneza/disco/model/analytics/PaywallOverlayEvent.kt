/*
 * Sealed, so a when over its subclasses needs no else branch.
 */
package ch.valneza.disco.model.analytics

sealed class PaywallOverlayEvent
