/*
 * Predicate that is true for an ArticleLike whose id equals the given id.
 */
package ch.valneza.unitysdk.data.repository

import ch.valneza.unitysdk.data.local.db.model.ArticleLike

// MARK: Dislike Toggle
class DislikeMatchPredicate(
    private val id: String
) : (ArticleLike) -> Boolean {
    override fun invoke(like: ArticleLike): Boolean {
        return like.id == id
    }
}
