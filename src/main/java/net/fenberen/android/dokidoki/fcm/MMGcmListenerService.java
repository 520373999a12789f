/*
 * Receives push messages and token refreshes from Firebase Cloud Messaging. Each message is
 * handled on a new thread. Its data map is parsed into a PushMessage, two preferences are copied
 * into the static flags, and the receipt is logged. PushNotifier then displays the message unless
 * notifications are switched off or the user is broadcasting live. Between onCreate and onDestroy
 * the service also listens on the default event bus, so that after a reconnect it resends a token
 * whose last submission failed.
 */
package net.fenberen.android.dokidoki.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashSet;
import java.util.Map;

import logging.log.Logger2;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.fcm.bean.PushControls;
import net.fenberen.android.dokidoki.fcm.bean.PushMessage;
import net.fenberen.android.dokidoki.fcm.bean.PushMessageDisplay;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.event.event.NetworkEvent;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.thread.ThreadPlus;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.NetworkUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MMGcmListenerService extends FirebaseMessagingService {
    static {
        new HashSet<>();
    }

    /**
     * Both flags are reloaded from preferences for every received message. PushNotifier reads
     * skipNotification, so it reflects the most recently processed message.
     */
    public static boolean showAllNotification = true;
    public static boolean skipNotification = false;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Registering is what lets onNetworkEvent receive events. Any exception thrown here is
            // ignored.
            EventManager.registerDefaultEvent(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventManager.unregisterDefaultEvent(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        // Parsing, preference reads, logging and display all run on a new thread named gcm-push
        // instead of the callback's thread.
        new ThreadPlus(new Runnable() {
            @Override
            public void run() {
                Map<String, String> data = remoteMessage.getData();
                PushMessage message = buildPushMessage(data);

                showAllNotification = Preference.getBoolean("SHOW_ALL_NOTIFICATION", true);
                skipNotification = Preference.getBoolean("SkipNotification", false);
                // A user who is live and broadcasting gets no notification, and the receipt log
                // then records show_notification as false.
                boolean isCurrentLiveBroadcaster = LiveManager.getInstance().isActive2() && LiveManager.getInstance().isBroadcaster();
                // 接收到通知时，记录接收记录
                logReceive(message, showAllNotification && !isCurrentLiveBroadcaster);

                AppLog.getInstance().checkAndSend();
                if (showAllNotification && !isCurrentLiveBroadcaster) {
                    PushNotifier.showNotification(MMGcmListenerService.this, message);
                }
            }
        }, "gcm-push", true).start();
    }

    /**
     * 应用内每次接收到网络事件时都会触发此方法回调而不论当前是否有网络
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNetworkEvent(NetworkEvent event) {
        if (!event.isValid()) {
            return;
        }

        Logger2.d("onNetworkEvent : %s", NetworkUtils.isConnected());
        // The token is resent only when the device is connected and the last submission failed.
        // Repeated network events therefore cause no resend after a success.
        if (NetworkUtils.isConnected()) {
            Logger2.d("onNetworkEvent : reconnect");
            if (!FcmUtils.submitSucceeded) {
                FcmUtils.submitCurrentToken("MMInstanceIDListenerService.onTokenRefresh");
            }
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Each refreshed token goes straight to submitToken, whose callback updates
        // FcmUtils.submitSucceeded.
        FcmUtils.submitToken("MMInstanceIDListenerService.onTokenRefresh", s);
    }

    private PushMessage buildPushMessage(Map<String, String> map) {
        // A null or empty data map yields null. logReceive and PushMessage.isValid then receive a
        // null message.
        if (map == null || map.size() == 0) {
            return null;
        }

        PushMessage message = new PushMessage();
        // The message and controls entries hold JSON text parsed into objects. The remaining
        // fields are copied as plain strings and are null when their key is absent.
        message.message = JacksonUtils.readValue(map.get("message"), PushMessageDisplay.class);
        message.controls = JacksonUtils.readValue(map.get("controls"), PushControls.class);
        message.openUrl = map.get("open_url");
        message.resource_url = map.get("resource_url");
        message.extra = map.get("extra");

        try {
            // A missing or non-numeric sent time makes parseLong throw. The exception is ignored
            // and google_sent_time stays unset.
            message.google_sent_time = Long.parseLong(map.get("google.sent_time"));
        } catch (Exception e) {
        }
        message.google_message_id = map.get("google.message_id");
        return message;
    }

    private void logReceive(PushMessage message, boolean showNotification) {
        EventTracker2 tracker = EventTracker2.getInstance();
        // Message details are added only for a non-null message. The skip flag, validity and
        // system switch parameters are added in every case.
        tracker.putParam("show_notification", Boolean.toString(showNotification)); // 最终是否显示
        if (message != null) {
            tracker.putParam("message", message.toString());
            tracker.putParam("is_valid_schema", OpenUrlHandler.isDokiScheme(message.openUrl));
        }
        tracker.putParam("skip_notification", skipNotification);
        tracker.putParam("is_message_valid", Boolean.toString(PushMessage.isValid(message)));
        tracker.putParam("system_switch", Boolean.toString(CommonUtils.isNotificationEnabled(this))); // 系統通知權限開關
        Logger.onEvent("push_msg", "receive_msg", tracker.getParams());
    }
}
