/*
 * Enumerates two paywall kinds as constants for callers to distinguish.
 */
package ch.valneza.unity.paywall.config

enum class PaywallType {
    PAYWALL_OLD, PIANO
}
