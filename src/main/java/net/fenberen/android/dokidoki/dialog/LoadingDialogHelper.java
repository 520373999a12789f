/*
 * Static helper that keeps at most one LoadingDialog, shared by all callers and guarded by a lock
 * on the class. show and showWithMessage create the dialog on demand from the given activity and
 * display it as non-cancelable. hide dismisses it and clears the reference, so the next show
 * builds a new one. Exceptions are logged with Timber and not rethrown to callers.
 */
package net.fenberen.android.dokidoki.dialog;

import android.app.Activity;

import net.fenberen.android.dokidoki.dialog.loading.LoadingDialog;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.util.ResUtils;

public class LoadingDialogHelper {

    /**
     * Stays bound to the activity it was created with until hide clears it or ensureDialog gets a
     * null or finishing activity.
     */
    private static LoadingDialog dialog;

    private static void ensureDialog(Activity activity) {
        // A null or finishing activity drops the shared dialog, and the callers then return
        // without showing anything.
        if (activity == null || activity.isFinishing()) {
            dialog = null;
            return;
        }
        if (dialog == null) {
            dialog = new LoadingDialog(activity);
        }
    }

    public static void show(Activity activity) {
        synchronized (LoadingDialogHelper.class) {
            try {
                ensureDialog(activity);
                if (dialog == null) {
                    return;
                }
                // A dialog that is already showing keeps its current message.
                if (dialog.isShowing()) {
                    return;
                }
                dialog.setCancelable(false);
                dialog.setMessage(ResUtils.getString(R.string.Common_Loading));
                if (activity.isFinishing()) {
                    return;
                }
                dialog.show();
            } catch (Exception e) {
                timber.log.Timber.e("LoadingDialogHelper show Exception\n%s", e.toString());
            }
        }
    }

    private static void dismissDialog() {
        if (dialog == null) {
            return;
        }
        // Without a window there is nothing to dismiss, so just drop the dialog.
        if (dialog.getWindow() == null) {
            dialog = null;
            return;
        }

        dialog.dismiss();
        dialog = null;
    }

    public static void showWithMessage(Activity activity, String msg) {
        synchronized (LoadingDialogHelper.class) {
            try {
                ensureDialog(activity);
                if (dialog == null) {
                    return;
                }
                // Unlike show, this updates the text in place when the dialog is already visible.
                if (dialog.isShowing()) {
                    dialog.setMessage(msg);
                    return;
                }
                dialog.setCancelable(false);
                dialog.setMessage(msg);
                if (activity.isFinishing()) {
                    return;
                }
                dialog.show();
            } catch (Exception e) {
                timber.log.Timber.e("LoadingDialogHelper show msg Exception\n%s", e.toString());
            }
        }
    }

    /**
     * Safe to call when nothing is showing, since dismissDialog returns early on a null dialog.
     */
    public static void hide() {
        synchronized (LoadingDialogHelper.class) {
            try {
                dismissDialog();
            } catch (Exception e) {
                timber.log.Timber.e("LoadingDialogHelper hide Exception\n%s", e.toString());
            }
        }
    }
}
