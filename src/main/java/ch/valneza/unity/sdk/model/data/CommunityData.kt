package ch.valneza.unity.sdk.model.data

import java.io.Serializable

/** Community counters of an article. */
data class CommunityData(
    var likes: Int? = null,
    var comments: Int? = null,
    var bookmarks: Int? = null,
    var contentRatings: Int? = null
) : Serializable
