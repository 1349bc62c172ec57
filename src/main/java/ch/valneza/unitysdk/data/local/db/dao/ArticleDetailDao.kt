package ch.valneza.unitysdk.data.local.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import ch.valneza.unitysdk.data.local.db.model.ArticleDetail

@Dao
abstract class ArticleDetailDao : BaseDao<ArticleDetail>() {

    /** Removes the stored story when the server's copy is newer (a different update mark). */
    @Query("DELETE FROM article_detail WHERE id = :id AND contentUpdated != :contentUpdated")
    abstract suspend fun deleteArticleIfExpired(id: String, contentUpdated: String)

    @Query("DELETE FROM article_detail")
    abstract suspend fun deleteArticles()

    @Query("DELETE FROM article_detail WHERE id = :id")
    abstract suspend fun deleteArticle(id: String)

    /** Removes the stories of the category that are not among ids. */
    @Query("DELETE FROM article_detail WHERE categoryId = :category AND id NOT IN (:ids)")
    abstract suspend fun deleteArticlesByIds(category: String, ids: List<String>)

    /** Removes stories stored before timestamp that belong to no category. */
    @Query("DELETE FROM article_detail WHERE timestamp < :timestamp AND categoryId IS NULL")
    abstract fun deleteArticlesOlderThan(timestamp: Long)

    @Query("SELECT * FROM article_detail WHERE article_detail.id = :id")
    abstract suspend fun getById(id: String): ArticleDetail?

    @Transaction
    open suspend fun executeInTransaction(operation: suspend () -> Unit) {
        operation()
    }

    /** Replaces the stored story with item. */
    @Transaction
    open suspend fun save(item: ArticleDetail) {
        deleteArticle(item.id)
        insert(item)
    }
}
