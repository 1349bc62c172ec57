package ch.valneza.unitystory.misc.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.ui.base.elements.widgets.webview.FirebaseEventsTrackerJSInterface

/**
 * The WebView of a story page. The page HTML is built in the app and loaded with the bundled
 * assets as its base, so the template's CSS and scripts ("common-styles.css", "js/...") resolve
 * to the app's assets.
 */
class UnityStoryWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    /** The story shown; null before the first openStory. */
    var article: UnityArticle? = null
        private set

    fun openStory(article: UnityArticle, html: String) {
        this.article = article
        loadDataWithBaseURL(ASSETS_BASE_URL, html, "text/html", "UTF-8", null)
    }

    /**
     * Lets the page send tracking events (FirebaseEventsTracker.trackEvent(json)) to the listener;
     * null removes the interface.
     */
    fun setWebViewEventsListener(listener: FirebaseEventsTrackerJSInterface.WebViewTrackListener?) {
        removeJavascriptInterface(FirebaseEventsTrackerJSInterface.JS_INTERFACE_NAME)
        if (listener != null) {
            addJavascriptInterface(FirebaseEventsTrackerJSInterface(listener), FirebaseEventsTrackerJSInterface.JS_INTERFACE_NAME)
        }
    }

    companion object {
        const val ASSETS_BASE_URL = "file:///android_asset/"
    }
}
