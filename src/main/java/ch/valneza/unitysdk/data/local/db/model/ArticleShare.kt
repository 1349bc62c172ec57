package ch.valneza.unitysdk.data.local.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import org.threeten.bp.Instant

/** A story the user has shared, and when. */
@Entity(tableName = "article_share")
data class ArticleShare(
    @PrimaryKey
    val id: String,
    val sharedAt: Instant
)
