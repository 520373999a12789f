package net.fenberen.android.dokidoki.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.dialog.LoadingDialogUtils;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Helpers that screens use about the current activity and the logged-in user. Most of the work is
 * CommonUtils'.
 */
public class ActivityUtils {

    public static Activity getActivity(Context context) {
        return CommonUtils.getActivity(context);
    }

    public static BaseActivity findBaseActivity(View view) {
        return CommonUtils.getBaseActivityFromView(view);
    }

    /**
     * Null, finishing and destroyed activities all count as invalid.
     */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Whether the user is the logged-in user.
     */
    public static boolean isSelf(User user) {
        return CommonUtils.isLoginUser(user);
    }

    public static boolean isSelf(String uid) {
        return CommonUtils.isLoginUserId(uid);
    }

    /**
     * Same check as isSelf(User).
     */
    public static boolean isMe(User user) {
        return isSelf(user);
    }

    /**
     * Same check as isSelf(User).
     */
    public static boolean isCurrentUser(User user) {
        return isSelf(user);
    }

    public static boolean isLoggedIn() {
        return AccountManager.getInstance().isLogin();
    }

    public static boolean isNotificationEnabled(Context context) {
        return CommonUtils.isNotificationEnabled(context);
    }

    public static void jumpToSystemNotificationSettingPage(Context context) {
        CommonUtils.openNotificationSettings(context);
    }

    /**
     * Beauty filters need an OS version the client config allows.
     */
    public static boolean isBeautifyEnabled() {
        return CommonUtils.isBeautifyMiniSupported();
    }

    /**
     * Same check as isBeautifyEnabled.
     */
    public static boolean isFilterEnabled() {
        return isBeautifyEnabled();
    }

    /**
     * A one-line outlined chip for a topic.
     */
    public static TextView createTopicView(String topic, View.OnClickListener listener) {
        return CommonUtils.createTextView(topic, listener);
    }

    /**
     * The same chip with the given padding on each side.
     */
    public static TextView createTopicView(String topic, View.OnClickListener listener, int left, int top, int right, int bottom) {
        return CommonUtils.createPaddedTextView(topic, listener, left, top, right, bottom);
    }

    /**
     * Image loading pauses while the list flings.
     */
    public static void setupRecyclerView(RecyclerView recyclerView) {
        CommonUtils.addScrollListener(recyclerView);
    }

    /**
     * Same as setupRecyclerView.
     */
    public static void configureRecyclerView(RecyclerView recyclerView) {
        CommonUtils.addScrollListener(recyclerView);
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        CommonUtils.saveBitmapToFile(bitmap, path);
    }

    /**
     * A null activity falls back to DisplayUtils. Otherwise the width in pixels comes from the
     * activity's resources, so it follows its current configuration.
     */
    public static int getScreenWidth(Activity activity) {
        if (activity == null) {
            return DisplayUtils.getScreenWidth();
        }
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A share has ended (done, cancelled or failed): the waiting dialog shown while it ran goes.
     */
    public static void onShareEnd() {
        LoadingDialogUtils.dismiss();
    }

    /**
     * Only dismisses the loading dialog, as onShareEnd does. The activity is left running.
     */
    public static void finishActivity() {
        onShareEnd();
    }
}
