package ch.valneza.unity.sdk.model.data

import java.io.Serializable

/**
 * The teaser content of a feed item (and of a story's default teaser). Field names are the JSON
 * keys of the content server.
 */
data class ArticleContent(
    var title: String? = null,
    var titleHeader: String? = null,
    var titlePicture: Image? = null,
    var intermediateText: String? = null,
    var lead: String? = null,
    var url: String? = null,
    /** When the article was published and last updated (ISO-8601). */
    var published: String? = null,
    var updated: String? = null,
    var image: Image? = null,
    var styles: Style? = null,
    var kickword: Kickword? = null,
    var settings: ArticleSettings? = null,
    var paywall: Paywall? = null,
    var useEmbedUrl: Boolean? = null,
    var embedUrl: String? = null
) : Serializable {

    data class Style(
        var name: String? = null
    ) : Serializable

    data class Kickword(
        var name: String? = null
    ) : Serializable
}

/**
 * Switches of an article. The content server sends most of them as strings ("true"/"false");
 * premium is a boolean.
 */
data class ArticleSettings(
    var premium: Boolean? = null,
    var opinion: String? = null,
    var live: String? = null,
    var sharingEnabled: String? = null,
    var likesEnabled: String? = null,
    var ratingEnabled: String? = null,
    var adsEnabled: String? = null,
    var commentingEnabled: String? = null,
    var breakingNews: String? = null,
    var videoInContent: String? = null,
    var renderedInWebView: String? = null,
    var commentRisk: String? = null
) : Serializable
