/*
 * Callback that forwards the input, id and title to the processor's getNewsletter call on the
 * calling thread.
 */
package ch.valneza.disco.ui.screens.story.component

import ch.valneza.disco.domain.feeds.NewsletterFeedsItemNetworkProcessor

class NewsletterSubscribeHandler(
    private val processor: NewsletterFeedsItemNetworkProcessor
) : Function3<String, String, String, Unit> {
    override fun invoke(input: String, id: String, title: String) {
        processor.getNewsletter(input, id, title)
    }
}
