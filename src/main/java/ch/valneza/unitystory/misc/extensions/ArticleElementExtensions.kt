package ch.valneza.unitystory.misc.extensions

import ch.valneza.unity.sdk.model.data.ArticleElement
import ch.valneza.unitystory.domain.model.DomainArticleElement

/**
 * The story body elements as the builders take them: type and content are kept, the content's
 * text and url are also given as the element's htmlText and url.
 */
fun List<ArticleElement>.toDomainList(): List<DomainArticleElement> = map { element ->
    DomainArticleElement(
        type = element.type ?: "",
        content = element.content,
        htmlText = element.content?.text,
        url = element.content?.url
    )
}
