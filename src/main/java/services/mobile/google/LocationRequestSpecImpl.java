/*
 * Wraps a Google Play services LocationRequest, so it can pass through the provider-neutral
 * LocationRequestSpec and come back from getRequest.
 */
package services.mobile.google;

import com.google.android.gms.location.LocationRequest;

import services.mobile.location.LocationRequestSpec;

/**
 * A Google Play services location request.
 */
public class LocationRequestSpecImpl implements LocationRequestSpec {

    private final LocationRequest request;

    public LocationRequestSpecImpl(LocationRequest request) {
        this.request = request;
    }

    @Override
    public LocationRequest getRequest() {
        return request;
    }
}
