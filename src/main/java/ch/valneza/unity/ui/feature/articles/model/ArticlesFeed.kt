/*
 * Pairs one loaded page's feed items with its content data; either may be null.
 */
package ch.valneza.unity.ui.feature.articles.model

import ch.valneza.unity.sdk.model.domain.FeedItem
import ch.valneza.unitysdk.data.model.article.ContentData

data class ArticlesFeed(
    var articles: List<FeedItem>?,
    val contentData: ContentData?
)
