/*
 * Adapts the holder's category click to a plain function, always passing false as its second
 * argument.
 */
package ch.valneza.disco.ui.screens.menu.adapter.viewholders

import ch.valneza.disco.model.domain.DomainCategoryItem

import app.mobile.core.ui.screens.menu.adapter.viewholders.MenuBottomLinksViewHolder

class CategoryClickListener(private val holder: MenuBottomLinksViewHolder) : (DomainCategoryItem) -> Unit{
    override fun invoke(category: DomainCategoryItem) {
        holder.onCategoryClick(category, false)
    }
}
