package net.fenberen.android.lib_core.util;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import net.fenberen.android.lib_core.Framework;

/**
 * Shows and hides the soft keyboard.
 */
public class InputManagerUtils {

    private static InputMethodManager imm(Context context) {
        // A null context falls back to the application; the result is null when neither exists.
        Context c = context != null ? context : Framework.getApp();
        return c == null ? null : (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideSoftInput(IBinder windowToken) {
        InputMethodManager imm = imm(null);
        if (imm != null && windowToken != null) {
            // Flag 0 hides the keyboard however it was shown.
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = imm(context);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = imm(context);
        if (imm != null && view != null) {
            // Focus comes first because showSoftInput acts only on the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
