/*
 * Builds the app's AlertDialogs: charge prompts, generic confirmations, retry and network-error
 * prompts, a logout notice, and web-style alert and confirm. Most generic helpers attach to the
 * last created or top activity and quietly do nothing when it is null or finishing. Their button
 * handlers pass the click to the caller's listener first and then dismiss. Two static fields keep
 * at most one logout dialog and one charge dialog referenced at a time. All three charge methods
 * share chargeDialog, so a second call while an instance exists reuses it and rebinds its buttons
 * instead of stacking a new dialog. The charge and logout bodies are posted to the app handler and
 * run after the calling method has returned.
 */
package net.fenberen.android.dokidoki.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import logging.log.Logger2;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.LoginStateEvent;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.detail.FamilyHomeFragment;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.live.anchor.AnchorLiveActivity;
import net.fenberen.android.dokidoki.userprofile.PocketActivity;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.ResUtils;

public class DialogHelper {

    /**
     * Set only inside the logout runnable. Every logout button clears it, and an exception also
     * clears it. showLogoutDialog reads it to ignore calls while a logout dialog is visible.
     */
    private static AlertDialog logoutDialog;
    /**
     * Shared by showChargeDialog, showActionChargeDialog and showChargeDialogWithCancel. It is
     * cleared by every button of those dialogs, by dismissChargeDialog, by the activity check
     * inside each runnable, and by the catch blocks.
     */
    private static AlertDialog chargeDialog;

    /**
     * 充值弹框
     */
    public static void showChargeDialog(final BaseActivity activity, final String message, final DialogInterface.OnClickListener clickListener) {
        // The lock covers only posting the runnable. The runnable body runs later on the handler,
        // outside this lock, and the catch only sees exceptions thrown by post itself.
        synchronized (DialogHelper.class) {
            try {
                Framework.getApp().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty message falls back to the same default string that
                        // showDefaultChargeDialog passes explicitly.
                        final String contentMessage = TextUtils.isEmpty(message) ? ResUtils.getString(2131822169) : message;
                        // A new dialog is built only when none is referenced. An existing instance
                        // is reused as it is, with its original message and owner, and only its
                        // buttons are rebound below.
                        if (chargeDialog == null) {
                            chargeDialog = new AlertDialog.Builder(activity)
                                    .setCancelable(false)
                                    .setMessage(contentMessage)
                                    .setNegativeButton(ResUtils.getString(R.string.Common_Cancel),
                                                        (dialog, which) -> {
                                                            if(clickListener!=null){
                                                                clickListener.onClick(dialog,which);
                                                            }
                                                            // Clearing the field after dismiss makes the next
                                                            // charge call build a fresh dialog instead of
                                                            // reusing this one.
                                                            if (chargeDialog != null) chargeDialog.dismiss();
                                                            chargeDialog = null;
                                                        })
                                    .setPositiveButton(ResUtils.getString(2131821437),
                                                        (dialog, which) -> {
                                                            if(clickListener!=null){
                                                                clickListener.onClick(dialog,which);
                                                            }
                                                            // The positive button first forwards the click, then
                                                            // opens PocketActivity on the activity passed to
                                                            // this call, then dismisses.
                                                            if (activity != null) PocketActivity.start(activity);
                                                            if (chargeDialog != null) chargeDialog.dismiss();
                                                            chargeDialog = null;
                                                        }).create();
                        }

                        // While the dialog is not on screen, both buttons are replaced with
                        // handlers that capture this call's listener and activity, so a reused
                        // instance reports to the latest caller. If it is already showing, the
                        // earlier caller's handlers stay in place.
                        if (!chargeDialog.isShowing()) {
                            chargeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ResUtils.getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(clickListener!=null){
                                        clickListener.onClick(dialog,which);
                                    }
                                    if (chargeDialog != null) chargeDialog.dismiss();
                                    chargeDialog = null;
                                }
                            });
                            chargeDialog.setButton(DialogInterface.BUTTON_POSITIVE, ResUtils.getString(2131821437), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(clickListener!=null){
                                        clickListener.onClick(dialog,which);
                                    }
                                    if (activity != null) PocketActivity.start(activity);
                                    if (chargeDialog != null) chargeDialog.dismiss();
                                    chargeDialog = null;
                                }
                            });
                        }

                        // If the activity became invalid before the runnable ran, the reference is
                        // dropped and nothing is shown, so the next call starts over with a new
                        // dialog.
                        if (!activity.isPageValid() || activity.isFinishing()) {
                            chargeDialog = null;
                            return;
                        }

                        // The isShowing check keeps a reused instance that is already visible from
                        // being shown a second time.
                        if (activity.isPageValid() && !chargeDialog.isShowing()) chargeDialog.show();
                    }
                });
            } catch (Exception e) {
                Logger2.error("showChargeDialog Exception : \n%s", e.toString());
                chargeDialog = null;
            }

        }
    }

    /**
     * Dismisses only if the dialog is visible, but clears the field in every case, including on an
     * exception, so a stale instance is never reused.
     */
    public static void dismissChargeDialog() {
        synchronized (DialogHelper.class) {
            try {
                if (chargeDialog != null && chargeDialog.isShowing()) {
                    chargeDialog.dismiss();
                }
                chargeDialog = null;
            } catch (Exception e) {
                Logger2.error("finishChargeDialog Exception : \n%s", e.toString());
                chargeDialog = null;
            }
        }
    }

    public static void showDefaultChargeDialog(BaseActivity activity, final DialogInterface.OnClickListener clickListener) {
        showChargeDialog(activity, ResUtils.getString(2131822169), clickListener);
    }

    /**
     * Returns at once when context is null. positive chooses which message and button text appear.
     * Both buttons call the same listener, which tells them apart by the which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    public static void showOkCancelDialog(Context context, boolean positive, final DialogInterface.OnClickListener listener) {
        if (context == null) {
            return;
        }
        String message = positive ? ResUtils.getString(2131822501) : ResUtils.getString(2131822502);
        String btnMsg = positive ? ResUtils.getString(R.string.Common_OK) : ResUtils.getString(2131820701);
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(btnMsg, (dialog, which) -> {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.Common_Cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }).create()
                .show();
    }

    /**
     * Delegates to showTwoButtonDialog with delete as the confirming button and cancel as the
     * other, so it also depends on a live last-created activity.
     */
    public static void showDeleteDialog(final DialogInterface.OnClickListener listener) {
        showTwoButtonDialog(ResUtils.getString(2131822135), ResUtils.getString(R.string.Common_Delete), ResUtils.getString(R.string.Common_Cancel), listener);
    }

    public static void showRetryDialog(final DialogInterface.OnClickListener listener) {
        // Attaches to the last created activity; when that is null or finishing, nothing is shown
        // and the listener is never called.
        Activity activity = Framework.getApp().getLastCreatedActivity();
        if (activity != null && !activity.isFinishing()) {
            // The dialog cannot be cancelled and has one button, so pressing it is the only way to
            // close it.
            new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage(ResUtils.getString(2131822071))
                    .setPositiveButton(ResUtils.getString(2131820801), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (listener != null) {
                                listener.onClick(dialogInterface, i);
                            }
                            dialogInterface.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Both buttons share the listener, so the caller must check which to tell retry from cancel.
     */
    public static void showNetErrorDialog(final DialogInterface.OnClickListener listener) {
        Activity activity = Framework.getApp().getLastCreatedActivity();
        if (activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage(ResUtils.getString(R.string.Tip_NoNetworkClickRetry))
                    .setPositiveButton(ResUtils.getString(2131820801), (dialog, which) -> {
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                        dialog.dismiss();
                    })
                    .setNegativeButton(ResUtils.getString(R.string.Common_Cancel), (dialogInterface, i) -> {
                        if (listener != null) {
                            listener.onClick(dialogInterface, i);
                        }
                        dialogInterface.dismiss();
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Follows the same pattern as showNetErrorDialog: last created activity, no cancelling, one
     * listener for both buttons.
     */
    public static void showPreNoticeExitDialog(final DialogInterface.OnClickListener listener) {
        Activity activity = Framework.getApp().getLastCreatedActivity();
        if (activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage(ResUtils.getString(2131820616))
                    .setPositiveButton(ResUtils.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onClick(dialog, which);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(ResUtils.getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onClick(dialog, which);
                            }
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Posted to the main handler and attached to the top activity at the time it runs. The
     * listener is passed straight to both buttons, so dismissal relies on AlertDialog closing
     * itself after a button click.
     */
    public static void showUnBlockDialog(final DialogInterface.OnClickListener listener) {
        Framework.getMainHandler().post(() -> new AlertDialog.Builder(DokiBaseActivity.getTopActivity())
                .setMessage(ResUtils.getString(2131822327))
                .setPositiveButton(2131822002, listener)
                .setNegativeButton(R.string.Common_Cancel, listener)
                .setCancelable(false)
                .show());
    }

    /**
     * The general two-button form: the caller supplies all three strings, and both buttons forward
     * to one listener before dismissing.
     */
    public static void showTwoButtonDialog(String msg, String confirm, String cancel, final DialogInterface.OnClickListener listener) {
        Activity activity = Framework.getApp().getLastCreatedActivity();
        if (activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onClick(dialog, which);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onClick(dialog, which);
                            }
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }


    public static void showLogoutDialog(final boolean isReturn) {
        // A null msg keeps the default logout message.
        showLogoutDialog(isReturn, null);
    }

    public static void showLogoutDialog(final boolean isReturn, final String msg) {
        synchronized (DialogHelper.class) {
            try {
                // The top activity is captured before posting, so the runnable builds on that
                // activity even if another one has come to the front by the time it runs.
                final Activity activity = DokiBaseActivity.getTopActivity();
                if (activity == null || activity.isFinishing())
                    return;

                // A visible logout dialog absorbs repeat calls. This check runs before posting,
                // against the field as it stands at call time.
                if (logoutDialog != null && logoutDialog.isShowing())
                    return;

                Framework.getApp().getHandler().post(() -> {

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(ResUtils.getString(2131822206));
                    builder.setCancelable(false);

                    // A non-null msg replaces the default message set just above it.
                    if (msg != null)
                        builder.setMessage(msg);

                    // An anchor on the anchor live page with isReturn set gets a single OK button,
                    // which finishes that activity and posts the login-state event.
                    if (isReturn && LiveManager.getInstance().isAnchor()
                            && activity instanceof AnchorLiveActivity) {
                        builder.setNegativeButton(ResUtils.getString(R.string.Common_OK), (dialog, which) -> {
                            dialog.dismiss();
                            activity.finish();
                            logoutDialog = null;
                            // Each button path clears the field and then posts
                            // LoginStateEvent(true), so subscribers hear about the outcome
                            // whichever button was pressed.
                            EventManager.postDefaultEvent(new LoginStateEvent(true));
                        });

                    } else {
                        builder.setNegativeButton(ResUtils.getString(R.string.Common_Cancel), (dialog, which) -> {
                            dialog.dismiss();
                            // The condition is evaluated again when the button is clicked, against
                            // the live state at that moment.
                            if (isReturn && LiveManager.getInstance().isAnchor()
                                    && activity instanceof AnchorLiveActivity) {
                                activity.finish();
                            }
                            logoutDialog = null;
                            EventManager.postDefaultEvent(new LoginStateEvent(true));
                        });

                        // The Login button either finishes the anchor live activity or, otherwise,
                        // starts login with an empty source tag.
                        builder.setPositiveButton(ResUtils.getString(R.string.Common_Login), (dialog, which) -> {
                            dialog.dismiss();
                            if (isReturn && LiveManager.getInstance().isAnchor()
                                    && activity instanceof AnchorLiveActivity) {
                                activity.finish();
                            } else {
                                // 退出到登录
                                AccountManager.getInstance().loginIfNeeded("");
                            }
                            logoutDialog = null;
                            EventManager.postDefaultEvent(new LoginStateEvent(true));
                        });
                    }
                    // The field is assigned right before show(), which is what lets later calls
                    // see the dialog through isShowing.
                    logoutDialog = builder.create();
                    logoutDialog.show();
                });

            } catch (Exception e) {
                // An exception raised while capturing the activity or posting clears the field so
                // that later calls are not blocked.
                logoutDialog = null;
                Logger2.error("showLogoutDialog Exception : \n%s", e.toString());
            }
        }
    }

    /**
     * One-button alert on the given activity (a web page's alert()); nothing is shown when the
     * activity is null or finishing.
     */
    public static void showAlert(BaseActivity activity, String message, String okText, final DialogInterface.OnClickListener okListener) {
        // Not cancelable, so the only way to close it is the OK button. A null okListener still
        // closes it, because AlertDialog dismisses after a button click by default.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(okText, okListener)
                .create()
                .show();
    }

    /**
     * Two-button confirm on the given activity (a web page's confirm()): the cancel button and a
     * back press both go to cancelListener, the OK button to okListener.
     */
    public static void showConfirm(BaseActivity activity, String message, String cancelText, String okText,
                                   final DialogInterface.OnCancelListener cancelListener, final DialogInterface.OnClickListener okListener) {
        // This dialog stays cancelable, so a back press reaches cancelListener through
        // setOnCancelListener.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setOnCancelListener(cancelListener)
                .setNegativeButton(cancelText, (dialog, which) -> {
                    if (cancelListener != null) {
                        cancelListener.onCancel(dialog);
                    }
                })
                .setPositiveButton(okText, okListener)
                .create()
                .show();
    }

    /**
     * Works like showTwoButtonDialog with the confirm and cancel texts supplied by the caller.
     */
    public static void showConfirmDialog(String message, String confirmBtnContent, String cancelBtnContent, final DialogInterface.OnClickListener clickListener) {
        Activity activity = Framework.getApp().getLastCreatedActivity();
        if (activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(confirmBtnContent, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (clickListener != null) {
                                clickListener.onClick(dialog, which);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(cancelBtnContent, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (clickListener != null) {
                                clickListener.onClick(dialog, which);
                            }
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();

        }
    }

    /**
     * Shares chargeDialog with the other charge methods. An instance created by one of them is
     * reused here, and only its positive button is rebound to btnText.
     */
    public static void showActionChargeDialog(final BaseActivity activity, final String message, final String btnText, final DialogInterface.OnClickListener clickListener) {
        synchronized (DialogHelper.class) {
            try {
                Framework.getApp().getHandler().post(() -> {

                    // A newly built dialog has only a positive button and cannot be cancelled, so
                    // that button is the only way out.
                    if (chargeDialog == null) {
                        chargeDialog = new AlertDialog.Builder(activity)
                                .setCancelable(false)
                                .setMessage(message)
                                .setPositiveButton(btnText,
                                        (dialog, which) -> {
                                            if (clickListener != null) {
                                                clickListener.onClick(dialog, which);
                                            }
                                            if (chargeDialog != null) chargeDialog.dismiss();
                                            chargeDialog = null;
                                        }).create();
                    }

                    // The rebinding runs only while the dialog is hidden, so an instance that is
                    // already showing keeps its earlier listener.
                    if (!chargeDialog.isShowing()) {
                        chargeDialog.setButton(DialogInterface.BUTTON_POSITIVE, btnText, (dialog, which) -> {
                            if (clickListener != null) {
                                clickListener.onClick(dialog, which);
                            }

                            if (chargeDialog != null) chargeDialog.dismiss();
                            chargeDialog = null;
                        });
                    }

                    // The activity is checked when the runnable runs, not when the method is
                    // called; an invalid activity clears the field and nothing is shown.
                    if (!activity.isPageValid() || activity.isFinishing()) {
                        chargeDialog = null;
                        return;
                    }

                    if (activity.isPageValid() && !chargeDialog.isShowing()) chargeDialog.show();
                });
            } catch (Exception e) {
                chargeDialog = null;
            }

        }
    }

    /**
     * The dialog attaches to the last created BaseActivity, which is needed for startFromRoot.
     */
    public static void showCurrentShowDialog() {
        BaseActivity activity = Framework.getApp().getLastCreatedBaseActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The dialog appears only while LiveManager reports both living and in-live; if either is
        // false, the method returns without showing anything.
        if (!LiveManager.getInstance().isLiving() || !LiveManager.getInstance().isInLive()) {
            return;
        }

        final String msg = ResUtils.getString(2131820925);
        BaseActivity finalActivity = activity;
        new AlertDialog.Builder(activity)
                .setCancelable(true)
                .setMessage(msg)
                .setPositiveButton(ResUtils.getString(2131820972), (dialog, which) -> {
                    // The current show is read when the button is clicked. If the show or its user
                    // is missing, the click only dismisses.
                    Show show = LiveManager.getInstance().getCurrentShow();
                            if (show != null) {
                                User user = show.user;
                                if (user != null) {
                                    // Opens FamilyHomeFragment for the show's user uid from the
                                    // root of the activity's stack.
                                    finalActivity.startFromRoot(FamilyHomeFragment.newInstance(user.uid));
                                }
                            }
                            dialog.dismiss();
                        }
                )
                .setNegativeButton(
                        ResUtils.getString(R.string.Common_Cancel),
                        (dialog, which) -> dialog.dismiss()
                )
                .create()
                .show();
    }

    /**
     * Shares chargeDialog with the other charge methods, but here cancel is reported through an
     * OnCancelListener and recharge through an OnClickListener.
     */
    public static void showChargeDialogWithCancel(BaseActivity activity, String message, String cancelText,
                                                  String rechargeText, DialogInterface.OnCancelListener cancelListener,
                                                  DialogInterface.OnClickListener clickListener) {
        synchronized (DialogHelper.class) {
            try {
                Framework.getApp().getHandler().post(() -> {

                    if (chargeDialog == null) {
                        chargeDialog = new AlertDialog.Builder(activity)
                                .setCancelable(false)
                                .setMessage(message)
                                .setNegativeButton(cancelText,
                                                    (dialog, which) -> {
                                                        // The dialog cannot be cancelled, so this button is
                                                        // the only route to cancelListener.onCancel; the
                                                        // listener receives the dialog and no button index.
                                                        if(cancelListener != null) {
                                                            cancelListener.onCancel(dialog);
                                                        }
                                                        dialog.dismiss();
                                                        chargeDialog = null;
                                                    }
                                )
                                .setPositiveButton(rechargeText,
                                                    (dialog, which) -> {
                                                        if(clickListener != null) {
                                                            clickListener.onClick(dialog, which);
                                                        }
                                                        dialog.dismiss();
                                                        chargeDialog = null;
                                                    }
                                ).create();
                    }

                    // Both buttons are rebound while the dialog is hidden, so a reused instance
                    // calls this caller's two listeners.
                    if (!chargeDialog.isShowing()) {
                        chargeDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                                cancelText,
                                (dialog, which) -> {
                            if(cancelListener != null) {
                                cancelListener.onCancel(dialog);
                            }
                            dialog.dismiss();
                            chargeDialog = null;
                        });
                        chargeDialog.setButton(DialogInterface.BUTTON_POSITIVE, rechargeText, (dialog, which) -> {
                            if(clickListener != null) {
                                clickListener.onClick(dialog, which);
                            }
                            dialog.dismiss();
                            chargeDialog = null;
                        });
                    }

                    // The same late activity check as the other charge methods: an invalid
                    // activity clears the field and nothing is shown.
                    if (!activity.isPageValid() || activity.isFinishing()) {
                        chargeDialog = null;
                        return;
                    }

                    if (activity.isPageValid() && !chargeDialog.isShowing()) chargeDialog.show();
                });
            } catch (Exception e) {
                Logger2.error("showChargeDialog Exception : \n%s", e.toString());
                chargeDialog = null;
            }

        }
    }
}
