package net.fenberen.android.lib_core.log;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;

import timber.log.Timber;

/**
 * The app's analytics and crash-context logger.
 * <p>
 * {@code onEvent(category, action, label, params)} reports an event through {@link AppLog}
 * (event = category, label = action, value = label, extra = params). {@code setString/setInt/
 * setBool/setFloat/setCrashUserId} keep the crash context: the values are written to the log
 * together with any uncaught exception.
 */
public class Logger {

    private static final String TAG = "Logger";

    /**
     * This is a concurrent map because keys are set from any thread and read in the crash handler;
     * it accepts no null keys or values.
     */
    private static final Map<String, String> sCrashKeys = new ConcurrentHashMap<>();
    private static volatile String sCrashUserId;
    private static volatile boolean sInitialized;

    /**
     * Plants a debug tree in debug builds and hooks the uncaught exception handler, so a crash
     * is logged with the crash context set so far.
     */
    public static synchronized void init() {
        // Repeat calls do nothing, so the handler is not chained twice.
        if (sInitialized) {
            return;
        }
        sInitialized = true;
        // Only one debug tree is planted, so lines are not printed twice.
        if (Framework.isDebug() && Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        // The earlier handler is kept and called after logging, so the usual crash handling still
        // follows.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            // The context is read at crash time, so keys set from any thread up to then are
            // included.
            Log.e(TAG, "uncaught exception in " + thread.getName() + ", user " + sCrashUserId
                    + ", context " + sCrashKeys, throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    // ---- events ----

    public static void onEvent(String category, String action) {
        onEvent(category, action, null, null);
    }

    public static void onEvent(String category, String action, String label) {
        onEvent(category, action, label, null);
    }

    public static void onEvent(String category, String action, Map<String, String> params) {
        onEvent(category, action, null, params);
    }

    public static void onEvent(String category, String action, String label, Map<String, String> params) {
        HashMap<String, String> extra = null;
        if (params != null) {
            // A HashMap is passed on as the same instance, so later changes by the caller reach
            // it; other maps are copied.
            extra = params instanceof HashMap ? (HashMap<String, String>) params : new HashMap<>(params);
        }
        if (Framework.isDebug()) {
            Timber.tag(TAG).d("onEvent %s / %s / %s %s", category, action, label, extra);
        }
        AppLog.onEvent(category, action, label, extra);
    }

    /**
     * An event with a numeric value, such as a duration.
     */
    public static void onEventValue(String category, String action, int value) {
        if (Framework.isDebug()) {
            Timber.tag(TAG).d("onEventValue %s / %s = %d", category, action, value);
        }
        // The value is widened to long for AppLog.
        AppLog.onEvent(category, action, (long) value);
    }

    // ---- crash context ----

    public static void setString(String key, String value) {
        if (key == null) {
            return;
        }
        // A null value removes the key, since the map cannot hold null.
        if (value == null) {
            sCrashKeys.remove(key);
        } else {
            sCrashKeys.put(key, value);
        }
    }

    public static void setInt(String key, int value) {
        // Values are stored as text, e.g. 42 becomes "42" and true becomes "true".
        setString(key, String.valueOf(value));
    }

    public static void setBool(String key, boolean value) {
        setString(key, String.valueOf(value));
    }

    public static void setFloat(String key, float value) {
        setString(key, String.valueOf(value));
    }

    public static void setCrashUserId(String userId) {
        // Null clears the user id, and the crash line then shows "user null".
        sCrashUserId = userId;
    }

    // ---- plain log lines ----

    public static void d(String message) {
        // The message goes in as an argument, so a '%' in it is not read as a format.
        Timber.tag(TAG).d("%s", message);
    }

    public static void d(String tag, String message) {
        Timber.tag(tag).d("%s", message);
    }

    public static void i(String tag, String message) {
        Timber.tag(tag).i("%s", message);
    }
}
