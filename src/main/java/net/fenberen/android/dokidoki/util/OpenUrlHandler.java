/*
 * Turns in-app "open URL" strings into navigation: screens, dialogs, posted events, purchases,
 * shares or web pages. All public openUrl variants funnel into dispatchOpenUrl. It rewrites the
 * URL through ApiDomainManager and logs it. It then either switches on the host, when
 * ServerNameChecker accepts the scheme as the default server, or hands the URL to openHttpUrl and
 * buildWebPage. Push notifications enter through handlePushIntent; while MainActivity.sActive is
 * false their URLs wait in the static pendingUrls list until openPendingUrls replays them. Most
 * host handlers go on only when AccountManager.loginIfNeeded("open_url") returns false, and
 * otherwise do nothing further.
 */
package net.fenberen.android.dokidoki.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;

import timber.log.Timber;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.giftbackpack.BackpackFragment;
import net.fenberen.android.dokidoki.bean.ImageUpload;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.billing.BillingManager;
import net.fenberen.android.dokidoki.dialog.live.VoiceRecordDialog;
import net.fenberen.android.dokidoki.dialog.live.WebViewBottomSheetDialog;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.event.EmptyHolder;
import net.fenberen.android.dokidoki.event.JavascriptEvent;
import net.fenberen.android.dokidoki.event.TextEvent;
import net.fenberen.android.dokidoki.fcm.bean.PushMessage;
import net.fenberen.android.dokidoki.fcm.ServerNameChecker;
import net.fenberen.android.dokidoki.live.dati.QuizManager;
import net.fenberen.android.dokidoki.live.event.ActivityWebViewAlertEvent;
import net.fenberen.android.dokidoki.live.event.ActivityWebViewCloseEvent;
import net.fenberen.android.dokidoki.live.event.StringLiveEvent;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.live.StreamConfig;
import net.fenberen.android.dokidoki.invite.InviteFragment;
import net.fenberen.android.dokidoki.page.child.notice.DynamicNoticeFragment;
import net.fenberen.android.dokidoki.profile.edit.ProfileEditFragment;
import net.fenberen.android.dokidoki.page.child.setting.notification.NotificationSettingFragment;
import net.fenberen.android.dokidoki.page.child.level.LevelFragment;
import net.fenberen.android.dokidoki.page.child.level.newbie.NewbieFragment;
import net.fenberen.android.dokidoki.web.BrowserFragment;
import net.fenberen.android.dokidoki.web.WebDokiFragment;
import net.fenberen.android.dokidoki.web.WebFragment;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.prenotice.presenter.PreNoticeEditFragment;
import net.fenberen.android.dokidoki.page.child.message.GroupChatFragment;
import net.fenberen.android.dokidoki.page.child.message.ChatFragment;
import net.fenberen.android.dokidoki.page.child.newfriends.NewFriendsPage;
import net.fenberen.android.dokidoki.page.child.setting.feedback.FeedbackActivity;
import net.fenberen.android.dokidoki.page.game.GameHistoryFragment;
import net.fenberen.android.dokidoki.page.game.GameInviteFragment;
import net.fenberen.android.dokidoki.page.game.GameResourceManager;
import net.fenberen.android.dokidoki.page.game.MatchingDialog;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.alert.PromptManager;
import net.fenberen.android.dokidoki.userprofile.PocketActivity;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.dokidoki.util.action.ActionTarget;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.dokidoki.video.channeldetail.VideoChannelFragment;
import net.fenberen.android.dokidoki.video.detail.VideoDetailActivity;
import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.dokidoki.video.model.VideoTag;
import net.fenberen.android.dokidoki.video.ranking.RankTabFragment;
import net.fenberen.android.dokidoki.video.record.VideoRecordActivity;
import net.fenberen.android.dokidoki.video.videotag.VideoTagFragment;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.network.http.updateconfig.ApiDomainManager;
import net.fenberen.android.lib_core.network.url.URLCreator;
import net.fenberen.android.lib_core.share.IShareListener;
import net.fenberen.android.lib_core.util.AppUtils;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.NetworkUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;

/**
 * 负责处理 app 内的一些 web 跳转
 */
public class OpenUrlHandler {

    /**
     * Process-wide queue shared by handlePushIntent, which appends push URLs that arrive while
     * MainActivity is not active, and openPendingUrls, which drains it. Entries may be null or
     * empty when a push carries no URL; they are skipped on replay.
     */
    private static List<String> pendingUrls = new ArrayList<>();

    /**
     * Replays queued URLs in insertion order through openUrl with the given activity. Each entry
     * is removed right after its dispatch, even when openUrl returns null because the activity is
     * not a BaseActivity. Empty entries hit continue before the remove, so they stay in the list.
     */
    public static void openPendingUrls(Activity activity) {
        if (pendingUrls != null && !pendingUrls.isEmpty()) {
            Timber.d("openPendingUrl");
            Iterator<String> iterator = pendingUrls.iterator();
            while (iterator.hasNext()) {
                String url = iterator.next();
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                openUrl(url, activity);
                // Removing through the iterator, not the list, keeps the loop from throwing
                // ConcurrentModificationException on the next call to next().
                iterator.remove();
            }
        }
    }

    public static boolean isHttpScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equals(scheme) || "https".equals(scheme);
    }

    /**
     * Same test for the two in-app schemes "dokidoki" and "local". dispatchOpenUrl does not call
     * this; it decides with ServerNameChecker.isDefaultServer.
     */
    public static boolean isDokiScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "dokidoki".equals(scheme) || "local".equals(scheme);
    }

    /**
     * Builds a Show from the query and opens the live room only when room_id is non-empty; show_id
     * may stay null. mode=landscape selects landscape. An EmptyHolder default event is posted just
     * before the activity opens.
     */
    private static void openLiveRoom(BaseActivity activity, Uri uri) {
        Show show = new Show();
        show.showId = uri.getQueryParameter("show_id");
        show.roomId = uri.getQueryParameter("room_id");
        try {
            // A missing type makes Integer.valueOf(null) throw NumberFormatException as well, so
            // absent and non-numeric values both end up as type 0.
            show.type = Integer.valueOf(uri.getQueryParameter("type"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            show.type = 0;
        }
        final String orientation = uri.getQueryParameter("mode");
        if (!TextUtils.isEmpty(show.roomId)) {
            String liveFrom = uri.getQueryParameter("live_from");
            if (TextUtils.isEmpty(liveFrom)) {
                liveFrom = "open_url";
            }
            show.logExtra = new HashMap<>();
            ((HashMap) show.logExtra).put("channel", liveFrom);
            EventManager.postDefaultEvent(new EmptyHolder());
            BaseLiveActivity.open(activity, show, "landscape".equals(orientation), false);
        }


    }

    /**
     * Every URL that reaches dispatchOpenUrl is logged here, after domain replacement and before
     * the empty check, as event "app"/"open_url" with the URL under "key".
     */
    private static void logOpenUrl(String openUrl) {
        Map<String, String> logParams = new HashMap<>();
        logParams.put("key", openUrl);
        Logger.onEvent("app", "open_url", logParams);
    }

    /**
     * 挑战游戏
     */
    private static void openGame(BaseActivity activity, Uri uri) {
        // Like the other login-gated handlers, the fragment is pushed only when loginIfNeeded
        // returns false; game_id is passed through unchecked and may be null.
        if (!AccountManager.getInstance().loginIfNeeded("open_url")) {
            activity.startFromRoot(GameInviteFragment.newInstance(uri.getQueryParameter("game_id")));
        }
    }

    private static void openNotificationSettings(BaseActivity activity) {
        if (!AccountManager.getInstance().loginIfNeeded("open_url")) {
            activity.startFromRoot(NotificationSettingFragment.newInstance());
        }
    }

    /**
     * Both tab indexes come from the query. "tab" falls back to 0 when missing or non-numeric, and
     * type=fans selects 1 for the first argument. Example: "newfriends?type=fans&tab=2" leads to
     * createWithTabs(1, 2), and "newfriends?tab=x" to createWithTabs(0, 0).
     */
    private static void openFriendsTab(BaseActivity activity, Uri uri) {
        if (!AccountManager.getInstance().loginIfNeeded("open_url")) {
            String tabValue = uri.getQueryParameter("tab");
            int tab = 0;
            try {
                tab = Integer.parseInt(tabValue);
            } catch (Exception e) {
            }
            String type = uri.getQueryParameter("type");
            boolean selectFans = ("fans".equals(type));
            activity.startFromRoot(NewFriendsPage.createWithTabs(selectFans ? 1 : 0, tab));
        }
    }

    /**
     * Used by the "turntable" host; it only acts when the current activity is an
     * AudienceLiveActivity, clearing its tip with an empty string.
     */
    private static void clearAudienceLiveTip(BaseActivity activity) {
        if (activity instanceof AudienceLiveActivity) {
            ((AudienceLiveActivity) activity).clearTip("");
        }
    }

    private static void openSchedule(BaseActivity activity, Uri uri) {
        // No login check here. cover_url is URL-decoded, then read as JSON into an ImageInfo, and
        // schedule_id is read as a long; both go to PreNoticeEditFragment.
        activity.startFromRoot(PreNoticeEditFragment.newInstance(
                UriUtils.getLongParam(uri, "schedule_id"),
                JacksonUtils.readValue(UriUtils.decodeUrl(UriUtils.getStringParam(uri, "cover_url")), ImageInfo.class)));
    }

    private static void openVideo(BaseActivity activity, Uri uri) {
        long videoId = UriUtils.getLongParam(uri, "video_id");
        // Only show_comment equal to exactly 1 turns the comment panel on; any other value, or
        // none, leaves it off.
        boolean showComment = (UriUtils.getIntParam(uri, "show_comment") == 1);
        boolean isUserFillMode = UriUtils.getBooleanParam(uri, "user_fill_mode");
        Timber.d("showComment = " + showComment);
        // A video_id of 0 opens nothing. Otherwise a view is logged with source "schema" before
        // the detail activity starts, using a VideoInfo that carries only the id.
        if (videoId != 0) {
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.videoId = videoId;
            EventTracker2.logVideoView(videoInfo, "schema");
            VideoDetailActivity.startVideoDetail(activity, videoId, showComment, isUserFillMode);

        }
    }

    private static void openVideoRecommendation(BaseActivity activity, Uri uri) {
        // channel_id is passed as read, with no zero check, unlike openVideoChannel.
        activity.startFromRoot(VideoChannelFragment.newInstance(
                UriUtils.getLongParam(uri, "channel_id")
        ));
    }

    private static void openVideoChannel(BaseActivity activity, Uri uri) {
        long channelId = UriUtils.getLongParam(uri, "channel_id");
        int channelType = UriUtils.getIntParam(uri, "channel_type");

        // Both channel_id and channel_type must be non-zero, or nothing opens.
        if (channelId != 0 && channelType != 0) {
            activity.startFromRoot(VideoTagFragment.newInstance(
                    new VideoTag(channelId, channelType),
                    100
            ));
        }

    }

    /**
     * No login check is done here. item_id and callback are handed to BillingManager.buy as read,
     * null when absent.
     */
    private static void purchaseItem(BaseActivity activity, Uri uri) {
        String productId = uri.getQueryParameter("item_id");
        String callback = uri.getQueryParameter("callback");
        BillingManager.getInstance().buy(activity, productId, callback);
    }

    /**
     * A missing or non-numeric "type" becomes 0 before it is passed to
     * LevelFragment.newInstanceForLevel.
     */
    private static void openGrade(BaseActivity activity, Uri uri) {
        if (!AccountManager.getInstance().loginIfNeeded("open_url")) {
            String gradeType = uri.getQueryParameter("type");
            int type = 0;
            try {
                type = Integer.parseInt(gradeType);
            } catch (Exception e) {
            }
            activity.startFromRoot(LevelFragment.newInstanceForLevel(type));
        }
    }

    private static void openUserProfile(BaseActivity activity, Uri uri) {
        if (!AccountManager.getInstance().loginIfNeeded("open_url")) {
            String uid = uri.getQueryParameter("uid");
            // The profile page receives a User holding only the uid from the query; no other field
            // is set here.
            User user = new User();
            user.uid = uid;
            activity.startFromRoot(BaseProfileFragment.newInstanceForUser(user));
        }
    }

    private static void openGameRecent(BaseActivity activity, Uri uri) {
        if (!AccountManager.getInstance().loginIfNeeded("open_url")) {
            activity.startFromRoot(GameHistoryFragment.newInstance(uri.getQueryParameter("game_id")));
        }
    }

    /**
     * Uses net.fenberen.android.dokidoki.level.LevelFragment, not the imported
     * page.child.level.LevelFragment used by openGrade. If that level page is already in the
     * activity, NewbieFragment is pushed on top. Otherwise the level page is opened with a string
     * resource id as its argument.
     */
    private static void openTaskNewbie(BaseActivity activity) {
        if (!AccountManager.getInstance().loginIfNeeded("open_url")) {
            if (activity.findFragment(net.fenberen.android.dokidoki.level.LevelFragment.class) != null) {
                activity.startFromRoot(NewbieFragment.newInstance());
            } else {
                activity.startFromRoot(net.fenberen.android.dokidoki.level.LevelFragment.newInstanceForLevel(net.fenberen.android.lib_core.R.string.LittiCrush_NewBieMyTasks_Tittle));
            }
        }
    }

    private static void openBag(BaseActivity activity) {
        if (!AccountManager.getInstance().loginIfNeeded("open_url")) {
            activity.startFromRoot(BackpackFragment.newInstance());

        }
    }

    /**
     * The "url" parameter is decoded and opened as ACTION_VIEW for any app that handles it. A
     * missing parameter makes URLDecoder.decode throw, which reaches dispatchOpenUrl's catch.
     * Failures of startActivity, such as no handler being found, are printed and dropped.
     */
    private static void openExternalUrl(BaseActivity activity, Uri uri) throws UnsupportedEncodingException {
        String url = URLDecoder.decode(uri.getQueryParameter("url"), "UTF-8");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void openVideoRank(BaseActivity activity) {
        activity.startFromRoot(RankTabFragment.newInstance());
    }

    private static void openShare(Uri uri) {
        if (!AccountManager.getInstance().loginIfNeeded("open_url")) {
            String url = uri.getQueryParameter("url");
            String title = uri.getQueryParameter("title");
            String content = uri.getQueryParameter("content");
            String imageUrl = uri.getQueryParameter("image_url");
            // android_extra_data is read as a JSON object. When it is absent or unreadable the map
            // is empty, so both extraParams and the map given to shareWithSubmitActions are never
            // null.
            Map<String, String> map = JacksonUtils.readValue(uri.getQueryParameter("android_extra_data"), Map.class);
            if (map == null) {
                map = new HashMap<>();
            }
            ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo(ShareHelper.ShareSource.EVENT, ShareHelper.SharePlatform.TWITTER);
            // Local title, content, cover and link are used only when both url and content are
            // present; otherwise ShareHelper works from the rest of shareInfo.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(content)) {
                shareInfo.useLocalInfo = true;
                shareInfo.title = title;
                shareInfo.shareContent = content;
                shareInfo.coverLinkUrl = imageUrl;
                shareInfo.linkUrl = url;
            }
            shareInfo.extraParams = new HashMap<>();
            shareInfo.extraParams.putAll(map);
            shareInfo.actionTarget = ActionTarget.WEB_VIEW;

            try {
                // A missing or non-numeric platform makes Integer.valueOf throw before anything is
                // shared; the empty catch below then drops the whole share silently.
                int platformValue = Integer.valueOf(uri.getQueryParameter("platform"));
                shareInfo.listener = new IShareListener() {
                    @Override
                    public void onSuccess() {
                        ToastHelper.show(ResUtils.getString(R.string.Tip_ShareSuccess));
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(Exception e) {
                        ToastHelper.show(ResUtils.getString(R.string.Tip_ShareFail));
                    }
                };
                // Maps the numeric platform to a target. For example platform=2 gives LINE and 5
                // gives CLIPBOARD; values outside 0–6 keep the platform given to the ShareInfo
                // constructor.
                switch (platformValue) {
                    case 0:
                        shareInfo.targetPlatform = ShareHelper.SharePlatform.FACEBOOK;
                        break;
                    case 1:
                        shareInfo.targetPlatform = ShareHelper.SharePlatform.TWITTER;
                        break;
                    case 2:
                        shareInfo.targetPlatform = ShareHelper.SharePlatform.LINE;
                        break;
                    case 3:
                        shareInfo.targetPlatform = ShareHelper.SharePlatform.MAIL;
                        break;
                    case 4:
                        shareInfo.targetPlatform = ShareHelper.SharePlatform.SMS;
                        break;
                    case 5:
                        shareInfo.targetPlatform = ShareHelper.SharePlatform.CLIPBOARD;
                        break;
                    case 6:
                        shareInfo.targetPlatform = ShareHelper.SharePlatform.MORE;
                        break;
                }
                // The same extra map goes both into shareInfo.extraParams and as its own argument.
                // Success and error show toasts; cancel is silent.
                ShareHelper.shareWithSubmitActions(shareInfo, map, shareInfo.listener);
            } catch (Exception e) {
            }
        }
    }

    private static void openInvite(BaseActivity activity) {
        activity.startFromRoot(InviteFragment.newInstance());
    }

    private static void openPurchase(BaseActivity activity) {
        if (!AccountManager.getInstance().loginIfNeeded("open_url")) {
            PocketActivity.start(activity);
        }
    }

    /**
     * Reads the PushMessage parcelable from the intent. It logs the open, then opens the message's
     * URL, or queues it when MainActivity is not active. An intent without a message, or one whose
     * extra cannot be read, returns after the catch without logging.
     */
    public static void handlePushIntent(Intent intent, BaseActivity activity) {
        if (intent == null) {
            return;
        }

        PushMessage pushMessage = null;
        try {
            pushMessage = intent.getParcelableExtra("PUSH_MESSAGE");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pushMessage == null) {
            return;
        }

        // The extra is removed before anything else, so handling the same Intent again stops at
        // the null check instead of reopening or relogging the push.
        intent.removeExtra("PUSH_MESSAGE");
        EventTracker2 tracker = EventTracker2.getInstance();
        tracker.putParam("message", pushMessage.toString());
        Logger.onEvent("push_msg", "open_msg", tracker.getParams());
        AppLog.getInstance().checkAndSend();

        // Queued URLs are stored as received. The live_from=push tagging below is skipped for
        // them, so openLiveRoom would later log them under its "open_url" default.
        if (!MainActivity.sActive) {
            Timber.d("main activity not ready for opening url");
            pendingUrls.add(pushMessage.openUrl);
            return;
        }

        Timber.d("checkPushMessageIntent\nPushMessage :\n%s", pushMessage);
        try {
            String openUrl = pushMessage.openUrl;
            Uri uri = Uri.parse(openUrl);
            if (TextUtils.isEmpty(uri.getQueryParameter("live_from"))) {
                openUrl = uri.buildUpon().appendQueryParameter("live_from", "push").build().toString();
            }
            openUrl(openUrl, activity);
        } catch (Exception e) {
            Timber.d("Push Check Message Exception :\n%s", e.toString());
        }

    }

    private static void openNotificationInteractive(BaseActivity activity) {
        if (!AccountManager.getInstance().loginIfNeeded("open_url")) {
            activity.startFromRoot(DynamicNoticeFragment.newInstance());
        }
    }

    private static void openVideoCreate(BaseActivity activity) {
        if (!AccountManager.getInstance().loginIfNeeded("open_url")) {
            VideoRecordActivity.start(activity);
        }
    }

    /**
     * Nothing is posted when msg is empty. The alert fields travel in a StreamConfig: msg goes to
     * playUrl, btn_text to backupUrl, image_url to streamId and result to pushUrl. Whoever handles
     * ActivityWebViewAlertEvent must read these same fields.
     */
    private static void showActivityAlert(Uri uri) {
        String msg = uri.getQueryParameter("msg");
        if (!StringUtils.isEmpty(msg)) {
            StreamConfig streamConfig = new StreamConfig();
            streamConfig.playUrl = msg;
            streamConfig.backupUrl = uri.getQueryParameter("btn_text");
            streamConfig.streamId = uri.getQueryParameter("image_url");
            streamConfig.pushUrl = uri.getQueryParameter("result");
            EventManager.postLiveEvent(new ActivityWebViewAlertEvent(streamConfig));
        }
    }

    private static void openFeedback(BaseActivity activity) {
        if (!AccountManager.getInstance().loginIfNeeded("open_url")) {
            Intent intent = new Intent(activity, FeedbackActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Reports whether a URL's host is one dispatchOpenUrl can handle as an app page. The list is a
     * subset of dispatchOpenUrl's cases and must be kept in step with it. "shows" counts only with
     * tab=1. A null URL or a URL without a host throws inside the try (switch on null), and the
     * result is false.
     */
    public static boolean isKnownHost(String openUrl) {
        try {
            Uri uri = Uri.parse(openUrl);
            String host = uri.getHost();
            switch (host) {
                case "feedback":
                case "purchase":
                case "notification.interactive":
                case "profile.edit.avatar":
                case "profile.edit.signature":
                case "profile.edit.hometown":
                case "profile.edit.profession":
                case "profile":
                case "task.newbie":
                case "share":
                case "video.create":
                case "bag":
                case "newfriends":
                    return true;
                case "shows":
                    return "1".equals(uri.getQueryParameter("tab"));
                default:
                    return false;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * @return 获取最后一次 open url 得到的 webFragment
     */
    public static WebFragment openUrl(String openUrl, Activity activity) {
        // Returns the WebFragment created by this call, or null when the URL led to no page.
        return openUrl(openUrl, false, activity);
    }

    /**
     * The listener is the web page the URL came from. It lets "webview" and "live_alert_webview"
     * finish it, lets "activity_close" name it, and lets "pick_image" send its result back to it.
     */
    public static WebFragment openUrlWithListener(String openUrl, Activity activity, WebFragment listener) {
        return openUrlWithOptions(openUrl, false, false, activity, listener);
    }

    /**
     * isNeedSessionTs reaches only openHttpUrl, for URLs outside the in-app scheme.
     */
    public static WebFragment openUrl(String openUrl, boolean isNeedSessionTs, Activity activity) {
        return openUrlWithOptions(openUrl, isNeedSessionTs, false, activity, null);
    }

    /**
     * newActivity is forwarded to the web page factories for "webview" and "live_alert_webview";
     * the tag string is left empty.
     */
    public static WebFragment openUrlWithOptions(String openUrl, boolean isNeedSessionTs, boolean newActivity, Activity activity, WebFragment listener) {
        return dispatchOpenUrl(openUrl, isNeedSessionTs, newActivity, activity, listener, "");
    }

    /**
     * Needs a BaseActivity; any other Activity returns null before any rewrite or logging. A
     * WebFragment comes back only from "webview", "live_alert_webview" or an http page without
     * pop_height; every other path returns null. Any exception thrown while dispatching is
     * swallowed, so a failing handler returns the fragment assigned so far, usually null. tagStr
     * becomes the title of http pages.
     */
    public static WebFragment dispatchOpenUrl(String openUrl, boolean isNeedSessionTs, boolean newActivity, Activity activity, WebFragment listener, String tagStr) {

        if (!(activity instanceof BaseActivity)) {
            return null;
        }
        BaseActivity baseActivity = (BaseActivity) activity;

        Timber.d("checkOpenUrl, open_url = " + openUrl);
        WebFragment webFragment = null;

        // The domain rewrite runs first, so the logged key and every handler see the rewritten URL
        // rather than the one passed in.
        openUrl = ApiDomainManager.getInstance().replaceApi(openUrl);
        Timber.d("checkOpenUrl, replace api update open_url = " + openUrl);

        logOpenUrl(openUrl);

        try {
            // The empty check comes after logOpenUrl, so empty URLs are still logged before null
            // is returned.
            if (TextUtils.isEmpty(openUrl)) {
                return null;
            }
            Uri uri = Uri.parse(openUrl);
            String scheme = uri.getScheme();
            String host = uri.getHost();

            //-- Local Scheme
            if (ServerNameChecker.isDefaultServer(scheme) && (host != null)) {
                // Hosts not listed fall out of the switch and do nothing. A URL with the default
                // scheme but no host skips this switch and goes to openHttpUrl, which ignores
                // non-http URLs.
                switch (host) {
                    case "live":
                        openLiveRoom(baseActivity, uri);
                        break;
                    case "chat":
                        openChat(baseActivity, uri);
                        break;
                    case "webview":
                        webFragment = openWebView(newActivity, baseActivity, listener, uri);
                        break;
                    case "live_alert_webview":
                        webFragment = openLiveAlertWebView(newActivity, baseActivity, listener, uri);
                        break;
                    case "market":
                        openMarket(uri);
                        break;
                    case "login":
                        handleLogin();
                        break;
                    case "pageloaded":
                        // "pageloaded" posts the path_for_local value on the default bus, while
                        // "activity_loaded" posts it as a live event; the receivers differ by bus.
                        EventManager.postDefaultEvent(new TextEvent(uri.getQueryParameter("path_for_local")));
                        break;
                    case "activity_loaded":
                        EventManager.postLiveEvent(new StringLiveEvent(uri.getQueryParameter("path_for_local")));
                        break;
                    case "activity_close":
                        // Carries the originating page, which may be null, so receivers can tell
                        // which activity web view is closing.
                        EventManager.postLiveEvent(new ActivityWebViewCloseEvent(listener));
                        break;
                    case "activity_alert":
                        showActivityAlert(uri);
                        break;
                    case "feedback":
                        openFeedback(baseActivity);
                        break;
                    case "purchase":
                        openPurchase(baseActivity);
                        break;
                    case "message":
                        // "message" does not open a screen here. It restarts MainActivity with the
                        // whole URL in "open_url" and marks the intent as inner navigation.
                        openMainWithUrl(openUrl, baseActivity);
                        break;
                    case "notification.interactive":
                        openNotificationInteractive(baseActivity);
                        break;
                    case "shows":
                        // Acts only for tab=1 with a logged-in user. It opens the pocket screen
                        // when credits are zero or negative; otherwise nothing opens.
                        if ("1".equals(uri.getQueryParameter("tab")) && !AccountManager.getInstance().loginIfNeeded("open_url")) {
                            User user = AccountManager.getInstance().getCurrentUser();
                            if (user.credits <= 0) {
                                PocketActivity.start(baseActivity);
                            }
                        }
                        break;
                    case "profile.edit.avatar":
                        // The four profile.edit hosts differ only in the string resource id handed
                        // to ProfileEditFragment, which picks the field being edited.
                        openPageById(baseActivity, net.fenberen.android.lib_core.R.string.Me_StylePage_ProfilePhoto);
                        break;
                    case "profile.edit.signature":
                        openPageById(baseActivity, net.fenberen.android.lib_core.R.string.MyProfile_EditProfile_AddSignature);
                        break;
                    case "profile.edit.hometown":
                        openPageById(baseActivity, net.fenberen.android.lib_core.R.string.Me_StylePage_Hometown);
                        break;
                    case "profile.edit.profession":
                        openPageById(baseActivity, net.fenberen.android.lib_core.R.string.Me_StylePage_Profession);
                        break;
                    case "profile":
                        // The gift dialog is closed first so it is not left open over the profile
                        // page.
                        dismissAudienceLiveDialog(baseActivity);
                        openUserProfile(baseActivity, uri);
                        break;
                    case "task.newbie":
                        openTaskNewbie(baseActivity);
                        break;
                    case "share":
                        openShare(uri);
                        break;
                    case "invite":
                        openInvite(baseActivity);
                        break;
                    case "video.rank":
                        openVideoRank(baseActivity);
                        break;
                    case "video.create":
                        openVideoCreate(baseActivity);
                        break;
                    case "video.recommendation":
                        openVideoRecommendation(baseActivity, uri);
                        break;
                    case "video.channel":
                        openVideoChannel(baseActivity, uri);
                        break;
                    case "video":
                        openVideo(baseActivity, uri);
                        break;
                    case "schedule.create":
                        openSchedule(baseActivity, uri);
                        break;
                    case "pick_image":
                        pickImage(baseActivity, listener, uri);
                        break;
                    case "get_quiz_invitation_code":
                        String callback = uri.getQueryParameter("callback");
                        injectInviteCode(callback);
                        break;
                    case "bag": //礼物背包
                        openBag(baseActivity);
                        break;
                    case "newfriends":
                        openFriendsTab(baseActivity, uri);
                        break;
                    case "grade":
                        openGrade(baseActivity, uri);
                        break;
                    case "game_match":
                        openGameMatch(baseActivity, uri);
                        break;
                    case "game_invite":
                        openGame(baseActivity, uri);
                        break;
                    case "game_recent":
                        openGameRecent(baseActivity, uri);
                        break;
                    case "host_notification_setting":
                        openNotificationSettings(baseActivity);
                        break;
                    case "open_app":
                        openExternalUrl(baseActivity, uri);
                        break;
                    case "2019_valentine":
                        // Both permissions are requested together; RxPermissions reports granted
                        // as true only when every permission is granted. On API 17 or lower a
                        // failure toast replaces the recording dialog.
                        new com.tbruyelle.rxpermissions2.RxPermissions(baseActivity)
                                .request(Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe((io.reactivex.functions.Consumer<Boolean>) granted -> {
                                    if (granted) {
                                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                            ToastHelper.show(ResUtils.getString(net.fenberen.android.lib_core.R.string.Live_QuizzChachaIntroduce_RecordFailed_Phone));
                                        } else {
                                            final VoiceRecordDialog dialog = new VoiceRecordDialog(baseActivity);
                                            dialog.show();
                                        }
                                    } else {
                                        ToastHelper.show(ResUtils.getString(net.fenberen.android.lib_core.R.string.Quiz_RecordFail_CheckSettings));
                                    }
                                });
                        break;
                    case "purchase_item":
                        purchaseItem(baseActivity, uri);
                        break;
                    case "turntable":
                        clearAudienceLiveTip(baseActivity);
                        break;
                }
            } else {
                // Every scheme other than the default server, plus default-scheme URLs without a
                // host, lands here.
                webFragment = openHttpUrl(openUrl, isNeedSessionTs, baseActivity, tagStr, uri);
            }
        } catch (Exception e) {
        }
        return webFragment;
    }

    /**
     * The "url" parameter must be present, since decoding null throws into dispatchOpenUrl's
     * catch. transparent and pop_height are read first from the outer URI and then, if absent
     * there, from the decoded page URL. So a page URL carrying transparent=1 is transparent even
     * when the outer URI says nothing.
     */
    private static WebFragment openWebView(boolean newActivity, BaseActivity baseActivity, WebFragment listener, Uri uri) throws UnsupportedEncodingException {
        WebFragment webFragment;
        String title = uri.getQueryParameter("title");

        String url = URLDecoder.decode(uri.getQueryParameter("url"), "UTF-8");
        // sacp=0 or an empty url leaves the page URL as decoded. Otherwise the global query
        // parameters are added, plus room_id of the current show while broadcasting.
        if ("0".equals(uri.getQueryParameter("sacp")) || StringUtils.isEmpty(url)) {
        } else {
            Map<String, String> params = HttpURLCreator.createQueryParamsWithGlobal();
            if (LiveManager.getInstance().isLiving() && (LiveManager.getInstance().getCurrentShow() != null) && !StringUtils.isEmpty(LiveManager.getInstance().getCurrentShow().roomId)) {
                params.put("room_id", LiveManager.getInstance().getCurrentShow().roomId);
            }
            url = URLCreator.createUrlWithParams(url, params);
        }

        boolean transparent = "1".equals(uri.getQueryParameter("transparent"));
        if (!transparent) {
            transparent = "1".equals(Uri.parse(url).getQueryParameter("transparent"));
        }

        String popHeight = uri.getQueryParameter("pop_height");
        if (TextUtils.isEmpty(popHeight)) {
            popHeight = Uri.parse(url).getQueryParameter("pop_height");
        }
        Uri httpUri = Uri.parse(url);
        // pre_close is read from the page URL after the global parameters are added. Either
        // pre_close=1 or an originating BrowserFragment finishes the originating page before the
        // new one opens.
        if ("1".equals(httpUri.getQueryParameter("pre_close"))
                || (listener instanceof BrowserFragment)) {
            listener.finish();
        }
        // The parsed page URL, not the outer URI, is passed on, so buildWebPage's /webdoki/ path
        // match looks at the page's own path. A non-empty pop_height makes buildWebPage show a
        // bottom sheet and return null.
        webFragment = buildWebPage(baseActivity, newActivity, title, url, transparent, httpUri, popHeight);
        baseActivity.startFromRoot(webFragment, 0);
        return webFragment;
    }

    /**
     * A non-empty t_uid wins and opens a one-to-one chat even when group parameters are present. A
     * group chat needs both group_id and type=group. Otherwise nothing opens.
     */
    private static void openChat(BaseActivity baseActivity, Uri uri) {
        String uid = uri.getQueryParameter("t_uid");
        String type = uri.getQueryParameter("type");
        String groupId = uri.getQueryParameter("group_id");
        String title = uri.getQueryParameter("title");
        if (!TextUtils.isEmpty(uid)) {
            baseActivity.startFromRoot(ChatFragment.newInstanceWithUserId(uid, title), 0);
        } else if (!TextUtils.isEmpty(groupId) && "group".equals(type)) {
            baseActivity.startFromRoot(GroupChatFragment.newInstance(groupId, title), 0);
        }
    }

    /**
     * Only an AudienceLiveActivity with a showing gift dialog is affected; in any other case this
     * does nothing.
     */
    public static void dismissAudienceLiveDialog(BaseActivity baseActivity) {
        if (baseActivity instanceof AudienceLiveActivity) {
            AudienceLiveActivity audience = (AudienceLiveActivity) baseActivity;
            if (audience.giftDialog != null && audience.giftDialog.isShowing()) {
                audience.giftDialog.dismiss();
            }
        }
    }

    /**
     * The network check runs before the login check, so offline users get a toast without a login
     * prompt. In the game state callback, 0 shows a matching dialog that a tap outside cannot
     * dismiss; any other state is passed to showErrorToast.
     */
    private static void openGameMatch(BaseActivity baseActivity, Uri uri) {
        if (!NetworkUtils.isConnected()) {
            ToastHelper.show(net.fenberen.android.lib_core.R.string.Tip_NoNetwork);
        } else if (!AccountManager.getInstance().loginIfNeeded("open_url")) {
            final String gameId = uri.getQueryParameter("game_id");
            GameResourceManager.checkGameState(gameId, state -> {
                if (state == 0) {
                    MatchingDialog matchingDialog = new MatchingDialog(baseActivity, gameId);
                    matchingDialog.setCanceledOnTouchOutside(false);
                    matchingDialog.show();
                } else {
                    GameResourceManager.showErrorToast(state);
                }
            });
        }
    }

    /**
     * Does nothing without a listener, because the uploaded image is returned to that page. The
     * picker opens on DokiBaseActivity.getTopActivity(), while the loading dialog and the response
     * check use baseActivity.
     */
    private static void pickImage(BaseActivity baseActivity, WebFragment listener, Uri uri) {
        if (listener != null) {
            String callBackFunc = uri.getQueryParameter("callback");

            MediaPicker.pickPhoto(DokiBaseActivity.getTopActivity(), new MediaPicker.PickerCallback() {
                @Override
                public void onResult(List<LocalMedia> localMediaList) {
                    if (localMediaList != null && !localMediaList.isEmpty()) {
                        LocalMedia localMedia = localMediaList.get(0);
                        // Picks the first item's file. A cut, uncompressed image uses the cut
                        // path; any other uncompressed image uses the original path; a compressed
                        // image uses the compressed path.
                        String path = localMedia.isCut() && !localMedia.isCompressed() ? localMedia.getCutPath() : (!localMedia.isCompressed() && (!localMedia.isCut() || !localMedia.isCompressed()) ? localMedia.getPath() : localMedia.getCompressPath());
                        LoadingDialogHelper.showWithMessage(baseActivity, ResUtils.getString(R.string.Common_Uploading));
                        // The loading dialog shown just before is hidden on both success and
                        // failure. A failure shows the no-network tip rather than an upload error.
                        DokiApi.uploadImage2(path, new ApiCallback<ImageUpload>() {
                            @Override
                            public void onSuccess(ImageUpload imageUpload) {
                                LoadingDialogHelper.hide();
                                ImageInfo imageInfo = imageUpload.getImageInfo();
                                imageInfo.uri = imageUpload.getImageUri();
                                // Sends the result back by running the page's callback. For
                                // example, callback "f" produces "javascript:f({...image info JSON
                                // with uri...})".
                                listener.openUrl("javascript:" + callBackFunc + "(" + JacksonUtils.writeValueAsString(imageInfo) + ")");
                            }

                            @Override
                            public boolean allowResponse() {
                                // Results are delivered only while baseActivity exists and is not
                                // finishing.
                                return baseActivity != null && !baseActivity.isFinishing();
                            }

                            @Override
                            public void onFail(Throwable throwable) {
                                LoadingDialogHelper.hide();
                                ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
                            }
                        });
                    } else {
                        ToastHelper.show(ResUtils.getString(R.string.Tip_UploadFail));
                    }
                }

                @Override
                public void onError(Exception e) {
                    ToastHelper.show(ResUtils.getString(R.string.Tip_UploadFail));
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * The four profile.edit hosts share this login gate and differ only in resId.
     */
    private static void openPageById(BaseActivity baseActivity, int resId) {
        if (!AccountManager.getInstance().loginIfNeeded("open_url")) {
            baseActivity.startFromRoot(ProfileEditFragment.newInstance(resId));
        }
    }

    /**
     * Rather than handling the URL itself, this hands it to MainActivity in the "open_url" extra,
     * flagged with is_inner_navigation_intent.
     */
    public static void openMainWithUrl(String openUrl, BaseActivity activity) {
        Intent messageIntent = new Intent(activity, MainActivity.class);
        messageIntent.putExtra("is_inner_navigation_intent", true);
        messageIntent.putExtra("open_url", openUrl);
        activity.startActivity(messageIntent);
    }

    /**
     * Starts login when needed; the returned flag is not used.
     */
    private static void handleLogin() {
        AccountManager.getInstance().loginIfNeeded("open_url");
    }

    /**
     * Works like openWebView, with three differences. Global parameters are added without room_id,
     * transparent and pop_height are not read, and the page is always a BrowserFragment created
     * with the last option set to true. An originating BrowserFragment is finished first.
     */
    private static WebFragment openLiveAlertWebView(boolean newActivity, BaseActivity activity, WebFragment listener, Uri uri) throws UnsupportedEncodingException {
        WebFragment webFragment = null;
        String url = URLDecoder.decode(uri.getQueryParameter("url"), "UTF-8");
        String title = uri.getQueryParameter("title");

        if ("0".equals(uri.getQueryParameter("sacp")) || StringUtils.isEmpty(url)) {
        } else {
            url = URLCreator.createUrlWithParams(url, HttpURLCreator.createQueryParamsWithGlobal());
        }

        if (listener instanceof BrowserFragment) {
            listener.finish();
        }
        webFragment = BrowserFragment.newInstanceWithOptions(url, title, false, newActivity, true);
        activity.startFromRoot(webFragment, 0);
        return webFragment;
    }

    /**
     * The package parameter goes to PromptManager as read, together with the application object
     * rather than the activity.
     */
    private static void openMarket(Uri uri) {
        String pkgName = uri.getQueryParameter("package");
        PromptManager.openInMarket(Framework.getApp(), pkgName);
    }

    /**
     * Only http URLs, as judged by AppUtils.isHttpUrl, produce a page; other URLs return null.
     * tagStr becomes the title. transparent and pop_height come from the URL's own query, and
     * global parameters plus the live room_id are appended. isNeedSessionTs is passed in the
     * position buildWebPage names newActivity.
     */
    private static WebFragment openHttpUrl(String openUrl, boolean isNeedSessionTs, BaseActivity baseActivity, String tagStr, Uri uri) {
        WebFragment webFragment = null;
        if (AppUtils.isHttpUrl(openUrl)) {
            String title = tagStr;
            boolean transparent = "1".equals(uri.getQueryParameter("transparent"));
            String popHeight = uri.getQueryParameter("pop_height");
            Map<String, String> params = HttpURLCreator.createQueryParamsWithGlobal();
            if (LiveManager.getInstance().isLiving() && (LiveManager.getInstance().getCurrentShow() != null) && !StringUtils.isEmpty(LiveManager.getInstance().getCurrentShow().roomId)) {
                params.put("room_id", LiveManager.getInstance().getCurrentShow().roomId);
            }
            webFragment = buildWebPage(baseActivity, isNeedSessionTs, title, URLCreator.createUrlWithParams(openUrl, params), transparent, uri, popHeight);
            // buildWebPage returns null when it showed a pop_height bottom sheet instead, so
            // nothing is pushed then.
            if (webFragment != null) {
                baseActivity.startFromRoot(webFragment);
            }
        }
        return webFragment;
    }

    /**
     * A non-empty pop_height wins over everything else. A bottom sheet shows the URL at that
     * height, or nothing when the activity is gone, and the method returns null. Otherwise the
     * gift dialog is dismissed. A transparent page becomes a BrowserFragment, and the listed
     * /webdoki/ paths of uri become WebDokiFragment. Everything else becomes a plain WebFragment.
     */
    private static WebFragment buildWebPage(BaseActivity baseActivity, boolean newActivity, String title, String openUrl, boolean transparent, Uri uri, String popHeight) {
        WebFragment webFragment = null;
        if (!TextUtils.isEmpty(popHeight)) {
            if ((baseActivity == null) || baseActivity.isFinishing()) {
                return null;
            }
            WebViewBottomSheetDialog dialog = new WebViewBottomSheetDialog(baseActivity, openUrl, popHeight);
            dialog.show();
            return null;
        } else {
            if (transparent) {
                //如果是透明的，要去掉直播界面的tips
                dismissAudienceLiveDialog(baseActivity);
                webFragment = BrowserFragment.newInstanceWithOptions(openUrl, title, false, newActivity,
                        transparent);
            } else {
                //如果是直播界面要去掉直播界面的tips
                dismissAudienceLiveDialog(baseActivity);
                // A URI without a path maps to "" so the switch cannot throw and falls to the
                // plain WebFragment.
                String webDokiPath = uri.getPath() == null ? "" : uri.getPath();
                switch (webDokiPath) {
                    case "/webdoki/earnings_to_balance":
                    case "/webdoki/earnings_record":
                    case "/webdoki/live_analysis":
                    case "/webdoki/my_balance":
                    case "/webdoki/preferential_buy_gold":
                    case "/webdoki/exchange_to_amazon":
                    case "/webdoki/withdrawal":
                    case "/webdoki/payment_details":
                        webFragment = WebDokiFragment.Companion.newInstance(openUrl, title, webDokiPath);
                        break;
                    default:
                        webFragment = WebFragment.newInstance(openUrl, title, false, newActivity, transparent);
                        break;
                }
            }
        }
        return webFragment;
    }

    /**
     * Nothing is posted unless both the session key and the callback are non-empty. The key is
     * inserted into the object text without quotes. For example, key abc and callback f produce
     * "javascript:f({invite_code:abc})", posted as a JavascriptEvent on the default bus.
     */
    private static void injectInviteCode(String callback) {
        String inviteCode = QuizManager.getInstance().getSessionKey();
        if (!TextUtils.isEmpty(inviteCode) && !TextUtils.isEmpty(callback)) {
            String jsonString = "{invite_code:" + inviteCode + "}";
            String url = "javascript:" + callback + "(" + jsonString + ")";
            EventManager.postDefaultEvent(new JavascriptEvent(url));
        }
    }
}
