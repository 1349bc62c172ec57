/*
 * Deletes the given id's read state from the DAO, leaving the in-memory list.
 */
package ch.valneza.unitysdk.data.repository

class RemoveReadFlagDeleteCoroutine(
    private val repository: ArticleActivityRepository,
    private val id: String
) : suspend () -> Unit {
    override suspend fun invoke() {
        repository.articleStateDao.deleteById(id)
    }
}
