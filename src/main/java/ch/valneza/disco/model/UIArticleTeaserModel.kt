package ch.valneza.disco.model

import ch.valneza.unity.sdk.model.domain.ArticleTeaser
import ch.valneza.unity.sdk.model.domain.FeedItem

/**
 * An article teaser ready to be bound: texts and the switches of its marks (live, update, read,
 * brand, abo plus). [teaser] is the server teaser it was made from; [date] is the time of the
 * article in milliseconds when known (date sections use it).
 */
data class UIArticleTeaserModel(
    val id: String? = null,
    val title: String? = null,
    val lead: String? = null,
    val keyword: String? = null,
    val time: String? = null,
    val comments: String? = null,
    val imageUrl: String? = null,
    val imageFocusPoint: String? = null,
    val imageColor: String? = null,
    val cellType: String? = null,
    var articleType: ArticleType? = ArticleType.Article,
    var searchText: String? = null,
    val date: Long? = null,
    val isImageHidden: Boolean = false,
    var isFocus: Boolean = false,
    val isLeadVisible: Boolean = false,
    val isCommentsVisible: Boolean = false,
    val isVideoInContent: Boolean = false,
    val isPremium: Boolean = false,
    val isBreakingNews: Boolean = false,
    val isUpdateFollowing: Boolean = false,
    val isLiveVisible: Boolean = false,
    val isRead: Boolean = false,
    val isUpdatedAtVisible: Boolean = false,
    val isLastStoryBundle: Boolean = false,
    val isStoryBundleParent: Boolean = false,
    val isOpinion: Boolean = false,
    val isBrandVisible: Boolean = false,
    val isDasMagazinBrand: Boolean = false,
    val isZuritippBrand: Boolean = false,
    val isSlideshow: Boolean = false,
    val isVideo: Boolean = false,
    val teaser: ArticleTeaser? = null
) : DiscoFeedItem(id) {

    /** The same article in the same kind of cell. */
    override fun areItemsTheSame(oldItem: FeedItem): Boolean =
        oldItem is UIArticleTeaserModel && oldItem.id == id && oldItem.cellType == cellType

    /** Everything that is drawn is equal (read state, marks, texts). */
    override fun areContentTheSame(oldItem: FeedItem): Boolean =
        oldItem is UIArticleTeaserModel && oldItem == this
}
