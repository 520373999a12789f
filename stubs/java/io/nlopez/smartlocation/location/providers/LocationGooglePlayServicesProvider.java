// Stand-in for the smart-location-lib library (io.nlopez.smartlocation, not served): only the
// members this app calls, over the platform LocationManager.
package io.nlopez.smartlocation.location.providers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.location.LocationProvider;

/**
 * Location provider. Here it asks the platform LocationManager (network, then GPS, then passive
 * provider) instead of the Play Services fused provider; fixes are delivered on the main thread.
 * A missing location permission surfaces as the platform's SecurityException from start().
 */
public class LocationGooglePlayServicesProvider implements LocationProvider {

    private LocationManager locationManager;
    private OnLocationUpdatedListener listener;
    private boolean checkLocationSettings;
    private boolean singleUpdate;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            OnLocationUpdatedListener current = listener;
            if (singleUpdate) {
                stop();
            }
            if (current != null) {
                current.onLocationUpdated(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationGooglePlayServicesProvider() {
    }

    /**
     * Asks to check the device location settings before starting. The platform manager has no
     * settings dialog, so this is only kept as a flag.
     */
    public void setCheckLocationSettings(boolean checkLocationSettings) {
        this.checkLocationSettings = checkLocationSettings;
    }

    public boolean isCheckLocationSettings() {
        return checkLocationSettings;
    }

    /**
     * Result of a settings dialog; no dialog is opened by this provider, so there is nothing to do.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void init(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void start(OnLocationUpdatedListener listener, boolean singleUpdate) {
        if (locationManager == null) {
            throw new IllegalStateException("provider not initialized");
        }
        this.listener = listener;
        this.singleUpdate = singleUpdate;
        String provider = chooseProvider();
        if (provider == null) {
            throw new IllegalStateException("no location provider enabled");
        }
        if (singleUpdate) {
            locationManager.requestSingleUpdate(provider, platformListener, Looper.getMainLooper());
        } else {
            locationManager.requestLocationUpdates(provider, 10000L, 0f, platformListener, Looper.getMainLooper());
        }
    }

    @Override
    public void stop() {
        listener = null;
        if (locationManager != null) {
            locationManager.removeUpdates(platformListener);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public Location getLastLocation() {
        if (locationManager == null) {
            return null;
        }
        String provider = chooseProvider();
        return provider == null ? null : locationManager.getLastKnownLocation(provider);
    }

    private String chooseProvider() {
        // Prefers the network provider, so a fix may be coarse even with GPS on; the fused
        // provider mixes sources itself.
        List<String> enabled = locationManager.getProviders(true);
        if (enabled.contains(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        if (enabled.contains(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        if (enabled.contains(LocationManager.PASSIVE_PROVIDER)) {
            return LocationManager.PASSIVE_PROVIDER;
        }
        return null;
    }
}
