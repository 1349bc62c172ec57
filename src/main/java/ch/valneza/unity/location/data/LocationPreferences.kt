package ch.valneza.unity.location.data

import android.content.Context
import ch.valneza.unity.location.model.LocationLoadsPerDay
import javax.inject.Inject

/**
 * Stored location state: when high-accuracy updates last started, how often they ran today, and
 * the last known permission answer.
 */
class LocationPreferences @Inject constructor(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun getGPSLastUpdateTime(): Long = preferences.getLong(KEY_GPS_LAST_UPDATE, 0L)

    fun setGPSLastUpdateTime(time: Long) {
        preferences.edit().putLong(KEY_GPS_LAST_UPDATE, time).apply()
    }

    /**
     * Today's loads; the caller compares the date and resets the count on a new day.
     */
    fun getGPSUpdatesForToady(): LocationLoadsPerDay = LocationLoadsPerDay(
        preferences.getString(KEY_GPS_LOADS_DATE, "") ?: "",
        preferences.getInt(KEY_GPS_LOADS_COUNT, 0)
    )

    fun setGPSDuringForToday(loadsPerDay: LocationLoadsPerDay) {
        preferences.edit()
            .putString(KEY_GPS_LOADS_DATE, loadsPerDay.date)
            .putInt(KEY_GPS_LOADS_COUNT, loadsPerDay.count)
            .apply()
    }

    /**
     * The permission state seen last time, or null before the first check.
     */
    var lastLocationPermissionGranted: Boolean?
        get() = if (preferences.contains(KEY_PERMISSION_GRANTED)) preferences.getBoolean(KEY_PERMISSION_GRANTED, false) else null
        set(value) = preferences.edit().apply {
            if (value == null) remove(KEY_PERMISSION_GRANTED) else putBoolean(KEY_PERMISSION_GRANTED, value)
        }.apply()

    companion object {
        private const val PREFERENCES_NAME = "unity_location_preferences"
        private const val KEY_GPS_LAST_UPDATE = "gps_last_update_time"
        private const val KEY_GPS_LOADS_DATE = "gps_loads_date"
        private const val KEY_GPS_LOADS_COUNT = "gps_loads_count"
        private const val KEY_PERMISSION_GRANTED = "location_permission_granted"
    }
}
