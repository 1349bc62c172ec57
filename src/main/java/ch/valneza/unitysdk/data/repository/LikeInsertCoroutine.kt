/*
 * Stores a like in the repository's in-memory list and DAO, then trims the list past 1000.
 */
package ch.valneza.unitysdk.data.repository

import ch.valneza.unitysdk.data.local.db.model.ArticleLike

class LikeInsertCoroutine(
    private val repository: ArticleActivityRepository,
    private val articleLike: ArticleLike
) : suspend () -> Unit {
    override suspend fun invoke() {
        repository.updateLikeInLocalList(articleLike)
        repository.articleLikesDao.insert(articleLike)
        // At 1001 entries the first entry is removed from both list and DAO; at most one goes per
        // call.
        if (repository.articleLikes.size > 1000) {
            val oldest = synchronized(repository.articleLikes) { repository.articleLikes.removeAt(0) }
            repository.articleLikesDao.deleteById(oldest.id)
        }
    }
}
