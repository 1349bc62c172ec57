package ch.valneza.unitysdk.data.local.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The user's vote on one rating question (id) of a story (metaDataId): true thumbs up, false
 * thumbs down.
 */
@Entity(tableName = "content_rating")
data class ContentRatingDTO(
    @PrimaryKey
    val id: String,
    val metaDataId: String,
    val vote: Boolean
)
