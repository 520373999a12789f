package net.fenberen.android.dokidoki.widget;

import android.os.Handler;
import android.os.Looper;

import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

/**
 * The app's toast entry point. Messages may come from any thread (Rx error callbacks, socket
 * events), so the toast is always shown on the main thread through lib_core's ToastUtils.
 */
public class ToastHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The same toasts under the ToastUtils2 names (ToastHelper.ToastUtils2.show). */
    public static class ToastUtils2 extends net.fenberen.android.dokidoki.widget.ToastUtils2 {
    }

    public static void show(String msg) {
        show(msg, false);
    }

    public static void show(final String msg, final boolean longType) {
        // On the main thread the toast is shown at once; from any other thread it is posted to the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastUtils.showToast(msg, longType);
        } else {
            MAIN.post(() -> ToastUtils.showToast(msg, longType));
        }
    }

    /**
     * The string is read on the calling thread; only the toast itself moves to the main thread.
     */
    public static void show(int resId) {
        show(ResUtils.getString(resId));
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToastRes(int resId) {
        show(resId);
    }

    /** The flag asks for the long duration. */
    public static void showWithFlag(String msg, boolean longType) {
        show(msg, longType);
    }

    public static void showContent(String msg) {
        show(msg);
    }
}
