package ch.valneza.disco.ui.screens.main.model

import ch.valneza.disco.model.domain.DomainCategoryItem

/**
 * What the main screen's top bar shows: the tabs ([categories]), the selected [category], and how
 * the bar looks for it. A loading model carries no selection and is not shown.
 *
 * @param titleCategory the parent of a selected subcategory; the bar shows its name and logo.
 * @param isMainCategory the front category (the first tab): the bar shows the full logo.
 * @param isTabsVisible the selected category is one of the tabs.
 * @param shouldUpdateCategory the selection is new, so an open search is closed.
 */
data class CategoryNavigationModel(
    val categories: List<DomainCategoryItem> = emptyList(),
    val category: DomainCategoryItem? = null,
    val titleCategory: DomainCategoryItem? = null,
    val isMainCategory: Boolean = false,
    val isTabsVisible: Boolean = true,
    val shouldUpdateCategory: Boolean = true,
    val isLoading: Boolean = false
)

fun DomainCategoryItem.toCategoryItemSaved(): CategoryItemSavedModel =
    CategoryItemSavedModel(
        fullUrlPath = fullUrlPath,
        categoryId = categoryId,
        feed = endpoint,
        name = name,
        sectionTitle = sectionTitle,
        tagName = tagName,
        tagId = tagId
    )

fun CategoryItemSavedModel.toDomainCategoryItem(): DomainCategoryItem =
    DomainCategoryItem(
        categoryId = categoryId,
        title = name,
        name = name,
        endpoint = feed,
        fullUrlPath = fullUrlPath,
        sectionTitle = sectionTitle,
        tagName = tagName,
        tagId = tagId
    )
