package ch.valneza.unity.location.domain.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import ch.valneza.unity.domain.usecases.analytics.UnityTrackingManager
import ch.valneza.unity.location.data.LocationPreferences
import javax.inject.Inject

/**
 * Tracks the user's answer to the location permission: each time the screen comes back, a change
 * of the granted state since the last check (for example in the system settings or the
 * permission dialog) is sent as a location-enable event.
 */
class LocationPermissionResponseTracker @Inject constructor(
    private val context: Context,
    private val locationPreferences: LocationPreferences,
    private val trackingManager: UnityTrackingManager
) {

    fun trackLocationPermissionChangedIfNeeded() {
        val granted = isLocationPermissionGranted()
        val previous = locationPreferences.lastLocationPermissionGranted
        if (previous != granted) {
            locationPreferences.lastLocationPermissionGranted = granted
            // The first check only records the state; there was no answer to report yet.
            if (previous != null) trackingManager.trackLocationEnable(granted)
        }
    }

    private fun isLocationPermissionGranted(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
}
