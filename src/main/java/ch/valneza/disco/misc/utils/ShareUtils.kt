package ch.valneza.disco.misc.utils

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager
import ch.valneza.unity.sdk.model.data.UnityArticle
import javax.inject.Inject

/**
 * Shares a story or a page through the system share sheet. One per activity: the sheet is started
 * from the activity.
 */
@ActivityScope
class ShareUtils @Inject constructor(
    private val activity: AppCompatActivity,
    private val trackingManager: UnityTrackingManager,
    private val urlUtils: StoryUrlUtils
) {

    val context: Context
        get() = activity

    /**
     * Shares the story's title and full web address. A story without a web address has nothing to share
     * and is ignored. [commentsCount] is the story's comment count as the screen knows it (null
     * while unknown); the shared text does not include it, and the share tracked here carries the
     * story itself.
     */
    fun shareArticle(article: UnityArticle?, commentsCount: Int?) {
        val url = urlUtils.getArticleWebUrl(article)
        if (article == null || url.isNullOrEmpty()) return
        val title = articleTitle(article)
        if (shareText(title, url)) {
            trackingManager.trackArticleInteraction(
                interactionName = SHARE_INTERACTION,
                article = article,
                interactionSource = SHARE_SOURCE,
                articleId = article.id
            )
        }
    }

    /** Shares a page that is no story (e.g. a page of the in-app browser). */
    fun shareUrl(title: String?, url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        return shareText(title, url)
    }

    private fun shareText(title: String?, url: String): Boolean {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, buildShareText(title, url))
            if (!title.isNullOrEmpty()) putExtra(Intent.EXTRA_SUBJECT, title)
        }
        val chooser = Intent.createChooser(intent, null)
        return try {
            activity.startActivity(chooser)
            true
        } catch (e: android.content.ActivityNotFoundException) {
            false
        }
    }

    companion object {
        const val SHARE_INTERACTION = "share"
        const val SHARE_SOURCE = "story"

        /** The title, then the address on its own line; just the address without a title. */
        fun buildShareText(title: String?, url: String): String =
            if (title.isNullOrBlank()) url else "${title.trim()}\n$url"

        /** The title of the story's body (article, video or breaking news), else its teaser's. */
        fun articleTitle(article: UnityArticle): String? {
            val content = article.content
            return content?.article?.title
                ?: content?.video?.title
                ?: content?.breakingnews?.title
                ?: content?.meta?.teaser?.default?.title
        }
    }
}
