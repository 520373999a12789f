package net.fenberen.android.dokidoki.widget;

/**
 * Second toast facade of the app: the same toasts as {@link net.fenberen.android.dokidoki.widget.ToastHelper},
 * also reachable as ToastUtils2.ToastHelper.
 */
public class ToastUtils2 {

    /**
     * Inside this class the name ToastHelper means this nested subclass; its inherited static
     * methods are the top-level ToastHelper's.
     */
    public static class ToastHelper extends net.fenberen.android.dokidoki.widget.ToastHelper {
    }

    public static void show(String msg) {
        ToastHelper.show(msg);
    }

    public static void show(String msg, boolean longType) {
        ToastHelper.show(msg, longType);
    }

    public static void show(int resId) {
        ToastHelper.show(resId);
    }

    /**
     * Same as show(int).
     */
    public static void showRes(int resId) {
        ToastHelper.show(resId);
    }

    public static void showText(String msg) {
        ToastHelper.show(msg);
    }
}
