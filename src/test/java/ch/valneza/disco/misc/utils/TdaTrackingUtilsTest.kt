/*
 * Checks that createStoryTrackModel gives a story its place among the feed's article teasers,
 * counting from one and skipping other entries, and that no model comes without an id.
 */
package ch.valneza.disco.misc.utils

import ch.valneza.disco.model.UIArticleTeaserModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TdaTrackingUtilsTest {

    private val utils = TdaTrackingUtils()

    @Test
    fun feedPositionCountsOnlyArticleTeasersAndStartsAtOne() {
        val feed = listOf(
            UIArticleTeaserModel(id = "1"),
            null,
            UIArticleTeaserModel(id = "2"),
            UIArticleTeaserModel(id = "3")
        )
        val model = utils.createStoryTrackModel("3", feed, "sport", feed[3])!!
        // Counting the null entry would give 4 and counting teasers from zero would give 2, so 3
        // is right only with both rules applied.
        assertEquals(3, model.trackingData?.position)
        assertEquals("3", model.storyPositionPage)
        assertEquals("sport", model.category)
        assertEquals("feed", model.trackingData?.source)

        // A story not in the list has no position; no id at all gives no model.
        assertNull(utils.createStoryTrackModel("9", feed, "sport", null)!!.storyPositionPage)
        assertNull(utils.createStoryTrackModel(null, feed, "sport", null))
        assertNull(utils.getTDATrackingData("", "push"))
    }
}
