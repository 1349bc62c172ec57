package ch.valneza.unity.ui.misc.extensions

import android.annotation.SuppressLint
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * The settings a story page needs: its scripts and storage, the bundled assets (templates, CSS,
 * scripts) and embeds from the web in it, and the text size of the page's own CSS.
 */
@SuppressLint("SetJavaScriptEnabled")
fun WebView.initSettingsForStory() {
    settings.apply {
        javaScriptEnabled = true
        domStorageEnabled = true
        allowFileAccess = true
        mediaPlaybackRequiresUserGesture = false
        mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        loadWithOverviewMode = true
        useWideViewPort = false
        textZoom = 100
    }
    isVerticalScrollBarEnabled = false
    isHorizontalScrollBarEnabled = false
}
