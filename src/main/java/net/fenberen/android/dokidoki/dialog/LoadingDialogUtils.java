package net.fenberen.android.dokidoki.dialog;

import android.app.Activity;

import net.fenberen.android.lib_core.Framework;

/**
 * Static entry points for the app's one shared loading dialog (kept by LoadingDialogHelper).
 * show() without an activity uses the last created activity.
 */
public final class LoadingDialogUtils {

    private LoadingDialogUtils() {
    }

    public static void show() {
        // Without an app instance, null is passed on and LoadingDialogHelper decides what that
        // means.
        show(Framework.getApp() == null ? null : Framework.getApp().getLastCreatedActivity());
    }

    public static void show(Activity activity) {
        LoadingDialogHelper.show(activity);
    }

    public static void showWithMessage(Activity activity, String msg) {
        LoadingDialogHelper.showWithMessage(activity, msg);
    }

    public static void dismiss() {
        // dismiss(), dismiss(Activity) and hide() all do the same thing.
        LoadingDialogHelper.hide();
    }

    /** The dialog is shared, so the activity only names the caller. */
    public static void dismiss(Activity activity) {
        LoadingDialogHelper.hide();
    }

    public static void hide() {
        LoadingDialogHelper.hide();
    }
}
