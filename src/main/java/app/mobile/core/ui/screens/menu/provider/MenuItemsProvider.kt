package app.mobile.core.ui.screens.menu.provider

import android.content.Context
import app.mobile.core.ui.screens.menu.model.MenuItem
import ch.valneza.disco.R
import ch.valneza.disco.model.domain.DomainCategoryItem
import ch.valneza.disco.ui.screens.main.MainViewModel
import ch.valneza.unity.di.ActivityScope
import javax.inject.Inject

/**
 * Builds the menu's rows from the app's navigation as last loaded: the bookmarks entry, the
 * top-level categories with the subcategories of the expanded ones, and the links at the end.
 * The expanded categories are kept for the activity's life.
 */
@ActivityScope
class MenuItemsProvider @Inject constructor(
    private val context: Context,
    private val mainViewModel: MainViewModel
) {

    /** Ids of the categories whose subcategories are shown. */
    val selectedCategoryIds: MutableSet<String> = linkedSetOf()

    fun provideMenuItemsList(): List<MenuItem> {
        val state = mainViewModel.mainState.value
        val items = mutableListOf<MenuItem>()
        items.add(
            MenuItem.Category(
                DomainCategoryItem(
                    categoryId = BOOKMARK_CATEGORY_ID,
                    title = context.getString(R.string.main_menu_bookmarks),
                    type = BOOKMARK_TYPE_CATEGORY
                ),
                level = 0,
                isExpandable = false,
                isExpanded = false
            )
        )
        state?.categories.orEmpty().forEach { category ->
            val subcategories = category.categoryId?.let { state?.subcategories?.get(it) }.orEmpty()
            val isExpanded = subcategories.isNotEmpty() && selectedCategoryIds.contains(category.categoryId.orEmpty())
            items.add(MenuItem.Category(category, 0, subcategories.isNotEmpty(), isExpanded))
            if (isExpanded) {
                subcategories.forEach { items.add(MenuItem.Category(it, 1, isExpandable = false, isExpanded = false)) }
            }
        }
        val links = state?.links.orEmpty()
        if (links.isNotEmpty()) {
            items.add(MenuItem.BottomLinks(links))
        }
        return items
    }

    companion object {
        const val BOOKMARK_TYPE_CATEGORY = "BOOKMARK_TYPE_CATEGORY"
        const val BOOKMARK_CATEGORY_ID = "bookmarks"
    }
}
