// Stand-in for the smart-location-lib library (io.nlopez.smartlocation, not served): only the
// members this app calls, over the platform LocationManager.
package io.nlopez.smartlocation;

import android.content.Context;

import java.util.WeakHashMap;

import io.nlopez.smartlocation.location.LocationProvider;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider;

/**
 * Entry point: SmartLocation.with(context).location().oneFix().start(listener).
 */
public class SmartLocation {

    private final Context context;
    private final boolean loggingEnabled;

    /** Last provider used per context, so with(context).location().stop() reaches the running one. */
    private static final WeakHashMap<Context, LocationGooglePlayServicesProvider> defaultProviders = new WeakHashMap<>();

    private SmartLocation(Context context, boolean loggingEnabled) {
        this.context = context;
        this.loggingEnabled = loggingEnabled;
    }

    public static SmartLocation with(Context context) {
        return new Builder(context).build();
    }

    public LocationControl location() {
        LocationGooglePlayServicesProvider provider;
        synchronized (defaultProviders) {
            provider = defaultProviders.get(context);
            if (provider == null) {
                provider = new LocationGooglePlayServicesProvider();
                defaultProviders.put(context, provider);
            }
        }
        return location(provider);
    }

    public LocationControl location(LocationProvider provider) {
        if (provider instanceof LocationGooglePlayServicesProvider) {
            synchronized (defaultProviders) {
                defaultProviders.put(context, (LocationGooglePlayServicesProvider) provider);
            }
        }
        return new LocationControl(this, provider);
    }

    public static class Builder {
        private final Context context;
        private boolean loggingEnabled;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Only stored; nothing here logs, unlike the library, which logs when this is on.
         */
        public Builder logging(boolean enabled) {
            this.loggingEnabled = enabled;
            return this;
        }

        public SmartLocation build() {
            return new SmartLocation(context, loggingEnabled);
        }
    }

    public static class LocationControl {
        private final SmartLocation smartLocation;
        private final LocationProvider provider;
        private boolean oneFix;

        LocationControl(SmartLocation smartLocation, LocationProvider provider) {
            this.smartLocation = smartLocation;
            this.provider = provider;
            provider.init(smartLocation.context);
        }

        /** Delivers one fix, then stops. */
        public LocationControl oneFix() {
            this.oneFix = true;
            return this;
        }

        /** Keeps delivering fixes until stop(). */
        public LocationControl continuous() {
            this.oneFix = false;
            return this;
        }

        public void start(OnLocationUpdatedListener listener) {
            provider.start(listener, oneFix);
        }

        public void stop() {
            provider.stop();
        }

        public android.location.Location getLastLocation() {
            return provider.getLastLocation();
        }

        public io.nlopez.smartlocation.location.utils.LocationState state() {
            return io.nlopez.smartlocation.location.utils.LocationState.with(smartLocation.context);
        }
    }
}
