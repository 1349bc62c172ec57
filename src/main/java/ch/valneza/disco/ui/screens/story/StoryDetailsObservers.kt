package ch.valneza.disco.ui.screens.story

import android.view.ViewTreeObserver
import androidx.lifecycle.Observer
import ch.valneza.unitystory.ui.StoryDetailsJSObject
import ch.valneza.disco.model.data.ArticleUpdateType
import ch.valneza.disco.ui.screens.story.items.RelatedArticlesListItem

/**
 * Loads the open story again when the view model asks for it (entitlement changed, app resumed):
 * fetched from the server, and rendered even if its version did not change.
 */
class QueryObserver(private val fragment: StoryDetailsFragment) : Observer<ArticleUpdateType> {
    override fun onChanged(value: ArticleUpdateType) {
        if (!fragment.isAdded) return
        fragment.isReloading = true
        fragment.loadStory(isShouldFetch = true)
    }
}

/** Shows the story's related articles (header and teasers) under the story. */
class CommentsObserver(private val fragment: StoryDetailsFragment) : Observer<List<RelatedArticlesListItem>> {
    override fun onChanged(value: List<RelatedArticlesListItem>) {
        fragment.relatedArticlesAdapter?.items = value
    }
}

/**
 * Remembers how far the story was scrolled before the screen hands over to something else (an
 * outside app, a video, the slideshow), so the story can return to that place.
 */
class ScrollPositionRunnable(private val fragment: StoryDetailsFragment) : Runnable {
    override fun run() {
        val storyId = fragment.arguments?.getString("storyId") ?: return
        val scrollY = fragment.storyMainPanel?.scrollY ?: return
        fragment.scrollPositions[storyId] = scrollY
    }
}

/**
 * After the story's layout changed (e.g. the screen is shown again), scrolls back to the place
 * remembered for the story, once.
 */
class StoryDetailsFragmentClickListener(private val fragment: StoryDetailsFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val storyId = fragment.arguments?.getString("storyId") ?: return
        val panel = fragment.storyMainPanel ?: return
        val scrollY = fragment.scrollPositions.remove(storyId) ?: return
        panel.post { panel.scrollTo(0, scrollY) }
    }
}

/** Keeps the page positions of the story's report elements, for scrolling to them. */
class ReportsPositionListener(private val fragment: StoryDetailsFragment) :
    StoryDetailsJSObject.ReportsPositionElementsListener {
    override fun onReportsPositionElements(positions: Map<String, Int>) {
        fragment.scrollPositions.clear()
        fragment.scrollPositions.putAll(positions)
    }
}

/** The story's length as the page measured it, reported with the story's events. */
class ArticleLengthListener(private val fragment: StoryDetailsFragment) : StoryDetailsJSObject.ArticleLengthListener {
    override fun onArticleLengthChanged(length: Int) {
        fragment.commentsCount = length
    }
}

/** Remembers the slide the full-screen slideshow was left on, under [SLIDESHOW_POSITION]. */
class FullscreenPositionObserver(private val fragment: StoryDetailsFragment) : Observer<Int> {
    override fun onChanged(value: Int) {
        fragment.scrollPositions[SLIDESHOW_POSITION] = value
    }

    companion object {
        const val SLIDESHOW_POSITION = "slideshow"
    }
}
