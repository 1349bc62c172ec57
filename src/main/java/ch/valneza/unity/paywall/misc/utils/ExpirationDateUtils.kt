/*
 * Computes the next monthly renewal date, at local midnight, on or after today, for a period that
 * started at the given epoch-millisecond time.
 */
package ch.valneza.unity.paywall.misc.utils

import java.util.Calendar
import java.util.Date

object ExpirationDateUtils {

    fun getExpirationDate(time: Long): Date {

        val calendar = Calendar.getInstance().apply {
            this.time = Date(time)
        }

        val todayWithoutTime = getDateWithoutTime(Date())
        var monthCount = 1
        var clonedCalendar: Calendar
        do {
            // Each pass clones the start, so month-end clamping never accumulates (Jan 31 plus two
            // months is Mar 31). With start Jan 15 and today Mar 20, the loop ends at Apr 15.
            clonedCalendar = calendar.clone() as Calendar
            clonedCalendar.add(Calendar.MONTH, monthCount++)
            val clonedDateWithoutTime = getDateWithoutTime(clonedCalendar.time)
        } while (todayWithoutTime.time > clonedDateWithoutTime.time)

        return getDateWithoutTime(clonedCalendar.time)
    }

    fun getDateWithoutTime(inputDate: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = inputDate
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0

        return calendar.time
    }
}
