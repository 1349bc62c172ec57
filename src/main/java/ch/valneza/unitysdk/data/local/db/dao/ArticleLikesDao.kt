/*
 * Room DAO for the article_like table. Likes are read as a one-time list or as Flows that emit
 * again when the table changes, and are removed one by one or all at once. Inserts come from
 * BaseDao and replace on conflict.
 */
package ch.valneza.unitysdk.data.local.db.dao

import androidx.room.Dao
import androidx.room.Query
import ch.valneza.unitysdk.data.local.db.model.ArticleLike
import kotlinx.coroutines.flow.Flow

@Dao
abstract class ArticleLikesDao : BaseDao<ArticleLike>() {

    @Query("DELETE FROM article_like WHERE id = :id")
    abstract suspend fun deleteById(id: String)

    @Query("DELETE FROM article_like")
    abstract suspend fun deleteAll()

    @Query("SELECT * FROM article_like")
    abstract fun getLikesFlow(): Flow<List<ArticleLike>>

    @Query("SELECT * FROM article_like WHERE article_like.id = :id")
    abstract fun getLikeById(id: String): Flow<ArticleLike?>

    @Query("SELECT * FROM article_like")
    abstract suspend fun getLikes(): List<ArticleLike>

    /** Removes the like of the story. */
    open suspend fun delete(id: String) = deleteById(id)
}
