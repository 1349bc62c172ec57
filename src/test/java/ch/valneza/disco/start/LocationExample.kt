package ch.valneza.disco.start

import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import ch.valneza.unity.location.data.LocationPreferences
import ch.valneza.unity.location.domain.PhoneOnlyLocationTracker
import ch.valneza.unity.location.misc.LocationUtils
import com.google.android.gms.location.LocationRequest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import services.mobile.location.LocationCallback
import services.mobile.location.LocationClient
import services.mobile.location.LocationRequestSpec
import services.mobile.location.LocationResult
import java.time.Duration
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The location library's example (README, "Location example"): does a caller's part for
 * PhoneOnlyLocationTracker and LocationUtils.getZipFromListOfAddress, which nothing in the app
 * calls. The tracker gets a LocationClient over Android's LocationManager (the host's) and the
 * LocationPreferences; each location it reports is geocoded by the host's Geocoder, set here, and
 * its ZIP and locality are printed. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class LocationExample {

    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(LocationManager::class.java)!!
    private val geocoder = Geocoder(app, Locale("de", "CH"))
    private val preferences = LocationPreferences(app)
    private val client = ManagerLocationClient(manager)
    private val tracker = PhoneOnlyLocationTracker(client, preferences) { location ->
        val (zip, locality) = LocationUtils.getZipFromListOfAddress(geocoder.getFromLocation(location.latitude, location.longitude, 1))
        println("  location from ${location.provider} (${location.latitude}, ${location.longitude}): ZIP $zip, locality $locality")
    }

    @Test
    fun run() {
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locate("Bern, an address with its postal code", 46.9480, 7.4474, address("Bern", "3011"))
        locate("Zurich, an address without postal code", 47.3769, 8.5417, address("Zürich", null))
        locate("Basel, the third time today", 47.5596, 7.5886, address("Basel", "4051"))
        println("High-accuracy loads today: ${preferences.getGPSUpdatesForToady().count} (at most two a day)")
    }

    /**
     * Starts the tracker, lets one minute pass (its switch to high accuracy), and gives a location
     * from the provider it last asked, for which the geocoder has the address.
     */
    private fun locate(title: String, latitude: Double, longitude: Double, address: Address) {
        println("$title:")
        tracker.initiateLocationUpdates()
        println("  one minute passes")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        shadowOf(geocoder).setFromLocation(listOf(address))
        shadowOf(manager).simulateLocation(Location(client.provider).apply { this.latitude = latitude; this.longitude = longitude })
        shadowOf(Looper.getMainLooper()).idle()
        // The tracker reads the wall clock, which the host does not move: the last high-accuracy
        // load is set 46 minutes back, as if that much time passed before the next round.
        preferences.setGPSLastUpdateTime(preferences.getGPSLastUpdateTime() - TimeUnit.MINUTES.toMillis(46))
    }

    private fun address(locality: String, postalCode: String?) = Address(Locale("de", "CH")).apply {
        this.locality = locality
        this.postalCode = postalCode
    }

    /** Runs each request as one update of LocationManager's GPS or network provider. */
    private class ManagerLocationClient(private val manager: LocationManager) : LocationClient {
        private val listeners = HashMap<LocationCallback, LocationListener>()
        var provider = LocationManager.NETWORK_PROVIDER

        @Suppress("DEPRECATION")
        override fun requestUpdates(request: LocationRequestSpec, callback: LocationCallback, looper: Looper?) {
            val highAccuracy = (request.request as LocationRequest).priority == LocationRequest.PRIORITY_HIGH_ACCURACY
            provider = if (highAccuracy) LocationManager.GPS_PROVIDER else LocationManager.NETWORK_PROVIDER
            println("  tracker asks $provider (${if (highAccuracy) "high accuracy" else "balanced power"})")
            val listener = LocationListener { callback.onLocationResult(LocationResult(listOf(it))) }
            listeners[callback] = listener
            manager.requestSingleUpdate(provider, listener, looper)
        }

        override fun removeUpdates(callback: LocationCallback) {
            listeners.remove(callback)?.let { manager.removeUpdates(it) }
        }
    }
}
