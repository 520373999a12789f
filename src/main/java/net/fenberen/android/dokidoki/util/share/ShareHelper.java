/*
 * Builds and sends social shares, and records each one as a "share" action. Callers pass a
 * ShareInfo to a public shareWithSubmitActions overload, usually with params from a matching
 * create method. That overload copies the request into the static mCurrentShareInfo, then either
 * uses the caller's own text and links or fetches them from getShareContent. callShare reads that
 * static state and routes the share by source and platform: Twitter shares may first download the
 * cover into the cache, video sources take the video path, and the private overloads submit the
 * action map and hand off to ShareManager. One static slot holds the share in flight, so a second
 * request made before the fetch returns replaces the first one's data.
 */
package net.fenberen.android.dokidoki.util.share;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.log.Logger2;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.dialog.share.ShareContentBean;
import net.fenberen.android.dokidoki.dialog.share.ShareContentImgBean;
import net.fenberen.android.dokidoki.dialog.share.TwitterVideoShareManager;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.util.action.ActionTarget;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.image.FrescoUtils;
import net.fenberen.android.lib_core.share.IShareListener;
import net.fenberen.android.lib_core.share.ShareManager;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;

import tv.danmaku.ijk.media.player.R;

public class ShareHelper {
    // sources
    public enum ShareSource {
        /**
         * Numeric codes sent as the "source" parameter and to getShareContent; the codes are not
         * contiguous. The public entry replaces NONE with LIVE_SHOW.
         */
        NONE(-1),
        LIVE_SHOW(1),
        SHOW_SCREENSHOT(2),
        INVITATION(3),
        EVENT(4),
        SIGN_IN(7),
        VIDEO(8),
        CALENDAR(10),
        RECORDED(11),
        RECORD_SCREEN(12),
        DATI_INVITATION(13),
        DATI_INVITATION_WIN(14),
        PROFILE(16),
        ;
        private int mSource;

        private ShareSource(int s) {
            mSource = s;
        }

        public int getSource() {
            return mSource;
        }
    }

    // share platform type
    public enum SharePlatform {
        /**
         * The int code is what the private share methods and ShareManager receive, and the name is
         * what getShareContent receives. INSTAGRAM shares code 1 with TWITTER, so the code-based
         * switches give it share_type "twitter", while callShare's enum checks do not send it down
         * the Twitter picture path.
         */
        FACEBOOK(0, "facebook"),
        TWITTER(1, "twitter"),
        LINE(2, "line"),
        SMS(4, "message"),
        MAIL(3, "mail"),
        CLIPBOARD(5, "copy"),
        INSTAGRAM(1, "instagram"),
        MORE(6, "mail"),
        ;
        private int mPlatform;
        private String mPlatformName;

        private SharePlatform(int p, String name) {
            mPlatform = p;
            mPlatformName = name;
        }

        public int getPlatform() {
            return mPlatform;
        }

        public String getPlatformName() {
            return mPlatformName;
        }
    }

    /**
     * Phase string stored under "phase" by createLiveShow.
     */
    public enum LiveShowPhase {
        START("start"),
        STOP("stop"),
        LIVE("live");

        private String mPhase;

        private LiveShowPhase(String p) {
            mPhase = p;
        }

        public String getPhase() {
            return mPhase;
        }
    }

    /**
     * Mutable share request. Callers fill in the source, the platform and the ids their source
     * needs. The share flow then fills shareContent, linkUrl, title and coverLinkUrl from the
     * server, unless useLocalInfo is set; in that case the caller's own values are shared as
     * given.
     */
    public static class ShareInfo {
        public String uid;
        public ShareSource source;//share source
        public SharePlatform targetPlatform;//share target platform
        public String linkUrl;//share link url
        /**
         * Absolute file path; when set, the Twitter path shares this file directly and skips
         * downloading coverLinkUrl.
         */
        public String localCoverUrl;// cached local cover picture path
        public String coverLinkUrl;//share cover picture url
        public String shareContent;//share content string
        public String title;//tile for share app
        public IShareListener listener;

        public String roomId;
        public String showId;
        public String videoId;
        public boolean lottery;
        /**
         * Converted with String.valueOf, so 0 becomes "0" and still passes createSignIn's
         * emptiness check.
         */
        public int signInDays;
        public String calendarId;
        public String screenshotShareId;
        public String screenshotUri;
        public LiveShowPhase phase;

        /**
         * For a VIDEO share to Twitter, a non-empty value sends the share to
         * TwitterVideoShareManager instead of the link share.
         */
        public String videoUrl;
        /**
         * May be null on input; the public entry defaults it to SHOW so that callShare can call
         * getTarget on it.
         */
        public ActionTarget actionTarget;
        /**
         * When true, params may be null and no server fetch is made: the caller's text, links and
         * cover are shared as given.
         */
        public boolean useLocalInfo = false;

        /**
         * Merged first into every action's parameters map, so keys added later, such as source,
         * share_type, show_id or video_id, replace entries of the same name.
         */
        public HashMap<String, String> extraParams;

        /**
         * Used by the public entry when no local info is kept; source starts as NONE and is
         * overwritten right after.
         */
        private ShareInfo() {
            this.source = ShareSource.NONE;
        }

        public ShareInfo(ShareSource s, SharePlatform p) {
            source = s;
            targetPlatform = p;
        }

        /**
         * Field-by-field copy of references, so extraParams and listener point at the same objects
         * as in the original.
         */
        public ShareInfo(ShareInfo shareInfo) {
            this.linkUrl = shareInfo.linkUrl;
            this.coverLinkUrl = shareInfo.coverLinkUrl;
            this.localCoverUrl = shareInfo.localCoverUrl;
            this.roomId = shareInfo.roomId;
            this.showId = shareInfo.showId;
            this.videoId = shareInfo.videoId;
            this.shareContent = shareInfo.shareContent;
            this.title = shareInfo.title;
            this.listener = shareInfo.listener;
            this.source = shareInfo.source;
            this.targetPlatform = shareInfo.targetPlatform;
            this.lottery = shareInfo.lottery;
            this.signInDays = shareInfo.signInDays;
            this.calendarId = shareInfo.calendarId;
            this.screenshotShareId = shareInfo.screenshotShareId;
            this.screenshotUri = shareInfo.screenshotUri;
            this.phase = shareInfo.phase;
            this.useLocalInfo = shareInfo.useLocalInfo;
            this.videoUrl = shareInfo.videoUrl;
            this.actionTarget = shareInfo.actionTarget;
            this.extraParams = shareInfo.extraParams;
        }
    }

    /**
     * The single share in flight, read by callShare. Each public shareWithSubmitActions call
     * replaces it, and the async fetch callback writes into whichever instance is here when it
     * returns.
     */
    private static ShareInfo mCurrentShareInfo;

    /**
     * Routes the stored share. Picture-style sources go to Twitter picture sharing or the generic
     * link share. VIDEO goes to the Twitter video manager or the video share. Quiz invitations
     * take the same link paths with the target "quiz". Needs targetPlatform and actionTarget set,
     * which the public entry does first.
     */
    private static void callShare() {
        switch (mCurrentShareInfo.source) {
            case EVENT:
            case INVITATION:
            case SIGN_IN:
            case CALENDAR:
            case LIVE_SHOW:
            case SHOW_SCREENSHOT:
            case RECORDED:
            case PROFILE:
                // Only the TWITTER enum, not its int code, takes this path, which may download the
                // cover first.
                if (SharePlatform.TWITTER.equals(mCurrentShareInfo.targetPlatform)) {
                    shareOnTwitterWithPicture(mCurrentShareInfo);
                } else {
                    // Uses the last created BaseActivity as the share context; here the cover is
                    // the remote coverLinkUrl, not a local file.
                    shareWithSubmitActions(
                            Framework.getApp().getLastCreatedBaseActivity(),
                            mCurrentShareInfo.targetPlatform.getPlatform(),
                            mCurrentShareInfo.linkUrl,
                            mCurrentShareInfo.coverLinkUrl,
                            mCurrentShareInfo.title,
                            mCurrentShareInfo.shareContent,
                            mCurrentShareInfo.listener,
                            mCurrentShareInfo.source,
                            mCurrentShareInfo.lottery,
                            mCurrentShareInfo.actionTarget.getTarget(),
                            mCurrentShareInfo.extraParams);
                }
                break;
            // The break sits inside the if, so a VIDEO share that is not for Twitter or has no
            // videoUrl falls through to the RECORD_SCREEN video share.
            case VIDEO:
                if (SharePlatform.TWITTER.equals(mCurrentShareInfo.targetPlatform) && !TextUtils.isEmpty(mCurrentShareInfo.videoUrl)) {
                    TwitterVideoShareManager.getInstance().shareVideo(mCurrentShareInfo);
                    break;
                }
            case RECORD_SCREEN:
                shareVideoWithSubmitActions(
                        Framework.getApp().getLastCreatedBaseActivity(),
                        mCurrentShareInfo.targetPlatform.getPlatform(),
                        mCurrentShareInfo.linkUrl,
                        mCurrentShareInfo.coverLinkUrl,
                        mCurrentShareInfo.title,
                        mCurrentShareInfo.shareContent,
                        mCurrentShareInfo.videoId,
                        mCurrentShareInfo.listener,
                        mCurrentShareInfo.source,
                        mCurrentShareInfo.actionTarget.getTarget(),
                        mCurrentShareInfo.extraParams);
                break;
            // Quiz invitations ignore the stored actionTarget and always use the QUIZ target
            // string.
            case DATI_INVITATION:
            case DATI_INVITATION_WIN:
                if (SharePlatform.TWITTER.equals(mCurrentShareInfo.targetPlatform)) {
                    shareOnTwitterWithPicture(mCurrentShareInfo, ActionTarget.QUIZ.getTarget());
                } else {
                    shareWithSubmitActions(
                            Framework.getApp().getLastCreatedBaseActivity(),
                            mCurrentShareInfo.targetPlatform.getPlatform(),
                            mCurrentShareInfo.linkUrl,
                            mCurrentShareInfo.coverLinkUrl,
                            mCurrentShareInfo.title,
                            mCurrentShareInfo.shareContent,
                            mCurrentShareInfo.listener,
                            mCurrentShareInfo.source,
                            mCurrentShareInfo.lottery,
                            ActionTarget.QUIZ.getTarget(),
                            mCurrentShareInfo.extraParams);
                }
            default:
                break;
        }
    }

    /**
     * Like the other create methods that validate input, this returns null when a required id is
     * empty, and the public entry then stops before any request unless useLocalInfo is set.
     */
    public static Map<String, String> createCalendar(String calendarId) {
        if (TextUtils.isEmpty(calendarId)) {
            Logger2.error("create calendar params lack of calendar_id");
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("calendar_id", calendarId);
        return params;
    }

    /**
     * Returns an empty but non-null map, so the share goes ahead with no extra server parameters.
     */
    public static Map<String, String> createDatiInvitation() {
        return new HashMap<>();
    }

    /**
     * Needs only show_id; returns null when it is empty.
     */
    public static Map<String, String> createDatiInvitationWin(String showId) {
        if (TextUtils.isEmpty(showId)) {
            Logger2.error("create record screen params lack show_id");
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("show_id", showId);
        return params;
    }

    public static Map<String, String> createInvitation() {
        return new HashMap<>();
    }

    /**
     * All three values are required; the phase is stored by its string, so LIVE becomes "live".
     */
    public static Map<String, String> createLiveShow(String roomId, String showId, LiveShowPhase phase) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(showId) || phase == null) {
            Logger2.error("create live show params lack of room_id or show_id or live phase");
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("show_id", showId);
        params.put("phase", phase.getPhase());
        return params;
    }

    /**
     * Maps a ShareInfo to the server params for its source by calling the matching create method.
     * EVENT and INVITATION both get the empty invitation map. NONE hits the default branch and
     * yields null, as does any create method whose ids are missing.
     */
    private static Map<String, String> createParamsByShareInfo(ShareInfo shareInfo) {
        if (shareInfo == null) {
            Logger2.error("create params lack of share info");
            return null;
        }
        Map<String, String> result = null;
        switch (shareInfo.source) {
            case EVENT:
            case INVITATION:
                result = createInvitation();
                break;
            case SIGN_IN:
                // Sign-in params take the uid from the current account, not from shareInfo.uid.
                result = createSignIn(String.valueOf(shareInfo.signInDays));
                break;
            case CALENDAR:
                result = createCalendar(shareInfo.calendarId);
                break;
            case VIDEO:
                result = createVideo(shareInfo.videoId);
                break;
            case RECORD_SCREEN:
                result = createRecordScreen(shareInfo.videoId, shareInfo.showId, shareInfo.roomId);
                break;
            case LIVE_SHOW:
                result = createLiveShow(shareInfo.roomId, shareInfo.showId, shareInfo.phase);
                break;
            case SHOW_SCREENSHOT:
                result = createShowScreenshot(shareInfo.roomId, shareInfo.showId, shareInfo.screenshotShareId, shareInfo.screenshotUri);
                break;
            case RECORDED:
                result = createRecorded(shareInfo.roomId, shareInfo.showId);
                break;
            case PROFILE:
                result = createProfile(shareInfo.uid);
                break;
            case DATI_INVITATION:
                result = createDatiInvitation();
                break;
            case DATI_INVITATION_WIN:
                result = createDatiInvitationWin(shareInfo.showId);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Never returns null: an empty uid just leaves t_uid out, which gives an empty map.
     */
    public static Map<String, String> createProfile(String uid) {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(uid)) {
            params.put("t_uid", uid);
        }

        return params;
    }

    /**
     * All three ids are required; if any one is empty the method returns null.
     */
    public static Map<String, String> createRecordScreen(String videoId, String showId, String roomId) {
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(showId) || TextUtils.isEmpty(roomId)) {
            Logger2.error("create record screen params lack of video_id or show_id or room_id");
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("video_id", videoId);
        params.put("room_id", roomId);
        params.put("show_id", showId);
        return params;
    }

    /**
     * Requires both the room id and the show id; returns null if either is empty.
     */
    public static Map<String, String> createRecorded(String roomId, String showId) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(showId)) {
            Logger2.error("create recorded params lack of room_id or show_id");
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("show_id", showId);
        return params;
    }

    public static Map<String, String> createShowScreenshot(String roomId, String showId, String screenshotShareId, String screenshotUri) {
        // room_id, show_id, either of screenshot_share_id and screenshot_uri must be not null
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(showId)
                || (TextUtils.isEmpty(screenshotShareId) && TextUtils.isEmpty(screenshotUri))) {
            Logger2.error("create show screenshot params lack of room_id, show_id or screenshot_share_id or screenshot_uri");
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("show_id", showId);
        // When both screenshot ids are given, screenshot_share_id wins and screenshot_uri is
        // dropped; for example, share id "a" with uri "b" gives only screenshot_share_id=a.
        if (!TextUtils.isEmpty(screenshotShareId)) {
            params.put("screenshot_share_id", screenshotShareId);
        } else {
            params.put("screenshot_uri", screenshotUri);
        }
        return params;
    }

    /**
     * Reads the logged-in user from AccountManager. Returns null when there is no user, the user
     * has no uid, or signInDays is empty.
     */
    public static Map<String, String> createSignIn(String signInDays) {
        User currentUser = AccountManager.getInstance().getCurrentUser();
        if (currentUser == null || TextUtils.isEmpty(currentUser.uid) || TextUtils.isEmpty(signInDays)) {
            Logger2.error("create sign in params lack of uid or sign in days");
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", currentUser.uid);
        params.put("sign_in_days", signInDays);
        return params;
    }

    public static Map<String, String> createVideo(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            Logger2.error("create video params lack of video_id");
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("video_id", videoId);
        return params;
    }

    /**
     * With no cover URL it shares at once, with no local picture. Otherwise it shows a loading
     * dialog, saves the image as "share" under the cache directory's DokiDokiLive folder, and then
     * shares in either case: on success with a copy that carries the saved file path, on failure
     * with the original info.
     */
    private static void downLoadAndShareOnTwitter(final ShareInfo shareInfo, final String actionTarget) {
        if (TextUtils.isEmpty(shareInfo.coverLinkUrl)) {
            sharePictureOnTwitter(shareInfo, actionTarget);
            return;
        }

        LoadingDialogHelper.show(Framework.getApp().getLastCreatedActivity());

        FrescoUtils.savePicture(shareInfo.coverLinkUrl,
                Framework.getApp().getCacheDir().getPath() + "/DokiDokiLive/",
                "share",
                new FrescoUtils.DownloadListener() {

                    @Override
                    public void onSuccess(File imageFile) {
                        LoadingDialogHelper.hide();
                        // Copies the info so the one passed in keeps its own localCoverUrl.
                        ShareInfo shareInfo2 = new ShareInfo(shareInfo);
                        shareInfo2.localCoverUrl = imageFile.getAbsolutePath();
                        sharePictureOnTwitter(shareInfo2, actionTarget);
                    }

                    @Override
                    public void onProgress(float progress) {
                    }

                    @Override
                    public void onFail() {
                        LoadingDialogHelper.hide();
                        // Sharing still goes ahead on a failed download, just without a local
                        // picture.
                        sharePictureOnTwitter(shareInfo, actionTarget);
                    }
                });
    }

    /**
     * Scans every installed package for the LINE app's package name; any exception during the
     * lookup counts as not installed.
     */
    public static boolean hasLine() {
        try {
            PackageManager manager = Framework.getApp().getPackageManager();
            List<PackageInfo> infoList = manager.getInstalledPackages(0);
            for (int i = 0; i < infoList.size(); i++) {
                if ("jp.naver.line.android".equals(infoList.get(i).packageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Takes the target string from the stored actionTarget, which must therefore be non-null.
     */
    private static void shareOnTwitterWithPicture(final ShareInfo shareInfo) {
        shareOnTwitterWithPicture(shareInfo, shareInfo.actionTarget.getTarget());
    }

    /**
     * A cover already on disk is shared directly; otherwise the download step runs first.
     */
    private static void shareOnTwitterWithPicture(final ShareInfo shareInfo, final String actionTarget) {
        if (!TextUtils.isEmpty(shareInfo.localCoverUrl)) {
            sharePictureOnTwitter(shareInfo, actionTarget);
            return;
        }

        downLoadAndShareOnTwitter(shareInfo, actionTarget);
    }

    /**
     * Passes the local file path as the cover. A non-empty videoId selects the video share, so the
     * recorded action carries its video_id.
     */
    private static void sharePictureOnTwitter(ShareInfo shareInfo, final String actionTarget) {
        if (TextUtils.isEmpty(shareInfo.videoId)) {
            shareWithSubmitActions(Framework.getApp().getLastCreatedBaseActivity(),
                    SharePlatform.TWITTER.getPlatform(),
                    shareInfo.linkUrl,
                    shareInfo.localCoverUrl,
                    shareInfo.title,
                    shareInfo.shareContent,
                    shareInfo.listener,
                    shareInfo.source,
                    shareInfo.lottery,
                    actionTarget,
                    shareInfo.extraParams);
        } else {
            shareVideoWithSubmitActions(Framework.getApp().getLastCreatedBaseActivity(),
                    SharePlatform.TWITTER.getPlatform(),
                    shareInfo.linkUrl,
                    shareInfo.localCoverUrl,
                    shareInfo.title,
                    shareInfo.shareContent,
                    shareInfo.videoId,
                    shareInfo.listener,
                    shareInfo.source,
                    actionTarget,
                    shareInfo.extraParams);
        }
    }


    /**
     * Overload with no action target and no extra params, so the action target falls back to
     * "video".
     */
    private static void shareVideoWithSubmitActions(final Activity acticvity, int platform,
                                                    String linkUrl, String coverUrl, String title, String content, String videoId, IShareListener listener, ShareSource shareSource) {
        shareVideoWithSubmitActions(
                acticvity,
                platform,
                linkUrl,
                coverUrl,
                title,
                content,
                videoId,
                listener,
                shareSource,
                null,
                null);
    }

    /**
     * @param lottery false for share show directly
     */
    private static void shareWithSubmitActions(final Activity acticvity, int platform,
                                               String linkUrl, String coverUrl, String title, String content, IShareListener listener, ShareSource shareSource, boolean lottery,
                                               String actionTarget, Map<String, String> extraParams) {
        // Builds a "share" action and submits it to DokiApi for platform codes 0 to 2, unless the
        // source is INVITATION, SIGN_IN or CALENDAR. It then calls ShareManager to open the share
        // whether or not an action was sent.
        Map<String, Object> parameters = new HashMap<>();
        if (extraParams != null) {
            parameters.putAll(extraParams);
        }
        // Only codes 0, 1 and 2 get a share_type; the other codes leave it out.
        switch (platform) {
            case 0:
                parameters.put("share_type", SharePlatform.FACEBOOK.getPlatformName());
                break;
            case 1:
                parameters.put("share_type", SharePlatform.TWITTER.getPlatformName());
                break;
            case 2:
                parameters.put("share_type", SharePlatform.LINE.getPlatformName());
                break;
            default:
        }

        parameters.put("source", shareSource.getSource());
        // show_id comes from the current live show, not from the share info, and is sent as a
        // number. "123" becomes 123L, while a non-numeric id throws inside the try and is left
        // out.
        if (lottery && LiveManager.getInstance().getCurrentShow() != null && !TextUtils.isEmpty(LiveManager.getInstance().getCurrentShow().showId)) {
            try {
                parameters.put("show_id", Long.parseLong(LiveManager.getInstance().getCurrentShow().showId));
            } catch (Exception e) {
            }
        }

        Map<String, Object> m = new HashMap<>();
        // The id uses whole seconds: currentTimeMillis 12345678 gives "share_show_12345", so two
        // shares in the same second get the same id.
        m.put("id", "share_show_" + System.currentTimeMillis() / 1000);
        m.put("type", "share");
        // An empty or null target falls back to "show".
        if (!TextUtils.isEmpty(actionTarget)) {
            m.put("target", actionTarget);
        } else {
            m.put("target", "show");
        }
        m.put("timestamp", System.currentTimeMillis() / 1000);
        m.put("parameters", parameters);

        if (platform == 1 || platform == 2 || platform == 0) {
            switch (shareSource) {
                case INVITATION:
                case SIGN_IN:
                case CALENDAR:
                    break;
                default:
                    // Lottery shares go through submitActions and all others through
                    // submitActionsNow; both callbacks ignore the result.
                    if (lottery) {
                        DokiApi.submitActions(new Map[]{m}, new ApiCallback<Object>() {
                            @Override
                            public void onSuccess(Object result) {
                            }
                        });
                    } else {
                        DokiApi.submitActionsNow(new Map[]{m}, new ApiCallback<Object>() {
                            @Override
                            public void onSuccess(Object result) {
                            }
                        });
                    }
            }
        }

        // LINE (code 2) also gets the package list from the client config; every other platform
        // gets null.
        ShareManager.getInstance().share(acticvity, platform, linkUrl, coverUrl, title, content,
                platform == 2 ? ClientConfigManager.getInstance().getConfig().android_share_line_app_package_list : null, listener);
    }

    /**
     * Video counterpart of the link share. It adds video_id, defaults the target to "video", and
     * always uses submitActionsNow for qualifying platforms and sources. Here source and video_id
     * are put before share_type, with extraParams still merged first.
     */
    private static void shareVideoWithSubmitActions(final Activity acticvity, int platform,
                                                    String linkUrl, String coverUrl, String title, String content, String videoId,
                                                    IShareListener listener, ShareSource shareSource, String actionTarget, Map<String, String> extraParams) {
        Map<String, Object> parameters = new HashMap<>();
        if (extraParams != null) {
            parameters.putAll(extraParams);
        }

        // A null or non-numeric videoId is left out of the parameters instead of failing the
        // share; for example, "42" is sent as 42L.
        try {
            parameters.put("video_id", Long.parseLong(videoId));
        } catch (Exception e) {
        }
        parameters.put("source", shareSource.getSource());

        switch (platform) {
            case 0:
                parameters.put("share_type", SharePlatform.FACEBOOK.getPlatformName());
                break;
            case 1:
                parameters.put("share_type", SharePlatform.TWITTER.getPlatformName());
                break;
            case 2:
                parameters.put("share_type", SharePlatform.LINE.getPlatformName());
                break;
            default:
        }
        Map<String, Object> m = new HashMap<>();
        // Same whole-second id scheme as the link share, with the prefix share_video_.
        m.put("id", "share_video_" + System.currentTimeMillis() / 1000);
        m.put("type", "share");
        if (TextUtils.isEmpty(actionTarget)) {
            m.put("target", "video");
        } else {
            m.put("target", actionTarget);
        }
        m.put("timestamp", System.currentTimeMillis() / 1000);
        m.put("parameters", parameters);

        if (platform == 1 || platform == 2 || platform == 0) {
            switch (shareSource) {
                case INVITATION:
                case SIGN_IN:
                case CALENDAR:
                    break;
                default:
                    DokiApi.submitActionsNow(new Map[]{m}, new ApiCallback<Object>() {
                    });
            }
        }

        ShareManager.getInstance().share(acticvity, platform, linkUrl, coverUrl, title, content,
                platform == 2 ? ClientConfigManager.getInstance().getConfig().android_share_line_app_package_list : null, listener);
    }

    /**
     * Builds params from the info's own source and uses the info's own listener.
     */
    public static void shareWithSubmitActions(ShareInfo shareInfo) {
        shareWithSubmitActions(shareInfo, createParamsByShareInfo(shareInfo), shareInfo.listener);
    }

    public static void shareWithSubmitActions(ShareInfo shareInfo, IShareListener listener) {
        shareWithSubmitActions(shareInfo, createParamsByShareInfo(shareInfo), listener);
    }

    /**
     * Passes a null listener, so no listener hears about the share.
     */
    public static void shareWithSubmitActions(ShareInfo shareInfo, Map<String, String> params) {
        shareWithSubmitActions(shareInfo, params, null);
    }

    /**
     * Splits the info into the arguments of the main entry and passes the info along too, for its
     * local fields.
     */
    public static void shareWithSubmitActions(ShareInfo shareInfo, Map<String, String> params, IShareListener listener) {
        shareWithSubmitActions(shareInfo.source, shareInfo.targetPlatform, params, shareInfo.lottery, listener, shareInfo);
    }

    /**
     * @param shareSource     share souce (define in ShareSource)
     * @param targetPlatform  platform to share (define in SharePlatform)
     * @param params          share params (can be generated by use proper create method)
     */
    public static void shareWithSubmitActions(ShareSource shareSource, SharePlatform targetPlatform, Map<String, String> params, boolean lottery, IShareListener listener, ShareInfo mCurrentShareInfo) {
        // Without local info, missing params (for example, a create method that returned null)
        // stop the share here.
        if (mCurrentShareInfo.useLocalInfo == false && params == null) {
            Logger2.info("the params is null, request share failed");
            return;
        }
        // A NONE source is sent as LIVE_SHOW, code 1.
        if (shareSource == ShareSource.NONE) {
            Logger2.info("share source not within the share source define, will use the default source (LIVE_SHOW)");
            shareSource = ShareSource.LIVE_SHOW;
        }
        String platformName = targetPlatform.getPlatformName();

        // The parameter shadows the static field, so the static slot is written through the class
        // name. With useLocalInfo the caller's values are copied; otherwise a blank info is filled
        // from the server reply.
        if (mCurrentShareInfo != null && mCurrentShareInfo.useLocalInfo) {
            ShareHelper.mCurrentShareInfo = new ShareInfo(mCurrentShareInfo);
        } else {
            ShareHelper.mCurrentShareInfo = new ShareInfo();
        }

        // These three fields are set in both branches; actionTarget defaults to SHOW so callShare
        // can always read a target string.
        ShareHelper.mCurrentShareInfo.videoUrl = mCurrentShareInfo.videoUrl;
        ShareHelper.mCurrentShareInfo.actionTarget = mCurrentShareInfo.actionTarget != null ? mCurrentShareInfo.actionTarget : ActionTarget.SHOW;
        ShareHelper.mCurrentShareInfo.extraParams = mCurrentShareInfo.extraParams;

        // params may be null when the local share info is used
        if (params != null) {
            // Ids present in params replace the copied local ids; for example, a video_id param
            // overwrites the copied videoId.
            if (params.containsKey("video_id")) {
                ShareHelper.mCurrentShareInfo.videoId = params.get("video_id");
            }
            if (params.containsKey("room_id")) {
                ShareHelper.mCurrentShareInfo.roomId = params.get("room_id");
            }
            if (params.containsKey("show_id")) {
                ShareHelper.mCurrentShareInfo.showId = params.get("show_id");
            }
        }

        // Listener, source, platform and lottery come from the arguments and override any copied
        // values.
        ShareHelper.mCurrentShareInfo.listener = listener;
        ShareHelper.mCurrentShareInfo.source = shareSource;
        ShareHelper.mCurrentShareInfo.targetPlatform = targetPlatform;
        ShareHelper.mCurrentShareInfo.lottery = lottery;
        Logger2.info("share source: " + shareSource
                + " share platform: " + targetPlatform.getPlatformName()
                + " share params: " + params);

        // Local shares skip the network call and are sent at once.
        if (ShareHelper.mCurrentShareInfo.useLocalInfo) {
            callShare();
        } else {
            // The reply fills in the text, the link and the cover, and then callShare sends the
            // share.
            DokiApi.getShareContent(shareSource.getSource(), platformName, params, new ApiCallback<ShareContentBean>() {

                @Override
                public void onSuccess(final ShareContentBean bean) {
                    // With no BaseActivity to share from, the reply is dropped and nothing is
                    // shared.
                    if (Framework.getApp().getLastCreatedBaseActivity() == null) {
                        Logger2.info("getLastCreateBaseActivity() is null, share failed");
                        return;
                    }
                    ShareHelper.mCurrentShareInfo.shareContent = bean.content;
                    ShareHelper.mCurrentShareInfo.linkUrl = bean.link;
                    // The title is always the app name string, whatever the server sends.
                    ShareHelper.mCurrentShareInfo.title = ResUtils.getString(R.string.app_name);

                    // Only the first image URL is used, and only when ShareContentImgBean accepts
                    // the image; otherwise coverLinkUrl stays unset and Twitter shares go out
                    // without a picture.
                    if (ShareContentImgBean.isValid(bean.img)) {
                        ShareHelper.mCurrentShareInfo.coverLinkUrl = bean.img.urls.get(0);
                    }

                    // LINE shares also copy the content text to the clipboard before sending.
                    if (ShareHelper.mCurrentShareInfo.targetPlatform == SharePlatform.LINE) {
                        CommonUtils.copyToClipboard(bean.content);
                    }

                    callShare();
                }
            });
        }
    }
}
