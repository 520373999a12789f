/*
 * Selects an implementation once by SDK level (16 and above, or below) for two operations. On 16
 * and above, getTotalMem returns the totalMem field and setViewBackground calls setBackground,
 * falling back to the deprecated setter on any failure. Below 16, totalMem is reported as 0 and
 * the deprecated setter is used directly.
 */
package net.fenberen.android.lib_core.compat;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * Wrapper for using {@link ActivityManager.MemoryInfo#totalMem} class regardless of
 * API level.
 */
public class JellyBeanV16Compat {
    static BaseImpl IMPL;
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            IMPL = new V16Impl();
        } else {
            IMPL = new BaseImpl();
        }
    }

    public static long getTotalMem(ActivityManager.MemoryInfo memoryInfo) {
        return IMPL.getTotalMem(memoryInfo);
    }

    /**
     * A null view throws NullPointerException at either level; nothing here checks for it.
     */
    public static void setViewBackground(View view, Drawable drawable) {
        IMPL.setViewBackground(view, drawable);
    }

    private static class BaseImpl {
        public void setViewBackground(View view, Drawable drawable) {
            view.setBackgroundDrawable(drawable);
        }

        public long getTotalMem(ActivityManager.MemoryInfo memoryInfo) {
            // 0 means the total is unknown on this API level, so callers must not use it as a real
            // size.
            return 0;
        }
    }

    @TargetApi(16)
    private static class V16Impl extends BaseImpl {
        @Override
        public long getTotalMem(ActivityManager.MemoryInfo memoryInfo) {
            return memoryInfo.totalMem;
        }

        @Override
        public void setViewBackground(View view, Drawable drawable) {
            // Any Throwable, not only a missing method, falls back to setBackgroundDrawable.
            try {
                view.setBackground(drawable);
            } catch (Throwable e) {
                view.setBackgroundDrawable(drawable);
            }
        }

    }
}
