/*
 * Requests single location fixes at balanced accuracy and, one minute after start, may switch to
 * one high-accuracy fix. That switch is allowed only more than 45 minutes after the last one and
 * at most twice per calendar day, with both limits kept in LocationPreferences. A high-accuracy
 * phase falls back to balanced updates after 45 minutes. All delayed steps share one main-looper
 * handler, and a delivered location clears every pending step.
 */
package ch.valneza.unity.location.domain;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import ch.valneza.unity.location.data.LocationPreferences;
import ch.valneza.unity.location.model.LocationLoadsPerDay;

import com.google.android.gms.location.LocationRequest;

import services.mobile.location.LocationCallback;
import services.mobile.location.LocationClient;
import services.mobile.location.LocationRequestSpec;
import services.mobile.location.LocationResult;

import services.mobile.google.LocationRequestSpecImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PhoneOnlyLocationTracker {

    /**
     * Daily cap on high-accuracy requests, counted per "yyyyMMdd" date key.
     */
    private static final int MAX_COUNT_PER_DAY = 2;

    private LocationPreferences locationPreferences;
    private LocationClient fusedLocationProviderClient;
    private OnLocationChanged locationChanged;

    /**
     * Holds both the one-minute GPS check and the 45-minute fallback, so
     * removeCallbacksAndMessages(null) cancels whichever is pending.
     */
    private android.os.Handler handler = new Handler(Looper.getMainLooper());


    public PhoneOnlyLocationTracker(LocationClient fusedLocationProviderClient,
                                    LocationPreferences locationPreferences,
                                    final OnLocationChanged onLocationChanged) {
        this.locationPreferences = locationPreferences;
        this.fusedLocationProviderClient = fusedLocationProviderClient;
        this.locationChanged = onLocationChanged;
    }


    /**
     * The formatted current date is compared as a string with the stored date to detect a new day.
     */
    public SimpleDateFormat pushPromtFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    /**
     * Returns true and persists the new count and time only when both limits pass. For example, if
     * the last load was 60 minutes ago and the stored date is yesterday, the count resets to 0,
     * then becomes 1 and is saved with today's date. A third call on the same day returns false.
     * On false nothing is written.
     */
    private boolean couldLoadGPS() {
        timber.log.Timber.d("step 2");

        if (System.currentTimeMillis() - locationPreferences.getGPSLastUpdateTime() > TimeUnit.MINUTES.toMillis(45)) {
            timber.log.Timber.d("step 2.1");
            String currentDate = pushPromtFormat.format(new Date());
            LocationLoadsPerDay loadsPerDay = locationPreferences.getGPSUpdatesForToady();
            if (!currentDate.equals(loadsPerDay.date)) {
                loadsPerDay.count = 0;
            }
            if (loadsPerDay.count < MAX_COUNT_PER_DAY) {
                loadsPerDay.date = currentDate;
                loadsPerDay.count += 1;
                locationPreferences.setGPSDuringForToday(loadsPerDay);
                locationPreferences.setGPSLastUpdateTime(System.currentTimeMillis());
                return true;
            }
        }
        timber.log.Timber.d("step 2.2");
        return false;

    }

    /**
     * Ignores empty results. For a real fix it cancels pending handler work first, so a fix before
     * the one-minute mark skips the GPS step and a fix during GPS skips the fallback.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult == null || locationResult.getLastLocation() == null) {
                return;
            }
            handler.removeCallbacksAndMessages(null);
            if (locationChanged != null) {
                locationChanged.onLocationChanged(locationResult.getLastLocation());
            }
        }
    };


    private LocationRequestSpec getLocationRequest(int priority) {
        LocationRequest locationRequest = LocationRequest.create();
        // Each request yields at most one update.
        locationRequest.setNumUpdates(1);
        locationRequest.setPriority(priority);
        return new LocationRequestSpecImpl(locationRequest);
    }

    private void startDefaultLocationUpdates() {
        timber.log.Timber.d("startDefaultLocationUpdates");
        fusedLocationProviderClient.requestUpdates(getLocationRequest(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY),
                locationCallback, null);
    }

    private void startGPSLocationUpdates() {
        timber.log.Timber.d("step 3");
        fusedLocationProviderClient.requestUpdates(getLocationRequest(LocationRequest.PRIORITY_HIGH_ACCURACY),
                locationCallback, null);
        // The fallback is cancelled if a fix arrives or if updates are stopped.
        handler.postDelayed(this::switchToDefaultUpdates, TimeUnit.MINUTES.toMillis(45));
    }

    public void switchToDefaultUpdates() {
        timber.log.Timber.d("step 4");
        stopLocationUpdates();
        startDefaultLocationUpdates();
    }

    /**
     * Starts balanced updates, then replaces any earlier pending step with the one-minute GPS
     * check.
     */
    public void initiateLocationUpdates() {
        timber.log.Timber.d("step 1");
        startDefaultLocationUpdates();

        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            if (couldLoadGPS()) {
                // Stopping first keeps the shared callback on one request; stopping also clears
                // the handler, which is why startGPSLocationUpdates posts its fallback afterwards.
                stopLocationUpdates();
                startGPSLocationUpdates();
            }

        }, TimeUnit.MINUTES.toMillis(1));
    }

    /**
     * Unregisters the shared callback and drops all scheduled steps.
     */
    public void stopLocationUpdates() {
        timber.log.Timber.d("stop updates");
        fusedLocationProviderClient.removeUpdates(locationCallback);
        handler.removeCallbacksAndMessages(null);
    }

    public interface OnLocationChanged {
        /**
         * Called with a non-null location only.
         */
        void onLocationChanged(Location location);
    }
}
