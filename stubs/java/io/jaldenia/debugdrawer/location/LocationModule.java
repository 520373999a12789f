// Replacement for the debug drawer library (io.jaldenia.debugdrawer, a renamed io.palaima.debugdrawer;
// not served under this package): the debug page modules this app shows.
package io.jaldenia.debugdrawer.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import io.jaldenia.debugdrawer.TextModule;

import java.util.Map;

/**
 * Location: the last known position of each enabled provider (needs the location permission).
 */
public class LocationModule extends TextModule {
    private final Context mContext;

    public LocationModule(Context context) {
        mContext = context;
    }

    @Override
    protected String getTitle() {
        return "Location";
    }

    @Override
    protected Map<String, String> collect() {
        Map<String, String> map = map();
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            map.put("Permission", "not granted");
            return map;
        }
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            map.put("Provider", "none");
            return map;
        }
        for (String provider : lm.getProviders(true)) {
            try {
                Location location = lm.getLastKnownLocation(provider);
                map.put(provider, location == null ? "unknown"
                        : location.getLatitude() + ", " + location.getLongitude());
            } catch (SecurityException e) {
                map.put(provider, "not allowed");
            }
        }
        return map;
    }
}
