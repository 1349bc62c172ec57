/*
 * Checks FeedItemDiff's two comparisons on ArticleTeaser: identity follows the id, while content
 * also covers community likes and the liked flag.
 */
package ch.valneza.unity.ui.base

import ch.valneza.unity.sdk.model.data.CommunityData
import ch.valneza.unity.sdk.model.domain.ArticleTeaser
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FeedItemDiffTest {

    @Test
    fun aTeaserWithNewLikesIsTheSameItemWithChangedContent() {
        val old = ArticleTeaser(id = "a1", type = "articles", cellType = "big", community = CommunityData(likes = 1))
        // Changes only likes and the liked flag; the id stays a1.
        val liked = old.copy(community = CommunityData(likes = 2), isArticleLiked = true)

        assertTrue(FeedItemDiff.areItemsTheSame(old, liked))
        assertFalse(FeedItemDiff.areContentsTheSame(old, liked))
        // An unchanged copy counts as equal content.
        assertTrue(FeedItemDiff.areContentsTheSame(old, old.copy()))
        assertFalse(FeedItemDiff.areItemsTheSame(old, old.copy(id = "a2")))
    }
}
