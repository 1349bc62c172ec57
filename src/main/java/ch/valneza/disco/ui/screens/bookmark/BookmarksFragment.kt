/*
 * Lists the stored bookmarks as feed rows. The fragment is injected from its activity's graph on
 * attach. Its view then gets a FeedsAdapter and follows the bookmark id flow: each emitted id list
 * is looked up article by article, turned into teaser rows by toRow, and handed to the adapter.
 * The observation is bound to viewLifecycleOwner, so it stops with the view and starts again when
 * the view is recreated.
 */
package ch.valneza.disco.ui.screens.bookmark

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.valneza.disco.R
import ch.valneza.disco.di.injectFragment
import ch.valneza.disco.misc.transform.transformArticleTeaserToSingleUIModel
import ch.valneza.disco.model.UIArticleTeaserModel
import ch.valneza.disco.ui.screens.base.BaseActivity
import ch.valneza.disco.ui.screens.feeds.adapter.FeedsAdapter
import ch.valneza.unity.domain.usecases.bookmark.BookmarkManager
import ch.valneza.unity.sdk.model.data.ArticleContent
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.sdk.model.domain.ArticleTeaser
import ch.valneza.unity.ui.base.misc.extensions.beVisibleIf
import disco.app.core.domain.feeds.DataProvider
import disco.app.core.ui.main.navigation.article.ArticleTransitionNavigator
import kotlinx.coroutines.flow.map

/**
 * The bookmarked stories, newest first, in the feed's article rows; a click opens the story. The
 * list follows the bookmark store, and shows a note while it is empty.
 */
class BookmarksFragment : Fragment() {

    /**
     * Set by injectFragment in onAttach; reading them before the fragment is attached throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bookmarkManager: BookmarkManager
    lateinit var articleTransitionNavigator: ArticleTransitionNavigator
    lateinit var dataProvider: DataProvider

    override fun onAttach(context: Context) {
        (activity as? BaseActivity)?.let { injectFragment(it, this) }
        // Injection runs before super.onAttach, so the fields are ready for every later callback,
        // onViewCreated included.
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_bookmarks, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = getString(R.string.main_menu_bookmarks)
        // The screen title goes along as the story's navigation title. The second callback is
        // newsletter sign-up, which bookmark rows never use, so it does nothing.
        val adapter = FeedsAdapter({ articleTransitionNavigator.onStoryClicked(it, title, null) }, { _, _, _ -> })
        // The layout must contain this id; otherwise `!!` throws when the view is created.
        view.findViewById<RecyclerView>(R.id.fbRecyclerView)!!.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        val emptyView = view.findViewById<View>(R.id.fbEmptyTextView)!!
        // Each emission looks up every id again. Ids without a stored article are dropped, so
        // three ids with one missing article give two rows.
        bookmarkManager.getBookmarkIdsFlow()
            .map { ids -> ids.mapNotNull { id -> bookmarkManager.getBookmarkedArticle(id)?.let { toRow(it) } } }
            .asLiveData()
            .observe(viewLifecycleOwner) { rows ->
                adapter.submitList(rows)
                // The note shows only when no row is left after the lookup, even if the id list
                // itself was not empty.
                emptyView.beVisibleIf(rows.isEmpty())
            }
    }

    /** A stored story as its feed teaser: the story's own teaser, else its title and lead. */
    private fun toRow(article: UnityArticle): UIArticleTeaserModel {
        // The story's default teaser wins; otherwise a teaser is built from the article title and
        // the subtitle, either of which may be null.
        val content = article.content?.meta?.teaser?.default
            ?: ArticleContent(title = article.content?.article?.title, lead = article.subTitle)
        return transformArticleTeaserToSingleUIModel(ArticleTeaser(id = article.id, type = article.type, content = content), dataProvider)
    }
}
