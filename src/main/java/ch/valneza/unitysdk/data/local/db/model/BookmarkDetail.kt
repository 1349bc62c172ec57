package ch.valneza.unitysdk.data.local.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The stored story (JSON) of a bookmark, so bookmarks open offline. */
@Entity(tableName = "bookmark_detail")
data class BookmarkDetail(
    @PrimaryKey
    val id: String,
    val article: String
)
