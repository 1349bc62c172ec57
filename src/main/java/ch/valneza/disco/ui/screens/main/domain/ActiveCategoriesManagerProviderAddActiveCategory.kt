/*
 * Forwards each category item it receives to the owning provider's notifyListeners.
 */
package ch.valneza.disco.ui.screens.main.domain

import ch.valneza.disco.model.domain.DomainCategoryItem

class ActiveCategoriesManagerProviderAddActiveCategory(
    private val owner: ActiveCategoriesManagerProvider
) : (DomainCategoryItem) -> Unit {

    override fun invoke(it: DomainCategoryItem) {
        owner.notifyListeners(it)
    }
}
