package ch.valneza.unity.ui.feature.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import ch.valneza.unity.sdk.model.data.firebase.EmbedLinkSettings
import ch.valneza.unity.ui.base.elements.widgets.webview.FirebaseEventsTrackerJSInterface

/**
 * A feed cell that shows an external embed (an iframe page). The page stays in the cell: a link
 * the user follows is not loaded here but reported to the click listener, which opens the teaser.
 * The page can send tracking events through the FirebaseEventsTracker script interface.
 */
@SuppressLint("SetJavaScriptEnabled")
class FeedWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    private var clickListener: (() -> Unit)? = null

    /** The url the embed's iframe loads; requests for it are the embed itself, not a click. */
    var iframeLoadEmbedUrl: String? = null
        private set

    /** Whether the teaser's link opens outside the app (from the embed settings or the teaser). */
    var isOpenInNewWindow: Boolean = false
        private set

    /** Small cells show the embed without scrolling of its own. */
    var isSmall: Boolean = false
        private set

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url?.toString()
                if (!request.isForMainFrame || url == iframeLoadEmbedUrl) return false
                clickListener?.invoke()
                return true
            }
        }
    }

    /**
     * Prepares the view for another teaser: forgets the listeners of the last one and takes the
     * new settings (the embed settings' openInNewWindow wins over the teaser's own).
     */
    fun reset(embedSettings: EmbedLinkSettings?, isSmall: Boolean, openInNewWindow: Boolean?) {
        stopLoading()
        clickListener = null
        iframeLoadEmbedUrl = null
        this.isSmall = isSmall
        isOpenInNewWindow = embedSettings?.openInNewWindow ?: openInNewWindow ?: false
        isNestedScrollingEnabled = !isSmall
    }

    fun setClickListener(listener: (() -> Unit)?) {
        clickListener = listener
    }

    fun setIframeLoadEmbedUrl(url: String?) {
        iframeLoadEmbedUrl = url
    }

    fun setWebViewEventsListener(listener: FirebaseEventsTrackerJSInterface.WebViewTrackListener?) {
        removeJavascriptInterface(FirebaseEventsTrackerJSInterface.JS_INTERFACE_NAME)
        if (listener != null) {
            addJavascriptInterface(FirebaseEventsTrackerJSInterface(listener), FirebaseEventsTrackerJSInterface.JS_INTERFACE_NAME)
        }
    }
}
