package ch.valneza.disco.ui.screens.main.model

import ch.valneza.disco.model.domain.DomainCategoryItem

/**
 * The app's navigation as last loaded: the top-level categories (the tabs), by category id their
 * subcategories, and the links (categories of type "link", e.g. imprint or privacy pages) shown at
 * the end of the menu. [error] is set when loading failed.
 */
data class MainState(
    val categories: List<DomainCategoryItem> = emptyList(),
    val links: List<DomainCategoryItem> = emptyList(),
    val subcategories: Map<String, List<DomainCategoryItem>> = emptyMap(),
    val isLoading: Boolean = false,
    val error: Throwable? = null
) {
    /** The top-level category a subcategory belongs to, null for a top-level or unknown one. */
    fun parentOf(category: DomainCategoryItem?): DomainCategoryItem? {
        val id = category?.categoryId ?: return null
        val parentId = subcategories.entries.firstOrNull { entry -> entry.value.any { it.categoryId == id } }?.key ?: return null
        return categories.firstOrNull { it.categoryId == parentId }
    }

    companion object {
        const val LINK_TYPE = "link"
    }
}
