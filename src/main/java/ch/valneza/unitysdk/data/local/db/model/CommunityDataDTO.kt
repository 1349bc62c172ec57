package ch.valneza.unitysdk.data.local.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Community counters of a story as last received, stored per story and category. */
@Entity(tableName = "community")
data class CommunityDataDTO(
    @PrimaryKey
    val articleId: String,
    val categoryId: String?,
    val likes: Int?,
    val comments: Int?,
    val bookmarks: Int?,
    val contentRatings: Int?
)
