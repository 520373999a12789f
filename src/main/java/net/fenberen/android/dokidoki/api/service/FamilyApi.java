package net.fenberen.android.dokidoki.api.service;

import java.util.HashMap;
import java.util.Map;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.api.upload.UploadManager;
import net.fenberen.android.dokidoki.bean.FollowList;
import net.fenberen.android.dokidoki.bean.ImageUpload;
import net.fenberen.android.dokidoki.bean.InviteFriendBean;
import net.fenberen.android.dokidoki.bean.InviteSwitchBean;
import net.fenberen.android.dokidoki.bean.NewUserGiftRewardDraw;
import net.fenberen.android.dokidoki.bean.PKMatchInfo;
import net.fenberen.android.dokidoki.bean.ResponseMessage;
import net.fenberen.android.dokidoki.bean.ShareLinkBean;
import net.fenberen.android.dokidoki.bean.ShareUrl;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.bean.VoiceUpload;
import net.fenberen.android.dokidoki.page.dialog.clockin.ClockInTodayResult;
import net.fenberen.android.dokidoki.page.live.dialog.ShareLotteryCountBean;
import net.fenberen.android.dokidoki.page.live.dialog.ShareLotteryRotaryBean;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;

/**
 * Requests of the dialogs that answer through a Volley-style ResponseListener (PK invites and
 * matching, follows, family, quiz, check-in, sharing, reports, uploads, user settings). Each one is
 * sent through the matching DokiApi call, so it goes to the configured API host with the app's
 * session. The path and tag arguments some callers pass name the same endpoints and are not
 * needed for that.
 */
public class FamilyApi {

    /**
     * The class has only static methods; a protected constructor keeps other packages from making
     * instances unless they subclass it.
     */
    protected FamilyApi() {
    }

    // ---- PK ----

    public static void getInviteList(String path, String showId, ResponseListener<FollowList> listener) {
        DokiApi.getPkInviteList(showId, new ListenerCallback<>(listener));
    }

    public static void startMatch(String path, String showId, String matchId, ResponseListener<PKMatchInfo> listener) {
        DokiApi.matchPk(showId, matchId, new ListenerCallback<>(listener));
    }

    public static void stopMatch(String path, String showId, String matchId, ResponseListener<PKMatchInfo> listener) {
        // Stopping a match is sent as a refusal of the match with this showId and matchId.
        DokiApi.refusePkMatch(showId, matchId, new ListenerCallback<>(listener));
    }

    public static void cancelInvite(String path, String matchId, ResponseListener<PKMatchInfo> listener) {
        // Cancelling is sent as a refusal of the invite, and only matchId identifies which invite.
        DokiApi.refusePkInvite(matchId, new ListenerCallback<>(listener));
    }

    public static void inviteFriend(String path, String tUid, String showId, String matchId, ResponseListener<InviteFriendBean> listener) {
        DokiApi.invitePk(tUid, showId, matchId, new ListenerCallback<>(listener));
    }

    public static void getInviteSwitch(String path, ResponseListener<InviteSwitchBean> listener) {
        DokiApi.getPkSwitch(new ListenerCallback<>(listener));
    }

    public static void setInviteSwitch(String path, boolean on, ResponseListener<InviteSwitchBean> listener) {
        // The listener gets the switch state as an InviteSwitchBean from the answer.
        DokiApi.updatePkSwitch(on, new ListenerCallback<>(listener));
    }

    // ---- follow ----

    public static void followUser(Object tag, String tUid, String showId, String roomId, ResponseListener<Object> listener) {
        // No refer is sent from here (null); ApiService.followUser takes one when it is needed.
        DokiApi.followUser(tUid, showId, roomId, null, new ListenerCallback<>(listener));
    }

    /** Follows all the given users in one request; null entries are sent as empty ids. */
    public static void follow(Object tag, String[] uids, String roomId, String showId, String refer, ResponseListener<Object> listener) {
        // DokiApi takes showId before roomId, the reverse of this method's parameter order, so
        // keep the swap when editing.
        DokiApi.followUsers(uids, showId, roomId, refer, new ListenerCallback<>(listener));
    }

    // ---- family ----

    public static void applyToJoin(String familyUid, String detail, ResponseListener<Object> listener) {
        DokiApi.applyFamilyJoin(familyUid, detail, new ListenerCallback<>(listener));
    }

    @SuppressWarnings("rawtypes")
    public static void updateFamilyRelation(String uid, String familyUid, int familyType, ResponseListener listener) {
        // ListenerCallback.of casts the raw listener unchecked. A listener written for some other
        // result type compiles fine and fails only when the answer is handed to it.
        DokiApi.updateFamilyRelation(uid, familyUid, familyType, ListenerCallback.of(listener));
    }

    // ---- quiz, invitation, rewards ----

    /** Subscribes to the quiz show's notices by following the quiz room. */
    public static void subscribeQuizNotice(ResponseListener<Object> listener) {
        DokiApi.getDatiFollowQuizRoom(new ListenerCallback<>(listener));
    }

    /** The listener receives a ResponseMessage. */
    @SuppressWarnings("rawtypes")
    public static void submitInviteCode(Object tag, String inviteCode, ResponseListener listener) {
        // The typed local makes of() infer ResponseMessage. The raw listener passed in must
        // therefore expect a ResponseMessage.
        ApiCallback<ResponseMessage> callback = ListenerCallback.of(listener);
        DokiApi.verifyInvitationCode(inviteCode, callback);
    }

    public static void claimClockInReward(Object tag, String uid, ResponseListener<ClockInTodayResult> listener) {
        // Claiming the check-in reward is sent as the continuous sign-in call for uid.
        DokiApi.getContinuousSignIn(uid, new ListenerCallback<>(listener));
    }

    public static void drawNewUserGift(ResponseListener<NewUserGiftRewardDraw> listener) {
        DokiApi.drawNewbeeReward(new ListenerCallback<>(listener));
    }

    public static void getLotteryShareCount(String path, ResponseListener<ShareLotteryCountBean> listener) {
        DokiApi.getLotteryShareCount(new ListenerCallback<>(listener));
    }

    public static void spinLottery(String path, String uid, ResponseListener<ShareLotteryRotaryBean> listener) {
        // The spin is sent as postLotteryShare2 for uid; the result arrives as a
        // ShareLotteryRotaryBean.
        DokiApi.postLotteryShare2(uid, new ListenerCallback<>(listener));
    }

    // ---- actions, reports ----

    @SuppressWarnings("rawtypes")
    public static void submit(String path, Map[] actions, ResponseListener listener) {
        DokiApi.submitActions(actions, ListenerCallback.of(listener));
    }

    @SuppressWarnings("rawtypes")
    public static void post(Object path, Map[] actions, ResponseListener listener) {
        // This sends the same request as submit; the two differ only in the declared type of the
        // first argument.
        DokiApi.submitActions(actions, ListenerCallback.of(listener));
    }

    /**
     * Reports a show, video, comment or calendar entry (reportType picks which, reportId is its
     * id) of the user ownerId, to the given report url.
     */
    @SuppressWarnings("rawtypes")
    public static void report(String url, Object tag, int reportType, String ownerId, String reportId, int msgId, String message, ResponseListener listener) {
        // url is passed through to DokiApi, so the report goes to whatever url the caller gives,
        // not to a fixed path.
        DokiApi.reportAbuse(url, reportType, ownerId, reportId, msgId, message, ListenerCallback.of(listener));
    }

    // ---- sharing and uploads ----

    public static void uploadImage(Object tag, String path, ResponseListener<ImageUpload> listener) {
        DokiApi.uploadImage2(path, new ListenerCallback<>(listener));
    }

    public static void uploadPicture(Object tag, String path, ResponseListener<ImageUpload> listener) {
        // This sends the same request as uploadImage, through uploadImage2.
        DokiApi.uploadImage2(path, new ListenerCallback<>(listener));
    }

    /** The upload can be stopped with UploadManager.getInstance().cancelUpload(). */
    public static void uploadVoice(String path, ResponseListener<VoiceUpload> listener) {
        // The returned Call is registered so a later cancelUpload can stop it. A second upload
        // replaces the first, and only the newest one can then be cancelled.
        UploadManager.getInstance().setCurrentCall(DokiApi.uploadValentinesVoice2(path, new ListenerCallback<>(listener)));
    }

    /** The share link of a room's screenshot: the short url the server makes for it. */
    public static void shareLink(Object tag, String roomId, String showId, String imageUri, final ResponseListener<ShareLinkBean> listener) {
        // The server answers with a ShareUrl while the listener expects a ShareLinkBean, so this
        // callback adapts one to the other instead of using ListenerCallback directly.
        DokiApi.getLiveScreenshotShareUrl(roomId, showId, imageUri, new ApiCallback<ShareUrl>() {
            @Override
            public void onSuccess(ShareUrl result) {
                ShareLinkBean bean = new ShareLinkBean();
                bean.url = result.shortUrl;
                // Delivery still goes through ListenerCallback, so a null listener is skipped here
                // as everywhere else.
                new ListenerCallback<>(listener).onSuccess(bean);
            }

            @Override
            public void onFail(Throwable e) {
                // Failures take the same path as in the other calls: a VolleyError is passed as it
                // is, anything else is wrapped.
                new ListenerCallback<>(listener).onFail(e);
            }
        });
    }

    // ---- user ----

    public static void updateUserInfo(Object tag, HashMap<String, String> params, ResponseListener<User> listener) {
        DokiApi.updateUserInfo(params, new ListenerCallback<>(listener));
    }

    public static void setRecordVideoEnabled(Object tag, boolean enabled, ResponseListener<Object> listener) {
        // The flag is sent as given through updateUserSetting2.
        DokiApi.updateUserSetting2(enabled, new ListenerCallback<>(listener));
    }

    public static void updateKaraEnabled(Object tag, boolean enabled, ResponseListener<Object> listener) {
        DokiApi.updateKaraokeOption(enabled, new ListenerCallback<>(listener));
    }
}
