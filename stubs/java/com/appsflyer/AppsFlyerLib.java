// Stand-in for the AppsFlyer SDK (not served): only the members this app calls. It keeps the
// settings and the tracking state and logs events locally; nothing is sent anywhere. Attribution
// data arrives only when a test has placed an install's conversion data (TestHooks); otherwise
// registered listeners are told the conversion data failed.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerStandIn";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private boolean mCollectAndroidId = true;
    private boolean mCollectImei = true;
    private boolean mDebugLog;
    private String mAndroidId;
    private String mDevKey;
    private boolean mTrackingStopped;
    private AppsFlyerConversionListener mConversionListener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setCollectAndroidID(boolean collect) {
        mCollectAndroidId = collect;
    }

    public void setCollectIMEI(boolean collect) {
        mCollectImei = collect;
    }

    public void setDebugLog(boolean debug) {
        mDebugLog = debug;
    }

    public void setAndroidIdData(String androidId) {
        mAndroidId = androidId;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        mDevKey = devKey;
        if (listener != null) {
            registerConversionListener(context, listener);
        }
        return this;
    }

    public void startTracking(Context context, String devKey) {
        mDevKey = devKey;
        mTrackingStopped = false;
        log("startTracking");
    }

    public void stopTracking(boolean stopped, Context context) {
        mTrackingStopped = stopped;
    }

    public boolean isTrackingStopped() {
        return mTrackingStopped;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (!mTrackingStopped) {
            log("trackEvent " + eventName + " " + eventValues);
        }
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        mConversionListener = listener;
        // The listener is called at once, inside this call, unlike the AppsFlyer SDK, which calls
        // it later, after the conversion data comes back from its servers.
        if (listener != null && TestHooks.installConversionData != null) {
            listener.onInstallConversionDataLoaded(new HashMap<>(TestHooks.installConversionData));
        } else if (listener != null) {
            listener.onInstallConversionFailure("attribution is not available");
        }
    }

    public void unregisterConversionListener() {
        mConversionListener = null;
    }

    /**
     * Hooks for tests only: the app never calls these. A test places the conversion data of the
     * install (as an ad network reports it, e.g. media_source and af_sub1), which listeners get.
     */
    public static final class TestHooks {
        static Map<String, String> installConversionData;

        private TestHooks() {
        }

        public static void setInstallConversionData(Map<String, String> data) {
            installConversionData = data;
        }
    }

    private void log(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }
}
