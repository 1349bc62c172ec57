package ch.valneza.disco.ui.screens.webView

import ch.valneza.unity.ui.base.elements.widgets.webview.FirebaseEventsTrackerJSInterface

/** Sends the page's tracking events with the story the page belongs to, if any. */
class WebViewEventsHandler(private val fragment: WebViewFragment) : FirebaseEventsTrackerJSInterface.WebViewTrackListener {
    override fun trackWebEvent(params: Map<String, String>) {
        fragment.trackingManager.trackWebEvent(params, fragment.sharingDelegate.article)
    }
}
