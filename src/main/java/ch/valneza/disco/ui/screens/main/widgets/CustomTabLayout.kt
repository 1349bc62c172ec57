/*
 * Tab layout that keeps the selected position across a tab reset and attaches a
 * SectionsTabListener when the pager's adapter is a SectionsPagerAdapter. resetTabs records the
 * position before delegating, and getSelectedTabPosition falls back to that record while the base
 * layout reports no selection (-1).
 */
package ch.valneza.disco.ui.screens.main.widgets

import android.content.Context
import android.util.AttributeSet

import androidx.viewpager.widget.ViewPager

import ch.valneza.disco.ui.screens.main.adapters.SectionsPagerAdapter
import ch.valneza.disco.ui.screens.main.listeners.SectionsTabListener
import ch.valneza.disco.widgets.tabs.BaseTabLayout

class CustomTabLayout(
    context: Context,
    attrs: AttributeSet
) : BaseTabLayout(context, attrs) {

    /**
     * Stays -1 until resetTabs runs, so before any reset the fallback still reports -1.
     */
    private var lastSelectedPosition: Int = -1

    // Falls back to the last remembered position while no tab is selected
    override fun getSelectedTabPosition(): Int {
        val current = super.getSelectedTabPosition()
        return if (current == -1) {
            lastSelectedPosition
        } else {
            current
        }
    }

    override fun resetTabs() {
        // This calls the overridden getter, so a reset with nothing selected keeps the previously
        // stored value; for example, a stored 2 survives a second reset made while the base layout
        // reports -1.
        lastSelectedPosition = getSelectedTabPosition()
        super.resetTabs()
    }

    override fun setupWithViewPager(viewPager: ViewPager?) {
        super.setupWithViewPager(viewPager)
        if (viewPager?.adapter is SectionsPagerAdapter) {
            val oldPagerAdapter = viewPager?.adapter as SectionsPagerAdapter
            // A new listener is created on every call, so whether the contains check prevents a
            // duplicate depends on how SectionsTabListener compares instances.
            val onTabSelectedListener = SectionsTabListener(this)
            if (!onTabSelectedListeners.contains(onTabSelectedListener)) {
                onTabSelectedListeners.add(onTabSelectedListener)
            }
        }
    }

    companion object
}
