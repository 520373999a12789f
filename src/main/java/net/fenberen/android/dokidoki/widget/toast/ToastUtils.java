package net.fenberen.android.dokidoki.widget.toast;

import net.fenberen.android.dokidoki.widget.ToastHelper;

/**
 * Toasts for the game and live screens: text or string resource, shown on the main thread.
 */
public class ToastUtils {

    /**
     * Every method here forwards to ToastHelper, so the main-thread handling is the same.
     */
    public static void show(String msg) {
        ToastHelper.show(msg);
    }

    public static void show(int resId) {
        ToastHelper.show(resId);
    }

    public static void showText(String msg) {
        ToastHelper.show(msg);
    }

    public static void showTextRes(int resId) {
        ToastHelper.show(resId);
    }
}
