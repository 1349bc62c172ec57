/*
 * Fills one LinearLayout with a text view per bottom link on each bind. A tap goes through a
 * CategoryClickListener made for this holder, and onCategoryClick passes the category and the
 * arrow flag to the creation callback.
 */
package app.mobile.core.ui.screens.menu.adapter.viewholders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ch.valneza.disco.R
import ch.valneza.disco.model.domain.DomainCategoryItem
import ch.valneza.disco.ui.screens.menu.adapter.viewholders.CategoryClickListener

/** The links at the end of the menu, one text per link; a tap opens the link like a category. */
class MenuBottomLinksViewHolder(
    private val container: LinearLayout,
    private val onItemClick: (DomainCategoryItem, Boolean) -> Unit
) : RecyclerView.ViewHolder(container) {

    fun bind(links: List<DomainCategoryItem>) {
        // Clears the views of an earlier bind, since the holder is reused and each bind adds all
        // the links again.
        container.removeAllViews()
        val onClick = CategoryClickListener(this)
        links.forEach { link ->
            val textView = TextView(container.context).apply {
                text = link.name ?: link.title
                setTextColor(ContextCompat.getColor(context, R.color.greyBlue20))
                // The padding is in raw pixels, so it stays 16 px on every screen density.
                setPadding(0, PADDING_PX, 0, PADDING_PX)
                setOnClickListener { onClick(link) }
            }
            container.addView(textView)
        }
    }

    fun onCategoryClick(category: DomainCategoryItem, isArrowClicked: Boolean) {
        onItemClick(category, isArrowClicked)
    }

    companion object {
        private const val PADDING_PX = 16

        /**
         * Inflates without attaching, since the RecyclerView adds the view itself; the layout's
         * root must be a LinearLayout or the cast throws.
         */
        fun create(parent: ViewGroup, onItemClick: (DomainCategoryItem, Boolean) -> Unit) =
            MenuBottomLinksViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_menu_bottom_links, parent, false) as LinearLayout,
                onItemClick
            )
    }
}
