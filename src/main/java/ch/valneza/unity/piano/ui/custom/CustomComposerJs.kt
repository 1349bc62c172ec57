package ch.valneza.unity.piano.ui.custom

import android.webkit.JavascriptInterface
import android.webkit.WebView

import androidx.fragment.app.Fragment

import g.d.a.b.b_2

import q.a.a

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
        // Throws IllegalStateException before any close handling if the SDK singleton is unset.
        checkNotNull(b_2.a_4) { "Piano Composer SDK is not initialized! Make sure that you initialize it" }
        val composerPrivate = b_2.a_4 as b_2
        // trackId stays empty until init runs.
        composerPrivate.h.b(trackId)
        closeOverridden(eventData)
    }

    @JavascriptInterface
    open fun closeAndRefresh(eventData: String?) {
        // Unlike close, this skips passing trackId to composerPrivate.h.
        closeOverridden(eventData)
    }

    @JavascriptInterface
    open fun customEvent(eventData: String) {
        a.d.a("customEvent, $eventData", *emptyArray<Any>())
        // Does nothing if no callback is set.
        customEventCallback?.invoke(eventData)
    }

    open fun closeOverridden(eventData: String?) {
    }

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
