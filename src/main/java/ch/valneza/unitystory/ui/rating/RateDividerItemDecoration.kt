/*
 * Draws a divider below every RecyclerView child except the last, on top of the children, spanning
 * the list's width inside its horizontal padding. A null drawable draws nothing.
 */
package ch.valneza.unitystory.ui.rating

import android.graphics.Canvas
import android.graphics.drawable.Drawable

import androidx.recyclerview.widget.RecyclerView

class RateDividerItemDecoration(private val divider: Drawable?) : RecyclerView.ItemDecoration() {
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (divider == null) {
            super.onDrawOver(canvas, parent, state)
            return
        }

        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        val childCount = parent.childCount
        // With 3 children this covers indexes 0 and 1; with 0 or 1 child the range is empty.
        for (i in 0 until childCount-1) {
            val child = parent.getChildAt(i)

            val params = child.layoutParams as RecyclerView.LayoutParams

            val top = child.bottom + params.bottomMargin
            val bottom = top + divider.intrinsicHeight

            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
    }
}
