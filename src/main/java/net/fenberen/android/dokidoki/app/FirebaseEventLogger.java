/*
 * Thin wrapper around Firebase Analytics. One instance, created on first getInstance, sends named
 * events with an optional Bundle and switches collection on or off. Calls made with no analytics
 * object or an empty key do nothing.
 */
package net.fenberen.android.dokidoki.app;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.fenberen.android.dokidoki.App;

public class FirebaseEventLogger {

    private FirebaseAnalytics analytics;

    /**
     * The holder class is initialised on first access, so the instance and its FirebaseAnalytics
     * are built lazily and once, under the JVM's class-initialisation locking.
     */
    private static class SingletonHolder {
        private static final FirebaseEventLogger instance = new FirebaseEventLogger();
    }

    public static final FirebaseEventLogger getInstance() {
        return SingletonHolder.instance;
    }

    private FirebaseEventLogger() {
        analytics = FirebaseAnalytics.getInstance(App.getInstance());
    }

    public void logEvent(String eventKey) {

        logEvent(eventKey, null);
    }

    public void logEvent(String eventKey, Bundle params) {

        if (analytics == null || TextUtils.isEmpty(eventKey)) {
            return;
        }

        analytics.logEvent(eventKey, params);
    }

    public void setCollectionEnabled(boolean enabled) {

        if (analytics == null) {
            return;
        }

        analytics.setAnalyticsCollectionEnabled(enabled);
    }
}
