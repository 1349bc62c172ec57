package ch.valneza.disco.ui.screens.story.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import ch.valneza.disco.domain.feeds.NewsletterFeedsItemNetworkProcessor
import ch.valneza.disco.model.DiscoFeedItem
import ch.valneza.disco.ui.screens.home.feed.holders.NewsletterItemViewHolder
import kotlin.jvm.internal.Ref

/**
 * The newsletter element of a story: a placeholder until the element's newsletter is loaded, then
 * its sign-up row. Sign-ups go to the processor, and their results are shown in the row.
 */
class NewsletterComponentLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun createViewHolder(processor: NewsletterFeedsItemNetworkProcessor): NewsletterItemViewHolder.Holder =
        NewsletterItemViewHolder.create(this, NewsletterSubscribeHandler(processor))

    /** Shows newsletter element [elementId] at [index] of this layout. */
    fun showNewsletter(elementId: String, processor: NewsletterFeedsItemNetworkProcessor, index: Int = childCount) {
        val list = mutableListOf<DiscoFeedItem>()
        val viewHolder = Ref.ObjectRef<NewsletterItemViewHolder.Holder?>()
        addView(View(context), index)
        val elementIdHandler = NewsletterElementIdHandler(list, processor, viewHolder, this, index)
        processor.resultListener = NewsletterResultHandler(processor, list, viewHolder)
        if (processor.newsletterModels.containsKey(elementId)) {
            elementIdHandler(elementId)
        } else {
            processor.onDataLoaded = { loadedId -> if (loadedId == elementId) elementIdHandler(loadedId) }
            processor.loadData(elementId)
        }
    }
}
