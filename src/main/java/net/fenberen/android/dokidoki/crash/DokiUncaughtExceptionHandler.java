package net.fenberen.android.dokidoki.crash;

import android.os.Looper;

import timber.log.Timber;

/**
 * The app's own handler (client config use_doki_exception_handler): an exception that ends a
 * background thread is logged and caught, so only that thread ends; one on the main thread goes on
 * to the handler that was in place before, which ends the app as usual.
 */
public class DokiUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previousHandler;

    public DokiUncaughtExceptionHandler(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Timber.e(throwable, "uncaught exception in thread %s", thread.getName());
        // Returning without calling the previous handler swallows the exception, so a background
        // thread just ends. With no previous handler, even a main-thread exception is only logged.
        if (thread == Looper.getMainLooper().getThread() && previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
