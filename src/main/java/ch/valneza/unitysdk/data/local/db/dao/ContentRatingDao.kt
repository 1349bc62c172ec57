/*
 * Declares content_rating access: one row by id, a Flow of every row whose metaDataId is in a
 * given list, and a clear-all.
 */
package ch.valneza.unitysdk.data.local.db.dao

import androidx.room.Dao
import androidx.room.Query
import ch.valneza.unitysdk.data.local.db.model.ContentRatingDTO
import kotlinx.coroutines.flow.Flow

@Dao
abstract class ContentRatingDao : BaseDao<ContentRatingDTO>() {

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM content_rating WHERE id = :id")
    abstract suspend fun get(id: String): ContentRatingDTO?

    @Query("SELECT * FROM content_rating WHERE metaDataId IN (:metaDataIds)")
    abstract fun getByMetaDataIdsFlow(metaDataIds: List<String>): Flow<List<ContentRatingDTO>>

    @Query("DELETE FROM content_rating")
    abstract suspend fun deleteAll()
}
