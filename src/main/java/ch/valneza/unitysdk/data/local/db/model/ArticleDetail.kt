package ch.valneza.unitysdk.data.local.db.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A stored story: its JSON (column "detail"), when it was stored, the server's last-update mark
 * and, for stories kept as part of a category, the category.
 */
@Entity(tableName = "article_detail")
data class ArticleDetail(
    @PrimaryKey
    val id: String,
    val timestamp: Long,
    val contentUpdated: String?,
    val categoryId: String?,
    @ColumnInfo(name = "detail")
    val article: String?
)
