/*
 * Builds the closing block of a story: a vertical layout holding one RecyclerView of related
 * articles, whose adapter comes from the app's events handler at construction. With a null handler
 * no adapter is set and the list stays empty.
 */
package ch.valneza.unitystory.ui.storyfooter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.valneza.unitystory.misc.events.UnityArticleEventsHandler

/**
 * The end of a story: the list of related articles, which the app fills through
 * UnityArticleEventsHandler.setRelatedArticleAdapter.
 */
@SuppressLint("ViewConstructor")
class StoryFooterView(
    context: Context,
    eventHandler: UnityArticleEventsHandler?
) : LinearLayout(context) {

    val relatedArticlesList = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        // The list takes no part in nested scrolling; it is measured with WRAP_CONTENT inside a
        // vertical layout.
        isNestedScrollingEnabled = false
    }

    init {
        orientation = VERTICAL
        addView(relatedArticlesList, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Called once, after the list is added, so the handler gets a list already placed in this
        // view.
        eventHandler?.setRelatedArticleAdapter(relatedArticlesList)
    }
}
