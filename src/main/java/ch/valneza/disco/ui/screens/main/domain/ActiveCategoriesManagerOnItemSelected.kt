/*
 * Adapts a selection callback so that invoking it always selects the category fixed at
 * construction and ignores the argument.
 */
package ch.valneza.disco.ui.screens.main.domain

import ch.valneza.disco.model.domain.DomainCategoryItem

class ActiveCategoriesManagerOnItemSelected(
    private val owner: ActiveCategoriesManager,
    private val item: DomainCategoryItem
) : (DomainCategoryItem) -> Unit {

    override fun invoke(it: DomainCategoryItem) {
        owner.selectCategory(item)
    }
}
