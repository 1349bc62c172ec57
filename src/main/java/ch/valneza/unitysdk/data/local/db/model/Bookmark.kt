package ch.valneza.unitysdk.data.local.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A story the user bookmarked, and when (epoch milliseconds). */
@Entity(tableName = "bookmark")
data class Bookmark(
    @PrimaryKey
    val id: String,
    val createdAt: Long
)
