/*
 * Finds out where an installed user came from and which anchor a deferred deep link points to,
 * then shows that anchor to the user and logs follow-up analytics keyed by the source.
 * scheduleDeferredLinkFetch starts a Facebook deferred-link fetch and an AppsFlyer conversion
 * listener together; either one that succeeds sets the source and calls fetchLinkFromServer, whose
 * valid reply goes to handleDeepLink. handleDeepLink opens a dialog or a DeepLinkGuideCoverView
 * depending on the top activity and GuideCoverView.dismissState, and stores the anchor uid.
 * sourceOfUser and anchorUid are static and persisted in Preference; the static log methods read
 * them, so they report nothing useful until getInstance has loaded them. Once a link has been
 * handled, the "deferred_deep_link" preference stops all later fetches.
 */
package net.fenberen.android.dokidoki.deeplink;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.applinks.AppLinkData;

import java.util.HashMap;
import java.util.Map;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.deeplink.bean.PLinkBean;
import net.fenberen.android.dokidoki.deeplink.dialog.DeeplinkUserDialog;
import net.fenberen.android.dokidoki.deeplink.event.PLinkShowEvent;
import net.fenberen.android.dokidoki.page.guide.GuideCoverView;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.JacksonUtils;

public class DeepLinkManager {

    /**
     * Created lazily under LOCK; the constructor restores the static source and anchor from
     * preferences.
     */
    private static DeepLinkManager instance;
    private static final Object LOCK = new Object();

    /**
     * "own" is the default; every log switch below skips the "own" case, so no events are sent for
     * such users.
     */
    private static String sourceOfUser = "own";     // 用户来源
    /**
     * Only actions whose uid equals this value are counted by logFollow, logCommentSent and
     * logCommentSentGift.
     */
    private static String anchorUid;                // 主播ID
    /**
     * Set by logRoomWindowShown and cleared by the first logRoomWindowClick after it, so each
     * shown window logs at most one click.
     */
    private static boolean roomWindowArmed;
    private PLinkBean pendingLink;

    /**
     * Start of the current fetch; the fetch-time and delay values below are whole seconds counted
     * from it.
     */
    private long startTime;

    private DeepLinkManager() {
        anchorUid = Preference.getString("advertising_anchor_uid", null);
        sourceOfUser = Preference.getString("source_of_user", "own");
    }

    public static DeepLinkManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new DeepLinkManager();
                }
            }
        }
        return instance;
    }

    public static String getSourceOfUser() {
        return sourceOfUser;
    }

    public void scheduleDeferredLinkFetch() {
        // The delay is stored in seconds and multiplied to milliseconds below; the default 0 runs
        // on the next main-loop turn.
        int delay = Preference.getInt("debug_deep_link_delay", 0); // debug功能, 用于测试延迟
        Framework.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Retention is checked on every call, even when the link was already fetched.
                checkRetention();

                boolean fetched = Preference.getBoolean("deferred_deep_link", false);
                if (fetched) {
                    return;
                }
                // Both sources run in parallel and share this start time, so either may report
                // first and each success overwrites sourceOfUser.
                startTime = System.currentTimeMillis();
                fetchFacebookDeferredLink();
                registerAppsFlyerListener();
            }
        }, delay * 1000);
    }

    private void fetchFacebookDeferredLink() {
        AppLinkData.fetchDeferredAppLinkData(Framework.getApp(),
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        HashMap<String, String> params = new HashMap<>();

                        // With no deferred link, the source is left unchanged and the server is
                        // not asked.
                        if (appLinkData == null) {
                            return;
                        }

                        Preference.putString("source_of_user", "fb");
                        sourceOfUser = "fb";

                        // For example, a reply 3.7 s after startTime logs "fb_time_3", because the
                        // integer division drops the fraction.
                        long time = (System.currentTimeMillis() - startTime) / 1000;
                        Logger.onEvent("deep_link", "fb_time_" + time);

                        if (appLinkData.getTargetUri() != null) {
                            params.put("url", appLinkData.getTargetUri().toString());
                        }
                        Logger.onEvent("deep_link", "fb_extras", params);

                        // Type 1 marks the Facebook path; the AppsFlyer path passes 2.
                        fetchLinkFromServer(1, params);
                    }
                });
    }

    public void registerAppsFlyerListener() {
        AppsFlyerLib.getInstance().registerConversionListener(Framework.getApp(),
                new AppsFlyerConversionListener() {
                    @Override
                    public void onInstallConversionDataLoaded(Map<String, String> data) {
                        // The listener unregisters on its first result, success or failure, so
                        // conversion data is handled at most once per registration.
                        AppsFlyerLib.getInstance().unregisterConversionListener();
                        String sourceId = data.get("media_source");
                        // An empty media_source leaves the source unchanged and skips the server
                        // call.
                        if (!TextUtils.isEmpty(sourceId)) {
                            long time = (System.currentTimeMillis() - startTime) / 1000;
                            // The source id goes into the event name, so media_source "abc" after
                            // 4 s logs "af_abc_time_4".
                            Logger.onEvent("deep_link", String.format("af_%s_time_", sourceId) + time);

                            Preference.putString("source_of_user", sourceId);
                            sourceOfUser = sourceId;
                            HashMap<String, String> params = new HashMap<>(data);
                            Logger.onEvent("deep_link", String.format("af_extras_%s", sourceId), params);

                            fetchLinkFromServer(2, data);
                        }
                    }

                    @Override
                    public void onInstallConversionFailure(String s) {
                        AppsFlyerLib.getInstance().unregisterConversionListener();
                    }

                    @Override
                    public void onAppOpenAttribution(Map<String, String> map) {
                    }

                    @Override
                    public void onAttributionFailure(String s) {
                    }
                });
    }


    private void fetchLinkFromServer(final int type, Map<String, String> data) {
        // Without the unique_device_id global parameter nothing is sent.
        String uniqueId = HttpURLCreator.getGlobalParams().get("unique_device_id");
        if (TextUtils.isEmpty(uniqueId)) {
            return;
        }

        // The attribution map is sent to the server as a JSON string.
        String extras = JacksonUtils.writeValueAsString(data);
        final long requestStart = System.currentTimeMillis();
        DokiApi.reportPlink(type, extras, new ApiCallback<PLinkBean>() {
            @Override
            public void onSuccess(PLinkBean linkBean) {
                int serverTime = (int) ((System.currentTimeMillis() - requestStart) / 1000);
                // Requests that take time are logged per source; "own" users log nothing.
                switch (sourceOfUser) {

                    case "own":
                        break;
                    case "fb":
                        Logger.onEvent("deep_link", "fb_server_time_" + serverTime);
                        break;
                    default:
                        Logger.onEvent("deep_link",
                                String.format("af_%s_server_time_", getSourceOfUser()) + serverTime);
                }
                // For an invalid reply, "deferred_deep_link" stays unset, so the next
                // scheduleDeferredLinkFetch tries again.
                if (!PLinkBean.isValid(linkBean)) {
                    return;
                }

                handleDeepLink(linkBean);
            }
        });
    }

    private void handleDeepLink(final PLinkBean linkBean) {
        // An invalid user returns before the done flag is written, so the fetch is repeated on a
        // later launch.
        if (!User.isValid(linkBean.user)) {
            return;
        }

        // 存储主播ID, 用于后续计数
        anchorUid = linkBean.user.uid;
        Preference.putString("advertising_anchor_uid", anchorUid);

        // Seconds since the fetch started, compared with the config limit below when no guide is
        // waiting.
        int delayed = (int) ((System.currentTimeMillis() - startTime) / 1000);

        if (Show.isValid(linkBean.user.show)) {

            // Gives the show a back link to its anchor so that receivers of PLinkShowEvent can
            // reach the user.
            linkBean.user.show.user = linkBean.user;

            Activity act = DokiBaseActivity.getTopActivity();
            if (act != null && !(act instanceof MainActivity)) {
                new DeeplinkUserDialog(DokiBaseActivity.getTopActivity(), linkBean).show();
            }

            // For a MainActivity the branch chosen depends on dismissState; for any other top
            // activity the dialog above is used.
            if (act != null && !act.isFinishing() && act instanceof MainActivity) {
                DeepLinkGuideCoverView deepLinkGuideCoverView = new DeepLinkGuideCoverView(act);
                int dismissState = GuideCoverView.dismissState;
                // For dismissState 1, the cover is bound hidden and waits for NewUserGuideEvent;
                // pendingLink keeps the link so that reportGuideCoverClosed can report it later.
                if (dismissState == 1) {
                    deepLinkGuideCoverView.bind(linkBean);
                    deepLinkGuideCoverView.hideAndWait();
                    EventManager.postDefaultEvent(new PLinkShowEvent(linkBean.user.show, 1));
                    pendingLink = linkBean;
                } else if (dismissState == 0) {
                    deepLinkGuideCoverView.bind(linkBean);
                    deepLinkGuideCoverView.scheduleShow();
                    EventManager.postDefaultEvent(new PLinkShowEvent(linkBean.user.show, 1));
                } else {
                    // Any other state shows the cover at once. For example, with
                    // deeplink_maximum_delay 10, a link handled after 7 s posts flag 0 and one
                    // handled after 12 s posts flag 1.
                    boolean delay = delayed <= ClientConfigManager.getInstance().getConfig().deeplink_maximum_delay;
                    deepLinkGuideCoverView.bind(linkBean);
                    EventManager.postDefaultEvent(new PLinkShowEvent(linkBean.user.show, delay ? 0 : 1));
                }
            }
        } else {
            // Shows without a valid show open the user dialog on any top activity.
            Activity act = DokiBaseActivity.getTopActivity();
            if (act != null) {
                new DeeplinkUserDialog(act, linkBean).show();
            }
        }


        // Reached for every valid user, even when no activity was available to show anything, so
        // the link is not fetched again.
        Preference.putBoolean("deferred_deep_link", true);
    }

    public void reportGuideCoverClosed() {
        // Posts only after the dismissState 1 branch set pendingLink; pendingLink is never
        // cleared, so every later call posts again.
        if (pendingLink != null) {
            EventManager.postDefaultEvent(new PLinkShowEvent(pendingLink.user.show, 2));
        }
    }

    private void checkRetention() {
        // Long.MAX_VALUE means never recorded, and 0 means retention has already been settled.
        long time = Preference.getLong("yesterday_timestamp", Long.MAX_VALUE);
        if (time == Long.MAX_VALUE) {
            Preference.putLong("yesterday_timestamp", System.currentTimeMillis());
        } else if (time > 0) {

            // Both timestamps are turned into whole days since the epoch in UTC. For example,
            // stored day 19000 and today 19001 give exactly one day, which logs retention once;
            // two or more days clears the timestamp without logging, and the same day leaves it
            // for the next launch.
            int delta = (int) (time / DateUtils.DAY_IN_MILLIS);
            int today = (int) (System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS);
            if (today - delta == 1) {
                Preference.putLong("yesterday_timestamp", 0);
                switch (sourceOfUser) {
                    case "own":
                        break;
                    case "fb":
                        Logger.onEvent("deep_link", "fb_retention");
                        break;
                    default:
                        Logger.onEvent("deep_link", String.format("af_%s_retention", getSourceOfUser()));
                        break;
                }
            } else if (today > delta) {
                Preference.putLong("yesterday_timestamp", 0);
            }
        }
    }

    public static void logRoomWindowShown() {
        switch (sourceOfUser) {
            case "own":
                break;
            case "fb":
                Logger.onEvent("deep_link", "fb_room_window");
                break;
            default:
                Logger.onEvent("deep_link", String.format("af_%s_room_window", getSourceOfUser()));
                break;
        }

        // Arms the one-shot click log below.
        roomWindowArmed = true;
    }

    public static void logRoomWindowClick() {
        if (roomWindowArmed) {
            roomWindowArmed = false;
            switch (sourceOfUser) {
                case "own":
                    break;
                case "fb":
                    Logger.onEvent("deep_link", "fb_room_window_click");
                    break;
                default:
                    Logger.onEvent("deep_link", String.format("af_%s_room_window_click", getSourceOfUser()));
                    break;
            }

        }
    }

    public static void logRoomAlertLive() {
        switch (sourceOfUser) {

            case "own":
                break;
            case "fb":
                Logger.onEvent("deep_link", "fb_room_alert_live");
                break;
            default:
                Logger.onEvent("deep_link", String.format("af_%s_room_alert_live", getSourceOfUser()));
                break;
        }
    }

    public static void logRoomAlertLiveClick() {
        switch (sourceOfUser) {

            case "own":
                break;
            case "fb":
                Logger.onEvent("deep_link", "fb_room_alert_live_click");
                break;
            default:
                Logger.onEvent("deep_link", String.format("af_%s_room_alert_live_click", getSourceOfUser()));
                break;
        }
    }

    public static void logRoomAlertFollow() {
        switch (sourceOfUser) {

            case "own":
                break;
            case "fb":
                Logger.onEvent("deep_link", "fb_room_alert_follow");
                break;
            default:
                Logger.onEvent("deep_link", String.format("af_%s_room_alert_follow", getSourceOfUser()));
                break;
        }
    }

    public static void logRoomAlertFollowClick() {
        switch (sourceOfUser) {

            case "own":
                break;
            case "fb":
                Logger.onEvent("deep_link", "fb_room_alert_follow_click");
                break;
            default:
                Logger.onEvent("deep_link", String.format("af_%s_room_alert_follow_click", getSourceOfUser()));
                break;
        }
    }


    /**
     * Counts only follows of the stored deep-link anchor; an empty uid, or no stored anchor, logs
     * nothing.
     */
    public static void logFollow(String uid) {
        if (TextUtils.isEmpty(uid) || !uid.equals(anchorUid)) {
            return;
        }
        switch (sourceOfUser) {
            case "own":
                break;
            case "fb":
                Logger.onEvent("deep_link", "fb_follow");
                break;
            default:
                Logger.onEvent("deep_link", String.format("af_%s_follow", getSourceOfUser()));
                break;
        }
    }

    /**
     * Counts only comments in the stored anchor's room, by the same uid check as logFollow.
     */
    public static void logCommentSent(String uid) {
        if (TextUtils.isEmpty(uid) || !uid.equals(anchorUid)) {
            return;
        }
        switch (sourceOfUser) {

            case "own":
                break;
            case "fb":
                Logger.onEvent("deep_link", "fb_comment_sent");
                break;
            default:
                Logger.onEvent("deep_link", String.format("af_%s_comment_sent", getSourceOfUser()));
                break;
        }
    }

    /**
     * Uses the same anchor check; the Facebook and AppsFlyer event names differ in wording, so
     * both spellings are sent to analytics.
     */
    public static void logCommentSentGift(String uid) {
        if (TextUtils.isEmpty(uid) || !uid.equals(anchorUid)) {
            return;
        }
        switch (sourceOfUser) {
            case "own":
                break;
            case "fb":
                Logger.onEvent("deep_link", "fb_comment_send_gift");
                break;
            default:
                Logger.onEvent("deep_link", String.format("af_%s_comment_sent_gift", getSourceOfUser()));
                break;
        }

    }
}
