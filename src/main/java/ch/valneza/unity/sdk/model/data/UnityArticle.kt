package ch.valneza.unity.sdk.model.data

import java.io.Serializable

/**
 * One story as the content server delivers it: the id, the story type ("articles", "videos",
 * "slideshows", "embeds", "breakingnews", ...) and the content with its meta data and body.
 * Field names are the JSON keys.
 */
data class UnityArticle(
    var id: String? = null,
    var type: String? = null,
    var content: UnityArticleContent? = null
) : Serializable {

    val isVideo: Boolean
        get() = type == "videos" || content?.video != null

    val isSlideshow: Boolean
        get() = type == "slideshows" || content?.slideshow != null || content?.slides != null

    val isEmbed: Boolean
        get() = type == "embeds" || content?.embed != null

    val isBreakingNews: Boolean
        get() = type == "breakingnews" || content?.breakingnews != null ||
                content?.meta?.settings?.breakingNews?.toBoolean() == true

    /** Slideshows are never rendered in the web view; a missing setting counts as false. */
    val isRenderInWebView: Boolean
        get() = type != "slideshows" && content?.meta?.settings?.renderedInWebView?.toBoolean() == true

    val isCommentingEnabled: Boolean
        get() = content?.meta?.settings?.commentingEnabled?.toBoolean() == true

    val isAdsEnabled: Boolean
        get() = content?.meta?.settings?.adsEnabled?.toBoolean() == true

    fun isPremium(): Boolean = content?.meta?.settings?.premium == true

    /** The line under the title: the lead of the story's body, else of its default teaser. */
    val subTitle: String?
        get() = content?.article?.lead?.text ?: content?.meta?.teaser?.default?.lead

    /**
     * The video element with the given id, searched in the video body, its intro and the article
     * body; null when no element has that id.
     */
    fun getVideoById(videoId: String?): MediaElement? {
        if (videoId == null) return null
        val bodies = listOfNotNull(
            content?.video?.content, content?.video?.intro, content?.video,
            content?.article, content?.breakingnews?.body
        )
        for (body in bodies) {
            body.elements?.forEach { element ->
                element.content?.elements?.firstOrNull { it.video_id == videoId }?.let { return it }
            }
        }
        return null
    }

    /** A standalone slideshow: its slides and the url of the next page of slides. */
    data class StoryStandaloneSlideshow(
        var nextpage: String? = null,
        var slides: List<Slide>? = null
    ) : Serializable
}

data class UnityArticleContent(
    var meta: ArticleMeta? = null,
    var article: ArticleBody? = null,
    var video: ArticleBody? = null,
    var slideshow: ArticleBody? = null,
    var breakingnews: ArticleBody? = null,
    var embed: ArticleEmbed? = null,
    var slides: List<Slide>? = null,
    var nextpage: String? = null,
    var link: StoryLink? = null,
    var paywall: Paywall? = null
) : Serializable

data class ArticleMeta(
    var url: String? = null,
    var published: String? = null,
    var updated: String? = null,
    var mainCategoryName: String? = null,
    var mainCategoryFullUrlPath: String? = null,
    var teaser: ArticleMetaTeaser? = null,
    var settings: ArticleSettings? = null,
    var tags: List<Tag>? = null,
    var authors: List<StoryAuthor>? = null,
    var relatedContent: RelatedContent? = null,
    var clientdata: ClientData? = null
) : Serializable

/** The story's teaser as the feeds show it; "default" is the only variant used. */
data class ArticleMetaTeaser(
    var default: ArticleContent? = null
) : Serializable

data class RelatedContent(
    var content: List<ArticleItem>? = null
) : Serializable

/**
 * A body part of a story (article, video, slideshow, breaking news): the header texts and the
 * list of elements; videos keep their intro and content as nested parts, breaking news its body.
 */
data class ArticleBody(
    var title: String? = null,
    var titleHeader: String? = null,
    var lead: ArticleLead? = null,
    var elements: List<ArticleElement>? = null,
    var intro: ArticleBody? = null,
    var content: ArticleBody? = null,
    var body: ArticleBody? = null
) : Serializable

data class ArticleLead(
    var text: String? = null,
    var captionText: String? = null
) : Serializable

data class ArticleEmbed(
    var url: String? = null,
    var type: String? = null,
    var isWithHeader: Boolean? = null,
    var titleHeader: String? = null,
    var title: String? = null,
    var lead: ArticleLead? = null,
    var height: Int? = null,
    var width: Int? = null
) : Serializable

/** One element of a story body ("textBlockArray", "image", "videocms", "quote", ...). */
data class ArticleElement(
    var type: String? = null,
    var content: ArticleElementContent? = null
) : Serializable

data class ArticleElementContent(
    var elements: List<MediaElement>? = null,
    var text: String? = null,
    var url: String? = null,
    /** The element's own id (a poll, a newsletter). */
    var id: String? = null,
    var title: String? = null,
    var caption: String? = null,
    var credit: String? = null,
    /** The author of a quote. */
    var author: String? = null,
    /** The slides of a gallery ("slideshow"). */
    var slides: List<Slide>? = null,
    /** The parts of a compound element (a poll's title and answer list). */
    var items: List<ArticleElement>? = null
) : Serializable

data class Slide(
    var id: String? = null,
    var image: Image? = null,
    var title: String? = null,
    var caption: String? = null,
    var credit: String? = null
) : Serializable

/** A story that is only a link to another page: its url and whether it opens outside the app. */
data class StoryLink(
    var url: String? = null,
    var openInNewWindow: Boolean? = null
) : Serializable
