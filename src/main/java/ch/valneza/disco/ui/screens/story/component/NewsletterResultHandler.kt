/*
 * Callback for a finished newsletter request: it passes the id, result text, email and status to
 * the processor along with the shared item list, then rebinds the shared holder on the main thread
 * with the list's first item.
 */
package ch.valneza.disco.ui.screens.story.component

import android.os.Handler
import android.os.Looper
import ch.valneza.disco.domain.feeds.NewsletterFeedsItemNetworkProcessor
import ch.valneza.disco.model.DiscoFeedItem
import ch.valneza.disco.model.DiscoNewsletterItem
import ch.valneza.disco.model.NewsletterRequestStatus
import ch.valneza.disco.ui.screens.home.feed.holders.NewsletterItemViewHolder
import kotlin.jvm.internal.Ref

class NewsletterResultHandler(
    private val processor: NewsletterFeedsItemNetworkProcessor,
    private val list: MutableList<DiscoFeedItem>,
    private val viewHolder: Ref.ObjectRef<NewsletterItemViewHolder.Holder?>
)
    : Function4<String, String, String, NewsletterRequestStatus, Unit> {
    override fun invoke(
        newsletterId: String,
        resultText: String,
        email: String,
        status: NewsletterRequestStatus
    ) {
        processor.setNewsletterResult(list, newsletterId, resultText, email, status)
        val handlerResult = Handler(Looper.getMainLooper())
        // Binding is posted to the main thread; if no holder has been stored in the shared
        // reference yet, nothing is rebound.
        handlerResult.post {
            (list.firstOrNull() as? DiscoNewsletterItem)?.let { viewHolder.element?.onBind(it) }
        }
    }
}
