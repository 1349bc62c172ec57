package ch.valneza.disco.model.domain

/** A category to show, sent from the menu or a deep link to the main screen. */
class MenuScreenSharedModel(
    val categoryItem: DomainCategoryItem,
    val isCategoryShouldBeLoaded: Boolean = true,
    val isTag: Boolean = false
)
