package ch.valneza.disco.ui.screens.main.listeners

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import com.google.android.material.tabs.TabLayout

/**
 * Shows the selected section's tab title in bold and the others plain. Equal for the same tab
 * layout, so a layout registers it once.
 */
data class SectionsTabListener(private val tabLayout: TabLayout) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        val title = tab.text?.toString() ?: return
        tab.text = SpannableString(title).apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        tab.text = tab.text?.toString()
    }

    override fun onTabReselected(tab: TabLayout.Tab) = Unit
}
