package ch.valneza.unitysdk.data.local.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import org.threeten.bp.Instant

/** A story the user has read, and when. */
@Entity(tableName = "article_state")
data class ArticleState(
    @PrimaryKey
    val id: String,
    val readAt: Instant
)
