package net.fenberen.android.lib_core.statistics;

import android.app.Application;

/**
 * Statistics entry. Events themselves go through Logger / AppLog; init only keeps the
 * application and clears the refer value of a previous run.
 */
public class ST {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
        // Cleared on each init so no refer value carries over from an earlier run.
        STHelper.setReferValue(null);
    }

    public static Application getApplication() {
        return sApplication;
    }
}
