/*
 * Bundles a list of article likes and a list of article states, unchanged, into one Pair.
 */
package ch.valneza.unitysdk.data.repository

import ch.valneza.unitysdk.data.local.db.model.ArticleLike
import ch.valneza.unitysdk.data.local.db.model.ArticleState

private fun likeStatePairBlock(
    likes: List<ArticleLike>,
    bookmarks: List<ArticleState>
) = Pair(likes, bookmarks)
