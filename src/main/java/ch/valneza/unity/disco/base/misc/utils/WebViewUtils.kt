package ch.valneza.unity.disco.base.misc.utils

import android.content.Context
import android.content.res.Configuration
import android.webkit.WebView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

object WebViewUtils {

    const val APP_HEADER = "X-Requested-With-App"

    /** Headers sent with every page the app's web views load. */
    @JvmStatic
    fun getCustomHeaders(): Map<String, String> = mapOf(APP_HEADER to "android")

    /**
     * Lets the page follow the app's night mode when [isThemeBased] holds; otherwise the page is
     * always shown light.
     */
    @JvmStatic
    fun supportDarkModeInWebView(context: Context?, webView: WebView, isThemeBased: Boolean) {
        if (!WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) return
        val night = context != null &&
                (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
        @Suppress("DEPRECATION")
        WebSettingsCompat.setForceDark(
            webView.settings,
            if (isThemeBased && night) WebSettingsCompat.FORCE_DARK_ON else WebSettingsCompat.FORCE_DARK_OFF
        )
    }
}
