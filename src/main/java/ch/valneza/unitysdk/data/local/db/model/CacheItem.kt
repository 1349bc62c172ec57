package ch.valneza.unitysdk.data.local.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One key/value entry of the cache table; the value is JSON. */
@Entity(tableName = "cache")
data class CacheItem(
    @PrimaryKey
    val key: String,
    val value: String
)
