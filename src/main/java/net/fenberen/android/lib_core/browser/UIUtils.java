package net.fenberen.android.lib_core.browser;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion for a given context.
 */
public class UIUtils {

    public static int getScreenWidth(Context context) {
        // This is the current pixel size, which swaps with orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The result is not rounded: at density 2.0, 16 dp gives 32.0 px.
     */
    public static float dip2Px(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * metrics.density;
    }
}
