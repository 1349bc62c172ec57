package ch.valneza.unity.sdk.model.data

import org.threeten.bp.Instant
import java.io.Serializable

/**
 * One item of a feed as the content server delivers it (article, video, slideshow, ticker, link,
 * section, ad, slider, tag). Field names are the JSON keys; the last group is filled in by the
 * app while the feed is transformed.
 */
data class ArticleItem(
    var id: String = "",
    var category: String? = null,
    var type: String? = null,
    var subtype: String? = null,
    var layout: String? = null,
    var tenant: String? = null,
    var feed: String? = null,
    var title: String? = null,
    var showTitle: String? = null,
    var identifier: String? = null,
    var pointerCategoryID: String? = null,
    var fullUrlPath: String? = null,
    var url: String? = null,
    var infinityFeed: String? = null,
    var nextPageUrl: String? = null,
    var availableFor: Map<String, Boolean>? = null,
    var clientdata: ClientData? = null,
    var content: ArticleContent? = null,
    var paywall: Paywall? = null,
    var icon: ArticleIcon? = null,
    var embedUrl: String? = null,
    var videoId: String? = null,
    var duration: Int = 0,

    // set by the app
    var elements: List<ArticleItem>? = null,
    var customItem: Boolean = false,
    var isCrassAdItem: Boolean = false,
    var readAt: Instant? = null,
    var isArticleLiked: Boolean? = null,
    var isArticleShared: Boolean? = null,
    var community: CommunityData? = null,
    var transformTime: Long = 0L
) : Serializable {

    val isSection: Boolean
        get() = type == "section"

    /** A section whose content the app builds itself (widgets such as sliders or stacks). */
    val isCustomSection: Boolean
        get() = isSection && subtype == "custom"

    /** An ad slot is only filled when the server marks it available for the app. */
    val isAvailable: Boolean
        get() = availableFor?.get("app") == true

    val isExternalLink: Boolean
        get() = type == "links"
}
