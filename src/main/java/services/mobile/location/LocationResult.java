package services.mobile.location;

import android.location.Location;

import java.util.Collections;
import java.util.List;

/**
 * The locations one update delivered, oldest first.
 */
public class LocationResult {

    private final List<Location> locations;

    public LocationResult(List<Location> locations) {
        this.locations = locations == null ? Collections.<Location>emptyList() : locations;
    }

    /**
     * The newest location, or null when the update had none.
     */
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
