package logging.log;

import android.util.Log;

import timber.log.Timber;

/**
 * Static logging facade of the app, on top of Timber.
 * <p>
 * Every method takes either a plain message, a printf-style format with its arguments
 * ({@code debug("url = %s", url)}), a tag and a message ({@code e(TAG, "failed")}), or a
 * throwable first ({@code logError(e, "insertAppLog")}).
 */
public final class Logger2 {

    /** Switched by the beauty SDK (WTSDKImpl.setDebug); nothing is logged while false. */
    public static volatile boolean enabled = true;

    private Logger2() {
    }

    public static Timber.Tree tag(String tag) {
        return Timber.tag(tag);
    }

    // ---- debug ----
    public static void debug(String message) {
        println(Log.DEBUG, null, message);
    }

    public static void debug(String format, Object... args) {
        println(Log.DEBUG, null, format, args);
    }

    public static void debug(Throwable t, String format, Object... args) {
        println(Log.DEBUG, t, format, args);
    }

    public static void d(String message) {
        println(Log.DEBUG, null, message);
    }

    public static void d(String format, Object... args) {
        println(Log.DEBUG, null, format, args);
    }

    public static void d(Throwable t, String format, Object... args) {
        println(Log.DEBUG, t, format, args);
    }

    // ---- log / print (debug level) ----
    public static void log(String message) {
        println(Log.DEBUG, null, message);
    }

    public static void log(String format, Object... args) {
        println(Log.DEBUG, null, format, args);
    }

    public static void log(Throwable t, String format, Object... args) {
        println(Log.DEBUG, t, format, args);
    }

    public static void logFormat(String format, Object... args) {
        println(Log.DEBUG, null, format, args);
    }

    public static void logFormatted(String format, Object... args) {
        println(Log.DEBUG, null, format, args);
    }

    public static void logWithTag(String tag, String message) {
        Timber.tag(tag).d(message);
    }

    public static void logWithTag(String tag, String format, Object... args) {
        Timber.tag(tag).d(format, args);
    }

    public static void print(String message) {
        println(Log.DEBUG, null, message);
    }

    public static void print(String format, Object... args) {
        println(Log.DEBUG, null, format, args);
    }

    // ---- verbose ----
    public static void verbose(String message) {
        println(Log.VERBOSE, null, message);
    }

    public static void verbose(String format, Object... args) {
        println(Log.VERBOSE, null, format, args);
    }

    public static void v(String message) {
        println(Log.VERBOSE, null, message);
    }

    public static void v(String format, Object... args) {
        println(Log.VERBOSE, null, format, args);
    }

    // ---- info ----
    public static void info(String message) {
        println(Log.INFO, null, message);
    }

    public static void info(String format, Object... args) {
        println(Log.INFO, null, format, args);
    }

    public static void i(String message) {
        println(Log.INFO, null, message);
    }

    public static void i(String format, Object... args) {
        println(Log.INFO, null, format, args);
    }

    public static void logInfo(String message) {
        println(Log.INFO, null, message);
    }

    public static void logInfo(String format, Object... args) {
        println(Log.INFO, null, format, args);
    }

    // ---- warn ----
    public static void warn(String message) {
        println(Log.WARN, null, message);
    }

    public static void warn(String format, Object... args) {
        println(Log.WARN, null, format, args);
    }

    public static void w(String message) {
        println(Log.WARN, null, message);
    }

    public static void w(String format, Object... args) {
        println(Log.WARN, null, format, args);
    }

    // ---- error ----
    public static void error(String message) {
        println(Log.ERROR, null, message);
    }

    public static void error(String format, Object... args) {
        println(Log.ERROR, null, format, args);
    }

    public static void error(Throwable t, String format, Object... args) {
        println(Log.ERROR, t, format, args);
    }

    public static void e(String message) {
        println(Log.ERROR, null, message);
    }

    public static void e(String format, Object... args) {
        println(Log.ERROR, null, format, args);
    }

    public static void e(Throwable t, String format, Object... args) {
        println(Log.ERROR, t, format, args);
    }

    public static void logError(Throwable t, String format, Object... args) {
        println(Log.ERROR, t, format, args);
    }

    public static void logError(String format, Object... args) {
        println(Log.ERROR, null, format, args);
    }

    // ---- common ----
    private static void println(int priority, Throwable t, String message) {
        if (!enabled) {
            return;
        }
        Timber.log(priority, t, "%s", message);
    }

    /**
     * Callers use both {@code (format, args...)} and {@code (tag, message)}: a first string
     * without any format specifier followed by exactly one string is a tag and its message.
     */
    private static void println(int priority, Throwable t, String format, Object... args) {
        if (!enabled) {
            return;
        }
        if (format != null && args != null && args.length == 1 && args[0] instanceof String
                && format.indexOf('%') < 0) {
            Timber.tag(format);
            Timber.log(priority, t, "%s", args[0]);
            return;
        }
        if (args == null || args.length == 0) {
            Timber.log(priority, t, "%s", format);
        } else {
            Timber.log(priority, t, format, args);
        }
    }
}
