package ch.valneza.unity.sdk.model.domain.tda

/** A vote on a rating question of a story ("1" up, "0" down). */
data class TDAStoryVoteModel(
    val metaDataId: String?,
    val vote: String,
    val label: String?,
    val questionId: String?,
    val ratingId: String?,
    val positionPage: String?
)

/** A share of a video watched (0.1 = 10 %). */
data class TDAVideoPercentageWatchedModel(
    val videoId: String?,
    val percentage: Double,
    val positionPage: String?
)

/** How the user reached the app from a push. */
enum class UserPushAction {
    APP_START_PUSH,
    APP_RESUME_PUSH
}

/** A push message the app was opened or resumed from. */
data class TDAPushNotificationModel(
    val pushId: Int?,
    val storyId: String?,
    val text: String?,
    val action: UserPushAction
)
