package ch.valneza.disco.ui.screens.main.components.topbar

import androidx.viewpager.widget.ViewPager
import ch.valneza.disco.databinding.ViewMainToolbarBinding
import ch.valneza.disco.model.domain.DomainCategoryItem
import ch.valneza.disco.ui.navigation.base.Screens
import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController
import ch.valneza.disco.ui.screens.feeds.FeedsFragment
import ch.valneza.disco.ui.screens.main.MainFragment
import ch.valneza.disco.ui.screens.main.MainViewModel
import ch.valneza.disco.ui.screens.main.adapters.CategoryPagerAdapter
import ch.valneza.disco.ui.screens.main.components.search.SearchComponent
import ch.valneza.disco.ui.screens.main.domain.ActiveCategoriesManager
import ch.valneza.disco.ui.screens.main.model.CategoryNavigationModel
import ch.valneza.disco.ui.screens.menu.MenuFragment
import com.google.android.material.tabs.TabLayout

/**
 * The main screen's top bar: logo, home, back, menu, the category tabs and the name of a category
 * below the tabs. The category shown is opened as a feed in the main screen's container.
 */
class TopBarComponent(
    val fragment: MainFragment,
    val toolbarBinding: ViewMainToolbarBinding?,
    private val activeCategoriesManager: ActiveCategoriesManager,
    val searchComponent: SearchComponent,
    private val mainViewModel: MainViewModel,
    private val topNavigatorController: TopNavigatorController,
    val isRoot: Boolean
) {

    interface OnLogoClickListener {
        fun onLogoClick()
    }

    var onLogoClickListener: OnLogoClickListener? = null
    var adapter: CategoryPagerAdapter? = null
    var viewPager: ViewPager? = null

    /** The category whose feed the main screen shows; a new one is opened in the container. */
    var currentCategory: DomainCategoryItem? = null
        set(value) {
            field = value
            value?.let { category ->
                fragment.mainNavigatorController.navigateTo(
                    Screens.FeedsScreen { FeedsFragment.newInstance(category) }, true
                )
            }
        }

    /** A tab picked by the user (the pager follows the tabs) selects its category. */
    val onPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            adapter?.items?.getOrNull(position)?.let { activeCategoriesManager.selectCategory(it) }
        }
    }

    /** Picking the tab already shown scrolls its feed back to the top. */
    fun createTabSelectedListener(): TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {}

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabReselected(tab: TabLayout.Tab) {
            onLogoClickListener?.onLogoClick()
        }
    }

    /** Home goes back to the first category. */
    fun onHomeClicked() {
        activeCategoriesManager.categories.firstOrNull()?.let { activeCategoriesManager.selectCategory(it) }
    }

    fun onMenuClicked() {
        topNavigatorController.navigateTo(Screens.DetailScreen { MenuFragment() }, false)
    }

    /** The category name leads back to its tab. */
    fun onCategoryNameClicked(model: CategoryNavigationModel) {
        (model.titleCategory ?: model.category)?.let { activeCategoriesManager.selectCategory(it) }
    }

    /** The short logo of a sub-category leads home. */
    fun onShortLogoClicked() {
        onHomeClicked()
    }

    fun onBackClicked() {
        fragment.requireActivity().onBackPressed()
    }
}
