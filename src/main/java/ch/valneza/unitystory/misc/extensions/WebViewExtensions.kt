package ch.valneza.unitystory.misc.extensions

import android.view.ViewGroup
import android.webkit.WebView

/**
 * Releases a WebView whose screen goes away: stops loading, drops the page and its history,
 * takes the view out of its parent and destroys it. The view must not be used afterwards.
 */
fun WebView.destroyData() {
    stopLoading()
    loadUrl("about:blank")
    clearHistory()
    removeAllViews()
    (parent as? ViewGroup)?.removeView(this)
    destroy()
}
