/*
 * Room DAO for article_state, which holds a read time per story id. It reads all rows once,
 * deletes one by id or all, and inserts with replace through BaseDao.
 */
package ch.valneza.unitysdk.data.local.db.dao

import androidx.room.Dao
import androidx.room.Query
import ch.valneza.unitysdk.data.local.db.model.ArticleState

@Dao
abstract class ArticleStateDao : BaseDao<ArticleState>() {

    @Query("SELECT * FROM article_state")
    abstract suspend fun get(): List<ArticleState>

    @Query("DELETE FROM article_state WHERE id = :id")
    abstract suspend fun deleteById(id: String)

    @Query("DELETE FROM article_state")
    abstract suspend fun deleteAll()

    /** Removes the read mark of the story. */
    open suspend fun delete(id: String) = deleteById(id)
}
