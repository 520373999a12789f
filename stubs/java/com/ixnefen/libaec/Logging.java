// Stand-in for the logging hook of the SDK's AEC library (libAEC, native, not available): keeps
// the logger the app installs and passes messages to it.
package com.ixnefen.libaec;

public final class Logging {

    public interface Logger {
        void severe(String tag, String msg);

        void error(String tag, String msg);
    }

    private static volatile Logger logger;

    private Logging() {
    }

    public static void setLogger(Logger newLogger) {
        logger = newLogger;
    }

    public static void e(String tag, String msg) {
        Logger l = logger;
        if (l != null) {
            l.error(tag, msg);
        }
    }

    public static void s(String tag, String msg) {
        Logger l = logger;
        if (l != null) {
            l.severe(tag, msg);
        }
    }
}
