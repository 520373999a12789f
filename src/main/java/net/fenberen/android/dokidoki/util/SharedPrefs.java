/*
 * Wraps one SharedPreferences file behind a lazily created singleton. Its typed getters read the
 * file, and its setters write each change synchronously through commit. The file is chosen by the
 * name passed to the first getInstance call, and later calls return that same instance whatever
 * name they pass. The public key strings name the flags and cached values callers keep in it.
 */
package net.fenberen.android.dokidoki.util;

import android.content.Context;
import android.content.SharedPreferences;

import net.fenberen.android.dokidoki.App;

public class SharedPrefs {

    /**
     * Static fields set by the constructor and shared by the single instance; every getter and
     * setter goes through them.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private static SharedPrefs instance;

    //红点提示
    public static String redPointKey = "red_point";
    public static String loginKey = "login";
    public static String liveKey = "live";
    public static String gwKey = "gw";
    public static String rechargeKey = "recharge";
    public static String messageKey = "message";
    public static String lotteryKey = "lottery";
    public static String showMeRedPointKey = "show_me_red_point";
    public static String showMySelfRedPointKey = "show_my_self_red_point";
    public static String showMyProfileGuideKey = "show_my_profile_guide";
    public static String showLivePkNewKey = "show_live_pk_new";
    public static String showLiveGwGuideKey = "show_live_gw_guide";
    public static String firstShowLiveGwGuideKey = "first_show_live_gw_guide";
    public static String showGwSendGiftDialogKey = "show_gw_send_gift_dialog";
    public static String rechargeDialogDataKey = "get_recharge_dialog_data2";
    public static String anchorTurnTableIntroDataKey = "get_anchor_turn_table_intro_data2";
    public static String firstShowOpenLotteryChanceDialogKey = "first_show_open_get_lottery_chance_dialog";
    public static String showNewGroupNotifyRedDotKey = "show_new_group_notify_red_dot";
    public static String showNoLotteryChanceDialogKey = "show_no_lottery_chance_dialog";
    public static String showHourRankLuckyInfoGuideKey = "show_hour_rank_lucky_info_guide";
    public static String firstQuickLoginRechargeKey = "first_quick_login_recharge";
    public static String firstInLiveRoomShowSwipeGuideKey = "first_in_live_room_show_swipe_guide";
    public static String secondInLiveRoomShowMusicGuideKey = "second_in_live_room_show_music_guide";
    // One-time guides of the live room.
    public static String audienceGuideKey = "show_audience_guide";
    public static String gwGiftGuideKey = "show_gw_gift_guide";
    public static String sendGiftGuideKey = "show_send_gift_guide";



    /**
     * The preferences come from the App singleton, so App must exist before the first getInstance
     * call.
     */
    private SharedPrefs(String name) {
        preferences = App.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Synchronized so that two threads calling at once cannot build two instances. The name
     * argument is used only while instance is still null.
     */
    public static synchronized SharedPrefs getInstance(String name) {
        if (instance == null) {
            instance = new SharedPrefs(name);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * A missing key reads as 0.
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int value) {
        return preferences.getInt(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * commit writes to storage before returning, so each put blocks the calling thread. The same
     * editor is reused across all puts.
     */
    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }
}
