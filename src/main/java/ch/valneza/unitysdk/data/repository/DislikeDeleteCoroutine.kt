/*
 * Deletes the given id's like from the likes DAO, leaving the in-memory list.
 */
package ch.valneza.unitysdk.data.repository

class DislikeDeleteCoroutine(
    private val repository: ArticleActivityRepository,
    private val id: String
) : suspend () -> Unit {
    override suspend fun invoke() {
        repository.articleLikesDao.deleteById(id)
    }
}
