package ch.valneza.unitystory.ui

import android.os.SystemClock
import android.view.View
import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager
import ch.valneza.unity.domain.usecases.tda.UnityBrivetroManager
import ch.valneza.unity.sdk.model.data.UnityArticle

/**
 * Measures how long the story is read: tracking runs while the story screen is resumed, and the
 * time adds up per article.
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

    fun setArticle(article: UnityArticle) {
        if (article.id != this.article?.id) {
            readingTimeMs = 0
        }
        this.article = article
    }

    fun startTracking() {
        if (startedAt < 0) startedAt = SystemClock.elapsedRealtime()
    }

    fun stopTracking() {
        if (startedAt >= 0) {
            readingTimeMs += SystemClock.elapsedRealtime() - startedAt
            startedAt = -1
        }
    }
}
