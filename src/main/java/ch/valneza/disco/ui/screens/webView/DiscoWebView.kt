package ch.valneza.disco.ui.screens.webView

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import ch.valneza.unity.ui.base.elements.widgets.webview.FirebaseEventsTrackerJSInterface

/**
 * The in-app browser's web view: JavaScript and DOM storage on, and it reports the load progress
 * and its scroll position to the screen, and the page's tracking events to the tracker.
 */
@SuppressLint("SetJavaScriptEnabled")
class DiscoWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    /** Load progress of the page, 0 to 100. */
    interface OnLoadListener {
        fun onProgressChanged(progress: Int)
    }

    /** The page was scrolled to [scrollY]; [maxScrollY] is the largest offset the page allows. */
    interface OnScrollListener {
        fun onScroll(scrollY: Int, maxScrollY: Int)
    }

    private var onLoadListener: OnLoadListener? = null
    private var onScrollListener: OnScrollListener? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                onLoadListener?.onProgressChanged(newProgress)
            }
        }
    }

    fun setOnLoadListener(listener: OnLoadListener?) {
        onLoadListener = listener
    }

    fun setOnScrollListener(listener: OnScrollListener?) {
        onScrollListener = listener
    }

    fun setWebViewEventsListener(listener: FirebaseEventsTrackerJSInterface.WebViewTrackListener?) {
        removeJavascriptInterface(FirebaseEventsTrackerJSInterface.JS_INTERFACE_NAME)
        if (listener != null) {
            addJavascriptInterface(FirebaseEventsTrackerJSInterface(listener), FirebaseEventsTrackerJSInterface.JS_INTERFACE_NAME)
        }
    }

    /** Pinch zoom on, without the on-screen zoom buttons. */
    fun supportZoom() {
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
    }

    /** The page's full height in pixels minus the visible height; 0 while the page is shorter. */
    fun maxScrollY(): Int = (computeVerticalScrollRange() - height).coerceAtLeast(0)

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollListener?.onScroll(t, maxScrollY())
    }
}
