package ch.valneza.disco.ui.screens.main.adapters

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import ch.valneza.disco.model.domain.DomainCategoryItem

/**
 * A pager of sections (categories): one page per item, titled with the item's name. The tab
 * layouts show these titles as tabs.
 */
abstract class SectionsPagerAdapter(
    fragmentManager: FragmentManager
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    val items: MutableList<DomainCategoryItem> = mutableListOf()

    override fun getCount(): Int = items.size

    override fun getPageTitle(position: Int): CharSequence? =
        items.getOrNull(position)?.let { it.name ?: it.title }

    /** Pages are matched by position only, so a changed list rebuilds them all. */
    override fun getItemPosition(item: Any): Int = POSITION_NONE
}
