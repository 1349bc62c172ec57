package ch.valneza.unitystory.domain.elements

import ch.valneza.unity.sdk.model.data.UnityArticle

/**
 * The related-content box of Disco and 12app stories (see InfoboxBuilder), in the Disco style.
 */
object DiscoInfoboxBuilder {

    fun build(article: UnityArticle, html: StringBuilder, builder: ElementListBuilder, onlineMode: Boolean) {
        InfoboxBuilder.appendInfobox(article, html, onlineMode, CSS_CLASS)
    }

    private const val CSS_CLASS = "infobox disco-infobox"
}
