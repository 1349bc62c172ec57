/*
 * Holds nullable content, channel and type fields for paywall tracking.
 */
package ch.valneza.unity.paywall.model.paywall

class PaywallTrackingModel(
    val contentId: String?,
    val channel: String?,
    val type: String?,
    val docType: String?
) {
    override fun toString(): String {
        return "PaywallTrackingModel(contentId=$contentId, channel=$channel, type=$type, docType=$docType)"
    }
}
