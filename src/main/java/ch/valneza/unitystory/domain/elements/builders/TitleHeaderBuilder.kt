/*
 * Renders "title-header" elements through the fixed "upperline" template. The template's htmlText,
 * date and upperLine keys are filled from the element, and elements without html text are
 * rejected.
 */
package ch.valneza.unitystory.domain.elements.builders

import android.content.Context

import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unitystory.domain.model.DomainArticleElement
import ch.valneza.unitystory.misc.extensions.replaceKey
import ch.valneza.unitystory.misc.util.TemplateBasedHtmlBuilder

class TitleHeaderBuilder(ctx : Context) : TemplateBasedHtmlBuilder(ctx) {
    override val type: String
        get() = "title-header"

    override fun build(
        element: DomainArticleElement,
        positionInParent: Int,
        elementsCallback: (List<DomainArticleElement>) -> String,
    ): String {
        return loadArticleElementTemplate(element)
            .replaceKey("htmlText",element.htmlText)
            .replaceKey("date",element.date)
            .replaceKey("upperLine",element.htmlText)
    }

    override fun isElementValid(element: DomainArticleElement, article: UnityArticle): Boolean {
        return !element.htmlText.isNullOrEmpty()
    }

    /**
     * The template name ignores the element, so every title header shares the same template.
     */
    override fun getTemplateName(
        element: DomainArticleElement,
    ) = "upperline"
}
