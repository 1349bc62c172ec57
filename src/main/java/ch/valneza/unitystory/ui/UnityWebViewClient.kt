package ch.valneza.unitystory.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import ch.valneza.unitystory.misc.events.UnityArticleEventsHandler

/**
 * The web view client of a story page. The page itself (the bundled template) loads in the view;
 * a link the reader follows goes to the app: files are downloaded, mail/phone/other app links go
 * to the system, web pages open through the events handler. pageFinishedListener hears when the
 * story page has loaded.
 */
class UnityWebViewClient(
    private val eventsHandler: UnityArticleEventsHandler,
    private val context: Context
) : WebViewClient() {

    var pageFinishedListener: ((url: String?) -> Unit)? = null

    var isPageFinished: Boolean = false
        private set

    override fun onPageStarted(view: WebView?, url: String?, favicon: android.graphics.Bitmap?) {
        isPageFinished = false
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        isPageFinished = true
        pageFinishedListener?.invoke(url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        if (!request.isForMainFrame) return false
        return handleUrl(request.url?.toString())
    }

    /**
     * True when the app took the url; false lets the view load it (the page's own assets).
     */
    fun handleUrl(url: String?): Boolean {
        if (url.isNullOrEmpty() || url.startsWith(ASSET_BASE) || url.startsWith("about:")) return false
        val uri = Uri.parse(url)
        return when (uri.scheme?.lowercase()) {
            "http", "https" -> {
                if (isFile(uri)) {
                    if (!eventsHandler.downloadFile(url)) eventsHandler.openWebsiteUrl(external = true, url = url)
                } else {
                    eventsHandler.openWebsiteUrl(external = false, url = url)
                }
                true
            }
            else -> {
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } catch (e: ActivityNotFoundException) {
                    // No app takes this link; it is dropped.
                }
                true
            }
        }
    }

    private fun isFile(uri: Uri): Boolean = isFileUrl(uri.toString())

    companion object {
        /** A link to a document or file (by its ending), which a viewer app opens. */
        fun isFileUrl(url: String): Boolean {
            val path = Uri.parse(url).lastPathSegment?.lowercase() ?: return false
            return FILE_EXTENSIONS.any { path.endsWith(it) }
        }

        private const val ASSET_BASE = "file:///android_asset/"
        private val FILE_EXTENSIONS = listOf(".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".zip", ".mp3")
    }
}
