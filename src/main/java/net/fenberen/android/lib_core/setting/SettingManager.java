/*
 * Reads and writes user settings through Preference, each under a fixed key with a default for
 * when it is unset. Sleep time is stored as four keys, which setSleepTime writes together. Of all
 * the setters, only setRememberLastChannel also posts a SettingEvent through EventManager so that
 * listeners learn of the change.
 */
package net.fenberen.android.lib_core.setting;

import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.event.common.SettingEvent;
import net.fenberen.android.lib_core.preference.Preference;

/**
 * 设置的统一管理类
 */
public class SettingManager {

    public static int getSleepTimeHour() {
        return Preference.getInt("SleepTimeHour", 0);
    }

    public static int getSleepTimeMinute() {
        return Preference.getInt("SleepTimeMinute", 0);
    }

    public static String getSleepTime() {
        // Returns null until setSleepTime has run.
        return Preference.getString("SleepTime", null);
    }

    public static int getSleepTimeLevel() {
        return Preference.getInt("SleepTimeLevel", 0);
    }

    public static boolean isAutoPlay() {
        return Preference.getBoolean("AutoPlay", false);
    }

    public static void setAutoPlay(boolean autoPlay) {
        Preference.putBoolean("AutoPlay", autoPlay);
    }

    public static String getDefaultChannel() {
        return Preference.getString("DefaultChannel", null);
    }

    /**
     * Unlike setRememberLastChannel, this setter posts no SettingEvent.
     */
    public static void setDefaultChannel(String channel) {
        Preference.putString("DefaultChannel", channel);
    }

    /**
     * Reads the same key with the same default as isRememberLastChannel, so both accessors return
     * the same value.
     */
    public static boolean getRememberLastChannel() {
        return Preference.getBoolean("RememberLastChannel", false);
    }

    public static boolean isRememberLastChannel() {
        return Preference.getBoolean("RememberLastChannel", false);
    }

    public static void setRememberLastChannel(boolean rememberLastChannel) {
        Preference.putBoolean("RememberLastChannel", rememberLastChannel);
        postSettingEvent("RememberLastChannel", rememberLastChannel);
    }

    /**
     * The four values are stored as separate puts. A reader sees the default (0 or null) for any
     * key that has not yet been written.
     */
    public static void setSleepTime(String sleepTimeLabel, int sleepTimeLevel, int hour, int minute) {
        Preference.putString("SleepTime", sleepTimeLabel);
        Preference.putInt("SleepTimeLevel", sleepTimeLevel);
        Preference.putInt("SleepTimeHour", hour);
        Preference.putInt("SleepTimeMinute", minute);
    }

    /**
     * The event carries the preference key as its name and the new value boxed as an Object.
     */
    private static void postSettingEvent(String name, Object value) {
        SettingEvent event = new SettingEvent(name, value);
        EventManager.postDefaultEvent(event);
    }
}
