package disco.app.core.domain.feeds

import android.content.Context
import ch.valneza.disco.R
import ch.valneza.disco.model.DiscoFeedItem
import ch.valneza.disco.model.UIArticleTeaserModel
import ch.valneza.disco.model.UISectionItem
import ch.valneza.unity.sdk.model.domain.SectionItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject

/**
 * Puts a date header ("Today", "Yesterday", or the date) above the first teaser of every day in a
 * feed whose teasers run from newest to oldest.
 */
class SortArticlesByDateProcessor @Inject constructor(
    private val context: Context
) {

    var timeZone: TimeZone = TimeZone.getDefault()
    var now: () -> Long = { System.currentTimeMillis() }

    /**
     * Inserts a date section right above [teaser] in [items] when the teaser's day differs from
     * [lastDate] (the start of the day of the last header, Long.MAX_VALUE before the first), or
     * when it is the first teaser after the first page. Teasers without a date get no header.
     *
     * @return the start of the day the header now stands for (lastDate when nothing was added).
     */
    fun addDateSection(
        teaser: UIArticleTeaserModel,
        lastDate: Long,
        items: MutableList<DiscoFeedItem>,
        isFirstAfterPageEnd: Boolean
    ): Long {
        val date = teaser.date ?: return lastDate
        val day = startOfDay(date)
        if (day == lastDate && !isFirstAfterPageEnd) return lastDate
        // Identity, not equality: the same article may stand twice in a feed.
        val index = items.indexOfFirst { it === teaser }
        if (index < 0) return lastDate
        items.add(
            index,
            UISectionItem(
                SectionItem(
                    title = getDateTitle(day),
                    type = UISectionItem.DATE_SECTION_TYPE,
                    pointerCategoryID = "date-$day"
                ),
                isTitleVisible = true,
                isFirstAfterPageEnd = isFirstAfterPageEnd
            )
        )
        return day
    }

    /** "Today", "Yesterday" or the full date of the day starting at [day]. */
    fun getDateTitle(day: Long): String {
        val today = startOfDay(now())
        val yesterday = Calendar.getInstance(timeZone).apply {
            timeInMillis = today
            add(Calendar.DAY_OF_YEAR, -1)
        }.timeInMillis
        return when (day) {
            today -> context.getString(R.string.feeds_date_today)
            yesterday -> context.getString(R.string.feeds_date_yesterday)
            else -> SimpleDateFormat(DATE_PATTERN, Locale.GERMAN).apply {
                timeZone = this@SortArticlesByDateProcessor.timeZone
            }.format(Date(day))
        }
    }

    private fun startOfDay(time: Long): Long = Calendar.getInstance(timeZone).apply {
        timeInMillis = time
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    companion object {
        private const val DATE_PATTERN = "EEEE, d. MMMM yyyy"
    }
}
