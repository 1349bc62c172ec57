package ch.valneza.unitystory.domain.elements.builders.disco

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unitystory.R
import ch.valneza.unitystory.domain.elements.builders.HtmlBuilder
import ch.valneza.unitystory.domain.elements.builders.disco.helpers.DiscoPollsHandlingHelper
import ch.valneza.unitystory.domain.model.DomainArticleElement
import ch.valneza.unitystory.domain.targetcomponents.StoryTargetSpecificAPI
import ch.valneza.unitystory.misc.util.DiscoTemplateBasedHtmlBuilder

/*
 * The builders of the Disco story elements that the story assembler and the story body name
 * besides text, quote, video and embeds. A native view that the app lays over the page (gallery,
 * rating, newsletter, footer) gets a placeholder of class "native-overlay" whose id names the view
 * for OverlayViewFactory; js/story.js reports its place through the bridge.
 */

private fun String?.html(): String = TextUtils.htmlEncode(this.orEmpty())

private fun overlay(id: String) = "<div class=\"native-overlay\" id=\"$id\"></div>"

/** A picture with its caption and credit. */
class ImageBuilder(ctx: Context) : HtmlBuilder(ctx) {
    override val type: String
        get() = "image"

    override fun build(element: DomainArticleElement, positionInParent: Int, elementsCallback: (List<DomainArticleElement>) -> String): String =
        "<figure class=\"image\"><img src=\"${element.url.html()}\" alt=\"\"/><figcaption>${element.caption?.captionText.html()}" +
                " <span class=\"credit\">${element.credit.html()}</span></figcaption></figure>"

    override fun isElementValid(element: DomainArticleElement, article: UnityArticle): Boolean = !element.url.isNullOrEmpty()
}

/** A gallery: its title over the in-article slideshow ("slideshow-<position>"). */
class SlideshowBuilder(ctx: Context) : HtmlBuilder(ctx) {
    override val type: String
        get() = "slideshow"

    override fun build(element: DomainArticleElement, positionInParent: Int, elementsCallback: (List<DomainArticleElement>) -> String): String =
        "<p class=\"slideshow-title\">${element.title.html()}</p>" + overlay("slideshow-$positionInParent")

    override fun isElementValid(element: DomainArticleElement, article: UnityArticle): Boolean =
        !element.slideshow?.slides.isNullOrEmpty()
}

/** The story's tags; a tag opens its feed ([tagFeedUrl] of the tag's name). */
class TagsBuilder(ctx: Context, private val tagFeedUrl: (String) -> String) : HtmlBuilder(ctx) {
    override val type: String
        get() = "tags"

    override fun build(element: DomainArticleElement, positionInParent: Int, elementsCallback: (List<DomainArticleElement>) -> String): String =
        element.storyTags.orEmpty().joinToString("", "<div class=\"tags\">", "</div>") { tag ->
            "<span class=\"tag\" data-name=\"${tag.name.html()}\" data-feed=\"${tagFeedUrl(tag.name).html()}\"" +
                    " onclick=\"callToAnAndroidFunction.openTag(this.dataset.name, this.dataset.feed)\">${(tag.title ?: tag.name).html()}</span>"
        }
}

/** The button to the story's comments ([commentsUrl] of the story id); title is the count. */
class CommentsButtonBuilder(ctx: Context, private val commentsUrl: (String) -> String) : HtmlBuilder(ctx) {
    override val type: String
        get() = "comments-button"

    override fun build(element: DomainArticleElement, positionInParent: Int, elementsCallback: (List<DomainArticleElement>) -> String): String =
        "<button class=\"comments-button\" data-url=\"${commentsUrl(element.lead.orEmpty()).html()}\"" +
                " onclick=\"callToAnAndroidFunction.openComments(this.dataset.url)\">" +
                context.getString(R.string.story_action_comments_count, element.title?.toIntOrNull() ?: 0).html() + "</button>"

    override fun isElementValid(element: DomainArticleElement, article: UnityArticle): Boolean = !element.lead.isNullOrEmpty()
}

/** The full publication date and time under the body. */
class FullDateTimeBuilder(ctx: Context) : HtmlBuilder(ctx) {
    override val type: String
        get() = "full-date-time"

    override fun build(element: DomainArticleElement, positionInParent: Int, elementsCallback: (List<DomainArticleElement>) -> String): String =
        "<p class=\"full-date-time\">${element.htmlText.html()}</p>"

    override fun isElementValid(element: DomainArticleElement, article: UnityArticle): Boolean = !element.htmlText.isNullOrEmpty()
}

/**
 * The elements shown by a native view only: the story footer with the related articles, the
 * rating row and the newsletter sign-up ("newsletter-<position>").
 */
class OverlayPlaceholderBuilder(ctx: Context, override val type: String, private val overlayId: (Int) -> String) : HtmlBuilder(ctx) {
    override fun build(element: DomainArticleElement, positionInParent: Int, elementsCallback: (List<DomainArticleElement>) -> String): String =
        overlay(overlayId(positionInParent))
}

/**
 * A Disco poll ("poll" template): its question and answers, sent through the bridge; the story's
 * id goes with it, so the poll's results are loaded for this story.
 */
class DiscoPollBuilder(private val ctx: Context, private val storyTargetSpecificAPI: () -> StoryTargetSpecificAPI) : DiscoTemplateBasedHtmlBuilder(ctx) {

    override val type: String
        get() = "poll"

    override fun build(element: DomainArticleElement, positionInParent: Int, elementsCallback: (List<DomainArticleElement>) -> String): String =
        DiscoPollsHandlingHelper(ctx, storyTargetSpecificAPI()).handlePolls(element, { elementsCallback(it.orEmpty()) }, loadArticleElementTemplate(element))

    override fun isElementValid(element: DomainArticleElement, article: UnityArticle): Boolean {
        element.articleId = element.articleId ?: article.id
        return !element.id.isNullOrEmpty()
    }
}

/** The feed of a tag on the content API: <root>tags?id=<name>. */
fun tagFeedUrl(rootUrl: String, name: String): String =
    rootUrl.trimEnd('/') + "/tags?id=" + Uri.encode(name)
