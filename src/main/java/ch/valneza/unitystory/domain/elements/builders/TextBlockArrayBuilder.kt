/*
 * Renders "textBlockArray" elements into a single template slot. The content is either the
 * recursively rendered child items, obtained through the caller's callback, or the element's own
 * html text. The template folder depends on the tenant group, as in QuoteBuilder.
 */
package ch.valneza.unitystory.domain.elements.builders

import android.content.Context

import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.ui.base.config.UnityTargetConfig
import ch.valneza.unity.ui.base.config.UnityTenantsGroup
import ch.valneza.unitystory.domain.model.DomainArticleElement
import ch.valneza.unitystory.misc.extensions.replaceKey
import ch.valneza.unitystory.misc.util.DiscoTemplateBasedHtmlBuilder
import ch.valneza.unitystory.misc.util.TemplateBasedHtmlBuilder

class TextBlockArrayBuilder(ctx: Context, val unityTargetConfig: UnityTargetConfig) : TemplateBasedHtmlBuilder(ctx) {
    override val type: String
        get() = "textBlockArray"

    override fun build(element: DomainArticleElement, positionInParent: Int, elementsCallback: (List<DomainArticleElement>) -> String): String {
        // Child items are rendered through the callback and the result is inserted as raw HTML.
        // A block given as one html text (no child items) is inserted as it is.
        val html = if (element.items.isEmpty()) element.htmlText.orEmpty() else elementsCallback(element.items)
        return loadArticleElementTemplate(element).replaceKey("html", html)
    }

    override fun getResourceSpecialPath(type: String): String {
        // PROMETHEUS keeps the inherited resource path; every other tenant group loads its
        // templates from DISCO_PATH.
        return if (unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.PROMETHEUS) {
            super.getResourceSpecialPath(type)
        } else {
            DiscoTemplateBasedHtmlBuilder.DISCO_PATH
        }
    }

    override fun isElementValid(element: DomainArticleElement, article: UnityArticle): Boolean {
        // The TWELVE_APP group accepts even an empty block, which then renders the template with
        // an empty html value.
        return !element.items.isNullOrEmpty() || !element.htmlText.isNullOrEmpty() || unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.TWELVE_APP
    }
}
