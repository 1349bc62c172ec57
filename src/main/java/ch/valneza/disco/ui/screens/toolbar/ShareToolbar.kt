package ch.valneza.disco.ui.screens.toolbar

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import ch.valneza.disco.R
import ch.valneza.disco.databinding.StoryDetailsBinding
import ch.valneza.disco.domain.analytics.DiscoTDATracker
import ch.valneza.disco.misc.utils.StoryUrlUtils
import ch.valneza.disco.model.ToolbarMenuSettings
import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController
import ch.valneza.unity.domain.usecases.bookmark.BookmarkManager
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.ui.base.misc.extensions.beVisibleIf
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * The story screen's toolbar: back, the title of the category the story was opened from, the
 * bookmark switch and share. Bookmark and share act on the story shown ([setArticle]); share is
 * offered only for a story with a web page, bookmark only once the story has arrived. The menu
 * settings the screen was opened with can hide either.
 */
class ShareToolbar(
    private val fragment: Fragment,
    private val binding: StoryDetailsBinding,
    private val bookmarkManager: BookmarkManager,
    private val discoTDATracker: DiscoTDATracker,
    private val topNavigatorController: TopNavigatorController,
    private val urlUtils: StoryUrlUtils
) {

    var onShareClicked: ((UnityArticle) -> Unit)? = null
    var onBookmarkChanged: ((Boolean, UnityArticle) -> Unit)? = null
    var onBackClicked: (() -> Unit)? = null

    private var article: UnityArticle? = null
    private var settings: ToolbarMenuSettings = ToolbarMenuSettings()
    private var isBookmarked = false
    private var bookmarkJob: Job? = null

    /**
     * Sets the title and the actions. [storyId] is the story the screen was opened for; its
     * bookmark state is shown from the start.
     */
    fun bind(previousCategoryName: String, storyId: String, settings: ToolbarMenuSettings?) {
        this.settings = settings ?: ToolbarMenuSettings()
        binding.fsdcTextView.text = previousCategoryName
        binding.fsdcBackButton.setOnClickListener { onBackClicked?.invoke() }
        binding.fsdcShareImageView.setOnClickListener { article?.let { onShareClicked?.invoke(it) } }
        binding.vstBookmarkImageView.setOnClickListener { toggleBookmark() }
        observeBookmark(storyId)
        updateActions()
    }

    /** The story now shown; bookmark and share act on it from now on. */
    fun setArticle(article: UnityArticle) {
        this.article = article
        article.id?.let { observeBookmark(it) }
        updateActions()
    }

    /** Shows the toolbar again (e.g. a page of the story opens) for [article]. */
    fun showArticle(article: UnityArticle, animate: Boolean) {
        setArticle(article)
        binding.fsdcAppBar.setExpanded(true, animate)
    }

    private fun updateActions() {
        val currentArticle = article
        binding.fsdcShareImageView.beVisibleIf(settings.isShareVisible && urlUtils.getArticleWebUrl(currentArticle) != null)
        binding.vstBookmarkImageView.beVisibleIf(settings.isBookmarkVisible)
        binding.vstBookmarkImageView.isEnabled = currentArticle?.id != null
        binding.vstBookmarkImageView.setImageResource(
            if (isBookmarked) R.drawable.storyscreen_ic_bookmark_filled else R.drawable.storyscreen_ic_bookmark
        )
    }

    private fun observeBookmark(storyId: String) {
        if (storyId.isEmpty()) return
        bookmarkJob?.cancel()
        bookmarkJob = fragment.viewLifecycleOwner.lifecycleScope.launch {
            bookmarkManager.isBookmarkedFlow(storyId).collect { bookmarked ->
                isBookmarked = bookmarked
                updateActions()
            }
        }
    }

    private fun toggleBookmark() {
        val currentArticle = article ?: return
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val bookmarked = bookmarkManager.toggleBookmark(currentArticle)
            onBookmarkChanged?.invoke(bookmarked, currentArticle)
        }
    }
}
