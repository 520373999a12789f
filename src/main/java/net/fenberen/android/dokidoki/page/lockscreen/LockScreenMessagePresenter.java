/*
 * Drives the lock-screen message page from the PushMessage found in its extras. When the view is
 * created or new extras arrive, it fills in the view, sets the screen-on flag and the wake lock,
 * and logs a show event. Open clicks log an event, dismiss the keyguard and hand the message to
 * SplashActivity. Settings clicks dismiss the keyguard and hand off to SplashActivity the same
 * way, and close just finishes the page.
 */
package net.fenberen.android.dokidoki.page.lockscreen;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.fcm.bean.PushMessage;
import net.fenberen.android.dokidoki.page.splash.SplashActivity;
import net.fenberen.android.dokidoki.util.TimeFormatUtils;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.log.Logger;

public class LockScreenMessagePresenter extends AppPresenter<LockScreenMessageView> {
    private PushMessage pushMessage;

    /**
     * Resumes AppsFlyer, which the activity paused in onStart, then passes the message to
     * SplashActivity in a new task and finishes this page.
     */
    private void launchSplash(PushMessage pushMessage) {
        if (AppsFlyerLib.getInstance().isTrackingStopped()) {
            AppsFlyerLib.getInstance().stopTracking(false, Framework.getApp());
        }

        Intent intent = new Intent(mContext, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PUSH_MESSAGE", pushMessage);
        mContext.startActivity(intent);

        mView.finish();
    }

    private void logOpenEvent(PushMessage pushMessage) {
        HashMap<String, String> params = new HashMap<>();
        if (pushMessage != null) {
            params.put("message", pushMessage.toString());
        }
        params.put("screen", "1");
        Logger.onEvent("push_msg", "open_msg", params);
    }

    private void logShowEvent(PushMessage pushMessage) {
        HashMap<String, String> params = new HashMap<>();
        if (pushMessage != null) {
            params.put("message", pushMessage.toString());
        }
        params.put("screen", "1");
        Logger.onEvent("push_msg", "show_msg", params);
    }

    private void dismissKeyguard() {
        try {
            KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
            // requestDismissKeyguard exists only from API 26, and below that nothing is dismissed;
            // a context that isn't an Activity, or any other failure, is swallowed.
            if (keyguardManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                keyguardManager.requestDismissKeyguard(((Activity) mContext), null);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void openNotificationSettings() {
        // A message carrying only openUrl, handed to the splash the same way as a real push.
        PushMessage pushMessage = new PushMessage();
        pushMessage.openUrl = "local://host_notification_setting";
        launchSplash(pushMessage);
    }

    public void showOnScreen(PushMessage pushMessage) {
        boolean showWhenLocked = false;
        long duration = 500;
        // Without controls, the defaults are no screen-on and 500 ms; with controls, any nonzero
        // turn_on_screen turns the screen on.
        if (pushMessage != null && pushMessage.controls != null) {
            showWhenLocked = pushMessage.controls.turn_on_screen != 0;
            duration = pushMessage.controls.screen_on_duration;
        }

        mView.setShowOnLockScreen(showWhenLocked);

        // A negative duration becomes 50 ms, so -1 takes the lock for 50 ms.
        if (duration < 0) {
            mView.acquireWakeLock(50);
        } else {
            mView.acquireWakeLock(duration);
        }
    }

    public void closeScreen() {
        mView.finish();
    }

    public void onOpenClick() {
        openMessage();
    }

    public void openMessage() {
        // Nothing happens until a message has been read from the extras and the context is an
        // Activity.
        if (pushMessage != null && mContext instanceof Activity) {
            logOpenEvent(pushMessage);
            dismissKeyguard();
            launchSplash(pushMessage);
        }
    }

    public void openSettings() {
        dismissKeyguard();
        openNotificationSettings();
    }

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        // Only stores the message; onViewCreated renders it if it has been set by then.
        pushMessage = extras.getParcelable("PUSH_MESSAGE");
    }

    @Override
    protected void onNewExtras(Bundle extras) {
        super.onNewExtras(extras);

        pushMessage = extras.getParcelable("PUSH_MESSAGE");

        // Same rendering as onViewCreated, for a fresh message; pushMessage.message must be
        // non-null because its title and content are read directly.
        if (pushMessage != null) {
            mView.setTitle(pushMessage.message.title);
            mView.setContent(pushMessage.message.content);
            mView.loadAvatar(pushMessage.resource_url);
            mView.setTime(TimeFormatUtils.formatDateOrTime(System.currentTimeMillis()));
            showOnScreen(pushMessage);
            logShowEvent(pushMessage);
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        if (pushMessage != null) {
            mView.setTitle(pushMessage.message.title);
            mView.setContent(pushMessage.message.content);
            mView.loadAvatar(pushMessage.resource_url);
            mView.setTime(TimeFormatUtils.formatDateOrTime(System.currentTimeMillis()));
            showOnScreen(pushMessage);
            logShowEvent(pushMessage);
        }
    }
}
