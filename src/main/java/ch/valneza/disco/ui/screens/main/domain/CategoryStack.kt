package ch.valneza.disco.ui.screens.main.domain

import ch.valneza.disco.model.domain.DomainCategoryItem

/**
 * The categories a main screen has opened, the shown one last, and the tabs they start from.
 * A tab replaces the whole stack; any other category (a subcategory, a tag, a search) goes on top
 * of the shown one, or replaces it when it is the same category. Back pops down to the first
 * category, never past it.
 */
class CategoryStack {

    /** The tabs: the top-level categories as last loaded. */
    var tabs: List<DomainCategoryItem> = emptyList()
        private set

    private val items = mutableListOf<DomainCategoryItem>()

    val size: Int
        get() = items.size

    val top: DomainCategoryItem?
        get() = items.lastOrNull()

    fun isEmpty(): Boolean = items.isEmpty()

    fun isNotEmpty(): Boolean = items.isNotEmpty()

    fun toList(): List<DomainCategoryItem> = items.toList()

    fun clear() = items.clear()

    /** The tab equal to [category], null when it is none of the tabs. */
    fun tabOf(category: DomainCategoryItem?): DomainCategoryItem? =
        category?.let { tabs.firstOrNull { tab -> tab.isSameCategory(it) } }

    /** A tab (or no category) is a root: back does not go past it. */
    fun isRoot(category: DomainCategoryItem?): Boolean = category == null || tabOf(category) != null

    /** Opens [category]; a tag is never taken for a tab. */
    fun activate(category: DomainCategoryItem, isTag: Boolean) {
        val tab = tabOf(category)
        if (tab != null && !isTag) {
            items.clear()
            items.add(tab)
            return
        }
        val shown = top
        if (shown != null && shown.isSameCategory(category) && !isRoot(shown)) {
            items.removeLast()
        }
        items.add(category)
    }

    /** Goes back one category; false when only one (or none) is left. */
    fun pop(): Boolean {
        if (items.size <= 1) {
            return false
        }
        items.removeLast()
        return true
    }

    /**
     * New tabs. Tabs in the stack are replaced by their new instances and the categories opened on
     * top of them stay; returns false (and empties the stack) when a tab of the stack is gone or
     * the stack was empty, so the caller opens a tab again.
     */
    fun onTabsChanged(newTabs: List<DomainCategoryItem>): Boolean {
        val oldTabs = tabs
        tabs = newTabs
        val kept = mutableListOf<DomainCategoryItem>()
        for (category in items) {
            if (oldTabs.any { it.isSameCategory(category) }) {
                kept.add(tabOf(category) ?: break)
            } else {
                kept.add(category)
            }
        }
        val isKept = kept.isNotEmpty() && kept.size == items.size
        items.clear()
        if (isKept) {
            items.addAll(kept)
        }
        return isKept
    }

    companion object {
        /** Categories are the same when their ids (and tag ids) match, or without ids, their feeds. */
        fun DomainCategoryItem.isSameCategory(other: DomainCategoryItem): Boolean =
            if (categoryId != null || other.categoryId != null) {
                categoryId == other.categoryId && tagId == other.tagId
            } else {
                endpoint == other.endpoint
            }
    }
}
