package ch.valneza.unity.ui.feature.webview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import timber.log.Timber
import java.net.URISyntaxException

/**
 * The app's base web view client: web pages (http, https, about, data, javascript) load in the
 * view; any other link (intent://, mailto:, tel:, market:, app schemes) is handed to the app that
 * handles it and reported as handled. An intent:// link without such an app opens its
 * browser_fallback_url in the view instead.
 */
open class TmnWebViewClient : WebViewClient() {

    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val scheme = Uri.parse(url).scheme?.lowercase() ?: return false
        if (scheme in PAGE_SCHEMES) return false
        val context = view?.context ?: return false
        val intent = try {
            if (scheme == "intent") Intent.parseUri(url, Intent.URI_INTENT_SCHEME) else Intent(Intent.ACTION_VIEW, Uri.parse(url))
        } catch (e: URISyntaxException) {
            Timber.d(e)
            return true
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        return try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (e: ActivityNotFoundException) {
            val fallbackUrl = intent.getStringExtra(BROWSER_FALLBACK_URL)
            if (!fallbackUrl.isNullOrEmpty()) view.loadUrl(fallbackUrl)
            true
        }
    }

    companion object {
        private val PAGE_SCHEMES = setOf("http", "https", "about", "data", "javascript")
        private const val BROWSER_FALLBACK_URL = "browser_fallback_url"
    }
}
