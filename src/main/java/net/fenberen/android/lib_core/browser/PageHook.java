/*
 * Keeps a single process-wide activity lifecycle hook in a static field; setActivityHook replaces
 * it, and getActivityHook returns null until a hook is set.
 */
package net.fenberen.android.lib_core.browser;

import android.app.Activity;

public class PageHook {
    private static ActivityLifeCycleHook mActivityHook;

    public interface ActivityLifeCycleHook {
        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);
    }

    public static ActivityLifeCycleHook getActivityHook() {
        return mActivityHook;
    }

    public static void setActivityHook(ActivityLifeCycleHook hook) {
        mActivityHook = hook;
    }
}
