package ch.valneza.unitysdk.data.model.article

import ch.valneza.unity.sdk.model.data.ArticleItem
import ch.valneza.unity.sdk.model.data.Tag
import java.io.Serializable

/**
 * The content of one feed page as the content server sends it: the items, the url of the next
 * page and, on tag feeds, the tag(s) the feed is about. Field names are the JSON keys.
 */
data class ContentData(
    var elements: List<ArticleItem>? = null,
    var nextpage: String? = null,
    var tag: TagData? = null
) : Serializable

data class TagData(
    var tags: List<Tag>? = null
) : Serializable

/** The answer of the feed endpoint: {"content": {...}}. */
data class ContentResponse(
    var content: ContentData? = null
) : Serializable

/** The answer of the search endpoint: a feed page and how many stories matched. */
data class SearchResponse(
    var content: ContentData? = null,
    var totalHits: Int? = null
) : Serializable
