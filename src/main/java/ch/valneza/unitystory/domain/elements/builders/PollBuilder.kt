/*
 * Declares the builder for the "poll" element type on top of DiscoTemplateBasedHtmlBuilder. It
 * renders no HTML, because build returns an empty string. It also accepts no element, because
 * isElementValid returns false for every input.
 */
package ch.valneza.unitystory.domain.elements.builders

import android.content.Context

import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unitystory.domain.model.DomainArticleElement
import ch.valneza.unitystory.misc.util.DiscoTemplateBasedHtmlBuilder

class PollBuilder(ctx : Context):DiscoTemplateBasedHtmlBuilder(ctx) {
    override val type: String
        get() = "poll"

    override fun build(element: DomainArticleElement, positionInParent: Int, elementsCallback: (List<DomainArticleElement>) -> String): String {
        return ""
    }

    override fun isElementValid(element: DomainArticleElement, article: UnityArticle): Boolean {
        return false
    }
}
