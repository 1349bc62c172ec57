package ch.valneza.unity.domain.misc.utils

import android.content.Context
import android.text.format.DateUtils
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeParseException

object TimeUtils {

    object Format {

        /**
         * How long ago the ISO-8601 time was, in the device's language ("5 minutes ago",
         * "yesterday"); "" when it is missing or unreadable.
         */
        @JvmStatic
        fun relativeDateString(context: Context?, isoDate: String?): String {
            if (isoDate.isNullOrEmpty()) return ""
            val millis = try {
                OffsetDateTime.parse(isoDate).toInstant().toEpochMilli()
            } catch (e: DateTimeParseException) {
                return ""
            }
            return DateUtils.getRelativeTimeSpanString(
                millis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS
            ).toString()
        }
    }
}
