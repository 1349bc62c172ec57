package ch.valneza.unitystory.domain.elements

import android.text.TextUtils
import ch.valneza.unity.sdk.model.data.ArticleItem
import ch.valneza.unity.sdk.model.data.UnityArticle

/**
 * The box under a story body that lists the story's related content (meta.relatedContent): each
 * related item as a link to it. Nothing is added when the story has none, or offline (the links
 * need the network).
 */
object InfoboxBuilder {

    fun build(article: UnityArticle, html: StringBuilder, builder: ElementListBuilder, onlineMode: Boolean) {
        appendInfobox(article, html, onlineMode, CSS_CLASS)
    }

    internal fun appendInfobox(article: UnityArticle, html: StringBuilder, onlineMode: Boolean, cssClass: String) {
        if (!onlineMode) return
        val items = article.content?.meta?.relatedContent?.content
            ?.filter { !it.title().isNullOrEmpty() && !it.link().isNullOrEmpty() }
            .orEmpty()
        if (items.isEmpty()) return
        html.append("<div class=\"").append(cssClass).append("\"><ul>")
        items.forEach { item ->
            html.append("<li><a href=\"").append(TextUtils.htmlEncode(item.link())).append("\">")
                .append(TextUtils.htmlEncode(item.title())).append("</a></li>")
        }
        html.append("</ul></div>")
    }

    private fun ArticleItem.title(): String? = content?.title ?: title

    private fun ArticleItem.link(): String? = content?.url ?: url

    private const val CSS_CLASS = "infobox"
}
