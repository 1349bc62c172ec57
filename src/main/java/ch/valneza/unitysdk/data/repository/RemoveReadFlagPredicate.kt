/*
 * Predicate that is true for an ArticleState whose id equals the given id.
 */
package ch.valneza.unitysdk.data.repository

import ch.valneza.unitysdk.data.local.db.model.ArticleState

// MARK: Remove Read Flag
class RemoveReadFlagPredicate(
    private val id: String
) : (ArticleState) -> Boolean {
    override fun invoke(state: ArticleState): Boolean {
        return state.id == id
    }
}
