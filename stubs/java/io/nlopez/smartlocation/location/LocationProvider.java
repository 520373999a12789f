// Stand-in for the smart-location-lib library (io.nlopez.smartlocation, not served): only the
// members this app calls, over the platform LocationManager.
package io.nlopez.smartlocation.location;

import android.content.Context;
import android.location.Location;

import io.nlopez.smartlocation.OnLocationUpdatedListener;

/**
 * A source of location fixes.
 */
public interface LocationProvider {
    void init(Context context);

    void start(OnLocationUpdatedListener listener, boolean singleUpdate);

    void stop();

    Location getLastLocation();
}
