package ch.valneza.unity.domain.misc.utils

import org.threeten.bp.Duration
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException
import java.util.Locale

/**
 * Dates of the story header. The content server sends ISO-8601 times ("2021-03-04T10:15:00+01:00");
 * they are shown in the app's time zone.
 */
class DiscoTimeUtils(
    private val zone: ZoneId = ZoneId.of("Europe/Zurich"),
    private val locale: Locale = Locale.GERMAN
) {

    private val dateTime = DateTimeFormatter.ofPattern("d.M.yyyy, HH:mm", locale)

    fun parse(value: String?): OffsetDateTime? {
        if (value.isNullOrEmpty()) return null
        return try {
            OffsetDateTime.parse(value)
        } catch (e: DateTimeParseException) {
            null
        }
    }

    /** "4.3.2021, 10:15"; "" when the date is missing or unreadable. */
    fun getPublishedDateStory(published: String?): String =
        parse(published)?.atZoneSameInstant(zone)?.format(dateTime).orEmpty()

    /** "Aktualisiert: 4.3.2021, 12:40"; "" when the date is missing or unreadable. */
    fun getUpdatedDateStory(updated: String?): String =
        parse(updated)?.atZoneSameInstant(zone)?.format(dateTime)?.let { "$UPDATED_PREFIX$it" }.orEmpty()

    /**
     * Whether the story was updated after it was published (at least a minute later), and the
     * update time as shown.
     */
    fun getUpdatedTimeInfo(updated: String?, published: String?): Pair<Boolean, String> {
        val u = parse(updated) ?: return Pair(false, "")
        val p = parse(published)
        val isUpdated = p == null || Duration.between(p, u) >= Duration.ofMinutes(1)
        return Pair(isUpdated, if (isUpdated) getUpdatedDateStory(updated) else "")
    }

    companion object {
        const val UPDATED_PREFIX = "Aktualisiert: "
    }
}
