/*
 * Hosts a main screen whose child fragments are driven by its own navigation controller and whose
 * top bar shows category tabs, search and logo. onCreate appends a new MainNavigatorController and
 * an ActiveCategoriesManager to shared provider lists, and the first manager becomes primary.
 * onDestroy removes the last entries and reactivates the manager beneath, so nested main screens
 * behave as a stack. The navigator is attached on create and on resume, and detached on pause.
 * onViewCreated builds the top bar, restores search and category state, starts a reload and routes
 * category events into displayTopNavigationCategoryModel, which redraws the toolbar, while a
 * listener on the shared top controller tracks article reads and engagement on screen changes.
 */
package ch.valneza.disco.ui.screens.main

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import ch.valneza.disco.R
import ch.valneza.disco.databinding.FragmentMainBinding
import ch.valneza.disco.ui.navigation.base.NavigationStack
import ch.valneza.disco.ui.navigation.base.Screens.ArticleScreen
import ch.valneza.disco.ui.navigation.base.Screens.CategoryScreen
import ch.valneza.disco.ui.navigation.base.Screens.DetailScreen
import ch.valneza.disco.ui.navigation.base.Screens.FeedsScreen
import ch.valneza.disco.ui.navigation.base.Screens.HomeScreen
import ch.valneza.disco.ui.navigation.base.Screens.MediaScreen
import ch.valneza.disco.ui.navigation.base.Screens.OverlayScreen
import ch.valneza.disco.ui.navigation.base.Screens.WebViewScreen
import ch.valneza.disco.ui.navigation.controllers.main.MainNavigationControllerProvider
import ch.valneza.disco.ui.navigation.controllers.main.MainNavigator
import ch.valneza.disco.ui.navigation.controllers.main.MainNavigatorController
import ch.valneza.disco.ui.navigation.controller.top.NavigationEvent
import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController
import ch.valneza.disco.ui.screens.base.BaseBindingFragment
import ch.valneza.disco.ui.screens.feeds.FeedsFragment
import ch.valneza.disco.ui.screens.main.adapters.CategoryPagerAdapter
import ch.valneza.disco.ui.screens.main.components.search.SearchComponent
import ch.valneza.disco.ui.screens.main.components.topbar.TopBarComponent
import ch.valneza.disco.ui.screens.main.domain.ActiveCategoriesManager
import ch.valneza.disco.ui.screens.main.domain.ActiveCategoriesManagerProvider
import ch.valneza.disco.ui.screens.main.model.CategoryItemSavedModel
import ch.valneza.disco.ui.screens.main.model.CategoryNavigationModel
import ch.valneza.disco.ui.screens.main.model.toCategoryItemSaved
import ch.valneza.disco.utils.extensions.isAboPlus
import ch.valneza.unity.disco.base.ui.base.BackButtonListener
import ch.valneza.unity.ui.base.misc.extensions.beGone
import ch.valneza.unity.ui.base.misc.extensions.beVisibleIf
import ch.valneza.unity.ui.base.misc.extensions.convertDpToPixels
import ch.valneza.unity.ui.misc.extensions.shouldFetch
import java.util.Locale
import javax.inject.Inject
import timber.log.Timber

/**
 * Implements BackButtonListener so the host can hand back presses to this screen; see
 * onBackPressed for when it reports true.
 */
class MainFragment : BaseBindingFragment<FragmentMainBinding>(), BackButtonListener {

    /**
     * The base class inflates the view through this reference, and binding is null outside the
     * view's lifetime, which is why it is always read with ?. here.
     */
    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentMainBinding {
        return FragmentMainBinding::inflate
    }

    @Inject
    lateinit var mainNavigationControllerProvider: MainNavigationControllerProvider

    @Inject
    lateinit var topNavigatorController: TopNavigatorController

    @Inject
    lateinit var activeCategoriesManager: ActiveCategoriesManager

    @Inject
    lateinit var activeCategoriesManagerProvider: ActiveCategoriesManagerProvider

    @Inject
    lateinit var searchComponent: SearchComponent

    @Inject
    lateinit var mainViewModel: MainViewModel

    /**
     * Assigned in onCreate, so onBackPressed, onPause and onResume must not run before it.
     */
    lateinit var mainNavigatorController: MainNavigatorController

    /**
     * When the controller reports handled, an open search is closed first and false is returned.
     * Otherwise a category is popped, returning false, unless the stack is empty, the selected
     * category is the root one or this manager is not primary, in which case true is returned. An
     * unhandled press returns false.
     */
    override fun onBackPressed(isFromBusinessLogic: Boolean): Boolean {
        val handled = mainNavigatorController.onBackPressed(isFromBusinessLogic)

        if (handled) {
            if (!searchComponent.isClosed) {
                searchComponent.close()
                searchWasOpened = false
                return false
            }
            with(activeCategoriesManager) {
                if (categoryStack.isEmpty() || isRootCategory(selectedCategory) || !isPrimary) {
                    return true
                }
                // Only the primary manager unwinds categories on back; secondary managers leave
                // back to the caller.
                popCategory(true)
            }
            return false
        }
        Timber.d("Back navigation handled %s", !handled)
        return handled
    }

    /**
     * Built in onViewCreated and read by displayTopNavigationCategoryModel, which holds the tab
     * adapter, pager and toolbar binding.
     */
    lateinit var topBarComponent: TopBarComponent

    /**
     * The category last shown. It is written to saved state, restored from it or from the
     * arguments, and handed to the manager.
     */
    private var categoryItemSaved: CategoryItemSavedModel? = null
    /**
     * Set when the user taps search and cleared when back closes it. It is saved so that search
     * reopens after the view is recreated.
     */
    private var searchWasOpened = false

    /**
     * Read from the "isRoot" argument; it is passed to the top bar, where it decides between logo
     * and back button.
     */
    private var isRoot = false

    /** Added to the shared top controller with each view, removed again when the view goes. */
    private lateinit var navigationListener: (NavigationEvent) -> Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val navigationControllerProvider = mainNavigationControllerProvider
        // Built on the child fragment manager, so screens it opens are placed inside this fragment
        // rather than in the activity.
        val controller = MainNavigatorController(
            navigationControllerProvider.ciceroneHolder.get(),
            navigationControllerProvider.activity,
            childFragmentManager
        )
        // Every listener registered on the provider is copied onto the new controller, so those
        // listeners observe each main screen.
        for (listener in navigationControllerProvider.navigationListeners) {
            controller.addListener(listener)
        }
        navigationControllerProvider.controllers.add(controller)
        // Relies on add appending at the end, so the last controller is the one just created.
        mainNavigatorController = mainNavigationControllerProvider.controllers.lastOrNull()!!

        with(mainNavigatorController) {
            containerId = R.id.fmFragmentsContainer
            // The navigator gets savedInstanceState, so it can restore its own state after
            // recreation.
            navigator = MainNavigator(
                this,
                containerId,
                savedInstanceState,
                this.activity,
                this.fragmentManager
            )
            navigationStack = NavigationStack()
            // Attaching the navigator lets commands queued on the cicerone be executed from now
            // on.
            cicerone.getNavigatorHolder().setNavigator(navigator)
        }

        with(mainNavigatorController) {
            with(topNavigatorController) {
                val provider = activeCategoriesManagerProvider
                val manager = activeCategoriesManager
                // The first registered manager becomes the primary one
                if (provider.activeCategoriesManagers.isEmpty()) {
                    manager.isPrimary = true
                }
                // The manager is added and marked active, and its events are forwarded to the
                // provider so listeners there see every manager's changes.
                provider.activeCategoriesManagers.add(manager)
                manager.isActive = true
                manager.addListener { provider.onActiveCategoryEvent(it) }
            }
        }

        // Missing arguments or a missing key both give false.
        isRoot = arguments?.getBoolean("isRoot") ?: false
    }

    /**
     * Removes the last controller and manager. These are this fragment's own only when main
     * screens are destroyed in reverse order of creation.
     */
    override fun onDestroy() {
        super.onDestroy()

        with(mainNavigationControllerProvider) {
            if (controllers.isNotEmpty()) {
                controllers.removeLast()
            }
        }

        with(activeCategoriesManagerProvider) {
            if (activeCategoriesManagers.isNotEmpty()) {
                // Deactivates the removed manager and reactivates the one now on top, if any
                // remains.
                activeCategoriesManagers.removeLast().isActive = false
                activeCategoriesManagers.lastOrNull()?.isActive = true
            }
        }
    }

    override fun onDestroyView() {
        // The listener is removed before the view goes, so the shared top controller stops calling
        // into a fragment without a view.
        topNavigatorController.removeListener(navigationListener)
        super.onDestroyView()
    }

    override fun onPause() {
        // The feeds' commands wait while another screen covers this one, so none is committed
        // after its state was saved; they run once it is resumed.
        mainNavigatorController.cicerone.getNavigatorHolder().removeNavigator()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Reattaches the navigator detached in onPause, so commands queued meanwhile run now.
        with(mainNavigatorController) { cicerone.getNavigatorHolder().setNavigator(navigator) }

        with(mainViewModel) {
            // isReloadEnabled is only set once onViewCreated has started the first load; after
            // that a reload is posted on resume only when shouldFetch accepts lastReloadTime.
            if (isReloadEnabled && lastReloadTime.shouldFetch()) {
                reloadEvent.postValue(true)
            }
        }
    }

    /**
     * Stores the saved category, the search-opened flag and both search flags; onViewCreated reads
     * them back under the same keys.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        with(outState) {
            putSerializable("categoryItemSaved", categoryItemSaved)
            putBoolean("isSearchWasOpened", searchWasOpened)

            with(searchComponent) {
                putBoolean("isSearched", isSearched)
                putBoolean("isClosed", isClosed)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built anew for each view because it holds the toolbar binding of that view.
        topBarComponent = TopBarComponent(
            this,
            binding?.fmToolbarView,
            activeCategoriesManager,
            searchComponent,
            mainViewModel,
            topNavigatorController,
            isRoot
        )
        val onLogoClickListener = object : TopBarComponent.OnLogoClickListener {
            override fun onLogoClick() {
                // Tapping the logo scrolls the feed to the top only when the current screen is a
                // FeedsScreen; on any other screen it does nothing.
                val screen = mainNavigatorController.currentScreen
                if (screen is FeedsScreen) {
                    (screen.fragment as FeedsFragment).scrollToTop()
                }
            }
        }

        val component = topBarComponent
        // All pager and tab wiring is skipped when the component has no toolbar binding.
        component.toolbarBinding?.let { toolbar ->
            component.onLogoClickListener = onLogoClickListener
            component.adapter = CategoryPagerAdapter(component.fragment.childFragmentManager)
            // The ViewPager is created in code and never added to the layout; it only carries the
            // adapter and the current position that the tabs follow.
            val pager = ViewPager(component.fragment.requireContext())
            component.viewPager = pager
            pager.adapter = component.adapter
            toolbar.tvTabs?.setupWithViewPager(pager)
            pager.addOnPageChangeListener(component.onPageChangeListener)
            toolbar.tvHomeImageView.setOnClickListener { component.onHomeClicked() }
            val tabSelectedListener = component.createTabSelectedListener()
            // The contains check stops a second registration when createTabSelectedListener
            // returns a listener equal to one already added.
            if (!toolbar.tvTabs.onTabSelectedListeners.contains(tabSelectedListener)) {
                toolbar.tvTabs.onTabSelectedListeners.add(tabSelectedListener)
            }
            toolbar.tvMenuImageView.setOnClickListener { component.onMenuClicked() }
        }

        binding?.let { mainBinding ->
            mainBinding.fmToolbarView.tvSearchCloseImageView.visibility = View.GONE
            mainBinding.fmToolbarView.tvSearchImageView.setOnClickListener {
                searchWasOpened = true
                searchComponent.open(mainBinding, view)
            }
            // searchComponent.init runs 300 ms after the view is created.
            mainBinding.fmToolbarView.tvSearchBackImageView.postDelayed(
                {
                    searchComponent.init(this, mainBinding)
                }, 300
            )
        }

        // Saved state wins over the arguments. Each value is cast with as?, so a missing key or a
        // value of another type gives null.
        categoryItemSaved =
            savedInstanceState?.getSerializable("categoryItemSaved") as? CategoryItemSavedModel
                ?: arguments?.getSerializable("categoryItemSaved") as? CategoryItemSavedModel

        searchWasOpened = savedInstanceState?.getBoolean("isSearchWasOpened") ?: false

        activeCategoriesManager.also { manager ->
            manager.categoryItemSaved = categoryItemSaved
            // The manager's view model gets a scope tied to the view lifecycle, so its coroutines
            // stop when the view is destroyed.
            manager.mainViewModel.coroutineScope = viewLifecycleOwner.lifecycleScope
            // Records the load time now and posts a reload. Enabling reloads afterwards lets
            // onResume repeat the load later, once shouldFetch accepts that time.
            manager.mainViewModel.lastReloadTime = SystemClock.elapsedRealtime()
            manager.mainViewModel.reloadEvent.postValue(true)
            manager.mainViewModel.isReloadEnabled = true
            // Category changes reported by the manager are drawn by
            // displayTopNavigationCategoryModel.
            manager.listener = object : ActiveCategoriesManager.Listener {
                override fun onActiveCategoriesChanged(model: CategoryNavigationModel) {
                    displayTopNavigationCategoryModel(model)
                }
            }
            // Categories from the view model go to the manager only while the view lifecycle is
            // active.
            manager.mainViewModel.categories.observe(
                viewLifecycleOwner,
                Observer { manager.onCategoriesChanged(it) }
            )
        }

        // Runs on every navigation event of the shared top controller. Each of the four checks
        // below acts on its own, so one event can trigger several of them.
        navigationListener = { event ->
            val viewModel = mainViewModel
            val screen = event.screen
            if ((screen is HomeScreen || screen is CategoryScreen || screen is ArticleScreen) &&
                event.previousScreen is ArticleScreen
            ) {
                val eventsController = viewModel.firebaseEventsController
                val currentStory = eventsController.storyHolder.currentStory
                if (currentStory != null && currentStory.isAboPlus()) {
                    eventsController.eventsTracker.trackCountableEvent("count_aboPlus_hits")
                }
                eventsController.eventsTracker.trackCountableEvent("count_article_read")
                eventsController.eventsTracker.setCurrentPlace("afterArticleRead")
            }
            val leftScreen = event.screen
            if ((leftScreen is HomeScreen || leftScreen is CategoryScreen || leftScreen is ArticleScreen ||
                        leftScreen is DetailScreen || leftScreen is MediaScreen || leftScreen is OverlayScreen ||
                        leftScreen is WebViewScreen) && event.previousScreen is ArticleScreen
            ) {
                viewModel.parselyAnalyticsHelper.setSkipTrackingOnAppResume(true)
                viewModel.parselyAnalyticsHelper.stopEngagement()
            }
            if (event.command is com.github.terrakok.cicerone.Back && event.screen is ArticleScreen &&
                !(event.previousScreen is OverlayScreen &&
                        (viewModel.closeStatusHolder.lastCloseStatus == 2 ||
                                viewModel.closeStatusHolder.lastCloseStatus == 4))
            ) {
                viewModel.parselyAnalyticsHelper.setSkipTrackingOnAppResume(false)
                val isFromArticle = event.previousScreen is ArticleScreen
                viewModel.parselyAnalyticsHelper.trackPreviousArticleEngagement(isFromArticle, !isFromArticle)
            }
            val currentScreen = event.screen
            if (currentScreen is HomeScreen || currentScreen is CategoryScreen) {
                viewModel.parselyAnalyticsHelper.setSkipTrackingOnAppResume(false)
                viewModel.parselyAnalyticsHelper.clearStack()
            }
        }
        // Registered for each view and removed in onDestroyView.
        topNavigatorController.addListener(navigationListener)

        if (searchWasOpened) {
            // Reopening is posted 100 ms later. The search flags below are restored synchronously,
            // so they are already set when open runs.
            binding?.fmToolbarView?.tvSearchImageView?.postDelayed(
                {
                    binding?.let { searchComponent.open(it, view) }
                }, 100
            )
        }

        with(searchComponent) {
            // Without saved state, search starts as not searched and closed.
            isSearched = savedInstanceState?.getBoolean("isSearched") ?: false
            isClosed = savedInstanceState?.getBoolean("isClosed") ?: true
        }
    }

    /**
     * Applies a CategoryNavigationModel to the top bar: tabs and selected page, search closing,
     * home and separator icons, logo, category title and back button.
     */
    private fun displayTopNavigationCategoryModel(model: CategoryNavigationModel) {
        // While the model is loading, nothing changes and the initial loading overlay stays
        // visible.
        if (model.isLoading) {
            return
        }
        binding?.fmInitialLoadingOverlay?.root?.beGone()
        categoryItemSaved = model.category?.toCategoryItemSaved()

        val component = topBarComponent
        // Captured before any change, so a restored search can be told apart from one opened
        // later.
        val isSearchWasOpened = searchWasOpened
        // Stops before any view work when the fragment is not attached.
        if (!component.fragment.isAdded) {
            return
        }
        // Compares lists by their elements, so an equal list rebuilt with new instances does not
        // reset the adapter.
        val isDataChanged = component.adapter?.items != model.categories

        component.toolbarBinding?.let { toolbar ->
            if (isDataChanged) {
                component.adapter?.let { adapter ->
                    adapter.items.clear()
                    adapter.items.addAll(model.categories)
                    adapter.notifyDataSetChanged()
                }
            }
            // Gives the first tab a width of 0 and sets the selected tab indicator to 2 dp.
            toolbar.tvTabs.getTabAt(0)?.view?.layoutParams?.width = 0
            toolbar.tvTabs.setSelectedTabIndicatorHeight(
                component.fragment.requireContext().convertDpToPixels(2)
            )
            // indexOf gives -1 when the category is not among the tabs.
            val position = model.categories.indexOf(model.category)
            if (toolbar.tvTabs.selectedTabPosition != position) {
                // Moving the pager must not be reported back as a user page change
                component.viewPager?.removeOnPageChangeListener(component.onPageChangeListener)
                component.viewPager?.currentItem = position
                component.viewPager?.addOnPageChangeListener(component.onPageChangeListener)
            }
            if (isDataChanged) {
                // Selecting the tab is posted, so it runs after the current pass, once the tabs
                // rebuilt from the adapter change are in place.
                toolbar.tvTabs.postDelayed({ toolbar.tvTabs.getTabAt(position)?.select() }, 0)
            }
            toolbar.tvTabs.beVisibleIf(model.isTabsVisible)
        }

        // Search is closed on a category change, except on the first category set after search was
        // reopened from saved state (a restored search survives the initial category load) and
        // when the new category is the search's own results.
        if (component.currentCategory != model.category && model.shouldUpdateCategory) {
            // Example: on the first load after search was restored, currentCategory is null and
            // isSearchWasOpened is true, so the search stays open. Any later change of category
            // closes it, unless the new category is the search results category.
            val hadCategory = component.currentCategory != null
            component.currentCategory = model.category
            val isSearchResult = model.category?.categoryId == SearchComponent.SEARCH_CATEGORY_ID
            if ((hadCategory || !isSearchWasOpened) && !isSearchResult) {
                val search = component.searchComponent
                if (!search.isClosed) {
                    search.close()
                }
            }
        }

        component.toolbarBinding?.let { toolbar ->
            toolbar.tvHomeSeparatorView.beVisibleIf(!model.isMainCategory && model.isTabsVisible)
            // In a main category, or when the tabs are hidden, home shows only for the category
            // whose id is "-999"; otherwise it always shows.
            val isHomeVisible = if (model.isMainCategory || !model.isTabsVisible) {
                model.category?.categoryId == "-999"
            } else {
                true
            }
            toolbar.tvHomeImageView.beVisibleIf(isHomeVisible)
            toolbar.tvCategoryNameTextView.beVisibleIf(!model.isMainCategory)
            toolbar.tvCategoryNameTextView.setOnClickListener { component.onCategoryNameClicked(model) }
            // A main category shows the full logo, and tapping it goes to the logo click listener,
            // which scrolls the feed to the top.
            if (model.isMainCategory) {
                toolbar.tvLogoImageView.setImageResource(R.drawable.ic_logo)
                toolbar.tvLogoImageView.setOnClickListener { component.onLogoClickListener?.onLogoClick() }
            } else {
                toolbar.tvLogoImageView.setImageResource(R.drawable.ic_logo_short)
                // The title category, when present, takes precedence over the shown category for
                // both the name and the logo.
                val categoryName = model.titleCategory?.name ?: model.category?.name
                val logoCategory = model.titleCategory ?: model.category
                val textView = toolbar.tvCategoryNameTextView
                val context = toolbar.tvCategoryNameTextView.context
                // The two category ids listed get a drawable before the text and an empty title;
                // every other category gets its name in upper case and no drawable.
                val logo = when {
                    logoCategory?.categoryId == "zueriTipp" ->
                        ContextCompat.getDrawable(context, R.drawable.ic_logo_zuritipp_dark)
                    logoCategory?.categoryId == "dasMagazin" ->
                        ContextCompat.getDrawable(context, R.drawable.ic_logo_das_magazin)
                    else -> null
                }
                textView.setCompoundDrawablesWithIntrinsicBounds(logo, null, null, null)
                if (logoCategory?.categoryId != "dasMagazin" && logoCategory?.categoryId != "zueriTipp") {
                    toolbar.tvCategoryNameTextView.text = categoryName?.uppercase(Locale.getDefault())
                } else {
                    toolbar.tvCategoryNameTextView.text = ""
                }
                toolbar.tvLogoImageView.setOnClickListener { component.onShortLogoClicked() }
            }
            // Root screens show the logo and hide the back button; the others do the reverse.
            toolbar.tvLogoImageView.beVisibleIf(component.isRoot)
            toolbar.tvBackButton.beVisibleIf(!component.isRoot)
            toolbar.tvBackButton.setOnClickListener { component.onBackClicked() }
        }
    }

    companion object {

        /** A main screen: the root one, or one on top showing [category] (null: the default one). */
        fun newInstance(isRoot: Boolean, category: CategoryItemSavedModel?) = MainFragment().apply {
            // Read back as "isRoot" in onCreate and as "categoryItemSaved" in onViewCreated when
            // there is no saved state.
            arguments = Bundle().apply {
                putBoolean("isRoot", isRoot)
                putSerializable("categoryItemSaved", category)
            }
        }
    }
}
