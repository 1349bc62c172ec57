/*
 * Callback taking a newsletter id: it refills the shared item list from the processor's model
 * stored under that id, then on the main thread builds a holder, stores it in the shared
 * reference, swaps its view into the parent layout and binds the first item.
 */
package ch.valneza.disco.ui.screens.story.component

import android.os.Handler
import android.os.Looper
import ch.valneza.disco.domain.feeds.NewsletterFeedsItemNetworkProcessor
import ch.valneza.disco.model.DiscoFeedItem
import ch.valneza.disco.model.DiscoNewsletterItem
import ch.valneza.disco.ui.screens.home.feed.holders.NewsletterItemViewHolder
import kotlin.jvm.internal.Ref

class NewsletterElementIdHandler(
    private val list: MutableList<DiscoFeedItem>,
    private val processor: NewsletterFeedsItemNetworkProcessor,
    private val viewHolder: Ref.ObjectRef<NewsletterItemViewHolder.Holder?>,
    private val parentLayout: NewsletterComponentLayout,
    private val index: Int
) : Function1<String, Unit> {
    override fun invoke(id: String) {
        // Clearing first keeps an item from an earlier id from surviving when this id has no
        // model.
        list.clear()
        processor.newsletterModels[id]?.let {
            list.addAll(processor.createDiscoFeedElements(it))
        }
        // Replace the placeholder view at the same position on the main thread
        Handler(Looper.getMainLooper()).post {
            viewHolder.element = parentLayout.createViewHolder(processor)
            viewHolder.element?.let { viewH ->
                parentLayout.addView(viewH.itemView, index)
                // After insertion at index, the old view shifts to index + 1, so removing there
                // drops it; index must already hold a child.
                parentLayout.removeViewAt(index + 1)
                // No newsletter for the id leaves the list empty and the row unbound.
                (list.firstOrNull() as? DiscoNewsletterItem)?.let { viewH.onBind(it) }
            }
        }
    }
}
