/*
 * Records a share: adds it to the in-memory list unless its id exists, always inserts it via the
 * DAO, and drops the first entry once the list exceeds 1000.
 */
package ch.valneza.unitysdk.data.repository

import ch.valneza.unitysdk.data.local.db.model.ArticleShare

// MARK: Share List Update
class ShareUpdateCoroutine(
    private val repository: ArticleActivityRepository,
    private val item: ArticleShare,
    private val id: String
) : suspend () -> Unit {
    override suspend fun invoke() {
        synchronized(repository.articleShares) {
            if (repository.articleShares.none { it.id == id }) {
                repository.articleShares.add(item)
            }
        }
        repository.articleSharesDao.insert(item)
        // Trims one entry per call, from both the list and the DAO.
        if (repository.articleShares.size > 1000) {
            val oldest = synchronized(repository.articleShares) { repository.articleShares.removeAt(0) }
            repository.articleSharesDao.deleteById(oldest.id)
        }
    }
}
