/*
 * Tests DailyPassChecker's one-day window. A pass is stored through one instance and read back
 * through a new one on the same context. Active means the stored time lies within a day of now, so
 * the tests store times relative to System.currentTimeMillis.
 */
package ch.valneza.unity.inapp.domain.billing

import org.robolectric.RuntimeEnvironment
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DailyPassCheckerTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun passIsActiveForOneDayAfterThePurchaseAndIsReadBackFromThePreferences() {
        // One hour back lies well inside the one-day window.
        val hourAgo = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1)
        DailyPassChecker(context).storeLastDailyPassUpdateTime(hourAgo, "daypass", "token")

        // A new instance shows the values come from stored preferences rather than from memory.
        val fresh = DailyPassChecker(context)
        assertEquals(hourAgo, fresh.dailyPassTime)
        assertEquals("daypass", fresh.dailyPassProductId)
        assertTrue(fresh.isDailyPassActive)
    }

    @Test
    fun passExpiresAfterOneDayAndNeverStoredIsInactive() {
        // Robolectric gives each test a fresh application, so nothing stored by the other test is
        // seen here.
        assertFalse(DailyPassChecker(context).isDailyPassActive)

        // Twenty-five hours back lies one hour past the one-day window.
        val dayAndHourAgo = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25)
        DailyPassChecker(context).storeLastDailyPassUpdateTime(dayAndHourAgo, "daypass", "token")
        assertFalse(DailyPassChecker(context).isDailyPassActive)
    }
}
