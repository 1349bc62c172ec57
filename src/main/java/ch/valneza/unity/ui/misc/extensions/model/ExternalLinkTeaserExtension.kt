/*
 * Renders an external link teaser in a feed web view: the view is reset with the teaser's
 * settings, the filled HTML template is loaded, then click, iframe URL and tracking listeners are
 * attached.
 */
package ch.valneza.unity.ui.misc.extensions.model

import ch.valneza.unity.sdk.model.domain.ExternalLinkTeaser
import ch.valneza.unity.sdk.model.domain.FeedItem
import ch.valneza.unity.ui.base.elements.widgets.webview.FirebaseEventsTrackerJSInterface
import ch.valneza.unity.ui.feature.webview.FeedWebView

fun ExternalLinkTeaser.loadIntoWebView(
    iwWebView: FeedWebView,
    css: String? = "",
    callback: ((data: FeedItem) -> Unit)? = null,
    webViewEventsCallback: FirebaseEventsTrackerJSInterface.WebViewTrackListener? = null,
) {
    iwWebView.reset(
        embedSettings = embedLinkSettings,
        isSmall = cellType == SMALL_CELL_TYPE,
        openInNewWindow = openInNewWindow
    )

    // A null template yields an empty page; a missing embed height falls back to 100%.
    var html =
        webTemplate?.replace("&src&", embedUrl.orEmpty())
            ?.replace("&css&", css.orEmpty())
            ?.replace("&height&", embedHeight ?: "100%") ?: ""

    if (isAutofitDisabled) {
        // Removes the autofit script tag; '.*' does not cross line breaks, so the tag must sit on
        // one line to match.
        html = "<script.*iframe_autofit_receive.js.*script>".toRegex().replace(html, "")
    }

    iwWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "")
    iwWebView.setClickListener {
        // The callback receives this teaser.
        callback?.invoke(this)
    }
    iwWebView.setIframeLoadEmbedUrl(embedUrl)
    iwWebView.setWebViewEventsListener(webViewEventsCallback)
}
