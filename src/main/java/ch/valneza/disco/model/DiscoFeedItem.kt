package ch.valneza.disco.model

import ch.valneza.unity.sdk.model.domain.FeedItem

/**
 * A row of a category's feed as the app shows it: article teasers, section headers, ads and the
 * placeholders that the feed processors fill in later.
 */
abstract class DiscoFeedItem(feedKey: String? = null) : FeedItem(feedKey)
