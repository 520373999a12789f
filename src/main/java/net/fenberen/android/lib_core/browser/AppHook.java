/*
 * Holds one process-wide InitHook in a static field; AbsActivity.onCreate fetches it and, when set
 * and enabled, calls tryInit with the activity.
 */
package net.fenberen.android.lib_core.browser;

import android.content.Context;

public class AppHook {
    private static InitHook mInitHook;

    public static InitHook getInitHook() {
        return mInitHook;
    }

    public static void setInitHook(InitHook initHook) {
        mInitHook = initHook;
    }

    /**
     * Activity 创建时调用的初始化钩子
     */
    public interface InitHook {
        void tryInit(Context context);
    }
}
