/*
 * Checks when PhoneOnlyLocationTracker raises its location request from balanced to high accuracy.
 * A fake LocationClient records the priority of every request it receives, and real
 * LocationPreferences hold the daily count and the last load time. Four rounds of starting updates
 * and advancing the main looper by one minute trace the switching rule.
 */
package ch.valneza.unity.location.domain

import android.os.Looper
import ch.valneza.unity.location.data.LocationPreferences
import ch.valneza.unity.location.model.LocationLoadsPerDay
import com.google.android.gms.location.LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
import com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY
import com.google.android.gms.location.LocationRequest
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import services.mobile.location.LocationCallback
import services.mobile.location.LocationClient
import services.mobile.location.LocationRequestSpec

@RunWith(RobolectricTestRunner::class)
class PhoneOnlyLocationTrackerTest {

    @Test
    fun switchesToHighAccuracyAfterOneMinuteAtMostTwiceADayAnd45MinutesApart() {
        val priorities = mutableListOf<Int>()
        // Casts each request spec to the play services LocationRequest and keeps only its
        // priority, in call order. Removing updates does nothing, so every request stays recorded.
        val client = object : LocationClient {
            override fun requestUpdates(request: LocationRequestSpec, callback: LocationCallback, looper: Looper?) {
                priorities += (request.request as LocationRequest).priority
            }

            override fun removeUpdates(callback: LocationCallback) {}
        }
        val preferences = LocationPreferences(RuntimeEnvironment.getApplication())
        preferences.setGPSDuringForToday(LocationLoadsPerDay("20000101", 2)) // an earlier day's loads count no more
        val tracker = PhoneOnlyLocationTracker(client, preferences, null)
        // The tracker reads the wall clock, which the host does not move: "later" sets the last load back.
        fun round(later: Boolean) {
            if (later) preferences.setGPSLastUpdateTime(preferences.getGPSLastUpdateTime() - TimeUnit.MINUTES.toMillis(46))
            tracker.initiateLocationUpdates()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        }
        // Round one asks balanced and, a minute later, high. Round two, straight after, stays
        // balanced because the last load is recent. Round three, set back 46 minutes, gets high
        // again. Round four, also set back, stays balanced: two high loads have been made today.
        round(later = false)
        round(later = false)
        round(later = true)
        round(later = true)

        val balanced = PRIORITY_BALANCED_POWER_ACCURACY
        val high = PRIORITY_HIGH_ACCURACY
        // Six entries: two from each round that switched (one and three), one from each round that
        // did not (two and four).
        assertEquals(listOf(balanced, high, balanced, balanced, high, balanced), priorities)
    }
}
