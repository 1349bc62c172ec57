package ch.valneza.unity.ui.feature.articles.domain

import ch.valneza.unity.sdk.model.domain.FeedItem

/**
 * Where the next feed page comes from, and the items loaded so far (the next page is appended
 * to them).
 */
data class NextPageConfig(
    val url: String,
    val items: List<FeedItem>
)
