/*
 * Turns a list of menu items into rows of two kinds: category rows, inflated and bound here, and a
 * bottom-links row, built and bound by its own view holder. setItems replaces the whole list and
 * redraws every row, so each bind reads the current items. getItemViewType and onBindViewHolder
 * both switch on the item's class, so the holder a row gets matches its item. Category rows and
 * the links holder share the one onItemClick callback.
 */
package ch.valneza.disco.ui.screens.menu.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.mobile.core.ui.screens.menu.adapter.viewholders.MenuBottomLinksViewHolder
import app.mobile.core.ui.screens.menu.model.MenuItem
import ch.valneza.disco.R
import ch.valneza.disco.model.domain.DomainCategoryItem

/**
 * The menu's rows. A tap on a category calls [onItemClick] with false; a tap on its arrow (shown
 * for categories with subcategories) with true.
 */
class MenuAdapter(
    private val context: Context,
    private val onItemClick: (DomainCategoryItem, Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items: MutableList<MenuItem> = mutableListOf()

    /**
     * Clears and refills the list in place, then notifyDataSetChanged rebinds all rows; an empty
     * list leaves the menu empty.
     */
    fun setItems(newItems: List<MenuItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Each item class maps to one constant from the companion object, which onCreateViewHolder
     * reads back to pick the holder.
     */
    override fun getItemViewType(position: Int): Int =
        when (items[position]) {
            is MenuItem.Category -> TYPE_CATEGORY
            is MenuItem.BottomLinks -> TYPE_BOTTOM_LINKS
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_BOTTOM_LINKS) {
            MenuBottomLinksViewHolder.create(parent, onItemClick)
        } else {
            CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_menu_category, parent, false))
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is MenuItem.Category -> (holder as CategoryViewHolder).bind(item)
            is MenuItem.BottomLinks -> (holder as MenuBottomLinksViewHolder).bind(item.links)
        }
    }

    inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameTextView = view.findViewById<TextView>(R.id.imcNameTextView)!!
        private val arrowImageView = view.findViewById<ImageView>(R.id.imcArrowImageView)!!

        fun bind(item: MenuItem.Category) {
            val category = item.category
            nameTextView.text = category.name ?: category.title
            nameTextView.setTypeface(null, if (item.level == 0) Typeface.BOLD else Typeface.NORMAL)
            // The indent grows with depth: level 0 gets 32 px and level 1 gets 64 px, while the
            // other paddings are kept.
            itemView.setPaddingRelative(
                INDENT_PX * (item.level + 1), itemView.paddingTop, itemView.paddingEnd, itemView.paddingBottom
            )
            itemView.setOnClickListener { onItemClick(category, false) }
            arrowImageView.visibility = if (item.isExpandable) View.VISIBLE else View.GONE
            // Rotated 180 degrees, the arrow points the other way while the category is expanded.
            arrowImageView.rotation = if (item.isExpanded) 180f else 0f
            arrowImageView.setOnClickListener { onItemClick(category, true) }
        }
    }

    companion object {
        const val TYPE_CATEGORY = 0
        const val TYPE_BOTTOM_LINKS = 1
        /**
         * Raw pixels, not scaled by screen density.
         */
        private const val INDENT_PX = 32
    }
}
