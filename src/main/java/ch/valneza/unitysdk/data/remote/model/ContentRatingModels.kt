package ch.valneza.unitysdk.data.remote.model

import ch.valneza.unity.sdk.model.data.ContentRating

/** The rating questions of one story. */
data class ContentRatingResponse(
    var metaDataId: String? = null,
    var ratings: List<ContentRating>? = null
)

/** A vote sent to the rating service: up true, down false. */
data class ContentRatingVote(
    val metaDataId: String,
    val questionId: String?,
    val ratingId: String,
    val userId: String?,
    val vote: Boolean
)
