/*
 * Checks that SortArticlesByDateProcessor puts one date header above the first teaser of each day.
 * The processor's clock and time zone are pinned, so the Heute, Gestern and weekday-date titles do
 * not depend on the machine running the test.
 */
package disco.app.core.domain.feeds

import org.robolectric.RuntimeEnvironment
import ch.valneza.disco.model.DiscoFeedItem
import ch.valneza.disco.model.UIArticleTeaserModel
import ch.valneza.disco.model.UISectionItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class SortArticlesByDateProcessorTest {

    private val zone = TimeZone.getTimeZone("Europe/Zurich")
    /**
     * Calendar.set leaves the milliseconds as getInstance found them, so now carries the current
     * millisecond; the whole-hour offsets below still land on the same days.
     */
    private val now = Calendar.getInstance(zone).apply { set(2024, Calendar.MAY, 15, 18, 0, 0) }.timeInMillis
    private val hour = 60 * 60 * 1000L

    private val processor = SortArticlesByDateProcessor(RuntimeEnvironment.getApplication()).apply {
        timeZone = zone
        now = { this@SortArticlesByDateProcessorTest.now }
    }

    /** Walks a copy like FeedsViewModel does and inserts into the shown list. */
    private fun withDateSections(teasers: List<UIArticleTeaserModel>): List<DiscoFeedItem> {
        val result = teasers.toMutableList<DiscoFeedItem>()
        var lastDate = Long.MAX_VALUE
        // Iterates the original list while headers are inserted into result, so the loop sees only
        // teasers; each call returns the date to pass into the next call.
        teasers.forEach { lastDate = processor.addDateSection(it, lastDate, result, false) }
        return result
    }

    @Test
    fun oneHeaderAboveTheFirstTeaserOfEachDay() {
        val today1 = UIArticleTeaserModel(id = "1", date = now - hour)
        val today2 = UIArticleTeaserModel(id = "2", date = now - 2 * hour)
        val undated = UIArticleTeaserModel(id = "3")
        val yesterday = UIArticleTeaserModel(id = "4", date = now - 24 * hour)
        val older = UIArticleTeaserModel(id = "5", date = now - 5 * 24 * hour)

        val rows = withDateSections(listOf(today1, today2, undated, yesterday, older))

        // Five teasers and three headers: the undated teaser gets no header and stays under the
        // day before it.
        assertEquals(8, rows.size)
        assertEquals("Heute", (rows[0] as UISectionItem).title)
        assertSame(today1, rows[1])
        assertSame(today2, rows[2])
        assertSame(undated, rows[3])
        assertEquals("Gestern", (rows[4] as UISectionItem).title)
        assertSame(yesterday, rows[5])
        assertEquals("Freitag, 10. Mai 2024", (rows[6] as UISectionItem).title)
        assertSame(older, rows[7])
        assertTrue(rows.filterIsInstance<UISectionItem>().all { it.isDateSection })
    }
}
