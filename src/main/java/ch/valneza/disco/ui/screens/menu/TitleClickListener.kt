package ch.valneza.disco.ui.screens.menu

import android.view.View

/** A tap on the menu's title scrolls the list back to the top. */
class TitleClickListener(private val fragment: MenuFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        fragment.binding?.fmRecyclerView?.smoothScrollToPosition(0)
    }
}
