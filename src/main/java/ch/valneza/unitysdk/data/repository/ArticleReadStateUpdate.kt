/*
 * Records read state: listed in memory unless its id exists, always inserted via the DAO, with the
 * first entry dropped from both once the list exceeds 250.
 */
package ch.valneza.unitysdk.data.repository

import ch.valneza.unitysdk.data.local.db.model.ArticleState

//MARK: Mark Article Read
class ArticleReadStateUpdate(
    private val repository: ArticleActivityRepository,
    private val item: ArticleState,
    private val id: String
) : suspend () -> Unit {
    override suspend fun invoke() {
        synchronized(repository.articleState) {
            if (repository.articleState.none { it.id == id }) {
                repository.articleState.add(item)
            }
        }
        // The insert runs even when the id was already listed.
        repository.articleStateDao.insert(item)
        if (repository.articleState.size > 250) {
            val oldest = synchronized(repository.articleState) { repository.articleState.removeAt(0) }
            repository.articleStateDao.deleteById(oldest.id)
        }
    }
}
