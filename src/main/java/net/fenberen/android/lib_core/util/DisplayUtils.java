package net.fenberen.android.lib_core.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import net.fenberen.android.lib_core.Framework;

/**
 * Screen size and density helpers, read from the application context.
 */
public class DisplayUtils {

    /**
     * Framework.getApp() can be null; every helper in this class falls back when it is.
     */
    private static Context context() {
        return Framework.getApp();
    }

    private static DisplayMetrics metrics() {
        Context context = context();
        // Without an app context the system resources are used, so these helpers still answer
        // before the application is set.
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel: at density 2.625, 10dp is 26.25 and gives 26.
        return Math.round(dpToPxF(dp));
    }

    public static float dpToPxF(float dp) {
        return dp * metrics().density;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * Real size of the display, system bars included.
     */
    public static int getScreenRealWidth() {
        Point size = getRealSize();
        // Falls back to the usable size when there is no context or no window service.
        return size != null ? size.x : getScreenWidth();
    }

    public static int getScreenRealHeight() {
        Point size = getRealSize();
        return size != null ? size.y : getScreenHeight();
    }

    private static Point getRealSize() {
        Context context = context();
        if (context == null) {
            return null;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return null;
        }
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return point;
    }

    public static int getStatusBarHeight() {
        Context context = context();
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        // Looks the platform dimension up by name; 0 means it is not defined.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return res.getDimensionPixelSize(id);
        }
        // 24dp is used only when the platform resource is absent.
        return dpToPx(24);
    }
}
