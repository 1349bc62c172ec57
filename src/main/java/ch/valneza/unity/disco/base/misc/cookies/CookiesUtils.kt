package ch.valneza.unity.disco.base.misc.cookies

import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebView
import ch.valneza.unitysdk.config.EndpointConfigUtils

/**
 * Cookies the paywall pages of the web site need in the app's web views.
 */
class CookiesUtils(private val endpointConfigUtils: EndpointConfigUtils) {

    private fun siteUrl(): String? = endpointConfigUtils.getWebSiteUrl()?.takeIf { it.isNotEmpty() }?.let { "https://$it" }

    /** Sets the paywall tracking id cookie for the web site's domain. */
    fun setTrackingIdCookies(trackingId: String?) {
        if (trackingId.isNullOrEmpty()) return
        val site = siteUrl() ?: return
        val host = Uri.parse(site).host ?: return
        val cookieManager = CookieManager.getInstance()
        // Held like the HTTP client's cookie jar (WebkitCookieManagerProxy) holds it.
        synchronized(cookieManager) {
            cookieManager.setCookie(site, "$TRACKING_ID_COOKIE=$trackingId; domain=$host; path=/")
            cookieManager.flush()
        }
    }

    /** Whether the web site's cookies hold a tracking id. */
    fun isTrackingIdCookieSet(): Boolean {
        val site = siteUrl() ?: return false
        val cookieManager = CookieManager.getInstance()
        val cookies = synchronized(cookieManager) { cookieManager.getCookie(site) } ?: return false
        return cookies.split(";").any { it.trim().startsWith("$TRACKING_ID_COOKIE=") }
    }

    fun allowThridPartyCookiesOnWebview(webView: WebView) {
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
    }

    companion object {
        const val TRACKING_ID_COOKIE = "tracking_id"
    }
}
