package app.performance.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery charge of the device.
 */
public final class BatteryMonitor {

    /**
     * Holds static methods only; there are no instances.
     */
    private BatteryMonitor() {
    }

    /** Charge in percent (0 to 100), or -1 when the system does not report it. */
    public static int getBatteryLevel(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (manager != null) {
            int capacity = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            // A capacity of 0, or one outside 1..100, is taken as unreported and falls back to the
            // sticky broadcast below.
            if (capacity > 0 && capacity <= 100) {
                return capacity;
            }
        }
        // A null receiver registers nothing and returns the last sticky ACTION_BATTERY_CHANGED
        // intent, or null.
        Intent status = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (status == null) {
            return -1;
        }
        int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return -1;
        }
        // Integer percent, rounded down: level 45 of scale 50 gives 90.
        return level * 100 / scale;
    }
}
