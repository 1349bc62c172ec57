package disco.app.core.domain.feeds

import ch.valneza.unitysdk.data.repository.InMemoryArticleDetailsStorage
import org.threeten.bp.Instant
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeParseException
import javax.inject.Inject

/**
 * What the feed's teaser transform knows about an article beyond its teaser: the publication and
 * update times of the stories already loaded in this run (their meta data), and the current time.
 */
class DataProvider @Inject constructor(
    private val articleDetailsStorage: InMemoryArticleDetailsStorage
) {

    /** The current time in milliseconds; the teaser marks ("updated", time text) are relative to it. */
    var now: () -> Long = { System.currentTimeMillis() }

    /** When the article was published, in milliseconds; null when no loaded story knows it. */
    fun getPublishedTime(articleId: String?): Long? =
        parseTime(articleDetailsStorage.getArticle(articleId)?.content?.meta?.published)

    /** When the article was last updated, in milliseconds; null when unknown. */
    fun getUpdatedTime(articleId: String?): Long? =
        parseTime(articleDetailsStorage.getArticle(articleId)?.content?.meta?.updated)

    companion object {
        /** ISO-8601 with an offset ("2024-05-01T10:00:00+02:00") or in UTC ("...Z"). */
        fun parseTime(value: String?): Long? {
            if (value.isNullOrEmpty()) return null
            return try {
                OffsetDateTime.parse(value).toInstant().toEpochMilli()
            } catch (e: DateTimeParseException) {
                try {
                    Instant.parse(value).toEpochMilli()
                } catch (e: DateTimeParseException) {
                    null
                }
            }
        }
    }
}
