package services.mobile.location;

import android.os.Looper;

/**
 * Location updates from the device's mobile services (Google or another provider).
 */
public interface LocationClient {

    /**
     * Starts updates for the request; a null looper delivers them on the calling thread's looper.
     */
    void requestUpdates(LocationRequestSpec request, LocationCallback callback, Looper looper);

    void removeUpdates(LocationCallback callback);
}
