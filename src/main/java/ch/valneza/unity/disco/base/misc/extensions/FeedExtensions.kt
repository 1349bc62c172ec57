package ch.valneza.unity.disco.base.misc.extensions

import ch.valneza.unity.sdk.model.domain.ArticleTeaser
import ch.valneza.unity.sdk.model.domain.FeedItem

/**
 * Gives teasers the cell type the remote config maps their layout to ("MappingLayout", e.g.
 * {"lifestyle": "big"}); the layout is matched as sent or in lower case. Other teasers and rows
 * keep their cell type.
 */
fun Collection<FeedItem?>.setDiscoCellsTypes(layoutMapping: Map<String, String>) {
    if (layoutMapping.isEmpty()) return
    forEach { item ->
        if (item is ArticleTeaser) {
            val layout = item.layout ?: return@forEach
            (layoutMapping[layout] ?: layoutMapping[layout.lowercase()])?.let { item.cellType = it }
        }
    }
}
