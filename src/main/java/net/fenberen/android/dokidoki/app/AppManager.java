/*
 * Tracks how long the app is in use and keeps daily usage statistics in a private preference file.
 * It is a lazily created singleton that registers itself for app lifecycle callbacks when first
 * obtained. Active time is a stored total of seconds plus the current foreground run;
 * markAppForeground starts that run and saveActiveTime folds it into the total. On each app stop,
 * saveTodayDuration adds the active time gained since the previous stop to the day's duration and
 * fires the ten-minute event once per day. On app start, resetDailyStatsIfNeeded starts a new day
 * when the first launch time falls on another day.
 */
package net.fenberen.android.dokidoki.app;

import android.content.SharedPreferences;

import net.fenberen.android.dokidoki.App;
import net.fenberen.android.dokidoki.util.TimeFormatUtils;
import net.fenberen.android.dokidoki.util.performance.LivePerformanceReportUtil;
import net.fenberen.android.lib_core.base.AppLifeCallback;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.thread.ThreadPlus;

/**
 *  App全局管理类
 */
public class AppManager implements AppLifeCallback{

    private static final String PREF_FILE_NAME = "app_manager";
    private static final String PREF_TODAY_DURATION = "today_duration"; // in seconds
    private static final String PREF_TODAY_FIRST_LAUNCH_TIME = "today_first_launch_time";
    private static final String PREF_HAS_SENT_10_MIN_USE = "has_sent_10_min_use";

    private long foregroundStartTime;
    /**
     * Snapshot of getActiveDuration taken at the last stop, subtracted on the next stop so no
     * second is counted twice.
     */
    private long countedActiveDuration; // in seconds, already added to the day's duration
    private SharedPreferences prefs;

    /*============================= Singleton ====================================================*/
    private static final class InstanceHolder {
        private static final AppManager instance = new AppManager();
    }

    /**
     * Because registration happens here, lifecycle callbacks only reach this object after
     * getInstance has been called once.
     */
    private AppManager() {
        App.getInstance().registerAppLifeCallback(this);
        prefs = Preference.getPrefs(PREF_FILE_NAME);
    }

    public static AppManager getInstance() {
        return InstanceHolder.instance;
    }
    /*============================== end of Singleton =================================================*/

    public static boolean isInBackground = false;

    private void resetDailyStatsIfNeeded() {
        long firstLaunchTime = prefs.getLong(PREF_TODAY_FIRST_LAUNCH_TIME, 0);
        // A new day zeroes the duration, re-arms the ten-minute flag and records now as the new
        // first launch time.
        if (TimeFormatUtils.isOnOtherDay(firstLaunchTime)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(PREF_TODAY_FIRST_LAUNCH_TIME, System.currentTimeMillis());
            editor.putInt(PREF_TODAY_DURATION, 0);
            editor.putBoolean(PREF_HAS_SENT_10_MIN_USE, false);
            editor.apply();
        }
    }

    private void saveTodayDuration() {
        // Only the active time gained since the last stop is added to the day's stored duration.
        long activeDuration = getActiveDuration();
        // Example: 300 seconds counted at the last stop and 420 active now give a delta of 120; if
        // the total has fallen below the counted value, the whole total is taken as new time.
        long delta = activeDuration >= countedActiveDuration ? activeDuration - countedActiveDuration : activeDuration;
        countedActiveDuration = activeDuration;
        int todayDuration = (int) (prefs.getInt(PREF_TODAY_DURATION, 0) + delta);
        // Continuing the example, a stored 500 plus 120 is 620, which reaches 600 and fires the
        // event; the flag stops it firing again until a new day resets it.
        if (todayDuration >= 10 * 60 /*seconds*/ && !prefs.getBoolean(PREF_HAS_SENT_10_MIN_USE, false)) {
            EventTracker.trackUse10MinADay();
            // hasSentIn10MinLog should be saved at once.
            prefs.edit().putBoolean(PREF_HAS_SENT_10_MIN_USE, true).apply();
        }

        prefs.edit().putInt(PREF_TODAY_DURATION, todayDuration).apply();
    }


    public long getActiveDuration() {
        long duration = Preference.getLong("app_active_time", 0);
        // 当前处于前台时，需要加上本次的时长
        if (foregroundStartTime != 0) {
            // Zero means no foreground run is in progress; otherwise the whole elapsed seconds of
            // the run are added.
            duration += (System.currentTimeMillis() - foregroundStartTime) / 1000;
        }

        return duration;
    }

    // -----------------------App生命周期相关回调---------------------------//

    /**
     * App启动相关的调用，应该放在这个函数中实现
     */
    @Override
    public void onAppStart() {
        resetDailyStatsIfNeeded();

        isInBackground = false;

        // 获取长期打开页面配置
        LivePerformanceReportUtil.INSTANCE.fetchConfig();
    }

    @Override
    public void onAppStop() {
        saveTodayDuration();

        isInBackground = true;
    }


    public boolean isDokiAppActive() {
        return Preference.getBoolean("doki_app_active", false);
    }

    // 更新 App 的活跃时间
    public void resetActiveTime() {
        // 清空前台的开始时间
        foregroundStartTime = 0;
        // Zeroed together with the stored total so the next saveTodayDuration does not subtract a
        // stale snapshot.
        countedActiveDuration = 0;

        // 清空累积的激活时间
        new ThreadPlus(new Runnable() {
            @Override
            public void run() {
                // The stored total is cleared on a separate thread, while the fields above are
                // cleared at once.
                Preference.putLong("app_active_time", 0);
            }
        }, "app-manager", true).start();
    }

    // 把累积的通过 APP 的时间保存到本地
    public void saveActiveTime() {
        // The foreground start time is cleared here, since this run is now part of the saved total;
        // markAppForeground starts a new run.
        long duration = getActiveDuration();
        Preference.putLong("app_active_time", duration);
        // Cleared so this run is not added a second time by getActiveDuration; markAppForeground
        // starts the next run.
        foregroundStartTime = 0;
    }

    // 标记当前进入前台
    public void markAppForeground() {
        foregroundStartTime = System.currentTimeMillis();
    }

    public void setDokiAppActive(boolean isActive) {
        Preference.putBoolean("doki_app_active", isActive);
    }
}
