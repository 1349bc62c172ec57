/*
 * Base view holder for FeedItem rows. It is built either from an existing view or by inflating a
 * layout against the parent without attaching it.
 */
package ch.valneza.unity.ui.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ch.valneza.unity.sdk.model.domain.FeedItem

/**
 * Base view holder for feed items
 */
open class BaseArticleTeaserHolder : BaseRecyclerViewHolder<FeedItem> {

    /**
     * Constructor
     */
    constructor(itemView: View) : super(itemView)

    /**
     * Constructor
     */
    constructor(context: Context, layoutResId: Int, parent: ViewGroup) : this(
            LayoutInflater.from(context).inflate(layoutResId, parent, false).apply {
                // Inflated roots with no layout params get match-parent width and wrap-content
                // height so RecyclerView can measure them.
                if (layoutParams == null) {
                    layoutParams = RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            }
    )
}
