package ch.valneza.unity.domain.usecases.app

import android.content.Context
import android.webkit.WebView
import ch.valneza.unity.domain.misc.app.AppInstanceHolder

/**
 * The user agent of the app's web views: the system's web view agent followed by the app's name
 * and version, so the web site can tell the app apart.
 */
class UserAgentUtils(private val context: Context) {

    fun getAppUserAgentSuffix(): String {
        val info = try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: Exception) {
            null
        }
        val name = context.applicationInfo.loadLabel(context.packageManager).toString().replace(" ", "")
        return "$name/${info?.versionName.orEmpty()} (Android)"
    }

    /**
     * Adds the app's part to the web view's user agent; [webViewType] tells the site which of the
     * app's web views loads it (e.g. "1" for feed teasers).
     */
    fun setUserAgentString(webView: WebView?, webViewType: String? = null) {
        webView ?: return
        val base = webView.settings.userAgentString.orEmpty()
        val suffix = getAppUserAgentSuffix() + (webViewType?.let { " WebViewType/$it" } ?: "")
        if (!base.endsWith(suffix)) {
            webView.settings.userAgentString = if (base.isEmpty()) suffix else "$base $suffix"
        }
    }
}
