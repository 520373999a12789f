// Stand-in for the Fabric SDK (not served): only the logger class this app extends.
package io.fabric.sdk.android;

import android.util.Log;

public class DefaultLogger {

    private final int mLogLevel;

    public DefaultLogger() {
        mLogLevel = Log.INFO;
    }

    public DefaultLogger(int logLevel) {
        mLogLevel = logLevel;
    }

    public boolean isLoggable(String tag, int level) {
        return mLogLevel <= level;
    }

    public void log(int priority, String tag, String message, boolean forceLog) {
        if (forceLog || isLoggable(tag, priority)) {
            Log.println(priority, tag, message);
        }
    }
}
