package ch.valneza.unitystory.misc.extensions

import ch.valneza.unity.sdk.model.data.ArticleElement
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unitystory.domain.model.DomainArticleElement
import ch.valneza.unitystory.domain.model.DomainCaption

/**
 * The story body elements as the builders take them: type and content are kept, the content's
 * text and url are also given as the element's htmlText and url, its id, texts, slides and parts
 * as the fields of those names (a quote's text as its quote).
 */
fun List<ArticleElement>.toDomainList(): List<DomainArticleElement> = map { element ->
    DomainArticleElement(
        type = element.type ?: "",
        content = element.content,
        htmlText = element.content?.text,
        url = element.content?.url,
        id = element.content?.id,
        title = element.content?.title,
        caption = element.content?.caption?.let { DomainCaption(captionText = it) },
        credit = element.content?.credit,
        quote = element.content?.text.takeIf { element.type == "quote" },
        author = element.content?.author,
        slideshow = element.content?.slides?.let { UnityArticle.StoryStandaloneSlideshow(slides = it) },
        elements = element.content?.items?.toDomainList()
    )
}
