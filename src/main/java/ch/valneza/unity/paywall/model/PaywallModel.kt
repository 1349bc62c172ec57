/*
 * Serializable sealed base for the payloads a paywall screen receives.
 */
package ch.valneza.unity.paywall.model

import java.io.Serializable

sealed class PaywallModel : Serializable
