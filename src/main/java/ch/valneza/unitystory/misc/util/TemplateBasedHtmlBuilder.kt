package ch.valneza.unitystory.misc.util

import android.content.Context
import ch.valneza.unitystory.domain.elements.builders.HtmlBuilder
import ch.valneza.unitystory.domain.model.DomainArticleElement

/**
 * A builder that fills an HTML template from the assets: "<path><name>.html", where the path
 * depends on the tenant (see getResourceSpecialPath) and the name is the element type unless a
 * builder picks another.
 */
abstract class TemplateBasedHtmlBuilder(context: Context) : HtmlBuilder(context) {

    /** The asset folder of this builder's templates; the base folder by default. */
    open fun getResourceSpecialPath(type: String): String = ""

    open fun getTemplateName(element: DomainArticleElement): String = element.type

    fun loadArticleElementTemplate(element: DomainArticleElement): String =
        loadArticleElementTemplate(getTemplateName(element))

    /**
     * The template of that name, or "" when there is none.
     */
    fun loadArticleElementTemplate(templateName: String): String =
        TemplateCache.loadTemplate(context, getResourceSpecialPath(type) + templateName + TEMPLATE_EXTENSION) ?: ""

    companion object {
        const val TEMPLATE_EXTENSION = ".html"
    }
}
