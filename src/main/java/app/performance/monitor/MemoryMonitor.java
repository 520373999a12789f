package app.performance.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

/**
 * Memory readings: the app's own use and the device's memory state.
 */
public final class MemoryMonitor {

    private MemoryMonitor() {
    }

    /** Memory used by this process in MiB (total PSS). */
    public static float getUsedMemory(Context context) {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        // getTotalPss() is in KiB: 204800 KiB gives 200 MiB.
        return info.getTotalPss() / 1024.0f;
    }

    /** The device's total and available memory (bytes) and low-memory state. */
    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without the service, the info keeps its default zero fields.
        if (manager != null) {
            manager.getMemoryInfo(info);
        }
        return info;
    }
}
