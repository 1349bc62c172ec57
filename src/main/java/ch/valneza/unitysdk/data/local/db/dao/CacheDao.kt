/*
 * Declares key/value access to the cache table: a one-shot lookup, an observed lookup, single and
 * full deletes, and getFlow and save built on top of those.
 */
package ch.valneza.unitysdk.data.local.db.dao

import androidx.room.Dao
import androidx.room.Query
import ch.valneza.unitysdk.data.local.db.model.CacheItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

@Dao
abstract class CacheDao : BaseDao<CacheItem>() {

    @Query("SELECT * FROM cache WHERE `key` = :key")
    abstract suspend fun get(key: String): CacheItem?

    @Query("SELECT * FROM cache WHERE `key` = :key")
    abstract fun getItemFlow(key: String): Flow<CacheItem?>

    @Query("DELETE FROM cache WHERE `key` = :key")
    abstract suspend fun deleteByKey(key: String)

    @Query("DELETE FROM cache")
    abstract suspend fun deleteAll()

    /** The entry each time it is written; nothing while the key is absent. */
    fun getFlow(key: String): Flow<CacheItem> = getItemFlow(key).filterNotNull()

    /**
     * save only forwards to the inherited single-item insert, so it keeps that insert's
     * replace-on-conflict behaviour and its transaction.
     */
    suspend fun save(item: CacheItem) = insert(item)
}
