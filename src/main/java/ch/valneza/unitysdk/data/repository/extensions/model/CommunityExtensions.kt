package ch.valneza.unitysdk.data.repository.extensions.model

import ch.valneza.unity.sdk.model.data.ArticleItem
import ch.valneza.unity.sdk.model.data.CommunityData
import ch.valneza.unitysdk.data.local.db.model.CommunityDataDTO

fun CommunityData.toCommunitiesDTO(articleId: String?, categoryId: String?) = CommunityDataDTO(
    articleId = articleId.orEmpty(),
    categoryId = categoryId,
    likes = likes,
    comments = comments,
    bookmarks = bookmarks,
    contentRatings = contentRatings
)

/** The community counters of the items that have an id and community data. */
fun List<ArticleItem>.toCommunitiesDTO(categoryId: String? = null): List<CommunityDataDTO> =
    mapNotNull { item ->
        val id = item.id
        if (id.isNullOrEmpty()) null
        else item.clientdata?.community?.toCommunitiesDTO(id, categoryId ?: item.category)
    }

/**
 * The counters to show. A story the user liked counts at least one like, also while the
 * server's count does not include that like yet.
 */
fun CommunityDataDTO?.toCommunityData(isLiked: Boolean): CommunityData? {
    if (this == null) return if (isLiked) CommunityData(likes = 1) else null
    val shownLikes = if (isLiked) maxOf(likes ?: 0, 1) else likes
    return CommunityData(
        likes = shownLikes,
        comments = comments,
        bookmarks = bookmarks,
        contentRatings = contentRatings
    )
}
