/*
 * Keeps four notification flags, loaded from Preference with a default of true, and reports them
 * to the view once it exists. The all and lock-screen flags are flipped, saved and shown locally.
 * The anchor and message flags are sent to the server through DokiApi.updatePushNotification and
 * are flipped and saved only after success. Each path ends in a view setter, which the fragment
 * relies on to re-enable the tapped switch.
 */
package net.fenberen.android.dokidoki.notificationsettings;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.lib_core.preference.Preference;

public class NotificationSettingsPresenter extends AppPresenter<NotificationSettingsView> {

    private boolean allEnabled;
    private boolean anchorEnabled;
    private boolean messageEnabled;
    private boolean lockScreenEnabled;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Loaded here and pushed to the view in onViewCreated.
        allEnabled = Preference.getBoolean("SHOW_ALL_NOTIFICATION", true);
        anchorEnabled = Preference.getBoolean("SHOW_ANCHOR_NOTIFICATION", true);
        messageEnabled = Preference.getBoolean("SHOW_MESSAGE_NOTIFICATION", true);
        // This key is named in a different style from the other three; keep it exactly as written
        // so it reads the same stored value.
        lockScreenEnabled = Preference.getBoolean("is_show_lock_screen_message", true);
    }

    @Override
    protected void onViewCreated(Bundle saveInstanceState) {
        super.onViewCreated(saveInstanceState);
        mView.setAllChecked(allEnabled);
        mView.setAnchorChecked(anchorEnabled);
        mView.setMessageChecked(messageEnabled);
        mView.setLockScreenChecked(lockScreenEnabled);
    }

    public void toggleAllNotification() {
        allEnabled = !allEnabled;
        Preference.putBoolean("SHOW_ALL_NOTIFICATION", allEnabled);
        mView.setAllChecked(allEnabled);
    }

    public void toggleAnchorNotification() {
        requestAnchorSetting();
    }

    public void toggleMessageNotification() {
        requestMessageSetting();
    }

    public void toggleLockScreenMessage() {
        lockScreenEnabled = !lockScreenEnabled;
        Preference.putBoolean("is_show_lock_screen_message", lockScreenEnabled);
        mView.setLockScreenChecked(lockScreenEnabled);
    }

    public void closePage() {
        mView.finish();
    }

    // 向服务器提交切换后的值，成功后才更新本地设置
    private void requestAnchorSetting() {
        Map data = new HashMap<String, String>();
        // The value sent is the target state, not the current one: a switch that is currently on
        // sends "0" (turn off), and one that is off sends "1".
        data.put("follow", anchorEnabled ? "0" : "1");

        DokiApi.updatePushNotification(data, new ApiCallback<Object>() {

            @Override
            public boolean allowResponse() {
                // Returns whether mView is still set; both handlers below dereference it.
                return mView != null;
            }

            @Override
            public void onFail(Throwable throwable) {
                // Re-shows the unchanged value, which also unlocks the row.
                mView.setAnchorChecked(anchorEnabled);
            }

            @Override
            public void onSuccess(Object object) {
                // The flag changes only here, so a failed request leaves the local state and the
                // preference as they were.
                anchorEnabled = !anchorEnabled;
                Preference.putBoolean("SHOW_ANCHOR_NOTIFICATION", anchorEnabled);
                mView.setAnchorChecked(anchorEnabled);
            }
        });
    }

    private void requestMessageSetting() {
        Map data = new HashMap<String, String>();
        // Same target-state encoding as the anchor request, under the private_msg key.
        data.put("private_msg", messageEnabled ? "0" : "1");

        DokiApi.updatePushNotification(data, new ApiCallback<Object>() {

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable throwable) {
                mView.setMessageChecked(messageEnabled);
            }

            @Override
            public void onSuccess(Object object) {
                messageEnabled = !messageEnabled;
                Preference.putBoolean("SHOW_MESSAGE_NOTIFICATION", messageEnabled);
                mView.setMessageChecked(messageEnabled);
            }
        });
    }

}
