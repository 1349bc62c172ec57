/*
 * Feed row for an embedded external link, with diff rules for the feed list. A row keeps its
 * identity while its id and cell type match, and counts as changed only when its embed url, height
 * or cell type differ.
 */
package ch.valneza.unity.sdk.model.domain

import ch.valneza.unity.sdk.model.data.ArticleContent
import ch.valneza.unity.sdk.model.data.firebase.EmbedLinkSettings

/**
 * Feed row of an external link ("links") shown inside a web view: the embed url is put into the
 * web template.
 */
data class ExternalLinkTeaser(
    var id: String? = null,
    var category: String? = null,
    var type: String? = null,
    var content: ArticleContent? = null,
    var embedUrl: String? = null,
    var embedHeight: String? = null,
    var openInNewWindow: Boolean = false,
    var isAutofitDisabled: Boolean = false,
    var embedLinkSettings: EmbedLinkSettings? = null,
    var webTemplate: String? = null,
    var cellType: String? = null,
    var smallCellPositionInRow: Int? = null
) : FeedItem(id) {

    override fun areItemsTheSame(oldItem: FeedItem): Boolean =
        oldItem is ExternalLinkTeaser && oldItem.id == id && oldItem.cellType == cellType

    /**
     * Only these three fields count: a row whose category or openInNewWindow changed, but whose
     * url, height and cell type match, is treated as unchanged.
     */
    override fun areContentTheSame(oldItem: FeedItem): Boolean =
        oldItem is ExternalLinkTeaser && oldItem.embedUrl == embedUrl &&
                oldItem.embedHeight == embedHeight && oldItem.cellType == cellType
}
