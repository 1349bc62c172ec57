package ch.valneza.disco.ui.screens.feeds

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.valneza.disco.databinding.FragmentFeedsBinding
import ch.valneza.disco.model.DiscoFeedItem
import ch.valneza.disco.model.domain.DomainCategoryItem
import ch.valneza.disco.ui.screens.base.BaseBindingFragment
import ch.valneza.disco.ui.screens.feeds.adapter.FeedsAdapter
import ch.valneza.disco.ui.screens.story.component.NewsletterSubscribeHandler
import ch.valneza.unity.ui.base.misc.extensions.beVisibleIf
import ch.valneza.unity.ui.feature.articles.model.ArticlesLoadingParameters
import ch.valneza.unitysdk.data.model.CategoryItem
import ch.valneza.unitysdk.data.repository.util.Resource
import javax.inject.Inject

/**
 * The feed of one category (one tab of the main screen): its articles with their sections, the
 * next page when the list is scrolled to its end, pull to refresh, and a loading and an error
 * state. A click on an article opens its story.
 */
class FeedsFragment : BaseBindingFragment<FragmentFeedsBinding>() {

    @Inject
    lateinit var feedsViewModel: FeedsViewModel

    /** The category of this tab (the screen-view tracker reads its fullUrlPath and tagName). */
    val categoryItem: DomainCategoryItem?
        get() = arguments?.getSerializable(ARG_CATEGORY_ITEM) as? DomainCategoryItem

    private var feedsAdapter: FeedsAdapter? = null

    // Set while a next page is requested, so scrolling asks for it once; the page's result clears it.
    private var isNextPageRequested = false

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentFeedsBinding =
        FragmentFeedsBinding::inflate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        val adapter = FeedsAdapter(
            onItemClick = { item -> feedsViewModel.onArticleClicked(item, categoryItem?.name) },
            onNewsletterSubscribe = NewsletterSubscribeHandler(feedsViewModel.newsletterFeedsItemProcessor)
        )
        feedsAdapter = adapter
        viewLifecycleOwner.lifecycle.addObserver(adapter.adStateManager)
        with(binding.feedsRecyclerView) {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
            addOnScrollListener(nextPageListener)
        }
        binding.feedsSwipeRefreshLayout.setOnRefreshListener {
            feedsViewModel.articleLoadingController.refresh()
        }
        binding.feedsErrorRetryButton.setOnClickListener {
            binding.feedsErrorView.beVisibleIf(false)
            binding.feedsLoadingView.beVisibleIf(true)
            if (!feedsViewModel.articleLoadingController.reloadFeedIfNeed(true)) loadCategory()
        }
        feedsViewModel.feedsData.observe(viewLifecycleOwner) { render(it) }
        // A recreated view keeps the loaded category; only a new fragment loads it.
        if (feedsViewModel.articleLoadingController.categoryItem == null) {
            loadCategory()
        }
    }

    override fun onResume() {
        super.onResume()
        feedsViewModel.isLoginTrackingActive = true
    }

    override fun onPause() {
        feedsViewModel.isLoginTrackingActive = false
        super.onPause()
    }

    override fun onDestroyView() {
        binding?.feedsRecyclerView?.removeOnScrollListener(nextPageListener)
        feedsAdapter = null
        super.onDestroyView()
    }

    fun scrollToTop() {
        binding?.feedsRecyclerView?.scrollToPosition(0)
    }

    /** Loads the first page of the tab's category from its endpoint; without one the error state shows. */
    private fun loadCategory() {
        val category = categoryItem
        val endpoint = category?.endpoint
        if (category == null || endpoint.isNullOrEmpty()) {
            render(Resource.error(IllegalStateException("No feed endpoint for category ${category?.categoryId}"), null))
            return
        }
        feedsViewModel.articleLoadingController.loadCategory(
            CategoryItem(
                categoryId = category.categoryId,
                title = category.title,
                fullUrlPath = category.fullUrlPath,
                url = endpoint,
                sectionTitle = category.sectionTitle
            ),
            ArticlesLoadingParameters(
                url = endpoint,
                adPath = category.fullUrlPath,
                categoryId = category.categoryId.orEmpty()
            )
        )
    }

    /**
     * Shows what is loaded, even while loading or after an error (stored rows). The loading view
     * shows only while there is nothing to show, the error state only when the load failed with
     * nothing to show.
     */
    private fun render(resource: Resource<List<DiscoFeedItem>>) {
        val binding = binding ?: return
        val items = resource.data
        if (items != null) feedsAdapter?.submitList(items)
        val isEmpty = items.isNullOrEmpty() && (feedsAdapter?.itemCount ?: 0) == 0
        val isLoading = resource.status == Resource.Status.LOADING
        binding.feedsLoadingView.beVisibleIf(isLoading && isEmpty && !binding.feedsSwipeRefreshLayout.isRefreshing)
        binding.feedsErrorView.beVisibleIf(resource.status == Resource.Status.ERROR && isEmpty)
        if (!isLoading) {
            binding.feedsSwipeRefreshLayout.isRefreshing = false
            isNextPageRequested = false
        }
    }

    private val nextPageListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            val count = layoutManager.itemCount
            if (!isNextPageRequested && count > 0 &&
                layoutManager.findLastVisibleItemPosition() >= count - NEXT_PAGE_THRESHOLD
            ) {
                isNextPageRequested = feedsViewModel.articleLoadingController.loadNextPage()
            }
        }
    }

    companion object {
        const val ARG_CATEGORY_ITEM = "categoryItem"

        /** Rows from the end of the list at which the next page is requested. */
        const val NEXT_PAGE_THRESHOLD = 3

        fun newInstance(categoryItem: DomainCategoryItem) = FeedsFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_CATEGORY_ITEM, categoryItem) }
        }
    }
}
