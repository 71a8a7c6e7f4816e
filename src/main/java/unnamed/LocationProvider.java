/*
 * Groups a context and a location manager with one mutable location state object; the static
 * instance field starts null and can hold a single provider.
 */
package unnamed;

import android.content.Context;
import android.location.LocationManager;

public final class LocationProvider {
    public static LocationProvider instance = null;

    public final Context context;
    public final LocationManager locationManager;
    public final LocationState state = new LocationState();

    public LocationProvider(Context context, LocationManager locationManager) {
        this.context = context;
        this.locationManager = locationManager;
    }

    /**
     * Mutable record of whether a fix is held and an associated timestamp; these default to false
     * and zero until assigned.
     */
    public static final class LocationState {

        public boolean hasFix;

        public long timestamp;
    }
}
