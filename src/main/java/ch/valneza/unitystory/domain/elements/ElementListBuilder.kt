package ch.valneza.unitystory.domain.elements

import android.content.Context
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.ui.base.config.UnityTargetConfig
import ch.valneza.unitystory.domain.elements.builders.HtmlBuilder
import ch.valneza.unitystory.domain.model.DomainArticleElement

/**
 * Renders lists of story elements with a set of builders, one builder per element type.
 * Elements of a type no builder takes, or that their builder finds invalid, are left out.
 */
open class ElementListBuilder(
    val context: Context,
    val unityTargetConfig: UnityTargetConfig,
    private val elementHandlers: MutableSet<HtmlBuilder>
) {

    fun getHandler(type: String): HtmlBuilder? = elementHandlers.firstOrNull { it.type == type }

    /**
     * Appends the element's HTML to html. positionInParent is the element's index in its list.
     */
    fun processElement(
        element: DomainArticleElement,
        article: UnityArticle,
        positionInParent: Int = 0,
        html: StringBuilder,
        onlineMode: Boolean
    ) {
        val handler = getHandler(element.type) ?: return
        if (!handler.isElementValid(element, article)) return
        html.append(handler.build(element, positionInParent) { children ->
            produceHtmlFromElements(children, article, onlineMode).toString()
        })
    }

    /**
     * The HTML of all elements, in order.
     */
    fun produceHtmlFromElements(
        elements: List<DomainArticleElement>?,
        article: UnityArticle,
        onlineMode: Boolean
    ): StringBuilder {
        val html = StringBuilder()
        elements?.forEachIndexed { index, element ->
            processElement(element, article, index, html, onlineMode)
        }
        return html
    }
}
