/*
 * Exposes methods that a composer template page's JavaScript calls through a WebView bridge.
 * Login, logout and register do nothing unless a subclass overrides them. close first reports a
 * close to the Composer singleton with the tracking id from init and then runs closeOverridden,
 * while closeAndRefresh only runs closeOverridden. Custom events are logged and passed on to
 * customEventCallback when one is set.
 */
package ch.valneza.unity.piano.ui.custom

import android.webkit.JavascriptInterface
import android.webkit.WebView

import androidx.fragment.app.Fragment

import io.piano.android.composer.Composer

import timber.log.Timber

open class CustomComposerJs {

    private var fragment: Fragment? = null
    var customEventCallback: ((String) -> Unit)? = null
    private var webView: WebView? = null
    private var trackId = ""

    @JavascriptInterface
    open fun login(eventData: String) {
    }

    @JavascriptInterface
    open fun logout(eventData: String) {
    }

    @JavascriptInterface
    open fun register(eventData: String) {
    }

    @JavascriptInterface
    open fun close(eventData: String) {
        val composerPrivate = Composer.getInstance()
        composerPrivate.trackCloseEvent(trackId)
        closeOverridden(eventData)
    }

    @JavascriptInterface
    open fun closeAndRefresh(eventData: String?) {
        closeOverridden(eventData)
    }

    @JavascriptInterface
    open fun customEvent(eventData: String) {
        Timber.d("customEvent, $eventData", *emptyArray<Any>())
        customEventCallback?.invoke(eventData)
    }

    open fun closeOverridden(eventData: String?) {
    }

    /**
     * Should run before the page calls close, since the stored tracking id is what close reports.
     */
    internal fun init(
        dialogFragment: Fragment?,
        webView: WebView?,
        trackingId: String
    ) {
        this.fragment = dialogFragment
        this.webView = webView
        this.trackId = trackingId
    }
}
