/*
 * Reads three memory totals from a Debug.MemoryInfo. On API 19 and above the call is forwarded to
 * the matching getter; below that every getter returns -1, so callers can tell "unavailable" apart
 * from a real total. The implementation is chosen once in the static block and used by all three
 * public methods.
 */
package net.fenberen.android.lib_core.compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Debug;

/**
 * Getter methods for the debug memory info, which have different behavior between different Android versions
 */
public class DebugMemInfoCompat {

    static BaseImpl IMPL;
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            IMPL = new KitkatImpl();
        } else {
            IMPL = new BaseImpl();
        }
    }

    /**
     * There is no null check: on API 19 and above a null argument throws NullPointerException.
     */
    public static int getTotalPrivateClean(Debug.MemoryInfo debugMemInfo) {
        return IMPL.getTotalPrivateClean(debugMemInfo);
    }

    public static int getTotalSharedClean(Debug.MemoryInfo debugMemInfo) {
        return IMPL.getTotalSharedClean(debugMemInfo);
    }

    public static int getTotalSwappablePss(Debug.MemoryInfo debugMemInfo) {
        return IMPL.getTotalSwappablePss(debugMemInfo);
    }

    private static class BaseImpl {
        public int getTotalPrivateClean(Debug.MemoryInfo debugMemInfo) {
            // -1 marks the value as unavailable on this API level.
            return -1;
        }

        public int getTotalSharedClean(Debug.MemoryInfo debugMemInfo) {
            return -1;
        }

        public int getTotalSwappablePss(Debug.MemoryInfo debugMemInfo) {
            return -1;
        }
    }

    /**
     * The annotation only silences lint; the runtime guard is the SDK check in the static block.
     */
    @TargetApi(19)
    private static class KitkatImpl extends BaseImpl {
        @Override
        public int getTotalPrivateClean(Debug.MemoryInfo debugMemInfo) {
            return debugMemInfo.getTotalPrivateClean();
        }

        @Override
        public int getTotalSharedClean(Debug.MemoryInfo debugMemInfo) {
            return debugMemInfo.getTotalSharedClean();
        }

        @Override
        public int getTotalSwappablePss(Debug.MemoryInfo debugMemInfo) {
            return debugMemInfo.getTotalSwappablePss();
        }
    }
}
