package services.mobile.google;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.HashMap;
import java.util.Map;

import services.mobile.location.LocationCallback;
import services.mobile.location.LocationClient;
import services.mobile.location.LocationRequestSpec;
import services.mobile.location.LocationResult;

/**
 * {@link LocationClient} on Google Play services' fused location provider. Callers must hold a
 * location permission before they request updates.
 */
public class GoogleLocationClient implements LocationClient {

    private final FusedLocationProviderClient client;
    private final Map<LocationCallback, com.google.android.gms.location.LocationCallback> callbacks = new HashMap<>();

    public GoogleLocationClient(Context context) {
        this.client = LocationServices.getFusedLocationProviderClient(context);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void requestUpdates(LocationRequestSpec request, final LocationCallback callback, Looper looper) {
        com.google.android.gms.location.LocationCallback googleCallback = new com.google.android.gms.location.LocationCallback() {
            @Override
            public void onLocationResult(com.google.android.gms.location.LocationResult result) {
                callback.onLocationResult(new LocationResult(result.getLocations()));
            }
        };
        removeUpdates(callback);
        callbacks.put(callback, googleCallback);
        client.requestLocationUpdates((LocationRequest) request.getRequest(), googleCallback,
                looper != null ? looper : Looper.myLooper());
    }

    @Override
    public void removeUpdates(LocationCallback callback) {
        com.google.android.gms.location.LocationCallback googleCallback = callbacks.remove(callback);
        if (googleCallback != null) {
            client.removeLocationUpdates(googleCallback);
        }
    }
}
