package ch.valneza.disco.ui.screens.menu

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import ch.valneza.disco.ui.screens.menu.adapters.MenuAdapter

/**
 * Shows a built menu. The first state a new menu view gets brings back the scroll position the
 * last menu view had; later states (an expanded category, a status change) keep the position.
 */
class MenuStateObserver(private val fragment: MenuFragment) : Observer<MenuViewModel.MenuState> {

    override fun onChanged(value: MenuViewModel.MenuState) {
        val recyclerView = fragment.binding?.fmRecyclerView ?: return
        (recyclerView.adapter as? MenuAdapter)?.setItems(value.items)
        if (value.initialLoad) {
            value.initialLoad = false
            fragment.viewModel.initialLoad = false
            (recyclerView.layoutManager as? LinearLayoutManager)
                ?.scrollToPositionWithOffset(value.selectedIndex, value.scrollOffset)
        }
    }
}
