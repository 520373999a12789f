package net.fenberen.android.dokidoki.page.child.setting.notification;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.lib_core.preference.Preference;

/**
 * Presenter of the notification settings page. "All" and lock-screen messages are local
 * switches; followed-anchor live and private message pushes are changed on the server
 * (/api/push/settings) and stored once it accepts.
 */
public class NotificationSettingPresenter extends DokiBasePresenter<NotificationSettingView> {

    /**
     * These preference keys are shared with whatever reads the switches elsewhere, so changing a
     * key resets the user's choice.
     */
    private static final String KEY_ALL = "SHOW_ALL_NOTIFICATION";
    private static final String KEY_ANCHOR = "SHOW_ANCHOR_NOTIFICATION";
    private static final String KEY_MESSAGE = "SHOW_MESSAGE_NOTIFICATION";
    private static final String KEY_LOCK_SCREEN = "is_show_lock_screen_message";

    /**
     * Every switch defaults to on when nothing has been stored yet.
     */
    private boolean allEnabled;
    private boolean anchorEnabled;
    private boolean messageEnabled;
    private boolean lockScreenEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allEnabled = Preference.getBoolean(KEY_ALL, true);
        anchorEnabled = Preference.getBoolean(KEY_ANCHOR, true);
        messageEnabled = Preference.getBoolean(KEY_MESSAGE, true);
        lockScreenEnabled = Preference.getBoolean(KEY_LOCK_SCREEN, true);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mView.setAllMessageEnabled(allEnabled);
        mView.setLiveAnchorEnabled(anchorEnabled);
        mView.setMessageEnabled(messageEnabled);
        mView.setLockScreenEnabled(lockScreenEnabled);
    }

    public void onBackClick() {
        mView.finish();
    }

    /**
     * Local switch: it is stored and shown at once, with no server round trip.
     */
    public void onMessageAllClick() {
        allEnabled = !allEnabled;
        Preference.putBoolean(KEY_ALL, allEnabled);
        mView.setAllMessageEnabled(allEnabled);
    }

    public void onLockScreenClick() {
        lockScreenEnabled = !lockScreenEnabled;
        Preference.putBoolean(KEY_LOCK_SCREEN, lockScreenEnabled);
        mView.setLockScreenEnabled(lockScreenEnabled);
    }

    /**
     * Unlike the local switches, this field flips only in onSuccess. Until the server accepts, the
     * old state stays in memory and in preferences.
     */
    public void onLiveAnchorClick() {
        // The server gets the state after the switch: "0" turns the push off.
        Map<String, String> data = new HashMap<>();
        // Example: while the switch is on (anchorEnabled true), "0" is sent, asking the server to
        // turn the push off.
        data.put("follow", anchorEnabled ? "0" : "1");
        DokiApi.updatePushNotification(data, new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                // Callbacks are skipped once the view is gone, so a late answer touches no
                // detached view.
                return mView != null;
            }

            @Override
            public void onSuccess(Object result) {
                anchorEnabled = !anchorEnabled;
                Preference.putBoolean(KEY_ANCHOR, anchorEnabled);
            }

            @Override
            public void onEnd() {
                // Shows the field, which only changed if the request succeeded. Otherwise the
                // switch is drawn in its old position.
                mView.setLiveAnchorEnabled(anchorEnabled);
            }
        });
    }

    /**
     * Same rule as onLiveAnchorClick: "0" is sent when the switch is on now, and the state changes
     * only once the server accepts.
     */
    public void onMessageClick() {
        Map<String, String> data = new HashMap<>();
        data.put("private_msg", messageEnabled ? "0" : "1");
        DokiApi.updatePushNotification(data, new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(Object result) {
                messageEnabled = !messageEnabled;
                Preference.putBoolean(KEY_MESSAGE, messageEnabled);
            }

            @Override
            public void onEnd() {
                mView.setMessageEnabled(messageEnabled);
            }
        });
    }
}
