/*
 * Holds one article teaser in a feed and tells list diffing whether two teasers are the same item
 * and whether what they show is unchanged. areItemsTheSame gives identity from cellType and id
 * alone. areContentTheSame also checks the type, the feed, the community counters, the read, liked
 * and shared state and the titles. For ad teasers it additionally requires the same transformTime.
 */
package ch.valneza.unity.sdk.model.domain

import ch.valneza.unity.sdk.model.data.ArticleContent
import ch.valneza.unity.sdk.model.data.ArticleIcon
import ch.valneza.unity.sdk.model.data.ClientData
import ch.valneza.unity.sdk.model.data.CommunityData
import ch.valneza.unity.sdk.model.data.Paywall
import ch.valneza.unity.sdk.model.data.TrackingData
import ch.valneza.unity.sdk.model.data.firebase.EmbedLinkSettings
import org.threeten.bp.Instant

/**
 * transformTime is stamped with the wall clock when an instance is built, while copy() keeps the
 * existing value.
 */
data class ArticleTeaser(
        var id: String? = "",
        var category: String? = null,
        var pointerCategoryID: String? = null,
        var layout: String? = null,
        var tenant: String? = null,
        var type: String? = null,
        var subType: String? = null,
        var feed: String? = null,
        var clientdata: ClientData? = null,
        var content: ArticleContent? = null,
        var nextPageUrl: String? = null,
        var title: String? = null,
        var showTitle: String? = null,
        var paywall: Paywall? = null,
        var cellType: String? = null,
        var smallCellPositionInRow: Int? = null,
        var readAt: Instant? = null,
        var isArticleLiked: Boolean? = null,
        var imageKey: String? = null,
        var community: CommunityData? = null,
        var embedLinkSettings: EmbedLinkSettings? = null,
        var webTemplate: String? = null,
        var duration: Int = 0,
        val embedUrl:String? = null,
        var useEmbeddedUrl: Boolean? = false,
        var trackingData: TrackingData? = null,
        var hideCommunityData: Boolean? = null,
        var transformTime: Long = System.currentTimeMillis(),
        var hasFullContent: Boolean = false,
        var fullUrlPath: String? = null,
        var parentSectionTitle: String? = null,
        var videoId: String? = null,
        var icon: ArticleIcon? = null,
        var correlator: String? = null,
        var requestCategoryId: String? = null,
        var isArticleShared: Boolean? = null
) : FeedItem(null) {

    // Returns false for any FeedItem that is not an ArticleTeaser, so mixed items always count as
    // changed.
    override fun areContentTheSame(oldItem: FeedItem): Boolean {
        if (oldItem !is ArticleTeaser) return false
        // Ad teasers only count as unchanged if they come from the same transform
        var isSameSponsorAd = true
        // Ads rebuilt by a new transform get a new timestamp. For example, 1000 versus 1500 gives
        // false even when every other field matches.
        if (this.type == "ad") {
            isSameSponsorAd = oldItem.transformTime == this.transformTime
        }
        // Safe calls make a null community equal to another null one but unequal to a present one.
        return (oldItem.cellType == this.cellType
                && oldItem.id == this.id
                && oldItem.type == this.type
                && oldItem.feed == this.feed
                && oldItem.community?.likes == this.community?.likes
                && oldItem.community?.comments == this.community?.comments
                && oldItem.community?.bookmarks == this.community?.bookmarks
                && oldItem.community?.contentRatings == this.community?.contentRatings
                && oldItem.readAt == this.readAt
                && isSameSponsorAd
                && oldItem.isArticleLiked == this.isArticleLiked
                && oldItem.isArticleShared == this.isArticleShared
                && oldItem.content?.title == this.content?.title
                && oldItem.content?.titleHeader == this.content?.titleHeader)
    }

    override fun areItemsTheSame(oldItem: FeedItem): Boolean {
        if (oldItem !is ArticleTeaser) return false
        return (oldItem.cellType == this.cellType && oldItem.id == this.id)
    }

    // Replaces the data class's generated field-by-field equality with FeedItem's equals.
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    // The check is case-sensitive.
    fun isLifeStyle() = this.layout == "lifestyle"
}
