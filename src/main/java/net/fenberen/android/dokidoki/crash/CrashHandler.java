package net.fenberen.android.dokidoki.crash;

/**
 * Puts an uncaught-exception handler in place for every thread of the process.
 */
public class CrashHandler {

    public static void install(Thread.UncaughtExceptionHandler handler) {
        // A null handler leaves the current default handler in place.
        if (handler != null) {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
