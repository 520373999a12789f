package net.fenberen.android.dokidoki.app;

import net.fenberen.android.dokidoki.util.AnalyticsTracker;

/**
 * Logs a button click as an analytics event of the same name.
 */
public class ClickEventLogger {

    public static void logClick(String eventName) {
        // No parameters are attached, so eventName alone names the event.
        AnalyticsTracker.logEvent(eventName);
    }
}
