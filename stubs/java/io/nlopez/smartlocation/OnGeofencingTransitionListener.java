// Stand-in for the smart-location-lib library (io.nlopez.smartlocation, not served): only the
// members this app calls, over the platform LocationManager.
package io.nlopez.smartlocation;

import io.nlopez.smartlocation.geofencing.utils.TransitionGeofence;

public interface OnGeofencingTransitionListener {
    void onGeofenceTransition(TransitionGeofence transitionGeofence);
}
