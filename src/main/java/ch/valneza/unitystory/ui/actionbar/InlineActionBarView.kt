package ch.valneza.unitystory.ui.actionbar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unitystory.R
import ch.valneza.unitystory.misc.events.UnityArticleCommunityEventsHandler

/**
 * The action bar inside a story: comments (with their count), like, bookmark and share. Each
 * button hands the action to the community events handler of the app.
 */
class InlineActionBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    var eventHandler: UnityArticleCommunityEventsHandler? = null

    private val commentsButton = button(R.string.story_action_comments) { eventHandler?.openStoryComments() }
    private val likeButton = button(R.string.story_action_like) { eventHandler?.likeItem() }
    private val bookmarkButton = button(R.string.story_action_bookmark) { eventHandler?.bookmarkItem() }
    private val shareButton = button(R.string.story_action_share) { eventHandler?.openShareDialog() }

    private var article: UnityArticle? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        listOf(commentsButton, likeButton, bookmarkButton, shareButton).forEach {
            addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    /**
     * Shows the bar for the story; the comment count is shown unless the app hides community
     * counts. The owner is the screen the bar lives in.
     */
    fun setStory(article: UnityArticle, lifecycleOwner: LifecycleOwner) {
        this.article = article
        val comments = article.content?.meta?.clientdata?.community?.comments
        commentsButton.text = if (comments != null && comments > 0 && eventHandler?.hideCommunityCount() != true) {
            context.getString(R.string.story_action_comments_count, comments)
        } else {
            context.getString(R.string.story_action_comments)
        }
        commentsButton.visibility = if (article.isCommentingEnabled) VISIBLE else GONE
    }

    fun hideLikeButton() {
        likeButton.visibility = GONE
    }

    private fun button(@StringRes label: Int, action: () -> Unit) = TextView(context).apply {
        setText(label)
        gravity = Gravity.CENTER
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        isClickable = true
        contentDescription = text
        setOnClickListener { action() }
    }
}
