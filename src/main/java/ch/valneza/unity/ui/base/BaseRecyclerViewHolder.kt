/*
 * Generic view holder that keeps the last bound item in item, set by onBind. A second constructor
 * inflates a layout against the parent without attaching it.
 */
package ch.valneza.unity.ui.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var item : T? = null

    /**
     * Overrides that skip super leave item unset.
     */
    open fun onBind(item: T) {
        this.item = item
    }

    constructor(context: Context, @LayoutRes layoutResId: Int, parent: ViewGroup) : this(
            LayoutInflater.from(context).inflate(layoutResId, parent, false).apply {
                if (layoutParams == null) {
                    layoutParams = RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            }
    )
}
