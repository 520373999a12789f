package net.fenberen.android.dokidoki.util;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import net.fenberen.android.dokidoki.app.FirebaseEventLogger;
import net.fenberen.android.lib_core.Framework;

public class AnalyticsTracker {

    /**
     * The key is both the event name and its only parameter name.
     */
    public static void trackEvent2(String key, String value) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put(key, value);
        AppsFlyerLib.getInstance().trackEvent(Framework.getApp(), key, eventValues);
    }

    /**
     * The first argument is the event name and the second names its single parameter.
     */
    public static void trackEventWithParam(String Key, String key, String value) {
        HashMap<String, Object> eventParamMap = new HashMap<>();
        eventParamMap.put(key, value);
        AppsFlyerLib.getInstance().trackEvent(Framework.getApp(), Key, eventParamMap);
    }

    /**
     * Starts the Firebase logger; events logged before this still go out, it only makes the first
     * one cheaper.
     */
    public static void init(Context context) {
        FirebaseEventLogger.getInstance();
    }

    /**
     * An event with no parameters, to Firebase Analytics.
     */
    public static void logEvent(String event) {
        FirebaseEventLogger.getInstance().logEvent(event);
    }

    public static void trackEvent(String key, String value) {
        trackEvent2(key, value);
    }

    public static void trackEventWithValue(String event, String key, String value) {
        trackEventWithParam(event, key, value);
    }

    public static void track(String event) {
        track(event, null);
    }

    /**
     * An event with its parameters (may be null), to AppsFlyer.
     */
    public static void track(String event, Map<String, String> params) {
        Map<String, Object> eventValues = new HashMap<>();
        if (params != null) {
            eventValues.putAll(params);
        }
        AppsFlyerLib.getInstance().trackEvent(Framework.getApp(), event, eventValues);
    }
}
