/*
 * Login settings for one environment: two nullable flags and optional session strings.
 */
package ch.valneza.unity.piano.model.config

data class OIDCLoginConfig(
    val sendPurchaseInfo: Boolean?,
    val useOIDCLoginFlow: Boolean?,
    val session: OIDCSession?
)
