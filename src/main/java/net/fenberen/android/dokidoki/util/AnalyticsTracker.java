package net.fenberen.android.dokidoki.util;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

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
}
