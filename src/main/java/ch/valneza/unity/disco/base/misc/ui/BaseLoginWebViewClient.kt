package ch.valneza.unity.disco.base.misc.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Web view client of the paywall login pages: web pages (http, https) load in the view; other
 * links (mailto:, tel:, app links) go to the app that handles them.
 */
abstract class BaseLoginWebViewClient : WebViewClient() {

    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val uri = Uri.parse(url)
        val scheme = uri.scheme?.lowercase()
        if (scheme == null || scheme == "http" || scheme == "https" || scheme == "about" || scheme == "data") {
            return false
        }
        return try {
            view.context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (e: ActivityNotFoundException) {
            true
        }
    }
}
