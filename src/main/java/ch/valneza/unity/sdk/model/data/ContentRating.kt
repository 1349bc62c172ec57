package ch.valneza.unity.sdk.model.data

import java.io.Serializable

/**
 * One rating question of a story ("Did you like this article?") with its counts. hasVoted is the
 * user's vote: true thumbs up, false thumbs down, null not voted yet.
 */
data class ContentRating(
    var id: String? = null,
    var questionId: String? = null,
    var metaDataId: String? = null,
    var type: String? = null,
    var label: String? = null,
    var title: String? = null,
    var ratings: Ratings = Ratings(),
    var hasVoted: Boolean? = null
) : Serializable {

    data class Ratings(
        var up: Int = 0,
        var down: Int = 0
    ) : Serializable
}
