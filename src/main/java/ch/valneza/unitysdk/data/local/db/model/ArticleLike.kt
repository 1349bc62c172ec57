package ch.valneza.unitysdk.data.local.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A story the user liked; likeActivityId is the community server's id of the like. */
@Entity(tableName = "article_like")
data class ArticleLike(
    @PrimaryKey
    val id: String,
    var likeActivityId: String?
)
