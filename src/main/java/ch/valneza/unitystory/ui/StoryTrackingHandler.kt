package ch.valneza.unitystory.ui

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager
import ch.valneza.unity.domain.usecases.tda.UnityBrivetroManager
import ch.valneza.unity.sdk.model.data.UnityArticle

/**
 * Measures how long the story is read: tracking runs while the story screen is resumed, and the
 * time adds up per article. While it runs, scrolling the story panel reports the article read
 * half once its middle, and read full once its end has been on screen.
 */
class StoryTrackingHandler(
    private val storyPanel: View?,
    private val webClient: Any?,
    private val trackingManager: UnityTrackingManager?,
    private val parentView: View?,
    private val unityBrivetroManager: UnityBrivetroManager?
) {

    var article: UnityArticle? = null
        private set

    /** Reading time of the current article in milliseconds, paused periods left out. */
    var readingTimeMs: Long = 0
        private set

    private var startedAt: Long = -1
    private var isHalfTracked = false
    private var isFullTracked = false
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { trackReadProgress() }

    fun setArticle(article: UnityArticle) {
        if (article.id != this.article?.id) {
            readingTimeMs = 0
            isHalfTracked = false
            isFullTracked = false
        }
        this.article = article
    }

    fun startTracking() {
        if (startedAt < 0) {
            startedAt = SystemClock.elapsedRealtime()
            storyPanel?.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
        }
    }

    fun stopTracking() {
        if (startedAt >= 0) {
            readingTimeMs += SystemClock.elapsedRealtime() - startedAt
            startedAt = -1
            storyPanel?.viewTreeObserver?.removeOnScrollChangedListener(scrollListener)
        }
    }

    private fun trackReadProgress() {
        val panel = storyPanel as? ViewGroup ?: return
        val contentHeight = panel.getChildAt(0)?.height?.takeIf { it > 0 } ?: return
        val seen = (panel.scrollY + panel.height).toFloat() / contentHeight
        if (seen >= 0.5f && !isHalfTracked) {
            isHalfTracked = true
            trackingManager?.trackArticleReadHalf(article)
        }
        if (seen >= 1f && !isFullTracked) {
            isFullTracked = true
            trackingManager?.trackArticleReadFull(article)
        }
    }
}
