/*
 * Renders quote elements by filling a template with the quote text and the author. The tenant
 * group in UnityTargetConfig decides two things. It picks the template folder: PROMETHEUS uses the
 * inherited path and every other group uses DiscoTemplateBasedHtmlBuilder.DISCO_PATH. It also
 * picks the template: a PROMETHEUS quote without an author gets a dedicated template, while other
 * groups hide the empty author through an inline style.
 */
package ch.valneza.unitystory.domain.elements.builders

import android.content.Context

import ch.valneza.unity.ui.base.config.UnityTargetConfig
import ch.valneza.unity.ui.base.config.UnityTenantsGroup
import ch.valneza.unitystory.domain.model.DomainArticleElement
import ch.valneza.unitystory.misc.extensions.replaceKey
import ch.valneza.unitystory.misc.util.DiscoTemplateBasedHtmlBuilder
import ch.valneza.unitystory.misc.util.TemplateBasedHtmlBuilder

class QuoteBuilder(ctx : Context,val unityTargetConfig: UnityTargetConfig) : TemplateBasedHtmlBuilder(ctx){
    override val type: String
        get() = "quote"

    override fun build(
        element: DomainArticleElement,
        positionInParent: Int,
        elementsCallback: (List<DomainArticleElement>) -> String
    ): String {
        return loadArticleElementTemplate(element)
            .replaceKey("quote", element.quote)
            .replaceKey("author", element.author)
            .replaceKey("author_style", if (element.author.isNullOrEmpty()) "style=\" display: none; \"" else "")
    }

    override fun getResourceSpecialPath(type: String): String {
        return if (unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.PROMETHEUS) {
            super.getResourceSpecialPath(type)
        } else {
            DiscoTemplateBasedHtmlBuilder.DISCO_PATH
        }
    }

    override fun getTemplateName(element: DomainArticleElement): String {
        // Only PROMETHEUS switches to "quote-no-author"; other groups keep the element's own type
        // and rely on the author_style placeholder set in build.
        if (element.author.isNullOrEmpty() && unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.PROMETHEUS) {
            return "quote-no-author"
        }
        return element.type
    }
}
