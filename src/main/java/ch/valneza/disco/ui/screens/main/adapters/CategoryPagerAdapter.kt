/*
 * Gives one FeedsFragment page per category. The owner fills items and notifies the adapter.
 * Because getItemPosition always returns POSITION_NONE, every change makes the pager drop its
 * pages and rebuild them from the list.
 */
package ch.valneza.disco.ui.screens.main.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import ch.valneza.disco.model.domain.DomainCategoryItem
import ch.valneza.disco.ui.screens.feeds.FeedsFragment

/** The category tabs of the main screen: one page per category, titled with its name. */
class CategoryPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    val items: MutableList<DomainCategoryItem> = mutableListOf()

    override fun getCount(): Int = items.size

    /**
     * A new fragment is built from the item at this position; the state adapter brings back the
     * saved state of a page that is recreated.
     */
    override fun getItem(position: Int): Fragment = FeedsFragment.newInstance(items[position])

    /**
     * The name is used when present, otherwise the title; both may be null.
     */
    override fun getPageTitle(position: Int): CharSequence? = items[position].name ?: items[position].title

    override fun getItemPosition(item: Any): Int = POSITION_NONE
}
