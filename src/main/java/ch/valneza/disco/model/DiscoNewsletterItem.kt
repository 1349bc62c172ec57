package ch.valneza.disco.model

import ch.valneza.unity.sdk.model.domain.FeedItem

/**
 * A newsletter sign-up element: the newsletter's id, title and text, the address typed in and the
 * result of the last request ([resultText], [status]).
 */
data class DiscoNewsletterItem(
    val newsletterId: String,
    val title: String? = null,
    val description: String? = null,
    val imageUrl: String? = null,
    val email: String? = null,
    val resultText: String? = null,
    val status: NewsletterRequestStatus = NewsletterRequestStatus.NONE
) : DiscoFeedItem(newsletterId) {

    override fun areItemsTheSame(oldItem: FeedItem): Boolean =
        oldItem is DiscoNewsletterItem && oldItem.newsletterId == newsletterId

    override fun areContentTheSame(oldItem: FeedItem): Boolean =
        oldItem is DiscoNewsletterItem && oldItem == this
}
