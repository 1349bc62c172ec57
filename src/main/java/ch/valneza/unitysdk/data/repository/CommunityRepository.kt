package ch.valneza.unitysdk.data.repository

import ch.valneza.unitysdk.data.local.db.dao.CommunityDao
import ch.valneza.unitysdk.data.local.db.model.CommunityDataDTO
import kotlinx.coroutines.flow.Flow

/** Community counters of stories (likes, comments, bookmarks, ratings) as last received. */
class CommunityRepository(private val communityDao: CommunityDao) {

    fun getItemFlow(articleId: String): Flow<CommunityDataDTO?> = communityDao.getItemFlow(articleId)

    fun getListFlow(categoryId: String?): Flow<List<CommunityDataDTO>> = communityDao.getListFlow(categoryId)

    /** The stored counters of the category's stories; null when none are stored. */
    suspend fun getByCategoryId(categoryId: String?): List<CommunityDataDTO>? =
        communityDao.getByCategoryId(categoryId).ifEmpty { null }

    suspend fun save(items: List<CommunityDataDTO>) {
        if (items.isNotEmpty()) communityDao.insert(items)
    }

    /** The user rated the story: its rating count goes up by one. */
    suspend fun onRateAction(metaDataId: String) {
        if (metaDataId.isNotEmpty()) communityDao.incrementContentRatings(metaDataId)
    }
}
