/*
 * Defines a closed set of event cases, each carrying only the payload its case needs: object cases
 * carry no data, while data classes hold strings, a flag, an OverlayData or a string array.
 * Because the class is sealed, every subclass is declared here, so a when over a JSBridgeEvent can
 * be exhaustive without an else branch.
 */
package ch.brivetro.network.domain.models

import ch.brivetro.network.data.models.OverlayData

sealed class JSBridgeEvent {
    data class Login(val source: String) : JSBridgeEvent()
    /**
     * Payload-free cases are singleton objects, so each such event is one shared instance.
     */
    object Logout : JSBridgeEvent()
    object NavigateBack : JSBridgeEvent()
    data class NavigateToArticle(val path: String) : JSBridgeEvent()
    data class NavigateToCategory(val path: String) : JSBridgeEvent()
    data class NavigateToNotificationSettings(val path: String) : JSBridgeEvent()
    data class NavigateToOverlay(val overlayData: OverlayData) : JSBridgeEvent()
    data class SwapInternalToExternal(val url: String) : JSBridgeEvent()
    data class OpenCustomTabs(val url: String) : JSBridgeEvent()
    data class OpenModalWebView(val url: String) : JSBridgeEvent()
    data class OpenEmail(val url: String) : JSBridgeEvent()
    object SendReportEmail : JSBridgeEvent()
    data class PurchaseSubscription(val termId: String, val idToken: String?) : JSBridgeEvent()
    object RestoreSubscription : JSBridgeEvent()
    data class Share(val url: String, val title: String?) : JSBridgeEvent()
    data class ShowError(val message: String) : JSBridgeEvent()
    data class ChangeNightMode(val mode: String) : JSBridgeEvent()
    data class ReportAppStatus(val isInitialized: Boolean) : JSBridgeEvent()
    object LoadAppStorage : JSBridgeEvent()
    object ShowPlayStoreReview : JSBridgeEvent()
    data class SendEvent(val eventName: String, val data: String?) : JSBridgeEvent()
    data class SetUserProperties(val data: String?) : JSBridgeEvent()
    /**
     * The generated equals and hashCode compare this array by reference, so two events with equal
     * groups contents are not equal.
     */
    data class GrantedCookieConsent(val groups: Array<String>) : JSBridgeEvent()
    object OpenSettings : JSBridgeEvent()
    data class SetFontSize(val fontSize: String) : JSBridgeEvent()
}
