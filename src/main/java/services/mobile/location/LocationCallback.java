package services.mobile.location;

/**
 * Receives the updates a {@link LocationClient} was asked for.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
