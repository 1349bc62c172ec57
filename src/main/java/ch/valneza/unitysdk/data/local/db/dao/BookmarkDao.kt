/*
 * Room DAO for bookmarks keyed by id with a createdAt number. It observes all bookmarks or a
 * single id as Flows, fetches one once, and deletes one or all; inserts replace on conflict.
 */
package ch.valneza.unitysdk.data.local.db.dao

import androidx.room.Dao
import androidx.room.Query
import ch.valneza.unitysdk.data.local.db.model.Bookmark
import kotlinx.coroutines.flow.Flow

@Dao
abstract class BookmarkDao : BaseDao<Bookmark>() {

    /** Newest first. */
    @Query("SELECT * FROM bookmark ORDER BY createdAt DESC")
    abstract fun getAllFlow(): Flow<List<Bookmark>>

    /**
     * Emits null while no bookmark with this id exists, and emits again when the table changes.
     */
    @Query("SELECT * FROM bookmark WHERE id = :id")
    abstract fun getItemFlow(id: String): Flow<Bookmark?>

    @Query("SELECT * FROM bookmark WHERE id = :id")
    abstract suspend fun get(id: String): Bookmark?

    @Query("DELETE FROM bookmark WHERE id = :id")
    abstract suspend fun deleteById(id: String)

    @Query("DELETE FROM bookmark")
    abstract suspend fun deleteAll()
}
