package app.mobile.core.ui.screens.menu.model

import ch.valneza.disco.model.domain.DomainCategoryItem

/** A row of the fly-out menu. */
sealed class MenuItem {

    /**
     * A category (level 0) or a subcategory (level 1). A category with subcategories has an arrow
     * that shows or hides them.
     */
    data class Category(
        val category: DomainCategoryItem,
        val level: Int,
        val isExpandable: Boolean,
        val isExpanded: Boolean
    ) : MenuItem()

    /** The links at the end of the menu. */
    data class BottomLinks(val links: List<DomainCategoryItem>) : MenuItem()
}
