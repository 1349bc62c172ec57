package ch.valneza.disco.ui.screens.main.domain

import ch.valneza.disco.model.domain.DomainCategoryItem
import ch.valneza.disco.model.domain.MenuScreenSharedModel

class ActiveCategoriesManagerReceiveUpdate(
    private val owner: ActiveCategoriesManager,
    private val obj: MenuScreenSharedModel
) : (DomainCategoryItem) -> Unit {

    /**
     * Ignores the argument; activates obj's category using obj's own flags, with the third flag
     * always true.
     */
    override fun invoke(it: DomainCategoryItem) {
        owner.activateCategory(obj.categoryItem, obj.isCategoryShouldBeLoaded, true, obj.isTag)
    }
}
