// Stand-in for the smart-location-lib library (io.nlopez.smartlocation, not served): only the
// members this app calls, over the platform LocationManager.
package io.nlopez.smartlocation.geofencing.utils;

/**
 * A geofence transition: the fence id and the transition type (enter, exit, dwell).
 */
public class TransitionGeofence {

    private final String requestId;
    private final int transitionType;

    public TransitionGeofence(String requestId, int transitionType) {
        this.requestId = requestId;
        this.transitionType = transitionType;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getTransitionType() {
        return transitionType;
    }
}
