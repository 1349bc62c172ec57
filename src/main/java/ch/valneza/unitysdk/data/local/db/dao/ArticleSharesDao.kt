/*
 * Room DAO for the article_share table: read every share once, or delete one by id or all. Inserts
 * replace an existing row with the same id.
 */
package ch.valneza.unitysdk.data.local.db.dao

import androidx.room.Dao
import androidx.room.Query
import ch.valneza.unitysdk.data.local.db.model.ArticleShare

@Dao
abstract class ArticleSharesDao : BaseDao<ArticleShare>() {

    @Query("SELECT * FROM article_share")
    abstract suspend fun getShares(): List<ArticleShare>

    @Query("DELETE FROM article_share WHERE id = :id")
    abstract suspend fun deleteById(id: String)

    @Query("DELETE FROM article_share")
    abstract suspend fun deleteAll()
}
