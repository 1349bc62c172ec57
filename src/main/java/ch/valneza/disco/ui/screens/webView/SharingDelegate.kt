package ch.valneza.disco.ui.screens.webView

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import ch.valneza.disco.misc.utils.ShareUtils
import ch.valneza.unity.sdk.model.data.UnityArticle
import javax.inject.Inject

/**
 * Lets a page shown for a story share that story: the page calls ShareListener.share() and the
 * story's share sheet opens.
 */
class SharingDelegate @Inject constructor(private val shareUtils: ShareUtils) {

    var article: UnityArticle? = null

    /** Registered with the web view as "ShareListener". */
    val sharingListener = SharingListener()

    /** Page scripts call it off the main thread; the share sheet opens on the main thread. */
    inner class SharingListener {
        @JavascriptInterface
        fun share() {
            Handler(Looper.getMainLooper()).post { shareArticle() }
        }
    }

    fun shareArticle() {
        shareUtils.shareArticle(article, null)
    }
}
