/*
 * Exercises CategoryStack, which keeps the categories opened from a tab with that tab at the
 * bottom. The first test drives activate and pop: subcategories stack on the tab, pop stops at the
 * tab, and choosing a tab resets the stack. The second test feeds new tab lists through
 * onTabsChanged and checks which opened categories remain.
 */
package ch.valneza.disco.ui.screens.main.domain

import ch.valneza.disco.model.domain.DomainCategoryItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CategoryStackTest {

    private val front = DomainCategoryItem(categoryId = "front", title = "Front", endpoint = "feeds/front")
    private val sport = DomainCategoryItem(categoryId = "sport", title = "Sport", endpoint = "feeds/sport")
    private val football = DomainCategoryItem(categoryId = "football", title = "Fussball", endpoint = "feeds/football")
    private val tennis = DomainCategoryItem(categoryId = "tennis", title = "Tennis", endpoint = "feeds/tennis")

    @Test
    fun subcategoriesStackOnATabAndBackStopsAtTheTab() {
        val stack = CategoryStack()
        stack.onTabsChanged(listOf(front, sport))
        // Activating the tab sport first makes it the root, and the following subcategories go on
        // top of it, giving sport, football, tennis.
        stack.activate(sport, isTag = false)
        stack.activate(football, isTag = false)
        stack.activate(tennis, isTag = false)
        // The same subcategory again replaces the top instead of stacking twice.
        stack.activate(tennis.copy(title = "Tennis neu"), isTag = false)
        assertEquals(listOf("sport", "football", "tennis"), stack.toList().map { it.categoryId })
        assertFalse(stack.isRoot(stack.top))

        // Two pops go from tennis to football to sport, and each returns true as it removes the
        // top.
        assertTrue(stack.pop())
        assertTrue(stack.pop())
        assertEquals(sport, stack.top)
        assertTrue(stack.isRoot(stack.top))
        // Back never empties the stack.
        assertFalse(stack.pop())
        assertEquals(listOf(sport), stack.toList())

        // Picking a tab drops everything opened on top of the shown one.
        stack.activate(football, isTag = false)
        stack.activate(front.copy(title = "Start"), isTag = false)
        assertEquals(listOf(front), stack.toList())
    }

    @Test
    fun reloadedTabsKeepTheOpenedCategoriesUnlessTheirTabIsGone() {
        val stack = CategoryStack()
        // onTabsChanged is expected to return false on the empty stack. It returns true when the
        // tab under the opened categories comes back with a new title, and false once that tab is
        // missing and the stack is emptied.
        assertFalse(stack.onTabsChanged(listOf(front, sport)))
        stack.activate(sport, isTag = false)
        stack.activate(football, isTag = false)

        val newSport = sport.copy(title = "Sport & Spiel")
        assertTrue(stack.onTabsChanged(listOf(front, newSport)))
        assertEquals(listOf(newSport, football), stack.toList())

        assertFalse(stack.onTabsChanged(listOf(front)))
        assertTrue(stack.isEmpty())
    }
}
