/*
 * Records a home-key press from the system close-dialogs broadcast while the app is marked active.
 * On such a press it marks the app inactive, sets two preference flags with the press time and
 * folds the current foreground run into AppManager's stored active time. DokiBaseActivity.onResume
 * uses the static getters and clear methods, clearing each flag once it has acted on it.
 */
package net.fenberen.android.dokidoki.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.preference.Preference;

public class HomeKeyReceiver extends BroadcastReceiver {

    public static long getHomeKeyElapsedTime() {
        // With no stored time the default is now, so the elapsed time is about zero and the
        // timeout is not reached.
        long homePressedTime = Preference.getLong("press_home_time", System.currentTimeMillis());
        return System.currentTimeMillis() - homePressedTime;
    }

    public static boolean isHomeKeyPressed() {
        return Preference.getBoolean("press_home_key", false);
    }

    public static boolean isHomeKeyPressedForAf() {
        return Preference.getBoolean("press_home_key_for_af_statistics", false);
    }

    public static boolean isHomeKeyPressTimeout() {
        // Example: 45,000 ms since the press counts as a timeout, while 10,000 ms does not.
        return getHomeKeyElapsedTime() >= 30 * 1000; // 不少于30秒
    }

    public static void clearHomeKeyPressed() {
        Preference.putBoolean("press_home_key", false);
    }

    // af统计
    public static void clearHomeKeyPressedForAf() {
        Preference.putBoolean("press_home_key_for_af_statistics", false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.onEvent("HomeKeyReceiver", "receive isAppActive=" + AppManager.getInstance().isDokiAppActive());
        Logger.d("robin, onReceive, 1, AppManager.instance().isDokiAppActive() = "
                + AppManager.getInstance().isDokiAppActive());
        // Broadcasts are ignored while the app is inactive, so only the first home press of a
        // foreground stretch is recorded until onResume marks the app active again.
        if (!AppManager.getInstance().isDokiAppActive()) {
            return;
        }
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            Logger.onEvent("HomeKeyReceiver", "background");
            Logger.d("robin, onReceive, 2");
            // android.intent.action.CLOSE_SYSTEM_DIALOGS
            String reason = intent.getStringExtra("reason");
            // Other reasons for closing system dialogs are ignored.
            if (reason != null && reason.equals("homekey")) {
                // 短按Home键
                Logger.d("robin, onReceive, 3");
                Logger.onEvent("HomeKeyReceiver", "home");

                AppManager.getInstance().setDokiAppActive(false);

                // 记录按下 Home 的状态
                Preference.putBoolean("press_home_key", true);
                // af统计，记录按下 Home 的状态和时间
                Preference.putBoolean("press_home_key_for_af_statistics", true);
                Preference.putLong("press_home_time", System.currentTimeMillis());
                // 记录当前的 App 累积使用时间
                AppManager.getInstance().saveActiveTime();
            }
        }
    }
}
