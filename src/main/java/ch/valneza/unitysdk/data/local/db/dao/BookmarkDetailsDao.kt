/*
 * Declares the bookmark_detail queries: fetch one row by id (null when absent), delete one row by
 * id, or clear the whole table.
 */
package ch.valneza.unitysdk.data.local.db.dao

import androidx.room.Dao
import androidx.room.Query
import ch.valneza.unitysdk.data.local.db.model.BookmarkDetail

@Dao
abstract class BookmarkDetailsDao : BaseDao<BookmarkDetail>() {

    @Query("SELECT * FROM bookmark_detail WHERE id = :id")
    abstract suspend fun get(id: String): BookmarkDetail?

    @Query("DELETE FROM bookmark_detail WHERE id = :id")
    abstract suspend fun deleteById(id: String)

    @Query("DELETE FROM bookmark_detail")
    abstract suspend fun deleteAll()
}
