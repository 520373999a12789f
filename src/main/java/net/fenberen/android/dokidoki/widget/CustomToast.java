package net.fenberen.android.dokidoki.widget;

/**
 * Toast used by the quick-login flow; shows the text like every other toast of the app.
 */
public class CustomToast {

    /**
     * Forwards the message as given to ToastHelper.
     */
    public static void show(String msg) {
        ToastHelper.show(msg);
    }
}
