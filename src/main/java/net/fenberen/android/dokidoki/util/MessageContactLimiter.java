/*
 * Decides whether the signed-in user may comment on or message another user, and records each
 * contacted user per day. canContactUser only reads the stored set; recordContact must be called
 * after a contact for it to count toward the daily limit. History is kept in the
 * "message_contact_history" preferences as one string set per local date key "yyyy-MM-dd", so each
 * new day starts with no entry.
 */
package net.fenberen.android.dokidoki.util;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.util.HashSet;
import java.util.Set;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * 评论、私信限制工具类
 *
 */
public class MessageContactLimiter {

    public static boolean canContactUser(User user) {
        if (user == null) {
            return false;
        }

        if (!AccountManager.getInstance().isLogin()) {
            return false;
        }

        User me = AccountManager.getInstance().getCurrentUser();
        if (me == null) {
            return false;
        }

        // 官方账号
        if (me.isOfficial != 0) {
            return true;
        }

        // 对方属于特殊关系时不受限制
        if (UserBadgeUtils.isSpecialGroupA(user.relation)) {
            return true;
        }

        int requiredLevel = 5; // 默认等级为 5
        int dailyLimit = 10; // 默认每天限制为 10 个用户

        // 检查等级
        if (me.level < requiredLevel) {
            ToastHelper.show(ResUtils.getString(R.string.global_tips_required_level, requiredLevel));
            return false;
        }

        // 检查每天联系的用户数量
        String dayKey = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
        Set<String> history = Preference.getPrefs("message_contact_history").getStringSet(dayKey, null);
        if (history == null) {
            return true;
        } else {
            // Users already contacted today stay allowed. New users are refused once 10 are
            // stored, so an 11th distinct uid shows the limit toast.
            if (history.contains(user.uid)) {
                return true;
            } else if (history.size() >= dailyLimit) {
                ToastHelper.show(ResUtils.getString(R.string.global_tips_contact_limit, dailyLimit));
                return false;
            } else {
                return true;
            }
        }
    }

    public static void recordContact(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        String dayKey = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
        SharedPreferences preferences = Preference.getPrefs("message_contact_history");
        Set<String> history = preferences.getStringSet(dayKey, null);
        if (history == null) {
            history = new HashSet<>();
            history.add(uid);

            preferences.edit().putStringSet(dayKey, history).apply();
        } else if (!history.contains(uid)) {
            // The set returned by getStringSet must not be changed in place, so a copy with the
            // new uid is written back.
            Set<String> copy = new HashSet<>(history);
            copy.add(uid);

            preferences.edit().putStringSet(dayKey, copy).apply();
        }
    }
}
