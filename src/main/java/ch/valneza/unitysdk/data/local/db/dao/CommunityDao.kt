/*
 * Declares the community table's queries: lists by category (read once or as a Flow), an observed
 * row by articleId, a clear-all, and an in-place contentRatings increment.
 */
package ch.valneza.unitysdk.data.local.db.dao

import androidx.room.Dao
import androidx.room.Query
import ch.valneza.unitysdk.data.local.db.model.CommunityDataDTO
import kotlinx.coroutines.flow.Flow

@Dao
abstract class CommunityDao : BaseDao<CommunityDataDTO>() {

    @Query("SELECT * FROM community WHERE categoryId = :categoryId")
    abstract fun getListFlow(categoryId: String?): Flow<List<CommunityDataDTO>>

    @Query("SELECT * FROM community WHERE categoryId = :categoryId")
    abstract suspend fun getByCategoryId(categoryId: String?): List<CommunityDataDTO>

    @Query("SELECT * FROM community WHERE articleId = :articleId")
    abstract fun getItemFlow(articleId: String): Flow<CommunityDataDTO?>

    /**
     * IFNULL makes a NULL count start from 0, so NULL becomes 1 and 7 becomes 8. No row is created
     * for an unknown articleId.
     */
    @Query("UPDATE community SET contentRatings = IFNULL(contentRatings, 0) + 1 WHERE articleId = :articleId")
    abstract suspend fun incrementContentRatings(articleId: String)

    @Query("DELETE FROM community")
    abstract suspend fun deleteAll()
}
