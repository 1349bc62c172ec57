/*
 * Shows an ExternalLinkTeaser's embed page in a FeedWebView inside the feed. The user agent is set
 * once, when the holder is built. A bind loads the page through loadIntoWebView only when the URL
 * differs from the one stored in the view's tag, and the click callback and tracking listener are
 * passed along.
 */
package ch.valneza.unity.ui.feature.articles.viewholders

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import ch.valneza.unity.sdk.model.domain.ExternalLinkTeaser
import ch.valneza.unity.sdk.model.domain.FeedItem
import ch.valneza.unity.ui.R
import ch.valneza.unity.ui.base.BaseArticleTeaserHolder
import ch.valneza.unity.ui.base.elements.widgets.webview.FirebaseEventsTrackerJSInterface
import ch.valneza.unity.ui.base.misc.extensions.setUserAgent
import ch.valneza.unity.ui.feature.webview.FeedWebView
import ch.valneza.unity.ui.misc.extensions.model.loadIntoWebView

/**
 * Feed viewHolder that renders external link teasers in a WebView
 */
class WebViewHolder(
    val context: Context,
        @LayoutRes layoutResId: Int,
        parent: ViewGroup,
    val callback: ((feedItem: FeedItem) -> Unit)? = null,
    private val webViewEventsListener: FirebaseEventsTrackerJSInterface.WebViewTrackListener? = null
) : BaseArticleTeaserHolder(context, layoutResId, parent) {

    var iwWebView: FeedWebView

    init {
        iwWebView = itemView.findViewById(R.id.iwWebView)!!
        iwWebView.setUserAgent("1")
    }

    override fun onBind(feedItem: FeedItem) {
        super.onBind(feedItem)

        (feedItem as? ExternalLinkTeaser)?.apply {
            // The tag keyed by R.id.iwWebView remembers the last loaded embedUrl. For example,
            // rebinding the same URL skips the reload and keeps the page as it is, while a new URL
            // replaces the tag and then loads.
            if (iwWebView.getTag(R.id.iwWebView) != embedUrl) {
                iwWebView.setTag(R.id.iwWebView, embedUrl)
                // The tag is updated before the load starts, so a second bind of the same URL
                // during loading does not start another load.
                loadIntoWebView(iwWebView, callback = callback,
                    webViewEventsCallback = webViewEventsListener)
            }

        }
    }
}
