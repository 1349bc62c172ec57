package ch.valneza.unitystory.domain.elements.builders

import android.content.Context
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unitystory.domain.model.DomainArticleElement

/**
 * Renders the story elements of one type to HTML. elementsCallback renders child elements with
 * the same set of builders.
 */
abstract class HtmlBuilder(val context: Context) {

    abstract val type: String

    abstract fun build(
        element: DomainArticleElement,
        positionInParent: Int,
        elementsCallback: (List<DomainArticleElement>) -> String
    ): String

    /**
     * Invalid elements are skipped; every element is valid unless a builder says otherwise.
     */
    open fun isElementValid(element: DomainArticleElement, article: UnityArticle): Boolean = true
}
