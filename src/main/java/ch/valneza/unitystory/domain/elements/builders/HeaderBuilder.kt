package ch.valneza.unitystory.domain.elements.builders

import android.content.Context
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unitystory.domain.model.DomainArticleElement
import ch.valneza.unitystory.misc.extensions.replaceKey
import ch.valneza.unitystory.misc.util.DiscoTemplateBasedHtmlBuilder

/**
 * The story's top: kicker (titleLarge), title, lead, authors line with their images, and the
 * date lines, filled into the "header" template.
 */
class HeaderBuilder(ctx: Context) : DiscoTemplateBasedHtmlBuilder(ctx) {
    override val type: String
        get() = "header"

    override fun build(
        element: DomainArticleElement,
        positionInParent: Int,
        elementsCallback: (List<DomainArticleElement>) -> String
    ): String = loadArticleElementTemplate(element)
        .replaceKey("titleHeader", element.titleLarge)
        .replaceKey("title", element.title)
        .replaceKey("lead", element.lead)
        .replaceKey("authors", element.text)
        .replaceKey("authorImages", element.authorImages)
        .replaceKey("date", element.htmlText)
        .replaceKey("updatedDate", element.updatedDate)
        .replaceKey("premiumClass", if (element.isPremium) "premium" else "")

    /** A header without a title has nothing to show. */
    override fun isElementValid(element: DomainArticleElement, article: UnityArticle): Boolean =
        !element.title.isNullOrEmpty()
}
