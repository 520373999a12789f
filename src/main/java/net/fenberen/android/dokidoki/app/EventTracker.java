/*
 * Sends app-level analytics events through AnalyticsTracker and FirebaseEventLogger from static
 * methods, and sends purchases through AppsFlyer. Many events are once-only: a boolean preference
 * is set before logging, so later calls return early. Other events count something. Comment and
 * heart counts are held in static fields until reportCounts sends them. A purchase-page visit
 * count and a list of launch days in the current week are kept as preferences. appActiveStartTime
 * is set by DokiBaseActivity.onResume and is the baseline for the stay events.
 */
package net.fenberen.android.dokidoki.app;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.Product;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.util.AnalyticsTracker;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.JacksonUtils;

/**
 * App 级别的统计
 */
public class EventTracker {

    public static int clickHeartCount;
    public static int commentSentCount;
    /**
     * Wall-clock milliseconds at the start of the current active stretch, set in
     * DokiBaseActivity.onResume.
     */
    public static long appActiveStartTime;

    /**
     * Events with parameters go through EventTracker2, the instance tracker.
     */
    public static EventTracker2 getInstance() {
        return EventTracker2.getInstance();
    }

    /**
     * How long a web page or search page took to load, in ms.
     */
    public static void trackPageLoad(String url, long duration) {
        EventTracker2.logWebviewLoad(url, duration);
    }

    /**
     * Sends the same event as trackPageLoad, as does trackWebLoadTime below.
     */
    public static void logPageLoadTime(String url, long duration) {
        trackPageLoad(url, duration);
    }

    public static void trackWebLoadTime(String url, long duration) {
        trackPageLoad(url, duration);
    }

    public static void trackVideoRankPageSelected(int position) {
        EventTracker2.logStaticEvent("video_rank", "page_selected", String.valueOf(position));
    }

    public static void resetCounters() {
        // reportCounts does not zero the counters; this method does.
        commentSentCount = 0;
        clickHeartCount = 0;
    }

    public static void trackAppStay() {
        // Example: a start 12,000 ms ago with a 5-second threshold gives 12, which passes and is
        // logged as "12"; the preference then blocks every later call.
        int seconds = (int) (System.currentTimeMillis() - appActiveStartTime) / 1000;
        if (Preference.getBoolean("app_stay", false)) return;
        // A zero or negative threshold turns the event off.
        if (ClientConfigManager.getInstance().getConfig().appsflyer_app_stay_seconds <= 0) return;
        if (seconds < ClientConfigManager.getInstance().getConfig().appsflyer_app_stay_seconds) return;
        Preference.putBoolean("app_stay", true);
        AnalyticsTracker.trackEventWithValue("app_stay", "app_stay", seconds+"");
        FirebaseEventLogger.getInstance().logEvent("app_stay");
    }

    public static void trackSendDm() {
        AnalyticsTracker.trackEvent("send_dm", "send_dm");
        FirebaseEventLogger.getInstance().logEvent("send_dm");
    }

    public static void trackEnterPurchaseViewTwice(){
        // Only new devices are counted. The first visit stores 1 without logging; later visits log
        // the running count, 2, 3 and so on.
        if (!AccountManager.getInstance().isDeviceNew()) return;
        int value = 0;
        value = Preference.getInt("enter_purchaseview_twice", value);
        value++;
        if (value != 1) {
            AnalyticsTracker.trackEventWithValue("enter_purchaseView_twice", "enter_purchaseView_twice", value + "");
            Bundle bundle = new Bundle();
            bundle.putInt("count",value);
            FirebaseEventLogger.getInstance().logEvent("enter_purchaseview_times",bundle);
        }
        Preference.putInt("enter_purchaseview_twice",value);
    }

    public static void trackFirstLogin() {
        boolean firstLogin = Preference.getBoolean("first_login", false);
        if (firstLogin)
            return;
        Preference.putBoolean("first_login", true);
        AnalyticsTracker.trackEvent("first_login", "first_login_success");
        FirebaseEventLogger.getInstance().logEvent("first_login");
    }

    /**
     * Unlike the other first-time events, this one goes to AnalyticsTracker only.
     */
    public static void trackFirstPurchase() {
        boolean firstPurchase = Preference.getBoolean("first_purchase", false);
        if (firstPurchase)
            return;
        Preference.putBoolean("first_purchase", true);
        AnalyticsTracker.trackEvent("first_purchase", "first_purchase_success");
    }

    public static void trackFirstSendGift() {
        boolean firstSendGift = Preference.getBoolean("first_send_gift", false);
        if (firstSendGift)
            return;
        Preference.putBoolean("first_send_gift", true);
        AnalyticsTracker.trackEvent("first_send_gift", "first_send_gift");
        FirebaseEventLogger.getInstance().logEvent("first_send_gift");
    }

    public static void trackFirstShare() {
        boolean firstShare = Preference.getBoolean("first_share", false);
        if (firstShare)
            return;
        Preference.putBoolean("first_share", true);
        AnalyticsTracker.trackEvent("first_share", "first_share_success");
        FirebaseEventLogger.getInstance().logEvent("first_share");
    }

    public static void trackFollowAnchor() {
        if (!AccountManager.getInstance().isDeviceNew()) return;
        AnalyticsTracker.trackEvent("follow_anchor", "follow_anchor");
        FirebaseEventLogger.getInstance().logEvent("follow_anchor");
    }

    public static void trackSendGift() {
        AnalyticsTracker.trackEvent("send_gift", "send_gift");
    }

    public static void trackLaunchDaysOneWeek() {
        List<Integer> days = new ArrayList<>();

        TypeReference<List<Integer>> typeReference = new TypeReference<List<Integer>>() {
        };
        days.addAll(JacksonUtils.readValue(Preference.getString("launch_days_one_week", "[]"), typeReference));

        // Gives days since the Unix epoch in UTC. Dividing by 7 groups them into weeks that run
        // Thursday to Wednesday, since day 0 was a Thursday.
        int nowDay = (int) (System.currentTimeMillis() / (24 * 60 * 60 * 1000));

        if (days.size() == 0) {
            days.add(nowDay);
        } else {
            int lastDay = days.get(days.size() - 1);

            // Example: stored days 19000 and 19001 and today 19003 all divide to 2714, so today is
            // added; today 19005 divides to 2715, so the list restarts with it.
            if (lastDay / 7 == nowDay / 7) {
                // A repeat launch on the same day, or a launch on an earlier day, adds nothing.
                if (lastDay < nowDay) {
                    days.add(nowDay);
                }
            } else {
                days.clear();
                days.add(nowDay);
            }
        }

        // Fires when the third distinct day in the same week is added; a fourth day makes the size
        // 4 and logs nothing.
        if (days.size() == 3) {
            AnalyticsTracker.trackEvent("launch_days_one_week", "launch_days_one_week");
            FirebaseEventLogger.getInstance().logEvent("launch_days_one_week");
        }

        Preference.putString("launch_days_one_week", JacksonUtils.writeValueAsString(days));
    }

    public static void reportCounts() {
        if (clickHeartCount > 0) {
            // Counts are passed as the event label string, and zero counts are skipped.
            AnalyticsTracker.trackEvent("click_heart", clickHeartCount + "");
        }

        if (commentSentCount > 0) {
            AnalyticsTracker.trackEvent("comment_sent", commentSentCount + "");
            Bundle bundle = new Bundle();
            bundle.putInt("count",commentSentCount);
            FirebaseEventLogger.getInstance().logEvent("comment_sent",bundle);
        }
    }

    public static void trackOrderSong() {
        AnalyticsTracker.trackEvent("order_song", "order_song");
        FirebaseEventLogger.getInstance().logEvent("order_song");
    }

    public static void trackShareSuccess() {
        AnalyticsTracker.trackEvent("share_success", "share_success");
    }

    public static void trackSingSong() {
        AnalyticsTracker.trackEvent("sing_song", "sing_song");
        FirebaseEventLogger.getInstance().logEvent("sing_song");
    }

    public static void trackTotalAppStayOneDay() {
        long diff = System.currentTimeMillis() - appActiveStartTime;
        boolean finished = Preference.getBoolean("total_app_stay_one_day_finished", false);
        // Needs at least 601 whole seconds since appActiveStartTime; once the flag is set, later
        // calls log nothing.
        if (diff / 1000 > 10 * 60 && !finished) {
            Preference.putBoolean("total_app_stay_one_day_finished", true);
            AnalyticsTracker.trackEvent("total_app_stay_one_day", "total_app_stay_one_day");
        }
    }

    public static void trackUse10MinADay() {
        AnalyticsTracker.trackEvent("use_10_min_aday", "use_10_min_aday");
        FirebaseEventLogger.getInstance().logEvent("use_10_min_aday");
    }

    public static void trackUserRetained() {
        // A call while logged out leaves the flag unset, so a later logged-in call can still log
        // the event.
        if (!AccountManager.getInstance().isLogin()) return;
        boolean finished = Preference.getBoolean("user_retained_finished", false);
        if (finished) return;
        Preference.putBoolean("user_retained_finished", true);
        AnalyticsTracker.trackEvent("user_retained", "user_retained");
        FirebaseEventLogger.getInstance().logEvent("user_retained");
    }

    public static void trackLoginSuccess(int type) {
        AnalyticsTracker.trackEvent("login_success", type + "");
    }

    public static void trackPurchase(Product product, String type) {
        if (product == null) {
            return;
        }

        // A null product sends nothing; the map holds the event parameters, with the product's
        // credits as the revenue.
        Map<String, Object> af_purchase = new HashMap<>();
        af_purchase.put("af_revenue", product.credits);
        af_purchase.put("af_content_type", type);
        af_purchase.put("af_content_id", product.productId);
        af_purchase.put("af_currency", product.currency);

        AppsFlyerLib.getInstance().trackEvent(Framework.getApp(), "af_purchase", af_purchase);
    }

    public static void trackLoginImmediately(boolean isSignUp) {
        boolean loginImmediately = Preference.getBoolean("login_immediately", false);
        if (AccountManager.getInstance().isDeviceNew() && !loginImmediately && isSignUp) {
            AnalyticsTracker.trackEvent("login_immediately", "login_immediately");
            FirebaseEventLogger.getInstance().logEvent("login_immediately");
        }
        // The flag is set on every call, so only the first call can log, and only when that call
        // is a sign-up on a new device.
        Preference.putBoolean("login_immediately", true);
    }

}
