package ch.valneza.disco.ui.screens.main.domain

import ch.valneza.disco.model.domain.DomainCategoryItem
import ch.valneza.disco.model.domain.MenuScreenSharedModel

class ActiveCategoriesManagerReceiveUpdate(
    private val owner: ActiveCategoriesManager,
    private val model: MenuScreenSharedModel
) : (DomainCategoryItem) -> Unit {

    /**
     * Ignores the argument; activates the model's category using its own flags, with the third flag
     * always true.
     */
    override fun invoke(it: DomainCategoryItem) {
        owner.activateCategory(model.categoryItem, model.isCategoryShouldBeLoaded, true, model.isTag)
    }
}
