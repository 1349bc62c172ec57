package ch.valneza.disco.widgets.tabs

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

/**
 * A TabLayout whose tab reset can be hooked ([resetTabs] runs whenever the tabs are rebuilt, also
 * when the pager's adapter changes) and whose tab-selected listeners are a list: adding to or
 * removing from [onTabSelectedListeners] registers or unregisters the listener.
 */
open class BaseTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.tabStyle
) : TabLayout(context, attrs, defStyleAttr) {

    val onTabSelectedListeners: MutableList<OnTabSelectedListener> = TabSelectedListeners()

    /** Removes all tabs; subclasses may remember state of the old tabs first. */
    open fun resetTabs() {
        super.removeAllTabs()
    }

    override fun removeAllTabs() {
        resetTabs()
    }

    private inner class TabSelectedListeners : ArrayList<OnTabSelectedListener>() {
        override fun add(element: OnTabSelectedListener): Boolean {
            addOnTabSelectedListener(element)
            return super.add(element)
        }

        override fun remove(element: OnTabSelectedListener): Boolean {
            removeOnTabSelectedListener(element)
            return super.remove(element)
        }
    }
}
