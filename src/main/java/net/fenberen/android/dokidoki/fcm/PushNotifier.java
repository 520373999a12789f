/*
 * Turns a parsed push message into a system notification that opens SplashActivity with the
 * message attached. showNotification checks the skip flag, message validity and an in-app open
 * URL, then logs the display. Below Android 8.0 it builds the notification with the compat
 * builder, and from 8.0 up on a default channel. It may also launch the lock-screen message
 * screen. Both paths post under the same tag with a key taken from the message's hash, and
 * failures are caught and reported as analytics events.
 */
package net.fenberen.android.dokidoki.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import logging.log.Logger2;
import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.fcm.bean.PushMessage;
import net.fenberen.android.dokidoki.page.lockscreen.LockScreenMessageActivity;
import net.fenberen.android.dokidoki.page.splash.SplashActivity;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.log.Logger;

public class PushNotifier {

    /**
     * An early return here emits no show_msg event, so such messages appear only in the receive
     * log.
     */
    public static void showNotification(Context context, PushMessage message) {
        try {
            // 判断是否跳过通知
            if (MMGcmListenerService.skipNotification) {
                return;
            }

            if (!PushMessage.isValid(message)) {
                return;
            }

            // 是否为跳转app的schema
            if (!OpenUrlHandler.isDokiScheme(message.openUrl)) {
                return;
            }

            // The display is logged before the notification is built. A show_msg event can
            // therefore be followed by show_msg_exception if building fails.
            logShowMessage(message);

            AppLog.getInstance().checkAndSend();

            Intent intent = new Intent(context, SplashActivity.class);
            // 设置action, 防止多个notification intent覆盖
            intent.setAction(Long.toString(System.currentTimeMillis()));
            // NEW_TASK is required because the context may be a service rather than an activity.
            // The message travels under the PUSH_MESSAGE extra key.
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("PUSH_MESSAGE", message);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Android 8.0 (API 26) and later require a notification channel, so older versions use
            // the compat builder without one.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(message.message.content);
                notificationBuilder.setStyle(bigTextStyle);
                notificationBuilder.setTicker(message.message.content);
                notificationBuilder.setContentTitle(message.message.title);
                notificationBuilder.setContentText(message.message.content);
                // Request code 0 with FLAG_UPDATE_CURRENT would match one shared PendingIntent for
                // every notification. The unique action set above keeps each intent distinct, so
                // each tap carries its own message.
                notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                notificationBuilder.setSmallIcon(R.drawable.notify_icon_small);
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notify_icon_large));
                notificationBuilder.setWhen(System.currentTimeMillis());
                notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                notificationBuilder.setPriority(4);
                notificationBuilder.setAutoCancel(true);

                Notification notification = notificationBuilder.build();
                // The tag plus message.hashCode() forms the notification key. Two messages with
                // equal hashes replace each other instead of both showing.
                notificationManager.notify("app_notify", message.hashCode(), notification);
            } else {
                // The channel is created on every call. Creating a channel whose id already exists
                // does not add a duplicate.
                NotificationChannel notificationChannel = new NotificationChannel("default", "doki", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(notificationChannel);

                Notification notification = new Notification.Builder(context, "default")
                        .setStyle(new Notification.BigTextStyle().bigText(message.message.content))
                        .setTicker(message.message.content)
                        .setContentTitle(message.message.title)
                        .setContentText(message.message.content)
                        .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                        .setSmallIcon(R.drawable.notify_icon_small)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notify_icon_large))
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setAutoCancel(true).build();

                notificationManager.notify("app_notify", message.hashCode(), notification);
            }

            // The lock-screen screen opens only when the feature is on, the device is locked, and
            // the message's controls set show_on_lock to a non-zero value.
            if (CommonUtils.isShowLockScreenMessage() && CommonUtils.isKeyguardLocked2() && message.controls != null && message.controls.show_on_lock != 0) {
                LockScreenMessageActivity.start(context, message);
            }
        } catch (Exception e) {
            // Any exception thrown while checking, building or posting is recorded here instead of
            // propagating to the caller.
            logShowException(message, e);
            Logger2.e("Push Notification Exception :\n%s", e.toString());
        }
    }


    /**
     * Adds the message text, when present, to the EventTracker2 instance and sends its params as a
     * show_msg event.
     */
    private static void logShowMessage(PushMessage message) {
        EventTracker2 tracker = EventTracker2.getInstance();
        if (message != null) {
            tracker.putParam("message", message.toString());
        }
        Logger.onEvent("push_msg", "show_msg", tracker.getParams());
    }

    private static void logShowException(PushMessage message, Exception e) {
        EventTracker2 tracker = EventTracker2.getInstance();
        if (message != null) {
            tracker.putParam("message", message.toString());
        }
        if (e != null) {
            // The cause is stored, not the exception itself, so an exception created without a
            // cause records null here.
            tracker.putParam("exception", e.getCause());
        }
        Logger.onEvent("push_msg", "show_msg_exception", tracker.getParams());
    }
}
