package ch.valneza.unitystory.domain.model

import ch.valneza.unity.sdk.model.data.ArticleElementContent
import ch.valneza.unity.sdk.model.data.Tag
import ch.valneza.unity.sdk.model.data.UnityArticle

/**
 * One element of a story page as the HTML builders render it: either taken from the story body
 * (see toDomainList) or made by the assembler (header, agency line, ads, footer, ...). type picks
 * the builder and its template.
 */
data class DomainArticleElement(
    var type: String = "",
    var id: String? = null,
    var articleId: String? = null,
    /** The server element's content (its media elements, text and url). */
    var content: ArticleElementContent? = null,
    /** Plain text of a made element (the authors line of a header, the agency line). */
    var text: String? = null,
    var htmlText: String? = null,
    var titleLarge: String? = null,
    var title: String? = null,
    var lead: String? = null,
    var date: String? = null,
    var updatedDate: String? = null,
    var authorImages: String? = null,
    var authorImagesWidth: String? = null,
    var quote: String? = null,
    var author: String? = null,
    var captionTitle: String? = null,
    var caption: DomainCaption? = null,
    var credit: String? = null,
    var embedCode: String? = null,
    var url: String? = null,
    var provider: String? = null,
    var showProviderCaption: String? = null,
    var mainCategory: String? = null,
    var adId: String? = null,
    var isPremium: Boolean = false,
    var isOpinion: Boolean = false,
    var isCommentary: Boolean = false,
    var isLive: Boolean = false,
    var isComments: Boolean = false,
    /** Child elements rendered inside this one (a text block's paragraphs). */
    var items: List<DomainArticleElement> = emptyList(),
    /** Sub elements of a compound element (a poll's title and answer lists). */
    var elements: List<DomainArticleElement>? = null,
    /** The entries of a "list" element; each entry's items are its content. */
    var listItems: List<DomainArticleElement>? = null,
    var question: DomainPollQuestion? = null,
    var answers: List<DomainPollAnswer>? = null,
    var storyTags: List<Tag>? = null,
    var slideshow: UnityArticle.StoryStandaloneSlideshow? = null,
    var parentSlideshowElementId: String? = null,
    var parentUnityArticle: DomainParentArticle? = null
) {
    /** The ad unit of an "adview" element. */
    val adUnitId: String?
        get() = adId
}

data class DomainCaption(
    var captionText: String? = null,
    var htmlElements: List<String>? = null
)

/** Rich text given as a list of elements. */
data class DomainRichText(
    var items: List<DomainArticleElement>? = null
)

data class DomainPollQuestion(
    var text: DomainRichText? = null
)

data class DomainPollAnswer(
    var id: String? = null,
    var text: DomainRichText? = null
)

/** The article an element sits in, as far as its look depends on it. */
data class DomainParentArticle(
    var style: DomainArticleStyle? = null
)

data class DomainArticleStyle(
    var name: String? = null
) {
    val isInfobox: Boolean
        get() = name.equals("infobox", ignoreCase = true)
}
