/*
 * Static gateway from app screens to the server's HTTP API. Each method turns its arguments into a
 * string map, a JSON body or multipart parts, takes the shared Retrofit interface from
 * RetrofitApis.getApi(), and enqueues the call so that the ApiCallback receives the parsed result
 * asynchronously. Null strings are mostly swapped for empty strings before sending. Many methods
 * return without enqueuing, and so never call the listener, when a required id is empty. Uploads,
 * gzip-compressed monitoring reports and multipart messages build a one-off OkHttp client from the
 * shared one with an extra interceptor. Wrapper callbacks post block events or turn an HTTP 409
 * into an unblock-and-retry dialog, and a few methods read live state from LiveManager,
 * AccountManager or MusicManager, so they depend on a show or user being current.
 */
package net.fenberen.android.dokidoki.api.game;

import android.content.DialogInterface;
import android.location.Address;
import android.text.TextUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.api.retrofit.RetrofitApis;
import net.fenberen.android.dokidoki.api.upload.UploadCallback;
import net.fenberen.android.dokidoki.api.upload.UploadInterceptor;
import net.fenberen.android.dokidoki.api.upload.UploadResponse;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.app.EventTracker;
import net.fenberen.android.dokidoki.bean.ABTestResponse;
import net.fenberen.android.dokidoki.bean.AckInviteFriendBean;
import net.fenberen.android.dokidoki.bean.ActivityWebViewInfo;
import net.fenberen.android.dokidoki.bean.AnchorAvatarInfo;
import net.fenberen.android.dokidoki.bean.AnchorList;
import net.fenberen.android.dokidoki.bean.AnchorLiveStop;
import net.fenberen.android.dokidoki.bean.ArtistCategory;
import net.fenberen.android.dokidoki.bean.ArtistList;
import net.fenberen.android.dokidoki.bean.BackpackAllListWrapper;
import net.fenberen.android.dokidoki.bean.BackpackItemList;
import net.fenberen.android.dokidoki.bean.BackpackItemWrapper;
import net.fenberen.android.dokidoki.bean.BannerInfo;
import net.fenberen.android.dokidoki.bean.BlockList;
import net.fenberen.android.dokidoki.bean.BuyKaraokeList;
import net.fenberen.android.dokidoki.bean.ChannelCategory;
import net.fenberen.android.dokidoki.bean.ChannelCategoryList;
import net.fenberen.android.dokidoki.bean.ChatItemUiInfo;
import net.fenberen.android.dokidoki.bean.Contribution;
import net.fenberen.android.dokidoki.bean.ConversationList;
import net.fenberen.android.dokidoki.bean.CurrentLuckyInfoData;
import net.fenberen.android.dokidoki.bean.DanmuEventBean;
import net.fenberen.android.dokidoki.bean.DrawLotteryData;
import net.fenberen.android.dokidoki.bean.DynamicNoticeList;
import net.fenberen.android.dokidoki.bean.EmptyData;
import net.fenberen.android.dokidoki.bean.ExtraLevel;
import net.fenberen.android.dokidoki.bean.FamilyFriendShipRecommendBean;
import net.fenberen.android.dokidoki.bean.FamilyInviteSearchBean;
import net.fenberen.android.dokidoki.bean.FamilyMemberListBean;
import net.fenberen.android.dokidoki.bean.FamilyPushBean;
import net.fenberen.android.dokidoki.bean.FeedContentList;
import net.fenberen.android.dokidoki.bean.Feedback;
import net.fenberen.android.dokidoki.bean.FollowList;
import net.fenberen.android.dokidoki.bean.Gifts;
import net.fenberen.android.dokidoki.bean.GroupNotifyData;
import net.fenberen.android.dokidoki.bean.GwSyncInfo;
import net.fenberen.android.dokidoki.bean.HistoryShowList;
import net.fenberen.android.dokidoki.bean.HotSearchList;
import net.fenberen.android.dokidoki.bean.HourLotteryData;
import net.fenberen.android.dokidoki.bean.HourRankLuckyInfoData;
import net.fenberen.android.dokidoki.bean.ImageUpload;
import net.fenberen.android.dokidoki.bean.InvitationInfo;
import net.fenberen.android.dokidoki.bean.InviteFriendBean;
import net.fenberen.android.dokidoki.bean.InviteSwitchBean;
import net.fenberen.android.dokidoki.bean.LiveExtraInfoData;
import net.fenberen.android.dokidoki.bean.LiveInfo;
import net.fenberen.android.dokidoki.bean.LiveJoin;
import net.fenberen.android.dokidoki.bean.LivePrestart;
import net.fenberen.android.dokidoki.bean.LocatedShowList;
import net.fenberen.android.dokidoki.bean.Login;
import net.fenberen.android.dokidoki.bean.LoginHistoryBean;
import net.fenberen.android.dokidoki.bean.LoginVerifyData;
import net.fenberen.android.dokidoki.bean.LotteryAnchorDisplayData;
import net.fenberen.android.dokidoki.bean.LotteryHistoryData;
import net.fenberen.android.dokidoki.bean.LotteryResultMessageData;
import net.fenberen.android.dokidoki.bean.LuckyBagResult;
import net.fenberen.android.dokidoki.bean.MarkReadInfo;
import net.fenberen.android.dokidoki.bean.MarkReadList;
import net.fenberen.android.dokidoki.bean.Message;
import net.fenberen.android.dokidoki.bean.MessageListV2;
import net.fenberen.android.dokidoki.bean.MusicFeedbackOptionList;
import net.fenberen.android.dokidoki.bean.NewContribution;
import net.fenberen.android.dokidoki.bean.NewUserCheckBean;
import net.fenberen.android.dokidoki.bean.NewUserGiftReward;
import net.fenberen.android.dokidoki.bean.NewUserGiftRewardDraw;
import net.fenberen.android.dokidoki.bean.NewbieTaskList;
import net.fenberen.android.dokidoki.bean.PKKnightBean;
import net.fenberen.android.dokidoki.bean.PKMatchInfo;
import net.fenberen.android.dokidoki.bean.PKMvpBean;
import net.fenberen.android.dokidoki.bean.PerformanceConfig;
import net.fenberen.android.dokidoki.bean.ProductList;
import net.fenberen.android.dokidoki.bean.PushParm;
import net.fenberen.android.dokidoki.bean.RankContent;
import net.fenberen.android.dokidoki.bean.RankList;
import net.fenberen.android.dokidoki.bean.RecordShowList;
import net.fenberen.android.dokidoki.bean.ReportAbuse;
import net.fenberen.android.dokidoki.bean.ReportAbuseChoiceList;
import net.fenberen.android.dokidoki.bean.ResponseMessage;
import net.fenberen.android.dokidoki.bean.SendMessageResponse;
import net.fenberen.android.dokidoki.bean.SensitiveWordListBean;
import net.fenberen.android.dokidoki.bean.ShareUrl;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.ShowList;
import net.fenberen.android.dokidoki.bean.TurnTableDialogData;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.bean.VideoBgmCategoryList;
import net.fenberen.android.dokidoki.bean.VideoBgmList;
import net.fenberen.android.dokidoki.bean.VoiceShareImageList;
import net.fenberen.android.dokidoki.bean.VoiceUpload;
import net.fenberen.android.dokidoki.bean.base.ServerList;
import net.fenberen.android.dokidoki.billing.BillingResponse;
import net.fenberen.android.dokidoki.config.ClientConfig;
import net.fenberen.android.dokidoki.deeplink.DeepLinkManager;
import net.fenberen.android.dokidoki.deeplink.bean.PLinkBean;
import net.fenberen.android.dokidoki.dialog.DialogHelper;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.dialog.share.ShareContentBean;
import net.fenberen.android.dokidoki.event.FlaggedTextEvent;
import net.fenberen.android.dokidoki.family.bean.FamilyInfo;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.family.bean.JoinedFamilyListInfo;
import net.fenberen.android.dokidoki.family.bean.UpdateFamilyInfoResponse;
import net.fenberen.android.dokidoki.family.bean.UpdateFamilyRelationResponse;
import net.fenberen.android.dokidoki.gift.model.GiftResourceInfoList;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.live.chargebonus.ChargeBonusResponse;
import net.fenberen.android.dokidoki.live.dati.bean.DatiInvitationResponse;
import net.fenberen.android.dokidoki.live.dati.bean.InvitationAvailableResponse;
import net.fenberen.android.dokidoki.live.dati.bean.QuestionResponse;
import net.fenberen.android.dokidoki.live.dati.bean.QuizAnswer;
import net.fenberen.android.dokidoki.live.dati.bean.RewardUsersInfo;
import net.fenberen.android.dokidoki.live.dati.bean.UserCardsResponse;
import net.fenberen.android.dokidoki.live.luckybag.SpecialLuckyBagList;
import net.fenberen.android.dokidoki.live.message.AnchorAutoGreetData;
import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseBallModel;
import net.fenberen.android.dokidoki.live.onlineactivity.valentine.ChocolateList;
import net.fenberen.android.dokidoki.live.pk.PKLiveInfo;
import net.fenberen.android.dokidoki.live.quickcomment.QuickCommentListData;
import net.fenberen.android.dokidoki.monitor.MonitorConfig;
import net.fenberen.android.dokidoki.music.download.MusicManager;
import net.fenberen.android.dokidoki.music.model.Song;
import net.fenberen.android.dokidoki.music.model.SongList;
import net.fenberen.android.dokidoki.page.child.gold.RechargeBannerResponse;
import net.fenberen.android.dokidoki.page.child.message.ForbiddenWordsResponse;
import net.fenberen.android.dokidoki.page.child.newfriends.FamilyMembershipMsgList;
import net.fenberen.android.dokidoki.page.dialog.clockin.ClockInDateInfoBean;
import net.fenberen.android.dokidoki.page.dialog.clockin.ClockInTodayResult;
import net.fenberen.android.dokidoki.page.game.GameAcceptInviteResult;
import net.fenberen.android.dokidoki.page.game.GameHistoryListData;
import net.fenberen.android.dokidoki.page.game.GameInviteList;
import net.fenberen.android.dokidoki.page.game.GameMatchingResult;
import net.fenberen.android.dokidoki.page.game.GameResourceList;
import net.fenberen.android.dokidoki.page.game.GameResult;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceInfoList;
import net.fenberen.android.dokidoki.page.live.dialog.ShareLotteryCountBean;
import net.fenberen.android.dokidoki.page.live.dialog.ShareLotteryRotaryBean;
import net.fenberen.android.dokidoki.page.live.offical.GuestRankListData;
import net.fenberen.android.dokidoki.page.live.offical.OfficalLiveInfoData;
import net.fenberen.android.dokidoki.page.main.home.bean.RecommendAnchorShowList;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelInfoList;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelTips;
import net.fenberen.android.dokidoki.page.main.home.latest.LatestDiscoverScroll;
import net.fenberen.android.dokidoki.page.splash.SplashImageListResponse;
import net.fenberen.android.dokidoki.prenotice.model.CheckPreNoticePermissionResponse;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeInfo;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeList;
import net.fenberen.android.dokidoki.prompt.bean.Prompt;
import net.fenberen.android.dokidoki.prompt.bean2.RuntimePromptResponse;
import net.fenberen.android.dokidoki.skin.SkinInfo;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.LoginTokenStore;
import net.fenberen.android.dokidoki.video.model.FollowVideoInfoList;
import net.fenberen.android.dokidoki.video.model.PublishVideoCommentResponse;
import net.fenberen.android.dokidoki.video.model.PublishVideoResponse;
import net.fenberen.android.dokidoki.video.model.TagVideoInfoResponse;
import net.fenberen.android.dokidoki.video.model.VideoCommentList;
import net.fenberen.android.dokidoki.video.model.VideoDetailInfo;
import net.fenberen.android.dokidoki.video.model.VideoInfoList;
import net.fenberen.android.dokidoki.video.model.VideoItemInfoList;
import net.fenberen.android.dokidoki.video.videotag.tagselection.VideoTagList;
import net.fenberen.android.dokidoki.widget.enter.bean.EnterEffectResponse;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.network.http.RetrofitCallManager;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.network.http.okhttp.ClientManager;
import net.fenberen.android.lib_core.network.http.okhttp.GzipRequestInterceptor;
import net.fenberen.android.lib_core.network.http.response.ResponseWrapper;
import net.fenberen.android.lib_core.util.AppUtils;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.MD5Utils;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * Api
 */

public class DokiApi {

    /**
     * Shared media type for every JSON RequestBody built here: reportMonitor, updateUserSetting2,
     * updatePushNotification, submitActions, updateKaraokeOption and submitActionsNow.
     * markMessagesRead parses its own plain application/json type without a charset instead of
     * using this field.
     */
    static MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    static {
        MediaType.parse("text/plain; charset=utf-8");
    }

    /**
     * 检查是否是新人
     */
    public static void checkNewbieUser(ApiCallback<NewUserCheckBean> listener) {
        RetrofitApis.getApi().newbeeIsNew().enqueue(listener);
    }

    /**
     * 预告查询
     */
    public static void getLatestPreNotices(ApiCallback<PreNoticeList> listener) {
        RetrofitApis.getApi().lastestPrenotice().enqueue(listener);
    }

    /**
     * 请求PK邀请的列表
     */
    public static void getPkInviteList(String show_id, ApiCallback<FollowList> listener) {
        HashMap<String, String> params = new HashMap<>();
        // Retrofit's map-valued parameters, such as @QueryMap and @FieldMap, throw when a value is
        // null. So most methods here keep the key but send an empty string, and a null show_id
        // becomes show_id="" rather than an exception when the call is built.
        params.put("show_id", show_id != null ? show_id : "");

        RetrofitApis.getApi().pkInviteList(params).enqueue(listener);
    }

    /**
     * 获取举报
     */
    public static void getLiveReportAbuse(ApiCallback<ReportAbuse> listener) {
        RetrofitApis.getApi().liveReportAbuse().enqueue(listener);
    }

    /**
     * 分享转盘
     */
    public static void getLotteryShareCount(ApiCallback<ShareLotteryCountBean> listener) {
        RetrofitApis.getApi().getLotteryShare().enqueue(listener);
    }

    /**
     * 性能监测
     */
    public static void getMonitorConfig(ApiCallback<MonitorConfig> listener) {
        RetrofitApis.getApi().monitorConfig().enqueue(listener);
    }

    /**
     * 获取点歌反馈选项
     */
    public static void getMusicFeedbackOptions(ApiCallback<MusicFeedbackOptionList> listener) {
        RetrofitApis.getApi().getFeedbackOptions().enqueue(listener);
    }

    /**
     * 新主播发鲜
     */
    public static void getNewAnchorShows(ApiCallback<ShowList> listener) {
        HashMap<String, String> params = new HashMap<>();
        // The page size is fixed at 10 here and cannot be chosen by the caller.
        params.put("count", "10");

        RetrofitApis.getApi().newAnchorShowList(params).enqueue(listener);
    }

    /**
     * 退出登录
     */
    public static void logout2(String userId, ApiCallback<Object> listener) {
        // StringUtils.isEmpty treats both null and "" as empty. In that case no request is made
        // and the listener is never called, so a caller that waits for onEnd to hide a spinner
        // gets no signal.
        if (StringUtils.isEmpty(userId)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // The user id goes under the key "uid", not "t_uid" as in most per-user calls in this
        // class.
        params.put("uid", userId);

        RetrofitApis.getApi().logout(params).enqueue(listener);
    }

    /**
     * IAP 商品列表
     */
    public static void getIapProducts(ApiCallback<ProductList> listener) {
        RetrofitApis.getApi().optIapProducts().enqueue(listener);
    }

    /**
     * 官频直播间嘉宾信息
     */
    public static void getOfficialLiveGuests(String room_id, ApiCallback<OfficalLiveInfoData> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", room_id != null ? room_id : "");

        RetrofitApis.getApi().officialliveGuests(params).enqueue(listener);
    }

    /**
     * PK直播间消息
     */
    public static void getPkLiveInfo(String room_id, ApiCallback<PKLiveInfo> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", room_id != null ? room_id : "");

        RetrofitApis.getApi().pkLiveInfo(params).enqueue(listener);
    }

    /**
     * 推荐主播
     */
    public static void getPopupRecommend(ApiCallback<RecommendAnchorShowList> listener) {
        RetrofitApis.getApi().popupRecommend().enqueue(listener);
    }

    /**
     * 请求提示信息
     */
    public static void requestPrompt2(String url, ApiCallback<Prompt> listener) {
        // The whole url is handed to requestPrompt, so the endpoint comes from the caller rather
        // than from the interface. Anything that AppUtils.isHttpUrl rejects is dropped silently,
        // without a callback.
        if (!AppUtils.isHttpUrl(url)) {
            return;
        }

        RetrofitApis.getApi().requestPrompt(url).enqueue(listener);
    }

    /**
     * 获取客户端弹窗信息
     */
    public static void getClientPrompt(ApiCallback<RuntimePromptResponse> listener) {
        RetrofitApis.getApi().clientPrompt().enqueue(listener);
    }

    /**
     * Server列表
     */
    public static void getServerList(ApiCallback<ServerList> listener) {
        RetrofitApis.getApi().serverList().enqueue(listener);
    }

    /**
     * 上传情人节语音
     */
    public static Call uploadValentinesVoice2(String fileUri, ApiCallback<VoiceUpload> listener) {
        // The path is wrapped in a File without any existence check. OkHttp reads the file only
        // when it writes the request body, so a missing file shows up as a failure through the
        // callback rather than as an exception here.
        File file = new File(fileUri);
        // Every voice file is labelled audio/mp4a-latm, whatever its real contents are.
        RequestBody fileBody = RequestBody.create(MediaType.parse("audio/mp4a-latm"), file);

        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();
        requestBodyBuilder.setType(MultipartBody.FORM);
        requestBodyBuilder.addFormDataPart("file", file.getName(), fileBody);
        // The event name is a fixed literal, so this upload is always tagged with the same event
        // no matter when it is called.
        requestBodyBuilder.addFormDataPart("event_name", "valentines_day_2019");

        // The multipart body is built only to pull out its parts list, because the Retrofit method
        // takes List<MultipartBody.Part> and assembles the form itself.
        List<MultipartBody.Part> parts = requestBodyBuilder.build().parts();
        Call<ResponseWrapper<VoiceUpload>> call = RetrofitApis.getApi().uploadValentinesVoice(parts);
        // The call is enqueued before it is returned. The returned Call is only a handle the
        // caller can use to cancel, not something to execute again.
        call.enqueue(listener);
        return call;
    }

    /**
     * 屏蔽用户
     *
     * @param tUid     要屏蔽的用户ID
     */
    public static void blockUser(final String tUid, final ApiCallback<Object> listener) {

        HashMap<String, String> params = new HashMap<>();
        // The key is kept with an empty value when tUid is null, but the event posted on success
        // still carries the original tUid.
        params.put("t_uid", tUid != null ? tUid : "");
        // The wrapper forwards allowResponse, onEnd and onFail unchanged and only adds a side
        // effect to onSuccess. Callers therefore see the same callback sequence they would see
        // without it.
        ApiCallback<Object> apiListener = new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return listener.allowResponse();
            }

            @Override
            public void onEnd() {
                listener.onEnd();
            }

            @Override
            public void onFail(Throwable error) {
                listener.onFail(error);

            }

            @Override
            public void onSuccess(Object result) {
                // The FlaggedTextEvent with true is posted before the caller's onSuccess runs.
                // Subscribers on the default event bus learn about the block first, and the
                // caller's handler can rely on that broadcast having happened.
                EventManager.postDefaultEvent(new FlaggedTextEvent(true, tUid));
                listener.onSuccess(result);

            }
        };
        RetrofitApis.getApi().userBlock(params).enqueue(apiListener);
    }

    /**
     * 解除屏蔽用户
     *
     * @param tUid     要解除屏蔽的用户ID
     */
    public static void unblockUser(final String tUid, final ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t_uid", tUid);

        // Same pass-through wrapper as in blockUser, except that success broadcasts the reverse
        // flag. Every unblock started from the 409 dialogs in followUser, appointFamily,
        // applyFamilyJoin and sendMessage also goes through this wrapper.
        ApiCallback<Object> apiListener = new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return listener.allowResponse();
            }

            @Override
            public void onEnd() {
                listener.onEnd();
            }

            @Override
            public void onFail(Throwable error) {
                listener.onFail(error);
            }

            @Override
            public void onSuccess(Object result) {
                // false marks the user as no longer blocked. It is posted before the caller's
                // onSuccess runs, which for the dialog flows is the retry callback object.
                EventManager.postDefaultEvent(new FlaggedTextEvent(false, tUid));
                listener.onSuccess(result);
            }
        };
        RetrofitApis.getApi().userUnBlock(params).enqueue(apiListener);
    }

    /**
     * 视频标签列表
     */
    public static void getVideoTagList(ApiCallback<VideoTagList> listener) {
        RetrofitApis.getApi().videoTagList().enqueue(listener);
    }

    /**
     * 直播间活动网页信息
     */
    public static void getLiveWebviewEvent(String mode_name, ApiCallback<ActivityWebViewInfo> listener) {
        HashMap<String, String> params = new HashMap<>();
        // mode_name is optional: an empty or null value leaves the key out instead of sending
        // mode_name="".
        if (!TextUtils.isEmpty(mode_name)) {
            params.put("mode_name", mode_name);
        }
        RetrofitApis.getApi().liveWebviewEvent(params).enqueue(listener);
    }

    /**
     * 上报观看状态
     */
    public static void uploadWatchStatus(String watchInfo, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("watch_info", watchInfo != null ? watchInfo : "");

        RetrofitApis.getApi().uploadStatus(params).enqueue(listener);
    }

    /**
     * 取消匹配
     */
    public static void cancelGameMatch(String game_id, int cancel_type, String t_uid, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", game_id != null ? game_id : "");
        // Concatenating an int with "" gives its decimal text, so a cancel_type of 2 is sent as
        // "2". The meaning of each value is decided by the server.
        params.put("cancel_type", cancel_type + "");
        params.put("t_uid", t_uid != null ? t_uid : "");

        RetrofitApis.getApi().gameMatchCancel(params).enqueue(listener);
    }

    /**
     * 获取用户动态
     */
    public static void getUserDynamic(String t_uid, long min_cursor, ApiCallback<VideoInfoList> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t_uid", t_uid != null ? t_uid : "");
        // The cursor is a long sent as text. 0 or any other value is passed through unchanged,
        // without validation.
        params.put("min_cursor", min_cursor + "");

        RetrofitApis.getApi().userDynamic(params).enqueue(listener);
    }

    /**
     * 开始游戏匹配
     */
    public static void startGameMatch(String game_id, ApiCallback<GameMatchingResult> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", game_id != null ? game_id : "");
        // A fresh value from MD5Utils.uuid() goes out as "id" on every call. Two calls for the
        // same game therefore never share an id.
        params.put("id", MD5Utils.uuid());

        RetrofitApis.getApi().gameMatch(params).enqueue(listener);
    }

    /**
     * 取消关注
     */
    public static void unfollowUser(String t_uid, String show_id, String room_id, String refer, ApiCallback<Object> listener) {
        // t_uid is always present, empty if null. show_id and room_id are added only when
        // non-null, and refer only when non-empty.
        HashMap<String, String> params = new HashMap<>();
        params.put("t_uid", t_uid != null ? t_uid : "");
        // A null show_id leaves the key out, while an empty string is still sent as show_id="".
        // The room_id check below works the same way.
        if (show_id != null) {
            params.put("show_id", show_id != null ? show_id : "");
        }
        if (room_id != null) {
            params.put("room_id", room_id != null ? room_id : "");
        }

        // TextUtils.isEmpty drops both null and "", so refer is never sent as an empty value.
        if (!TextUtils.isEmpty(refer)) {
            params.put("refer", refer);
        }

        RetrofitApis.getApi().userUnFollow(params).enqueue(listener);
    }

    /**
     * 送礼排行榜
     */
    public static void getOfficialLiveRank(String show_id, String room_id, int page_index, ApiCallback<GuestRankListData> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", room_id != null ? room_id : "");
        params.put("show_id", show_id != null ? show_id : "");
        // page_index goes out as plain decimal text. Negative numbers are not clamped here, unlike
        // getVideoTopList.
        params.put("page_index", page_index + "");

        RetrofitApis.getApi().officialLiveRank(params).enqueue(listener);
    }

    /**
     * 情人节活动2019
     */
    public static void getValentine2019(String eventName, String t_uid, ApiCallback<ChocolateList> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("event_name", eventName != null ? eventName : "");
        // This uses string concatenation instead of the empty-string swap, so a null t_uid is sent
        // as the four letters null.
        params.put("t_uid", t_uid + "");
        RetrofitApis.getApi().valentine2019(params).enqueue(listener);
    }

    /**
     * 性能配置
     */
    public static void getPerformanceConfig(ApiCallback<PerformanceConfig> listener) {
        RetrofitApis.getApi().performanceConfig().enqueue(listener);
    }

    /**
     * 直播间通用轮询数据
     */
    public static void getCommonLivePolling(String roomId, String dataNames, ApiCallback<HourLotteryData> listener) {
        // Without a room id the poll is skipped and the listener never hears back. dataNames may
        // be empty and is still sent.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("data_names", dataNames != null ? dataNames : "");

        RetrofitApis.getApi().commonLivePolling(params).enqueue(listener);
    }

    // 游戏邀请列表
    public static void getGameInviteList(int pageIndex, ApiCallback<GameInviteList> listener) {
        // Only the page number is sent. Who the invite list belongs to comes from the request
        // context, not from a parameter.
        HashMap<String, String> params = new HashMap<>();
        params.put("page_index", pageIndex + "");
        RetrofitApis.getApi().gameInviteList(params).enqueue(listener);
    }

    // 上报性能检测
    public static void reportMonitor(String params, ApiCallback<Object> listener) {
        // A new Retrofit instance is derived from the shared one so that only this request gets
        // the gzip interceptor. The shared client and shared API object are never modified.
        Retrofit.Builder builder = RetrofitApis.getRetrofit().newBuilder();
        // OkHttpClient.newBuilder copies the shared client's settings and interceptors, and the
        // extra GzipRequestInterceptor is appended after them. A new client and Retrofit are built
        // on every report.
        OkHttpClient.Builder clientBuilder = ClientManager.instance().getRetrofitClient().newBuilder();
        clientBuilder.addInterceptor(new GzipRequestInterceptor());
        builder.client(clientBuilder.build());
        Retrofit retrofit = builder.build();

        // params is already a JSON string and is sent as-is, without re-serialising, as the body
        // under the JSON media type.
        RequestBody requestBody = RequestBody.create(jsonMediaType, params);
        // createApi builds the API interface over this one-off Retrofit, not getApi(), which is
        // how the compressed client takes effect.
        RetrofitApis.createApi(retrofit).monitorReport(requestBody).enqueue(listener);
    }

    /**
     * 请求推荐主播
     */
    public static void getRecommendAnchors(int pageIndex, ApiCallback<AnchorList> listener) {
        HashMap<String, String> params = new HashMap<>();
        // String.valueOf and concatenation with "" give the same decimal text. Both forms are used
        // throughout the class.
        params.put("page_index", String.valueOf(pageIndex));

        RetrofitApis.getApi().userRecommendAnchors(params).enqueue(listener);
    }

    /**
     * 获取游戏结果
     */
    public static void getGameResult(String game_id, String match_id, ApiCallback<GameResult> listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", game_id != null ? game_id : "");
        params.put("match_id", match_id != null ? match_id : "");

        RetrofitApis.getApi().gameResult(params).enqueue(listener);
    }

    /**
     * 领取奖励
     */
    public static void receiveUserReward(int level, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        // The reward level is sent as its decimal text, so level 3 becomes "3".
        params.put("level", String.valueOf(level));

        RetrofitApis.getApi().userReceiveReward(params).enqueue(listener);
    }

    /**
     * 用户离开直播间
     *
     */
    public static void leaveLive(String roomId, String showId, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        // room_id and show_id are both always sent, empty when null.
        params.put("room_id", roomId != null ? roomId : "");
        params.put("show_id", showId != null ? showId : "");

        RetrofitApis.getApi().liveLeave(params).enqueue(listener);
    }

    /**
     * 获取直播间信息
     */
    public static void getLiveInfo(String roomId, String showId, ApiCallback<LiveInfo> apiCallback) {
        // The request is built only after LoginTokenStore hands back a token, so the enqueue
        // happens inside the callback and not when getLiveInfo returns. Nothing is sent until the
        // token lookup finishes.
        LoginTokenStore.INSTANCE.getTokenAsync(token -> {

            HashMap<String, String> params = new HashMap<>();
            params.put("room_id", roomId != null ? roomId : "");
            params.put("show_id", showId != null ? showId : "");
            // Asks for the extra field kara_opt, the same key name that updateKaraokeOption
            // writes.
            params.put("extra_fields", "kara_opt");
            // A null token is sent as an empty qlogin_token rather than holding back the request.
            params.put("qlogin_token", token != null ? token : "");
            RetrofitApis.getApi().liveInfo(params).enqueue(apiCallback);
            // The token callback's type needs a return value, so the lambda returns null after
            // enqueuing.
            return null;
        });
    }

    /**
     * 获取充值横幅信息
     */
    public static void getRechargeBanner(ApiCallback<RechargeBannerResponse> listener) {
        RetrofitApis.getApi().moneyRechargeMonusBanner().enqueue(listener);
    }

    /**
     * 频道分类列表
     */
    public static void getChannelCategories(ApiCallback<ChannelCategoryList> listener) {
        RetrofitApis.getApi().getChannels().enqueue(listener);
    }

    /**
     * 直播频道列表
     */
    public static void getLiveChannelList(ApiCallback<ChannelInfoList> listener) {
        RetrofitApis.getApi().liveChannelList().enqueue(listener);
    }

    /**
     * 特殊福袋
     *
     */
    public static void getSpecialLuckyBag(String room_id, String uid, ApiCallback<SpecialLuckyBagList> listener) {
        HashMap<String, String> params = new HashMap<>();
        // Both ids are sent even when empty.
        params.put("room_id", room_id != null ? room_id : "");
        params.put("uid", uid != null ? uid : "");

        RetrofitApis.getApi().specialLuckyBag(params).enqueue(listener);
    }

    /**
     * 获取入场特效列表
     */
    public static void getEnterEffect(String strHasEffects, ApiCallback<EnterEffectResponse> listener) {
        HashMap<String, String> params = new HashMap<>();
        // has_effects_str is sent only when non-empty. An empty string asks without listing any
        // owned effects.
        if (!TextUtils.isEmpty(strHasEffects)) {
            params.put("has_effects_str", strHasEffects);
        }
        RetrofitApis.getApi().enterEffect(params).enqueue(listener);
    }

    // 删除标签
    public static void deleteTopic2(String topic, String type, ApiCallback<Object> listener) {
        // Both values are required: if either is null or empty, nothing is sent and the listener
        // is not called. The type argument is sent under the key "channel".
        if (!TextUtils.isEmpty(topic) && !TextUtils.isEmpty(type)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("topic", topic);
            params.put("channel", type);
            RetrofitApis.getApi().deleteTopic(params).enqueue(listener);
        }
    }

    /**
     * 使用背包道具
     */
    public static void useBagItem(String mid, String need_count, ApiCallback<BackpackItemWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mid", mid != null ? mid : "");
        // need_count is taken as a string and passed through without any numeric check.
        params.put("need_count", need_count != null ? need_count : "");

        RetrofitApis.getApi().userBagUseItem(params).enqueue(listener);
    }

    /**
     * 获取额外的信息
     */
    public static void getExtraFieldsInfo(String t_uid, String extra_fields_str, ApiCallback<ChargeBonusResponse> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t_uid", t_uid != null ? t_uid : "");
        // The caller's extra_fields_str goes out as-is under the key "extra_fields".
        params.put("extra_fields", extra_fields_str != null ? extra_fields_str : "");

        RetrofitApis.getApi().extraFieldsStrInfo(params).enqueue(listener);
    }

    /**
     * 获取当前宝箱信息
     */
    public static void getHourRankLuckyInfo(String roomId, ApiCallback<HourRankLuckyInfoData> listener) {
        // Skipped silently when roomId is empty, like getCommonLivePolling.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", roomId);

        RetrofitApis.getApi().hourRankLuckyInfo(params).enqueue(listener);
    }

    /**
     * PK 直播间刷新数据
     */
    public static void updatePkLive(String linkId, String roomId, ApiCallback<PKLiveInfo> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("link_id", linkId != null ? linkId : "");
        params.put("room_id", roomId != null ? roomId : "");

        RetrofitApis.getApi().pkLiveUpdate(params).enqueue(listener);
    }

    /**
     * 获取活动轮播图
     */
    public static void getLiveBanners(String roomId, ApiCallback<BannerInfo> listener) {
        // roomId is passed as a direct argument to requestLiveBanners rather than in a map, and an
        // empty id stops the call.
        if (TextUtils.isEmpty(roomId)) return;
        RetrofitApis.getApi().requestLiveBanners(roomId).enqueue(listener);
    }

    /**
     * 获取所有礼物的资源
     */
    public static void getGiftResources(ApiCallback<GiftResourceInfoList> listener) {
        RetrofitApis.getApi().getResV2().enqueue(listener);
    }

    /**
     * 置顶的内容
     */
    public static void getTopShowSpecial(String roomId, ApiCallback<FeedContentList> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", roomId != null ? roomId : "");

        RetrofitApis.getApi().topShowSpecial(params).enqueue(listener);
    }

    /**
     * 退出PK
     */
    public static void exitPk(String linkId, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        // Only the link id is sent. exitPk, surrenderPk and quitPkLink all take the same link_id
        // key but call different endpoints.
        params.put("link_id", linkId != null ? linkId : "");
        RetrofitApis.getApi().pkExit(params).enqueue(listener);
    }

    /**
     * PK骑士榜
     */
    public static void getPkKnight(String roomId, ApiCallback<PKKnightBean> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", roomId != null ? roomId : "");

        RetrofitApis.getApi().pkKnight(params).enqueue(listener);
    }

    /**
     * PK MVP排行榜
     */
    public static void getPkMvp(String roomId, ApiCallback<PKMvpBean> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", roomId != null ? roomId : "");

        RetrofitApis.getApi().pkMVP(params).enqueue(listener);
    }

    /**
     * 拒绝PK邀请
     */
    public static void refusePkInvite(String linkId, ApiCallback<PKMatchInfo> listener) {
        HashMap<String, String> params = new HashMap<>();
        // The caller's linkId is sent under "link_track_id", not "link_id", the same key that
        // matchPk and refusePkMatch use.
        params.put("link_track_id", linkId != null ? linkId : "");

        RetrofitApis.getApi().pkRefuseInvite(params).enqueue(listener);
    }

    /**
     * 投降
     */
    public static void surrenderPk(String linkId, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("link_id", linkId != null ? linkId : "");
        RetrofitApis.getApi().pkSurrender(params).enqueue(listener);
    }

    /**
     * POST 分享转盘
     */
    public static void postLotteryShare2(String uid, ApiCallback<ShareLotteryRotaryBean> listener) {
        // Starts from the map returned by createQueryParamsWithGlobal instead of an empty one, so
        // whatever it already holds is sent along with uid and room_id.
        HashMap<String, String> params = HttpURLCreator.createQueryParamsWithGlobal();
        params.put("uid", uid != null ? uid : "");
        // room_id is added only while LiveManager has a current show with a non-empty roomId.
        // Outside a live room the request carries no room.
        if (LiveManager.getInstance().getCurrentShow() != null && !TextUtils.isEmpty(LiveManager.getInstance().getCurrentShow().roomId)) {
            params.put("room_id", LiveManager.getInstance().getCurrentShow().roomId);
        }

        // The same map instance is passed for both arguments, so both parameter sets sent by
        // postLotteryShare are identical.
        RetrofitApis.getApi().postLotteryShare(params, params).enqueue(listener);
    }

    /**
     * 获取个人顶部预告的数据
     */
    public static void getProfilePreNotice(String t_uid, ApiCallback<PreNoticeInfo> listener) {
        // The login check comes first: a logged-out user never triggers the request, even with a
        // valid t_uid. Both early returns leave the listener uncalled.
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }

        if (StringUtils.isEmpty(t_uid)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("t_uid", t_uid);

        RetrofitApis.getApi().profilePrenotice(params).enqueue(listener);
    }

    /**
     * 获取快捷评论
     */
    public static void getQuickCommentList(String roomId, ApiCallback<QuickCommentListData> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", roomId != null ? roomId : "");

        RetrofitApis.getApi().quickCommentList(params).enqueue(listener);
    }

    /**
     * 上传图片
     */
    public static void uploadImage2(String path, ApiCallback<ImageUpload> listener) {
        // Same multipart pattern as uploadValentinesVoice2, but always labelled image/jpeg and
        // with no Call returned. The caller therefore cannot cancel the upload.
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("file", file.getName(), requestBody);
        List<MultipartBody.Part> parts = builder.build().parts();

        RetrofitApis.getApi().uploadImage(parts).enqueue(listener);
    }

    /**
     * 获取视频举报选项
     */
    public static void getVideoReportChoices(String feedback_type, ApiCallback<ReportAbuseChoiceList> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("feedback_type", feedback_type);

        RetrofitApis.getApi().videoReportChoices(params).enqueue(listener);
    }

    /**
     * 获取游戏资源
     */
    public static void getGameResources(String strResource, ApiCallback<GameResourceList> listener) {
        HashMap<String, String> params = new HashMap<>();
        // resource_str is sent only when non-empty.
        if (!TextUtils.isEmpty(strResource)) params.put("resource_str", strResource);

        RetrofitApis.getApi().gameResource(params).enqueue(listener);
    }

    // 领取签到奖励
    public static void getContinuousSignIn(String uid, ApiCallback<ClockInTodayResult> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);

        RetrofitApis.getApi().userContinuousSignIn(params).enqueue(listener);
    }

    /**
     * 禁用背包道具
     */
    public static void disableBagItem(String mid, ApiCallback<BackpackItemWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mid", mid != null ? mid : "");

        RetrofitApis.getApi().userBagDisableItem(params).enqueue(listener);
    }

    /**
     * 点歌台初始歌单
     */
    public static void getSongList(String roomId, String showId, ApiCallback<SongList> listener) {
        // Both ids must be non-empty. Otherwise no request is made and the listener is never
        // called. getAnchorSongHistory, getAudienceFavorites and chooseSong follow the same rule.
        if (!StringUtils.isEmpty(roomId) && !StringUtils.isEmpty(showId)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("room_id", roomId);
            params.put("show_id", showId);

            RetrofitApis.getApi().songList(params).enqueue(listener);
        }
    }

    /**
     * 新手奖励领取
     */
    public static void drawNewbeeReward(ApiCallback<NewUserGiftRewardDraw> listener) {

        HashMap<String, String> params = new HashMap<>();
        // The uid is read from AccountManager, not passed in, so a current user must exist.
        // Concatenating with "" turns a null uid into the text null.
        params.put("uid", AccountManager.getInstance().getCurrentUser().uid + "");

        RetrofitApis.getApi().newbeeRewardDraw(params).enqueue(listener);
    }

    /**
     * 获取签到奖励信息
     */
    public static void getContinuousSignInInfo(String uid, ApiCallback<ClockInDateInfoBean> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);

        RetrofitApis.getApi().getUserContinuousSignIn(params).enqueue(listener);
    }

    /**
     * 获取个人邀请信息
     */
    public static void getUserInvitationInfo(ApiCallback<InvitationInfo> listener) {
        RetrofitApis.getApi().userInvitationInfo().enqueue(listener);
    }

    /**
     * PK开关
     */
    public static void getPkSwitch(ApiCallback<InviteSwitchBean> listener) {
        RetrofitApis.getApi().pkSwitch().enqueue(listener);
    }

    /**
     * 扫描二维码登录校验
     */
    public static void verifyLoginQr(String token, ApiCallback<LoginVerifyData> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token != null ? token : "");

        // As in postLotteryShare2, one map object is passed as both arguments of loginQRVerify.
        RetrofitApis.getApi().loginQRVerify(params, params).enqueue(listener);
    }

    /**
     * 直播开播前的信息
     */
    public static void getLivePreStart(ApiCallback<LivePrestart> listener) {
        RetrofitApis.getApi().livePreStart().enqueue(listener);
    }

    /**
     * 榜单列表
     */
    public static void getRankList(ApiCallback<RankList> listener) {
        RetrofitApis.getApi().rankList().enqueue(listener);
    }

    /**
     * 当前幸运信息
     */
    public static void getCurrentLuckyInfo(String tUid, String show_id, ApiCallback<CurrentLuckyInfoData> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t_uid", tUid != null ? tUid : "");
        params.put("show_id", show_id != null ? show_id : "");

        RetrofitApis.getApi().currentLuckyInfo(params).enqueue(listener);
    }

    /**
     * 匿名登录
     */
    public static void loginAnonymously(final ApiCallback<User> listener) {
        RetrofitApis.getApi().aLogin().enqueue(listener);
    }

    // 直播间全局等级
    public static void getUserLevelExtra(String roomId, ApiCallback<ExtraLevel> listener) {
        // Sends only room_id, empty when null.
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", roomId != null ? roomId : "");

        RetrofitApis.getApi().userLevelExtra(params).enqueue(listener);
    }

    /**
     * 获取玩家背包历史
     */
    public static void getBagHistory(ApiCallback<BackpackItemList> listener) {
        RetrofitApis.getApi().userBagHistoryInfo().enqueue(listener);
    }

    /**
     * 新人任务
     */
    public static void getNewbieTasks(ApiCallback<NewbieTaskList> listener) {
        RetrofitApis.getApi().userLevelNewbie().enqueue(listener);
    }

    /**
     * 活动浮标
     */
    public static void getTabFloatList(ApiCallback<ActivityEntranceInfoList> listener) {
        RetrofitApis.getApi().tabFloatList().enqueue(listener);
    }

    /**
     * 短视频bgm分类
     */
    public static void getVideoBgmCategories(ApiCallback<VideoBgmCategoryList> listener) {
        RetrofitApis.getApi().videoBgmCategory().enqueue(listener);
    }

    /**
     * 皮肤更新的 apk 信息
     */
    public static void getSkinApkInfo(ApiCallback<SkinInfo> listener) {
        RetrofitApis.getApi().skinApkInfo().enqueue(listener);
    }

    /**
     * 第三方平台登录
     */
    public static void login2(int platform, String token, String secret, ApiCallback<Login> listener) {
        HashMap<String, String> params = new HashMap<>();
        // platform is always sent. Which credential keys follow depends on the numeric value.
        // Values not listed in the switch send platform alone.
        params.put("platform", String.valueOf(platform));
        switch (platform) {
            case 0:
            case 1:
                // For platforms 0 and 1, token and secret travel under their own names.
                params.put("token", token != null ? token : "");
                params.put("secret", secret != null ? secret : "");
                break;
            case 2:
                // Platform 2 sends a single space as token and moves the caller's token to
                // id_token and secret to server_auth_code. The space, not an empty string, is what
                // reaches the server.
                params.put("token", " ");
                params.put("id_token", token != null ? token : "");
                params.put("server_auth_code", secret != null ? secret : "");
                break;
            case 3:
                params.put("token", token != null ? token : "");
                // For platform 3, refresh_token is sent only when secret is non-null. An empty
                // secret is still sent as "".
                if (secret != null) {
                    params.put("refresh_token", secret);
                }
                break;
            case 8:
                // For platform 8, secret is sent as screen_name.
                params.put("token", token != null ? token : "");
                params.put("screen_name", secret != null ? secret : "");
                break;
        }

        RetrofitApis.getApi().login(params).enqueue(listener);
    }

    /**
     * 更新用户信息
     */
    public static void updateUserInfo(HashMap<String, String> params, ApiCallback<User> listener) {
        // A null map is ignored without a callback.
        if (params == null) {
            return;
        }
        // Null values are stripped through the iterator, because removing from the map while
        // looping over entrySet with a for-each would throw ConcurrentModificationException. This
        // changes the caller's own map.
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getValue() == null) {
                iterator.remove();
            }
        }
        // If every value was null, nothing is left to update and no request is sent. For example,
        // {"name": null} ends here.
        if (params.isEmpty()) {
            return;
        }
        RetrofitApis.getApi().userUpdateInfo(params).enqueue(listener);
    }

    /**
     * 上传用户设置{ban_record_video}
     */
    public static Call updateUserSetting2(boolean enable, ApiCallback<Object> listener) {
        HashMap<String, Object> params = new HashMap<>();
        // The flag is inverted on the wire: enable true sends ban_record_video "0" and false sends
        // "1". The value is a string inside the JSON, giving {"ban_record_video":"0"}.
        params.put("ban_record_video", enable ? 0 + "" : 1 + "");

        // JacksonUtils serialises the map to JSON text. updatePushNotification and
        // updateKaraokeOption post to the same updateUserSetting endpoint, each with a different
        // key.
        RequestBody requestBody = RequestBody.create(jsonMediaType, JacksonUtils.writeValueAsString(params));

        Call<ResponseWrapper<Object>> call = RetrofitApis.getApi().updateUserSetting(requestBody);
        call.enqueue(listener);
        return call;
    }

    /**
     * 获取关注列表
     */
    public static void getUserFollowList(String tUid, int pageIndex, ApiCallback<FollowList> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t_uid", tUid != null ? tUid : "");
        // Paging is by page_index. getUserFollowers builds the same map for a different endpoint.
        params.put("page_index", String.valueOf(pageIndex));
        RetrofitApis.getApi().userFollowList(params).enqueue(listener);
    }

    /**
     * 歌手分类
     */
    public static void getArtistCategories(ApiCallback<ArtistCategory> listener) {
        RetrofitApis.getApi().getArtistCategory().enqueue(listener);
    }

    /**
     * 获取所有道具
     */
    public static void getAllBagItems(ApiCallback<BackpackAllListWrapper> listener) {
        RetrofitApis.getApi().userBagItemsAll().enqueue(listener);
    }

    /**
     * 启用背包道具
     */
    public static void enableBagItem(String mid, ApiCallback<BackpackItemWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        // enableBagItem, disableBagItem and useBagItem all identify the item by the same mid key.
        params.put("mid", mid != null ? mid : "");

        RetrofitApis.getApi().userBagEnableItem(params).enqueue(listener);
    }

    /**
     * 全局配置信息
     */
    public static void getClientConfig(ApiCallback<ClientConfig> listener) {
        RetrofitApis.getApi().clientConfig().enqueue(listener);
    }

    /**
     * 获取家族信息
     */
    public static void getFamilyPollingDetail(String familyUid, ApiCallback<FamilySummary> listener) {
        HashMap<String, String> params = new HashMap<>();
        // getFamilyPollingDetail and getFamilyProfileDetail send the same family_uid map and parse
        // the same FamilySummary, but call different endpoints.
        params.put("family_uid", familyUid != null ? familyUid : "");

        RetrofitApis.getApi().familyPollingDetail(params).enqueue(listener);
    }

    /**
     * 获取所有直播的列表
     */
    public static void getLiveShowList(ApiCallback<ShowList> listener) {
        RetrofitApis.getApi().liveShowList().enqueue(listener);
    }

    /**
     * 获取客户端屏蔽词
     */
    public static void getForbiddenWords(ApiCallback<ForbiddenWordsResponse> listener) {
        RetrofitApis.getApi().forbiddenWords().enqueue(listener);
    }

    /**
     * 邀请码校验
     */
    public static void verifyInvitationCode(String invitationCode, ApiCallback<ResponseMessage> listener) {
        HashMap<String, String> params = new HashMap<>();
        // A null code becomes an empty invitation_code, so the server decides how to answer a
        // blank code.
        params.put("invitation_code", invitationCode != null ? invitationCode : "");
        RetrofitApis.getApi().userInviationVerify(params).enqueue(listener);
    }

    /**
     * Fetches the prize-wheel result text for a show and user. lottery_name and lottery_type are
     * fixed literals shared with the other wheel calls in this class.
     */
    public static void getLotteryResultMessage(String show_id, String uid, ApiCallback<LotteryResultMessageData> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("show_id", show_id != null ? show_id : "");
        params.put("uid", uid != null ? uid : "");
        params.put("lottery_name", "flipped_wheel");
        params.put("lottery_type", "prize_wheel");

        Call<ResponseWrapper<LotteryResultMessageData>> call = RetrofitApis.getApi().lotteryResultMessage(params);
        // The call is registered with RetrofitCallManager under this path string before it is
        // enqueued, so it is already registered when any response arrives.
        RetrofitCallManager.add(call, "/api/lottery/lottery_result_message/");

        call.enqueue(listener);
    }

    /**
     * 最近游戏记录
     */
    public static void getGameRecent(String game_id, int page_index, ApiCallback<GameHistoryListData> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", game_id != null ? game_id : "");
        // Game history is paged by page_index and filtered by game_id, which is empty when null.
        params.put("page_index", page_index + "");

        RetrofitApis.getApi().gameRecent(params).enqueue(listener);
    }

    /**
     * 获取用户录播
     */
    public static void getUserRecords(String tUid, long min_cursor, ApiCallback<RecordShowList> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t_uid", tUid != null ? tUid : "");
        // Record paging uses a cursor rather than page_index, like getUserDynamic.
        params.put("min_cursor", min_cursor + "");

        RetrofitApis.getApi().userRecords(params).enqueue(listener);
    }

    /**
     * 获取反馈消息
     */
    public static void getFeedbackMessages(int page, ApiCallback<Feedback> listener) {
        HashMap<String, String> params = new HashMap<>();
        // The page number goes under "page", not "page_index" as in most list calls here.
        params.put("page", String.valueOf(page));

        RetrofitApis.getApi().feedbackGetMessage(params).enqueue(listener);
    }

    /**
     * 反馈
     */
    public static void sendFeedback(String content, String contact, String imageUri, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        // All three fields are always sent. A missing image is an empty image_uri, not an absent
        // key.
        params.put("content", content != null ? content : "");
        params.put("contact", contact != null ? contact : "");
        params.put("image_uri", imageUri != null ? imageUri : "");

        RetrofitApis.getApi().feedbackSendMessage(params).enqueue(listener);
    }

    /***
     * 点歌台道具包
     */
    public static void postBagItemsInfo(String type, ApiCallback<BackpackItemWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        // postBagItemsInfo and getBagItemsInfo send the same bag_type map to two different
        // endpoints.
        params.put("bag_type", type != null ? type : "");

        RetrofitApis.getApi().postUserBagItemsInfo(params).enqueue(listener);
    }

    /**
     * 发起PK
     *
     */
    public static void matchPk(String showId, String linkId, ApiCallback<PKMatchInfo> listener) {
        HashMap<String, String> params = new HashMap<>();
        // matchPk and refusePkMatch build identical maps, so only the endpoint separates starting
        // from refusing.
        params.put("show_id", showId != null ? showId : "");
        params.put("link_track_id", linkId != null ? linkId : "");

        RetrofitApis.getApi().pkMatch(params).enqueue(listener);
    }

    /**
     * 拒绝PK
     */
    public static void refusePkMatch(String showId, String linkId, ApiCallback<PKMatchInfo> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("show_id", showId != null ? showId : "");
        params.put("link_track_id", linkId != null ? linkId : "");

        RetrofitApis.getApi().pkRefuseMatch(params).enqueue(listener);
    }

    /**
     * 获取答题题目
     */
    public static void getDatiQuestion(ApiCallback<QuestionResponse> listener) {
        RetrofitApis.getApi().datoQuestion().enqueue(listener);
    }

    /**
     * 设置成员走或者留
     */
    public static void updateFamilyRelation(String tUid, String family_uid, int family_type, ApiCallback<UpdateFamilyRelationResponse> apiCallback) {
        HashMap<String, String> params = new HashMap<>();
        // family_type goes out as decimal text. What each number means is decided by the server.
        params.put("family_uid", family_uid != null ? family_uid : "");
        params.put("t_uid", tUid != null ? tUid : "");
        params.put("family_type", family_type + "");

        RetrofitApis.getApi().familyUpdateRelation(params).enqueue(apiCallback);
    }

    /**
     * 获取点歌台道具
     */
    public static void getBagItemsInfo(String type, ApiCallback<BackpackItemWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bag_type", type != null ? type : "");

        RetrofitApis.getApi().getUserBagItemsInfo(params).enqueue(listener);
    }

    /**
     * 获取聊天背景
     */
    public static void getChatItemUi(String has_bg_type_str, ApiCallback<ChatItemUiInfo> listener) {
        HashMap<String, String> params = new HashMap<>();
        // has_bg_type_str is always sent, empty when null.
        params.put("has_bg_type_str", has_bg_type_str != null ? has_bg_type_str : "");

        RetrofitApis.getApi().chatItemUI(params).enqueue(listener);
    }

    /**
     * 添加标签
     */
    public static void addTopic2(String topic, String type, ApiCallback<Object> listener) {
        // Mirror of deleteTopic2: both values must be non-empty, and type is sent as "channel".
        if (!TextUtils.isEmpty(topic) && !TextUtils.isEmpty(type)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("topic", topic);
            params.put("channel", type);
            RetrofitApis.getApi().addTopic(params).enqueue(listener);
        }
    }

    /**
     * 获取家族详情
     */
    public static void getFamilyProfileDetail(String familyUid, ApiCallback<FamilySummary> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("family_uid", familyUid != null ? familyUid : "");

        RetrofitApis.getApi().familyProfileDetail(params).enqueue(listener);
    }

    /**
     * 上传新的permission列表
     */
    public static void sortFamilyPermissions(String familyUid, String sortList, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("family_uid", familyUid != null ? familyUid : "");
        // sortList is passed as a pre-built string. Its order and format come from the caller.
        params.put("sort_list", sortList != null ? sortList : "");

        RetrofitApis.getApi().familyPermissionSort(params).enqueue(listener);
    }

    /**
     * 请求闪屏图片
     */
    public static void getSplashImages(ApiCallback<SplashImageListResponse> apiCallback) {
        RetrofitApis.getApi().splashImages().enqueue(apiCallback);
    }

    /**
     * 调用后台接口通知谷歌购买结果
     */
    public static void sendGoogleCallback(String receipt_data, String product_id, String transaction_id, ApiCallback<BillingResponse> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("receipt_data", receipt_data != null ? receipt_data : "");
        params.put("product_id", product_id != null ? product_id : "");
        // transaction_id is renamed on the wire to "transaction_identifier". The other two keys
        // match their argument names.
        params.put("transaction_identifier", transaction_id != null ? transaction_id : "");

        RetrofitApis.getApi().moneyGoogleCallback(params).enqueue(listener);
    }

    /**
     * 获取家族详情
     */
    public static void getFamilyInfo(String tUid, String familyUid, ApiCallback<FamilyInfo> apiCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("family_uid", familyUid != null ? familyUid : "");
        // family_uid and t_uid are both sent, empty when null.
        params.put("t_uid", tUid != null ? tUid : "");

        RetrofitApis.getApi().familyInfo(params).enqueue(apiCallback);
    }

    /**
     * 通过类型获取直播列表
     */
    public static void getDiscoverShows(String type, ApiCallback<ShowList> listener) {
        // type is a direct argument of discoverShowList rather than a map entry.
        RetrofitApis.getApi().discoverShowList(type).enqueue(listener);
    }

    /**
     * 家族成员推荐
     */
    public static void getFamilyMembershipRecommends(String familyUid, ApiCallback<FamilyFriendShipRecommendBean> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("family_uid", familyUid != null ? familyUid : "");

        // Only the family id is sent.
        RetrofitApis.getApi().familyMembershipRecommends(params).enqueue(listener);
    }

    /**
     * 请求分享地址
     */
    public static void getLiveScreenshotShareUrl(String room_id, String show_id, String screenshot_uri, ApiCallback<ShareUrl> apiCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", room_id != null ? room_id : "");
        params.put("show_id", show_id != null ? show_id : "");
        // screenshot_uri is expected to be already uploaded. This call only sends its URI.
        params.put("screenshot_uri", screenshot_uri != null ? screenshot_uri : "");

        RetrofitApis.getApi().liveScreenshotShareUrl(params).enqueue(apiCallback);
    }

    /**
     * Channel Tips
     */
    public static void getChannelTips(ApiCallback<Object> listener) {
        RetrofitApis.getApi().channelTips().enqueue(listener);
    }

    /**
     * 请求ticker
     */
    public static void getDiscoverScrolls(ApiCallback<LatestDiscoverScroll> listener) {
        RetrofitApis.getApi().discoverScrolls().enqueue(listener);
    }

    /**
     * 获取热门搜索
     */
    public static void getHotSearch2(ApiCallback<HotSearchList> listener) {
        RetrofitApis.getApi().getHotSearch().enqueue(listener);
    }

    /**
     * 请求关注用户
     */
    public static Call followUser(String tUid, String show_id, String room_id, String refer, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        // The map follows the same optional-key rules as unfollowUser: t_uid is always sent,
        // show_id and room_id only when non-null, and refer only when non-empty.
        params.put("t_uid", tUid != null ? tUid : "");
        if (show_id != null) {
            params.put("show_id", show_id != null ? show_id : "");
        }
        if (room_id != null) {
            params.put("room_id", room_id != null ? room_id : "");
        }

        if (!TextUtils.isEmpty(refer)) {
            params.put("refer", refer);
        }
        // The wrapper passes success, allowResponse and onEnd straight through and adds special
        // handling only for failures.
        ApiCallback<Object> apiListener = new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return listener.allowResponse();
            }

            @Override
            public void onEnd() {
                listener.onEnd();
            }

            @Override
            public void onFail(Throwable error) {
                // Only a StatusError carrying HTTP 409 Conflict takes the unblock path. Any other
                // status or exception goes to listener.onFail unchanged.
                if (error instanceof StatusError) {
                    StatusError statusError = (StatusError) error;
                    // 查看是否需要解除Block
                    if (statusError.getCode() == 409) {
                        // For 409 the caller's onFail is never called. What happens next depends
                        // on which dialog button is pressed.
                        DialogHelper.showUnBlockDialog((dialog1, which) -> {
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog1.dismiss();
                                    // Cancelling dismisses the dialog and calls listener.onEnd so
                                    // the caller can clean up. appointFamily, applyFamilyJoin and
                                    // sendMessage only dismiss on this button.
                                    listener.onEnd();
                                    break;
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog1.dismiss();
                                    // A loading dialog is shown on the top activity, then
                                    // unblockUser runs with FollowRetryCallback. That callback
                                    // receives this wrapper, the original follow arguments and the
                                    // caller's listener.
                                    LoadingDialogHelper.show(DokiBaseActivity.getTopActivity());
                                    DokiApi.unblockUser(tUid, new FollowRetryCallback(this, tUid, show_id, room_id, refer, listener));
                                    break;
                            }
                        });
                    } else {
                        listener.onFail(error);
                    }
                } else {
                    listener.onFail(error);
                }
            }

            @Override
            public void onSuccess(Object result) {
                listener.onSuccess(result);
            }
        };
        // The follow is logged with DeepLinkManager and EventTracker before the request is
        // enqueued. It is recorded even if the server later rejects it.
        DeepLinkManager.logFollow(tUid);
        EventTracker.trackFollowAnchor();

        // The returned Call is the first follow request only. A retry started from the 409 dialog
        // is a separate call that this handle cannot cancel.
        Call<ResponseWrapper<Object>> call = RetrofitApis.getApi().userFollow(params);
        call.enqueue(apiListener);
        return call;
    }

    /**
     * 获取用户直播历史
     */
    public static void getUserShowHistory(String tUid, String filter, int pageIndex, ApiCallback<HistoryShowList> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t_uid", tUid != null ? tUid : "");
        // filter is sent under the key "result_type".
        params.put("result_type", filter != null ? filter : "");
        params.put("page_index", String.valueOf(pageIndex));

        RetrofitApis.getApi().userShowHistory(params).enqueue(listener);
    }

    /**
     * 请求用户答题卡
     */
    public static void getDatiUserCards(ApiCallback<UserCardsResponse> listener) {
        RetrofitApis.getApi().datiUserCards().enqueue(listener);
    }

    /**
     * 请求礼物面板
     */
    public static void getGifts(String room_id, String show_id, ApiCallback<Gifts> listener) {
        HashMap<String, String> params = new HashMap<>();
        // Each id is added only when non-empty, so a call with neither sends an empty map.
        if (!TextUtils.isEmpty(room_id)) {
            params.put("room_id", room_id);
        }

        if (!TextUtils.isEmpty(show_id)) {
            params.put("show_id", show_id);
        }
        RetrofitApis.getApi().giftV3(params).enqueue(listener);

    }

    /**
     * 游戏邀请
     */
    public static void inviteToGame(String game_id, String t_uid, int type, String id, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", game_id != null ? game_id : "");
        params.put("t_uid", t_uid != null ? t_uid : "");
        // type goes out as decimal text.
        params.put("type", type + "");
        params.put("id", id != null ? id : "");

        RetrofitApis.getApi().gameInvite(params).enqueue(listener);

    }

    /**
     * Same parameters as getUserFollowList, but it asks for followers through userFollowerList. An
     * empty uid is sent as "".
     */
    public static void getUserFollowers(String tUid, int pageIndex, ApiCallback<FollowList> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t_uid", tUid != null ? tUid : "");
        params.put("page_index", String.valueOf(pageIndex));

        RetrofitApis.getApi().userFollowerList(params).enqueue(listener);
    }

    /**
     * 解除绑定第三方平台
     */
    public static void unbindPlatform(int platform, ApiCallback<Login> listener) {
        HashMap<String, String> params = new HashMap<>();
        // Only the platform number is sent. Unbinding needs no token, unlike bindPlatform.
        params.put("platform", String.valueOf(platform));

        RetrofitApis.getApi().userUnbind(params).enqueue(listener);
    }

    /**
     * 退出PK
     */
    public static void quitPkLink(String linkId, ApiCallback<PKMatchInfo> apiCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("link_id", linkId != null ? linkId : "");

        RetrofitApis.getApi().pkLinkQuit(params).enqueue(apiCallback);
    }

    /**
     * 热门歌单
     */
    public static void getHotSongs(int pageIndex, ApiCallback<SongList> listener) {
        HashMap<String, String> params = new HashMap<>();
        // Paged with page_index only. Hot songs do not depend on a room or show.
        params.put("page_index", pageIndex + "");

        RetrofitApis.getApi().hotSongList(params).enqueue(listener);
    }

    /**
     * 点歌台已点列表
     */
    public static void getAnchorSongHistory(String roomId, String showId, ApiCallback<SongList> listener) {
        // Both ids are required before the request is built. Otherwise the listener is never
        // called.
        if (!StringUtils.isEmpty(roomId) &&
                !StringUtils.isEmpty(showId)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("room_id", roomId);
            params.put("show_id", showId);

            RetrofitApis.getApi().anchorSongHistoryList(params).enqueue(listener);
        }
    }

    /**
     * 设置家族推送开关
     */
    public static void updatePushSettingsFamily(String familyUid, String enableFamilyAnchor, String disableFamilyAll, ApiCallback<ChannelTips> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("family_uid", familyUid != null ? familyUid : "");

        // Each switch string is sent only when non-empty, so a call with both empty changes
        // nothing except sending family_uid.
        if (!TextUtils.isEmpty(enableFamilyAnchor)) {
            params.put("enable_anchor", enableFamilyAnchor);
        }
        if (!TextUtils.isEmpty(disableFamilyAll)) {
            params.put("disable_all", disableFamilyAll);
        }

        RetrofitApis.getApi().pushSettingsFamily(params).enqueue(listener);
    }

    /**
     * 分类下的歌手
     */
    public static void getArtists2(int artistId, ApiCallback<ArtistList> listener) {
        // Starts from createQueryParamsWithGlobal like postLotteryShare2. The artistId argument is
        // sent as "category_id".
        HashMap<String, String> params = HttpURLCreator.createQueryParamsWithGlobal();
        params.put("category_id", String.valueOf(artistId));

        RetrofitApis.getApi().getArtists(params).enqueue(listener);
    }

    /**
     * 请求AB测试
     */
    public static void getAbTest(ApiCallback<ABTestResponse> apiCallback) {
        RetrofitApis.getApi().abTest().enqueue(apiCallback);
    }

    /**
     * 点歌台购买点歌
     */
    public static void getSongShop(int pageIndex, ApiCallback<BuyKaraokeList> listener) {
        HashMap<String, String> params = new HashMap<>();
        // page_index is the only parameter.
        params.put("page_index", pageIndex + "");

        RetrofitApis.getApi().songShop(params).enqueue(listener);
    }

    /**
     * 加入直播
     */
    public static void joinLive(String roomId, String showId, String previousUid, ApiCallback<LiveJoin> apiCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", roomId != null ? roomId : "");
        params.put("show_id", showId != null ? showId : "");
        // previous_uid is always present, empty when there was no previous user.
        params.put("previous_uid", previousUid != null ? previousUid : "");

        RetrofitApis.getApi().liveJoin(params).enqueue(apiCallback);
    }

    /**
     * 跟主播打招呼
     */
    public static void sayHiLive(String uid, String showId, String tuid, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid != null ? uid : "");
        params.put("show_id", showId != null ? showId : "");
        params.put("tuid", tuid != null ? tuid : "");
        RetrofitApis.getApi().liveSayHi(params).enqueue(listener);
    }

    /**
     * 弹幕事件
     */
    public static void getDanmuEvents(String roomId, String danmuKey, ApiCallback<DanmuEventBean> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", roomId != null ? roomId : "");
        params.put("danmu_key", danmuKey != null ? danmuKey : "");

        RetrofitApis.getApi().evnetsDanmu(params).enqueue(listener);
    }

    /**
     * 上传登录历史
     */
    public static void postLoginHistory2(String device, ApiCallback<LoginHistoryBean> listener) {
        // device is passed as a single direct argument rather than in a map.
        RetrofitApis.getApi().postLoginHistory(device).enqueue(listener);
    }

    /**
     * 接受游戏邀请
     */
    public static void acceptGameInvite(String game_id, String t_uid, int action, ApiCallback<GameAcceptInviteResult> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", game_id != null ? game_id : "");
        params.put("t_uid", t_uid != null ? t_uid : "");
        // action goes out as decimal text, so the same method serves every kind of reply to an
        // invite.
        params.put("action", action + "");

        RetrofitApis.getApi().gameAcceptInvite(params).enqueue(listener);
    }

    /**
     * 获取黑名单列表
     */
    public static void getBlockList(String tUid, int pageIndex, ApiCallback<BlockList> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t_uid", tUid != null ? tUid : "");
        // t_uid and page_index are always present.
        params.put("page_index", String.valueOf(pageIndex));

        RetrofitApis.getApi().userBlockList(params).enqueue(callback);
    }

    /**
     * Unlike getUserDynamic, an empty uid stops the request here, and the listener gets no
     * callback.
     */
    public static void getVideoUserDynamic(String uid, long minCursor, ApiCallback<VideoInfoList> listener) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("t_uid", uid);
        params.put("min_cursor", minCursor + "");

        RetrofitApis.getApi().videoUserDynamic(params).enqueue(listener);
    }

    /**
     * Sends only the page number and parses the same FamilyMembershipMsgList type as
     * getFamilyApplicationList, through a different endpoint.
     */
    public static void getAppointmentList(int pageIndex, ApiCallback<FamilyMembershipMsgList> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page_index", pageIndex + "");
        RetrofitApis.getApi().appointmentList(params).enqueue(listener);

    }

    /**
     * 福袋事件
     */
    public static void getLuckyBagEvents(long luckyBagId, ApiCallback<LuckyBagResult> listener) {
        HashMap<String, String> params = new HashMap<>();
        // The long id is sent as its decimal text.
        params.put("lucky_bag_id", String.valueOf(luckyBagId));

        RetrofitApis.getApi().eventsLuckyBag(params).enqueue(listener);
    }

    /**
     * 直播列表
     *
     * @param name  搜索关键字
     */
    public static void requestShowList2(String roomId, int pageIndex, String name, ApiCallback<ShowList> listener) {
        // roomId, a non-negative page and a non-empty name are all required. roomId goes as a
        // direct argument of requestShowList, while name and page_index go in the map.
        // getFeedContentList uses the same guard.
        if (!TextUtils.isEmpty(roomId) && pageIndex >= 0 && !TextUtils.isEmpty(name)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("name", name);
            params.put("page_index", pageIndex + "");
            RetrofitApis.getApi().requestShowList(roomId, params).enqueue(listener);
        }
    }

    /**
     * 请求主播头像框
     */
    public static void getAnchorAvatarBorder(ApiCallback<AnchorAvatarInfo> listener) {
        RetrofitApis.getApi().anchorAvatarBorder().enqueue(listener);
    }

    /**
     * 请求视频详情
     */
    public static void getVideoDetail(long videoId, ApiCallback<VideoDetailInfo> listener) {
        HashMap<String, String> params = new HashMap<>();
        // video_id is sent without a zero check, unlike deleteVideo.
        params.put("video_id", videoId + "");

        RetrofitApis.getApi().videoDetailInfo(params).enqueue(listener);
    }

    /**
     * PK邀请
     */
    public static void invitePk(String blue_uid, String blue_show_id, String link_track_id, ApiCallback<InviteFriendBean> apiCallback) {
        HashMap<String, String> params = new HashMap<>();
        // The blue side's show id is sent under "show_id". blue_uid and link_track_id keep their
        // names.
        params.put("show_id", blue_show_id != null ? blue_show_id : "");
        params.put("blue_uid", blue_uid != null ? blue_uid : "");
        params.put("link_track_id", link_track_id != null ? link_track_id : "");

        RetrofitApis.getApi().pkInvite(params).enqueue(apiCallback);
    }

    /**
     * 情人节活动购买
     */
    public static void buyValentine2019(String uid, String t_uid, long date_timestamp, String eventName, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid != null ? uid : "");
        params.put("t_uid", t_uid != null ? t_uid : "");
        params.put("event_name", eventName != null ? eventName : "");
        // The timestamp is sent exactly as given. Its unit is whatever the caller uses.
        params.put("date_timestamp", date_timestamp + "");

        RetrofitApis.getApi().valentine2019Buy(params).enqueue(listener);
    }

    /**
     * 关注答题直播间
     */
    public static void getDatiFollowQuizRoom(ApiCallback<Object> listener) {
        // Takes no parameters.
        RetrofitApis.getApi().datiFollowQuizRoom().enqueue(listener);
    }

    /**
     * 请求家族开播推送设置
     */
    public static void getPushSettingsFamily2(String familyUid, ApiCallback<FamilyPushBean> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("family_uid", familyUid != null ? familyUid : "");

        RetrofitApis.getApi().getPushSettingsFamily(params).enqueue(listener);
    }

    /**
     * 分享答题卡或排名
     */
    public static void shareDatiChat(String type, int round, String group_ids, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        // type and round are always sent. group_ids is added only when non-empty.
        params.put("type", type != null ? type : "");
        params.put("round", round + "");
        if (!TextUtils.isEmpty(group_ids))
            params.put("group_ids", group_ids);

        RetrofitApis.getApi().datiShareChat(params).enqueue(listener);
    }

    /**
     * 家族申请列表
     */
    public static void getFamilyApplicationList(int pageIndex, ApiCallback<FamilyMembershipMsgList> listener) {
        HashMap<String, String> params = new HashMap<>();
        // Paged application list. getAppointmentList parses the same result type from another
        // endpoint.
        params.put("page_index", pageIndex + "");

        RetrofitApis.getApi().familyAplicationList(params).enqueue(listener);
    }

    /**
     * 消息列表
     */
    public static void getMessageNews(long maxId, ApiCallback<ConversationList> listener) {
        // maxId is a direct argument of msgNewsV2, with no positive check, unlike getMessages.
        RetrofitApis.getApi().msgNewsV2(maxId).enqueue(listener);
    }

    /**
     * 点击日志上报
     */
    public static void reportPlink(int type, String data, ApiCallback<PLinkBean> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        // data is sent as an opaque string, empty when null.
        params.put("data", data != null ? data : "");

        RetrofitApis.getApi().plinkReport(params).enqueue(listener);
    }

    /**
     * 个人贡献榜
     */
    public static void getUserContributions(String t_uid, int page_index, int count, ApiCallback<Contribution> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t_uid", t_uid != null ? t_uid : "");
        // count is sent only when positive, so 0 or a negative value lets the server choose the
        // page size. For example, count 20 adds count="20".
        if (count > 0) {
            params.put("count", String.valueOf(count));
        }
        params.put("page_index", String.valueOf(page_index));

        RetrofitApis.getApi().userContributions(params).enqueue(listener);
    }

    /**
     * 获取动态通知
     */
    public static void getUserDynamicNotice(String uid, long maxCursor, ApiCallback<DynamicNoticeList> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid != null ? uid : "");
        // Notices are paged backwards by max_cursor.
        params.put("max_cursor", String.valueOf(maxCursor));

        RetrofitApis.getApi().userDynamicNotice(params).enqueue(listener);
    }

    /**
     * 获取聊天室公告
     */
    public static void getGroupNotice2(String sid, ApiCallback<GroupNotifyData> listener) {
        HashMap<String, String> params = new HashMap<>();
        // Only the session id is sent.
        params.put("sid", sid != null ? sid : "");

        RetrofitApis.getApi().getGroupNotice(params).enqueue(listener);
    }

    /**
     * 更换直播间背景
     */
    public static void changeLiveBackground(int voice_bg_id, String show_id, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        // voice_bg_id is always sent. show_id is added only when non-empty.
        params.put("voice_bg_id", voice_bg_id + "");
        if (!TextUtils.isEmpty(show_id)) {
            params.put("show_id", show_id);
        }
        RetrofitApis.getApi().changeLiveBg(params).enqueue(listener);
    }

    /**
     * 获取关注的短视频流
     */
    public static void getFollowVideos(long cursor, ApiCallback<FollowVideoInfoList> listener) {
        HashMap<String, String> params = new HashMap<>();
        // A single cursor pages the follow feed.
        params.put("cursor", cursor + "");

        RetrofitApis.getApi().userFollowTimeVideo(params).enqueue(listener);
    }

    /**
     * 送礼感谢
     */
    public static void sendGiftThanks2(String uid, String show_id, String tuid, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid != null ? uid : "");
        params.put("show_id", show_id != null ? show_id : "");
        params.put("tuid", tuid != null ? tuid : "");

        RetrofitApis.getApi().sendGiftThanks(params).enqueue(listener);
    }

    /**
     * 请求排行榜内容
     */
    public static void getRankContent(int pageIndex, final String rankType, final String rank_id, ApiCallback<RankContent> listener) {
        // A negative page or an empty rankType or rank_id returns without a request. rankType and
        // rank_id are direct arguments of rankContent, and only page_index is in the map.
        if (pageIndex < 0 || TextUtils.isEmpty(rankType) || TextUtils.isEmpty(rank_id)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("page_index", String.valueOf(pageIndex));
        RetrofitApis.getApi().rankContent(rankType, rank_id, params).enqueue(listener);
    }

    /**
     * 获取敏感词
     */
    public static void getSensitiveWords(ApiCallback<SensitiveWordListBean> listener) {
        HashMap<String, String> params = new HashMap<>();
        // The room comes from LiveManager, not from an argument, so outside a room room_id is sent
        // empty.
        params.put("room_id", LiveManager.getInstance().getRoomId() != null ? LiveManager.getInstance().getRoomId() : "");

        RetrofitApis.getApi().getSensitiveWord(params).enqueue(listener);
    }

    /**
     * 删除用户直播历史记录
     */
    public static void deleteShowHistory(int record_type, String show_id, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("show_id", show_id != null ? show_id : "");
        // record_type is sent under the key "delete_record".
        params.put("delete_record", record_type + "");

        RetrofitApis.getApi().userDeleteShowHistory(params).enqueue(listener);
    }

    // 修改推送接收设置
    public static void updatePushNotification(Map<String, String> map, ApiCallback<Object> listener) {
        // The caller's map is nested under one key, so the JSON looks like
        // {"push_notification":{...}}. The map is serialised as given, including any null values
        // it holds.
        HashMap<String, Object> params = new HashMap<>();
        params.put("push_notification", map);
        RequestBody requestBody = RequestBody.create(jsonMediaType, JacksonUtils.writeValueAsString(params));
        // Posts to the same updateUserSetting endpoint as updateUserSetting2 and
        // updateKaraokeOption.
        RetrofitApis.getApi().updateUserSetting(requestBody).enqueue(listener);
    }

    /**
     * 搜索家族成员
     */
    public static void searchFamily(String searchTerm, String family_uid, int pageIndex, ApiCallback<FamilyInviteSearchBean> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("search_term", searchTerm != null ? searchTerm : "");
        params.put("family_uid", family_uid != null ? family_uid : "");
        // All three keys are always sent.
        params.put("page_index", pageIndex + "");

        RetrofitApis.getApi().familySearch(params).enqueue(listener);
    }

    /**
     * 听众收藏歌单
     */
    public static void getAudienceFavorites(String roomId, String showId, int pageIndex, ApiCallback<SongList> listener) {
        // Both ids are required. page_index is added only after the guard passes.
        if (!StringUtils.isEmpty(roomId) && !StringUtils.isEmpty(showId)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("room_id", roomId);
            params.put("show_id", showId);
            params.put("page_index", pageIndex + "");

            RetrofitApis.getApi().audienceFavoriteList(params).enqueue(listener);
        }
    }

    /**
     * 全局同步
     */
    public static void syncGw(String roomId, String showId, ApiCallback<GwSyncInfo> listener) {
        // Starts from the global query map like syncGw's siblings, then adds room_id and show_id,
        // empty when null.
        HashMap<String, String> params = HttpURLCreator.createQueryParamsWithGlobal();
        params.put("room_id", roomId != null ? roomId : "");
        params.put("show_id", showId != null ? showId : "");

        RetrofitApis.getApi().gwSync(params).enqueue(listener);
    }

    /**
     * 提交操作记录，带当前直播的show_id
     */
    public static void submitActions(Map[] map, ApiCallback<Object> listener) {

        // The actions array is serialised into the JSON body under "actions", giving
        // {"actions":[{...},{...}]}.
        HashMap<String, Object> params = new HashMap<>();
        params.put("actions", map);
        HashMap<String, String> headParams = new HashMap<>();
        // show_id goes in a separate map, the second argument of optActionsSubmit, and only while
        // a current show with a non-empty showId exists. Otherwise that map is empty.
        if (LiveManager.getInstance().getCurrentShow() != null && !TextUtils.isEmpty(LiveManager.getInstance().getCurrentShow().showId)) {
            headParams.put("show_id", LiveManager.getInstance().getCurrentShow().showId);
        }
        RequestBody requestBody = RequestBody.create(jsonMediaType, JacksonUtils.writeValueAsString(params));
        // submitActionsNow uses the single-argument overload of optActionsSubmit and never adds
        // show_id.
        RetrofitApis.getApi().optActionsSubmit(requestBody, headParams).enqueue(listener);
    }

    /**
     * 开启卡拉OK
     */
    public static void updateKaraokeOption(boolean kara_opt, ApiCallback<Object> listener) {
        HashMap<String, Object> params = new HashMap<>();
        //1:on 0:off
        params.put("kara_opt", (kara_opt ? 1 : 0) + "");
        Show show = LiveManager.getInstance().getCurrentShow();
        // show_id and room_id are sent only when Show.isValid accepts the current show. Otherwise
        // the body holds kara_opt alone.
        if (Show.isValid(show)) {
            params.put("show_id", show.showId);
            params.put("room_id", show.roomId);
        }

        RequestBody requestBody = RequestBody.create(jsonMediaType, JacksonUtils.writeValueAsString(params));
        RetrofitApis.getApi().updateUserSetting(requestBody).enqueue(listener);

    }

    /**
     * 成员详情
     */
    public static void getFamilyMembers(String familyUid, int pageIndex, ApiCallback<FamilyMemberListBean> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("family_uid", familyUid != null ? familyUid : "");
        // family_uid and page_index are always sent.
        params.put("page_index", pageIndex + "");

        RetrofitApis.getApi().familyMemberDetail(params).enqueue(callback);
    }

    /**
     * 转盘主播展示
     */
    public static void getLotteryAnchorDisplay(ApiCallback<LotteryAnchorDisplayData> listener) {
        HashMap<String, String> params = new HashMap<>();
        // The same two fixed names are sent by every prize-wheel method in this class.
        params.put("lottery_name", "flipped_wheel");
        params.put("lottery_type", "prize_wheel");

        RetrofitApis.getApi().lotteryAnchorDisplay(params).enqueue(listener);
    }

    /**
     * Fetches one page of background music for a category. Both ints are sent as decimal text,
     * with no range check.
     */
    public static void getVideoBgmList(int category_id, int page_index, ApiCallback<VideoBgmList> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("category_id", String.valueOf(category_id));
        params.put("page_index", String.valueOf(page_index));
        RetrofitApis.getApi().videoBgmList(params).enqueue(callback);
    }

    /**
     * 更新设置预告
     */
    public static void updatePrenotice2(PreNoticeItem item, ApiCallback<PreNoticeItem> listener) {
        // A null item is ignored without a callback.
        if (item == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // calendar_id comes from item.mId and identifies the notice being updated.
        params.put("calendar_id", String.valueOf(item.mId));
        // Unlike createPrenotice2, start_time is always sent here, even when it is 0.
        params.put("start_time", String.valueOf(item.mStartTime));
        params.put("name", item.mPreNoticeDescription != null ? item.mPreNoticeDescription : "");
        params.put("location", item.mLocation != null ? item.mLocation : "");
        // cover_url is sent only when both the cover object and its uri are non-null.
        if (item.mCoverUrl != null && item.mCoverUrl.uri != null) {
            params.put("cover_url", item.mCoverUrl.uri);
        }
        params.put("detail", item.mPreNoticeDetail != null ? item.mPreNoticeDetail : "");
        // channel is sent only when a category is set. A category without a name sends channel="".
        if (item.channelCategory != null) {
            params.put("channel", item.channelCategory.name != null ? item.channelCategory.name : "");
        }
        // topics always goes through CommonUtils.urlEncodeJoin, whatever the list holds.
        params.put("topics", CommonUtils.urlEncodeJoin(item.topics));

        RetrofitApis.getApi().updatePrenotice(params).enqueue(listener);
    }

    /**
     * Lists the families a user has joined, one page at a time. t_uid is added only when
     * non-empty, so an empty value lets the server pick the user.
     */
    public static void getJoinedFamilies(int pageIndex, String t_uid, ApiCallback<JoinedFamilyListInfo> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page_index", pageIndex + "");
        if (!TextUtils.isEmpty(t_uid)) {
            params.put("t_uid", t_uid);
        }
        RetrofitApis.getApi().familyJoinedList(params).enqueue(listener);
    }

    /**
     * Follows several users with one userFollow request. It has no 409 unblock dialog, unlike
     * followUser, and does not return the Call.
     */
    public static void followUsers(String[] t_uids, String show_id, String room_id, String refer, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        // StringUtils.join gives one comma-separated string, so ["a","b"] becomes t_uids="a,b".
        // The loop below iterates the same array, so it must not be null.
        params.put("t_uids", StringUtils.join(t_uids, ","));
        if (show_id != null) {
            params.put("show_id", show_id);
        }
        if (room_id != null) {
            params.put("room_id", room_id);
        }

        if (!TextUtils.isEmpty(refer)) {
            params.put("refer", refer);
        }

        RetrofitApis.getApi().userFollow(params).enqueue(listener);
        // Each uid is logged with DeepLinkManager after the request is enqueued, then one tracking
        // event covers the whole batch.
        for (String t_uid : t_uids) {
            DeepLinkManager.logFollow(t_uid);
        }
        EventTracker.trackFollowAnchor();

    }

    /**
     * 获取邀约
     */
    public static void getDateInvitation(ApiCallback<DatiInvitationResponse> listener) {
        RetrofitApis.getApi().dateInvitation().enqueue(listener);
    }


    /**
     * 关闭Tip
     */
    public static void removeChannelTip(String channelId, int tip_id, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        // The tip is identified by channel_id and tip_id together.
        params.put("channel_id", channelId != null ? channelId : "");
        params.put("tip_id", tip_id + "");
        RetrofitApis.getApi().channelRemoveTip(params).enqueue(listener);
    }

    /**
     * get全局弹幕
     */
    public static void getGwBarrage(String roomId, String showId, ApiCallback<DanmuEventBean> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("room_id", roomId != null ? roomId : "");
        params.put("show_id", showId != null ? showId : "");
        // Same room and show keys as syncGw, but without the global parameter map.
        RetrofitApis.getApi().gwBarrage(params).enqueue(listener);
    }

    /**
     * 设置聊天室公告
     */
    public static void postGroupNotice2(String sid, String notice, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", sid != null ? sid : "");
        // change_type 2 goes with posting notice text. updateGroupNoticeLike calls the same
        // endpoint with 1.
        params.put("change_type", 2 + "");
        params.put("notice", notice != null ? notice : "");
        // A fresh random UUID is sent as client_id on every call, so two identical notices still
        // carry different ids.
        params.put("client_id", UUID.randomUUID().toString());
        RetrofitApis.getApi().postGroupNotice(params).enqueue(listener);
    }

    /**
     * 棒球活动得分
     */
    public static void getBaseballAddScore2(String roomId, ApiCallback<BaseBallModel> listener) {
        HashMap<String, String> params = new HashMap<>();
        // Only room_id is sent for this read. postBaseballAddScore2 adds the user, show and score.
        params.put("room_id", roomId != null ? roomId : "");

        RetrofitApis.getApi().getBaseballAddScore(params).enqueue(listener);
    }

    /**
     * 检查用户是否有权限设置预告
     */
    public static void checkPreNoticePermission(ApiCallback<CheckPreNoticePermissionResponse> listener) {
        // Takes no parameters.
        RetrofitApis.getApi().checkPermissionPronotice().enqueue(listener);
    }

    /**
     * 用户信息
     */
    public static void requestUserInfo2(String t_uid, String room_id, String family_uid, List<String> displayFields, ApiCallback<User> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t_uid", t_uid != null ? t_uid : "");
        // room_id and family_uid are optional and left out when empty.
        if (!TextUtils.isEmpty(room_id)) {
            params.put("room_id", room_id);
        }
        if (!TextUtils.isEmpty(family_uid)) {
            params.put("family_uid", family_uid);
        }


        if (displayFields != null) {
            // Requesting "check_level_permissions" adds that key with a fixed value. The value is
            // a literal and is not derived from the list.
            if (displayFields.contains("check_level_permissions")) {
                params.put("check_level_permissions", "level_permission_heartbeat_icon");
            }

            // While a current show has both ids, its show_id and room_id are written after the
            // caller's room_id and replace it. This happens only when displayFields is non-null.
            Show show = LiveManager.getInstance().getCurrentShow();
            if (show != null && show.showId != null && show.roomId != null) {
                params.put("show_id", show.showId);
                params.put("room_id", show.roomId);
            }
        }

        // extra_fields is always set from User.getExtraFieldsStr, even when displayFields is null.
        params.put("extra_fields", User.getExtraFieldsStr(displayFields));
        RetrofitApis.getApi().requestUserInfo(params).enqueue(listener);
    }

    /**
     * 搜索歌单
     *
     * @param query 搜索关键字
     */
    public static void doResearch2(int pageIndex, String query, String roomId, String showId, ApiCallback<SongList> apiCallback) {
        HashMap<String, String> params = new HashMap<>();
        // All four keys are always sent, with the query and ids empty when null.
        params.put("query", query != null ? query : "");
        params.put("page_index", String.valueOf(pageIndex));
        params.put("room_id", roomId != null ? roomId : "");
        params.put("show_id", showId != null ? showId : "");
        RetrofitApis.getApi().doResearch(params).enqueue(apiCallback);
    }

    /**
     * 确定参加PK
     */
    public static void confirmPkLink(String linkId, String showId, String linkTractId, ApiCallback<PKMatchInfo> apiCallback) {
        HashMap<String, String> params = new HashMap<>();
        // The PK is confirmed with link_track_id, link_id and show_id together. The argument
        // linkTractId supplies the track id.
        params.put("link_track_id", linkTractId != null ? linkTractId : "");
        params.put("link_id", linkId != null ? linkId : "");
        params.put("show_id", showId != null ? showId : "");

        RetrofitApis.getApi().pkLinkConfirm(params).enqueue(apiCallback);
    }

    /**
     * 视频排行榜
     */
    public static void getVideoTopList(int pageIndex, int type, ApiCallback<VideoInfoList> apiCallback) {
        // A negative page is clamped to 0, so -3 requests page 0. No upper bound is applied.
        pageIndex = pageIndex < 0 ? 0 : pageIndex;

        // Starts from the global query map, like getArtists2 and syncGw.
        HashMap<String, String> params = HttpURLCreator.createQueryParamsWithGlobal();
        params.put("page_index", pageIndex + "");
        params.put("type", type + "");

        RetrofitApis.getApi().videoTopList(params).enqueue(apiCallback);
    }

    /**
     * 上报当前的自动打招呼设置
     */
    public static void autoSayHi2(int auto_sayhi, ApiCallback<AnchorAutoGreetData> listener) {
        HashMap<String, String> params = new HashMap<>();
        // Only the setting's number is sent.
        params.put("auto_sayhi", String.valueOf(auto_sayhi));
        RetrofitApis.getApi().autoSayHi(params).enqueue(listener);
    }

    /**
     * 喜欢视频
     */
    public static void likeVideo(long videoId, int like, String tUid, ApiCallback<Object> apiCallback) {
        // An empty tUid returns without a request. like is sent as its number.
        if (TextUtils.isEmpty(tUid)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("video_id", videoId + "");
        params.put("t_uid", tUid);
        params.put("like", like + "");

        RetrofitApis.getApi().videoLike(params).enqueue(apiCallback);
    }

    /**
     * 主播上报敏感词
     */
    public static void postSensitiveWord2(int optType, String words, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("opt_type", optType + "");
        // Requires AccountManager to have a current user, which is read twice. A null uid is sent
        // as "".
        params.put("uid", AccountManager.getInstance().getCurrentUser().uid != null ? AccountManager.getInstance().getCurrentUser().uid : "");
        params.put("block_words", words != null ? words : "");
        RetrofitApis.getApi().postSensitiveWord(params).enqueue(listener);
    }

    /**
     * 直播间浮层接口
     */
    public static void getLiveFloatList(String roomId, String showId, ArrayList<Integer> ids, ApiCallback<ActivityEntranceInfoList> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("show_id", showId != null ? showId : "");
        params.put("room_id", roomId != null ? roomId : "");
        // A null or empty list leaves icon_ids out entirely.
        if (ids != null && !ids.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            // The loop writes a comma after every id except the last, so [3, 7, 9] becomes "3,7,9"
            // and a single [5] becomes "5".
            for (int i = 0; i < ids.size(); i++) {
                if (i != ids.size() - 1) {
                    stringBuilder.append(ids.get(i)).append(",");
                } else {
                    stringBuilder.append(ids.get(i));
                }
            }
            params.put("icon_ids", stringBuilder.toString());
        }
        RetrofitApis.getApi().liveFloatList(params).enqueue(listener);
    }

    /**
     * 删除标签
     */
    public static void deleteVideoTag2(String tag, ApiCallback<Object> apiCallback) {
        // An empty tag returns silently, as in addVideoTag2.
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("tag", tag);
        RetrofitApis.getApi().deleteVideoTag(params).enqueue(apiCallback);
    }

    /**
     * 删除视频
     */
    public static void deleteVideo(long videoId, ApiCallback<Object> apiCallback) {
        // videoId 0 is treated as no video: nothing is sent and the listener is not called.
        if (videoId == 0) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("video_id", videoId + "");

        RetrofitApis.getApi().videoDelete(params).enqueue(apiCallback);
    }

    /**
     * 直播新贡献榜
     */
    public static void getUserContributionsV2(String tUid, String showId, String sort, int pageIndex, int count, ApiCallback<NewContribution> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t_uid", tUid != null ? tUid : "");
        params.put("show_id", showId != null ? showId : "");

        // count follows the same rule as in getUserContributions: it is sent only when positive.
        if (count > 0) {
            params.put("count", String.valueOf(count));
        }
        params.put("page_index", String.valueOf(pageIndex));

        // sort is a separate argument of userContributionsV2, outside the map.
        RetrofitApis.getApi().userContributionsV2(sort, params).enqueue(callback);
    }

    /**
     * 修改家族信息
     */
    public static void updateFamilyInfo2(String familyUid, String name, String avatar_uri, String introduction, ApiCallback<UpdateFamilyInfoResponse> apiCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("family_uid", familyUid != null ? familyUid : "");
        // name and avatar_uri are sent only when non-empty, so an empty string leaves them
        // unchanged on the server.
        if (!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        if (!TextUtils.isEmpty(avatar_uri)) {
            params.put("avatar_uri", avatar_uri);
        }
        // introduction is checked only for null, so an empty string is sent and reaches the
        // server.
        if (introduction != null) {
            params.put("introduction", introduction);
        }

        RetrofitApis.getApi().updateFamilyInfo(params).enqueue(apiCallback);
    }

    /**
     * Pages the answer-reward winners with a "page" key rather than "page_index".
     */
    public static void getDatiAwardUsers(int page, ApiCallback<RewardUsersInfo> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page + "");

        RetrofitApis.getApi().datiAwardUsers(params).enqueue(listener);
    }

    /**
     * 新开播状态
     */
    public static void startLive(Show show, LivePrestart livePrestart, Address location, ApiCallback<Show> listener) {
        // Show.isValid must accept the show. Otherwise nothing is sent and the listener is not
        // called.
        if (!Show.isValid(show)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("show_id", show.showId != null ? show.showId : "");
        params.put("room_id", show.roomId != null ? show.roomId : "");
        // type is sent with String.valueOf, so the numeric type goes out as its digits.
        params.put("type", String.valueOf(show.type));
        params.put("name", show.name != null ? show.name : "");
        params.put("location", show.location != null ? show.location : "");
        params.put("channel", show.channel != null ? show.channel : "");
        params.put("topics", CommonUtils.urlEncodeJoin(show.topics));
        params.put("welcome_msg", show.welcome_msg != null ? show.welcome_msg : "");

        // Location keys are added only when an Address is given. Android's getLatitude and
        // getLongitude throw IllegalStateException if the Address has no coordinates set.
        if (location != null) {
            params.put("latitude", location.getLatitude() + "");
            params.put("longitude", location.getLongitude() + "");
            params.put("country_code", location.getCountryCode() != null ? location.getCountryCode() : "");
            params.put("city", location.getLocality() != null ? location.getLocality() : "");
            params.put("sub_admin_area", location.getSubAdminArea() != null ? location.getSubAdminArea() : "");
            // getLocality feeds both "city" and "locality". Null text fields become "".
            params.put("locality", location.getLocality() != null ? location.getLocality() : "");
            params.put("sub_locatity", location.getSubLocality() != null ? location.getSubLocality() : "");
        }

        // The cover is sent only when LiveManager.coverChanged is set and the show has a non-empty
        // cover uri, so an unchanged cover is not sent again.
        if (LiveManager.getInstance().coverChanged && show.coverUrl != null && !TextUtils.isEmpty(show.coverUrl.uri)) {
            params.put("cover_uri", show.coverUrl.uri);
        }

        if (livePrestart != null) {
            // show_type is sent whenever prestart data exists.
            params.put("show_type", livePrestart.show_type + "");
            // voice_bg_id is added from voice_bg_conf.default_id only when show_type equals 1 and
            // that config is present.
            if (livePrestart.show_type == 1 && livePrestart.voice_bg_conf != null) {
                params.put("voice_bg_id", livePrestart.voice_bg_conf.default_id + "");
            }
        }
        RetrofitApis.getApi().liveStart(params).enqueue(listener);
    }

    /**
     * 家族任命
     */
    public static void appointFamily(String familyUid, String tUid, String detail, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("family_uid", familyUid != null ? familyUid : "");
        params.put("t_uid", tUid != null ? tUid : "");
        if (!TextUtils.isEmpty(detail)) {
            params.put("detail", detail);
        }

        // Same 409 handling as followUser. Cancelling only dismisses the dialog, so the caller's
        // listener gets neither onFail nor onEnd from that path.
        ApiCallback<Object> callback = new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return listener.allowResponse();
            }

            @Override
            public void onEnd() {
                listener.onEnd();
            }

            @Override
            public void onFail(Throwable error) {
                if (error instanceof StatusError) {
                    StatusError statusError = (StatusError) error;
                    // 查看是否需要解除Block
                    if (statusError.getCode() == 409) {
                        DialogHelper.showUnBlockDialog((dialog, which) -> {
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    LoadingDialogHelper.show(DokiBaseActivity.getTopActivity());
                                    // Confirming shows a loading dialog and unblocks tUid.
                                    // AppointRetryCallback receives this callback, the appointment
                                    // arguments and the listener.
                                    DokiApi.unblockUser(tUid, new AppointRetryCallback(this, familyUid, tUid, detail, listener));
                                    break;
                            }
                        });
                    } else {
                        listener.onFail(error);
                    }
                } else {
                    listener.onFail(error);
                }
            }

            @Override
            public void onSuccess(Object result) {
                listener.onSuccess(result);
            }
        };
        // The first request goes through the wrapper, so a 409 reply reaches the dialog logic
        // above.
        RetrofitApis.getApi().familyAppoint(params).enqueue(callback);
    }

    /**
     * 消息删除
     */
    public static void deleteMessage(String sid, String msgId, ApiCallback<EmptyData> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", sid != null ? sid : "");
        // Both ids are always sent, empty when null.
        params.put("msg_id", msgId != null ? msgId : "");

        RetrofitApis.getApi().msgDelete(params).enqueue(listener);
    }

    /**
     * feed列表
     *
     * @param name  搜索关键字
     */
    public static void getFeedContentList(String roomId, int pageIndex, String name, ApiCallback<FeedContentList> listener) {
        // Same guard as requestShowList2: roomId, a non-negative page and a non-empty name are all
        // required.
        if (!TextUtils.isEmpty(roomId) && pageIndex >= 0 && !TextUtils.isEmpty(name)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("name", name);
            params.put("page_index", pageIndex + "");
            RetrofitApis.getApi().requestFeedContentList(roomId, params).enqueue(listener);
        }
    }

    /**
     * 更新PK开关
     */
    public static void updatePkSwitch(boolean enablePk, ApiCallback<InviteSwitchBean> listener) {
        HashMap<String, String> params = new HashMap<>();
        // The boolean becomes "1" or "0" for the "pk" key.
        params.put("pk", enablePk ? "1" : "0");

        RetrofitApis.getApi().pkSwitch(params).enqueue(listener);
    }

    /**
     * 结束直播状态
     */
    public static void stopLive(Show show, ApiCallback<AnchorLiveStop> listener) {
        // Stopping needs a show that Show.isValid accepts. It sends only show_id, room_id and
        // type, unlike startLive's full set.
        if (!Show.isValid(show)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("show_id", show.showId != null ? show.showId : "");
        params.put("room_id", show.roomId != null ? show.roomId : "");
        params.put("type", String.valueOf(show.type));

        RetrofitApis.getApi().liveStop(params).enqueue(listener);
    }

    /**
     * 登录送礼
     */
    public static void sendLoginGift(String tuid, String room_id, int count, final ApiCallback<Object> listener) {
        // Arguments are passed straight to getLoginSendGift without null swapping.
        RetrofitApis.getApi().getLoginSendGift(tuid, room_id, count).enqueue(listener);
    }

    /**
     * 直播间举报
     */
    public static void reportAbuse(String reason, int type, String tuid, String liveCoverUrl, int msgId, String detail, ApiCallback<Object> listener) {

        String requestKey;

        // The report type picks which key the target id goes under: 102 uses video_id, 103 uses
        // comment_id, 101 uses calendar_id, and any other value uses show_id.
        switch (type) {
            case 102:
                requestKey = "video_id";
                break;
            case 103:
                requestKey = "comment_id";
                break;
            case 101:
                requestKey = "calendar_id";
                break;
            default:
                requestKey = "show_id";
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("t_uid", tuid != null ? tuid : "");
        if (!TextUtils.isEmpty(detail)) {
            params.put("content", detail);
        }
        // msg_id is sent only for 0 or above, so -1 leaves it out.
        if (msgId >= 0) {
            params.put("msg_id", String.valueOf(msgId));
        }
        // The liveCoverUrl argument is the value stored under the chosen key. For type 102 with
        // liveCoverUrl "555", the map gets video_id="555".
        if (!TextUtils.isEmpty(liveCoverUrl)) {
            params.put(requestKey, liveCoverUrl);
        }

        // reason is a separate argument of postLiveReportAbuse. All other fields travel in the
        // map.
        RetrofitApis.getApi().postLiveReportAbuse(reason, params).enqueue(listener);
    }

    /**
     * 通知服务器存储PUSH TOKEN
     */
    public static void submitPushToken(String token, boolean enable_push, String push_source, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token != null ? token : "");
        // source is sent only when non-empty.
        if (!TextUtils.isEmpty(push_source)) {
            params.put("source", push_source);
        }
        // String.valueOf(boolean) sends "true" or "false", not 1 or 0 as elsewhere in this class.
        params.put("enabled", String.valueOf(enable_push));

        RetrofitApis.getApi().pushTokenSubmit(params).enqueue(listener);
    }

    /**
     * 上传video
     */
    public static Call uploadVideo2(String fileUri, long videoId, UploadCallback<UploadResponse> listener) {
        File file = new File(fileUri);
        // The upload is always labelled video/mp4, with the id of the video it belongs to sent as
        // text.
        RequestBody fileBody = RequestBody.create(MediaType.parse("video/mp4"), file);
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();
        requestBodyBuilder.setType(MultipartBody.FORM);
        requestBodyBuilder.addFormDataPart("file", file.getName(), fileBody);
        requestBodyBuilder.addFormDataPart("video_id", "" + videoId);

        List<MultipartBody.Part> parts = requestBodyBuilder.build().parts();
        // A one-off Retrofit and client carry an UploadInterceptor built from the same listener
        // that gets the result. The shared client stays untouched.
        Retrofit.Builder builder = RetrofitApis.getRetrofit().newBuilder();
        OkHttpClient.Builder clientBuilder = ClientManager.instance().getRetrofitClient().newBuilder();
        clientBuilder.addInterceptor(new UploadInterceptor(listener));
        builder.client(clientBuilder.build());
        Call<ResponseWrapper<UploadResponse>> call = RetrofitApis.createApi(builder.build()).uploadVideo(parts);
        // Enqueued before returning, so the caller gets a handle it can use to cancel the upload.
        call.enqueue(listener);
        return call;
    }

    /**
     * 上传视频封面
     */
    public static Call uploadVideoCover2(String fileUri, long videoId, ApiCallback<ImageUpload> listener) {
        File file = new File(fileUri);
        // The cover upload uses the shared API without an interceptor, unlike uploadVideo2, and is
        // always labelled image/jpeg.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();
        requestBodyBuilder.setType(MultipartBody.FORM);
        requestBodyBuilder.addFormDataPart("file", file.getName(), fileBody);
        requestBodyBuilder.addFormDataPart("video_id", "" + videoId);

        List<MultipartBody.Part> parts = requestBodyBuilder.build().parts();
        Call<ResponseWrapper<ImageUpload>> call = RetrofitApis.getApi().uploadVideoCover(parts);
        call.enqueue(listener);
        return call;
    }

    // 提交操作记录
    public static void submitActionsNow(Map[] map, ApiCallback<Object> listener) {
        // Same JSON body as submitActions, but without show_id. It uses the one-argument overload
        // of optActionsSubmit.
        HashMap<String, Object> params = new HashMap<>();
        params.put("actions", map);

        RequestBody requestBody = RequestBody.create(jsonMediaType, JacksonUtils.writeValueAsString(params));
        RetrofitApis.getApi().optActionsSubmit(requestBody).enqueue(listener);
    }

    /**
     * 标记消息已读
     */
    public static void markMessagesRead(List<MarkReadInfo> infoList, ApiCallback<Object> listener) {
        // The list is wrapped in MarkReadList so the JSON gets that object's shape rather than a
        // bare array.
        MarkReadList markReadModel = new MarkReadList();
        markReadModel.list = infoList;
        String jsonString = JacksonUtils.writeValueAsString(markReadModel);
        // A null serialisation result ends the method without a request and without any listener
        // callback.
        if (jsonString == null) {
            return;
        }

        // Parses a media type without a charset instead of the shared jsonMediaType.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonString);
        RetrofitApis.getApi().msgMarkRead(body).enqueue(listener);
    }

    /**
     * 声音分享图片
     */
    public static void getVoiceShareImages(int optType, String showId, String diyImageUrl, int shareImageId, ApiCallback<VoiceShareImageList> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("opt_type", optType + "");
        params.put("show_id", showId != null ? showId : "");

        // optType 1 sends the caller's image_url, and any other value sends share_image_id
        // instead. The two keys never appear together.
        if (optType == 1) {
            params.put("image_url", diyImageUrl != null ? diyImageUrl : "");
        } else {
            params.put("share_image_id", shareImageId + "");
        }

        RetrofitApis.getApi().liveVoiceShareImage(params).enqueue(listener);
    }

    /**
     * 根据show_id查询预告列表
     */
    public static void getPreNoticeList(String showId, int queryDirection, long timestamp, ApiCallback<PreNoticeList> apiCallback) {
        // An empty showId stops the request. showId is a direct argument, and only timestamp and
        // query_direction go in the map.
        if (StringUtils.isEmpty(showId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("timestamp", timestamp + "");
        params.put("query_direction", queryDirection + "");

        RetrofitApis.getApi().requestPreNoticeList(showId, params).enqueue(apiCallback);
    }

    /**
     * 创建Prenotice
     */
    public static void createPrenotice2(PreNoticeItem item, ApiCallback<PreNoticeItem> listener) {
        // A null item is ignored.
        if (item == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("calendar_id", String.valueOf(item.mId));
        params.put("name", item.mPreNoticeDescription != null ? item.mPreNoticeDescription : "");
        params.put("location", item.mLocation != null ? item.mLocation : "");
        if (item.mCoverUrl != null && item.mCoverUrl.uri != null) {
            params.put("cover_url", item.mCoverUrl.uri);
        }
        params.put("detail", item.mPreNoticeDetail != null ? item.mPreNoticeDetail : "");
        // start_time is left out when it is 0, while updatePrenotice2 always sends it.
        if (item.mStartTime != 0) {
            params.put("start_time", String.valueOf(item.mStartTime));
        }
        if (item.channelCategory != null) {
            params.put("channel", item.channelCategory.name != null ? item.channelCategory.name : "");
        }
        // topics is built the same way as in updatePrenotice2 and startLive.
        params.put("topics", CommonUtils.urlEncodeJoin(item.topics));
        RetrofitApis.getApi().createPrenotice(params).enqueue(listener);
    }

    /**
     * 删除预告
     */
    public static void deletePrenotice2(long id, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        // Only the calendar id is needed to delete.
        params.put("calendar_id", id + "");

        RetrofitApis.getApi().deletePrenotice(params).enqueue(listener);
    }

    /**
     * 听众点歌
     */
    public static void chooseSong(long songId, String roomId, String showId, boolean isDanmaku, ApiCallback<Song> listener) {
        if (!StringUtils.isEmpty(roomId) &&
                !StringUtils.isEmpty(showId)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("song_id", songId + "");
            params.put("room_id", roomId);
            params.put("show_id", showId);
            // isDanmaku becomes "1" or "0".
            params.put("is_danmaku", isDanmaku ? 1 + "" : 0 + "");

            RetrofitApis.getApi().audienceChooseSong(params).enqueue(listener);
        }
    }

    /**
     * 歌手歌单
     */
    public static void getSingerSongs(int artistsId, int pageIndex, ApiCallback<SongList> listener) {
        HashMap<String, String> params = new HashMap<>();
        // Both ints are sent as decimal text.
        params.put("artist_id", artistsId + "");
        params.put("page_index", pageIndex + "");

        RetrofitApis.getApi().singerSongList(params).enqueue(listener);
    }

    /**
     * 点歌反馈提交
     */
    public static void repostMusicFeedback2(int optType, String songName, String artist, String others, ApiCallback<Object> listener) {
        // Song name and artist are both required. Otherwise nothing is sent. other is added only
        // when non-empty.
        if (!TextUtils.isEmpty(songName) && !TextUtils.isEmpty(artist)) {
            HashMap<String, String> params = new HashMap<>();
            // optType is sent under the key "feedback_id".
            params.put("feedback_id", String.valueOf(optType));
            params.put("song_name", songName);
            params.put("artist", artist);
            if (!TextUtils.isEmpty(others)) {
                params.put("other", others);
            }
            Call<ResponseWrapper<Object>> call = RetrofitApis.getApi().repostMusicFeedback(params);

            // Registered with RetrofitCallManager under this path before enqueue, like the lottery
            // calls.
            RetrofitCallManager.add(call, "/api/kara/feedback/report/");

            call.enqueue(listener);
        }
    }

    /**
     * 上报主播唱歌的开始和结束
     */
    public static void reportSongPlay(long songId, boolean isPlayStart) {
        // Needs a current show and a non-zero songId. Otherwise nothing is reported.
        if (LiveManager.getInstance().getCurrentShow() == null
                || songId == 0) {
            return;
        }

        int playTime = 0;
        if (isPlayStart) {
            // A start stores the current time in whole seconds through
            // MusicManager.setCurrentPosition. The matching end call reads it back, so the start
            // must come first.
            MusicManager.getInstance().setCurrentPosition(System.currentTimeMillis() / 1000);
        } else {
            // An end computes play_time as now minus the stored start, in seconds. Starting at
            // 1000 s and ending at 1180 s gives 180.
            playTime = (int) (System.currentTimeMillis() / 1000 - MusicManager.getInstance().getCurrentPosition());
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("song_id", String.valueOf(songId));
        // The ids are joined to "", so a null showId or roomId is sent as the text null.
        params.put("show_id", "" + LiveManager.getInstance().getCurrentShow().showId);
        params.put("room_id", "" + LiveManager.getInstance().getCurrentShow().roomId);
        params.put("cmd", isPlayStart ? "start" : "end");
        if (!isPlayStart) {
            // Only an end report carries duration, which is getBufferedPosition divided by 1000,
            // and play_time.
            params.put("duration", "" + MusicManager.getInstance().getBufferedPosition() / 1000);
            params.put("play_time", "" + playTime);
        }

        // The callback is an empty anonymous ApiCallback, so the result of the report is not used.
        RetrofitApis.getApi().anchroSingSongFeedback(params).enqueue(new ApiCallback<Object>() {
        });
    }

    /**
     * 请求视频流
     */
    public static void getVideoList(boolean hasMinCursor, boolean hasMaxCursor, long minCursor, long maxCursor, ApiCallback<VideoItemInfoList> listener) {
        HashMap<String, String> params = new HashMap<>();
        // hasMinCursor wins and sends min_cursor="0" and max_cursor="0", ignoring both values.
        // Otherwise hasMaxCursor sends only min_cursor=minCursor, and the last branch sends only
        // max_cursor=maxCursor.
        if (hasMinCursor) {
            params.put("min_cursor", "0");
            params.put("max_cursor", "0");
        } else if (hasMaxCursor) {
            params.put("min_cursor", minCursor + "");
        } else {
            params.put("max_cursor", maxCursor + "");
        }

        RetrofitApis.getApi().videoList(params).enqueue(listener);
    }

    /**
     * 视频评论列表
     */
    public static void getVideoComments(long videoId, int pageIndex, String tUid, ApiCallback<VideoCommentList> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("video_id", videoId + "");
        params.put("page_index", pageIndex + "");
        // tUid is sent as "video_uid" and only when non-empty.
        if (!TextUtils.isEmpty(tUid)) {
            params.put("video_uid", tUid);
        }

        RetrofitApis.getApi().videoCommentList(params).enqueue(listener);
    }

    /**
     * 发视频评论
     */
    public static void publishVideoComment(long videoId, String comment, String tUid, String commentUid, long commentId, ApiCallback<PublishVideoCommentResponse> listener) {
        // Needs a non-empty comment and tUid. Otherwise nothing is sent.
        if (TextUtils.isEmpty(comment) || TextUtils.isEmpty(tUid)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("video_id", videoId + "");
        params.put("content", comment);
        params.put("video_uid", tUid);

        // Reply fields are added only when commentUid is non-empty. reply_cid is sent then even if
        // commentId is 0.
        if (!TextUtils.isEmpty(commentUid)) {
            params.put("reply_uid", commentUid);
            params.put("reply_cid", commentId + "");
        }

        RetrofitApis.getApi().videoCommentPublish(params).enqueue(listener);
    }

    /**
     * 删除视频评论
     */
    public static void deleteVideoComment(long videoId, long commentId, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        // Both ids are sent as decimal text.
        params.put("video_id", videoId + "");
        params.put("comment_id", commentId + "");

        RetrofitApis.getApi().videoCommentDelete(params).enqueue(listener);
    }


    /**
     * 获取标签信息
     */
    public static void getTagVideoInfo(long channelId, int channelType, ApiCallback<TagVideoInfoResponse> listener) {
        HashMap<String, String> params = new HashMap<>();
        // The tag is identified by channel id and type, both as decimal text.
        params.put("channel_id", channelId + "");
        params.put("channel_type", channelType + "");

        RetrofitApis.getApi().tagVideoInfo(params).enqueue(listener);
    }

    /**
     * 获取标签下视频列表
     */
    public static void getTagVideos(String channel, long channelId, int type, String tag, int index, ApiCallback<VideoInfoList> listener) {
        HashMap<String, String> params = new HashMap<>();
        // channel is optional. tag is always sent, empty when null.
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }
        params.put("channel_type", type + "");
        params.put("channel_id", channelId + "");
        params.put("tag", tag != null ? tag : "");
        params.put("page_index", index + "");

        RetrofitApis.getApi().tagVideoList(params).enqueue(listener);
    }

    /**
     * 添加标签
     */
    public static void addVideoTag2(String tag, ApiCallback<Object> apiCallback) {
        // An empty tag returns silently.
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("tag", tag);
        RetrofitApis.getApi().addVideoTag(params).enqueue(apiCallback);
    }

    /**
     * 提交视频
     *
     * @param length Video duration
     */
    public static void publishVideo(String videoName, String tags, long length, long musicId, int filterId, ApiCallback<PublishVideoResponse> listener) {
        // Delegates with specialEffectsId 0, an empty description, videoType 0, and filterId as
        // videoSource. The filter id is therefore sent as "source", and -1 leaves it out.
        publishVideoFull(videoName, tags, 0, musicId, "", 0, length, filterId, listener);
    }

    /**
     * 提交视频 Full API
     *
     * @param length Video duration
     */
    public static void publishVideoFull(String videoName, String tags, int specialEffectsId, long musicId, String videoDesc, int videoType, long length, int videoSource, ApiCallback<PublishVideoResponse> listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("name", videoName != null ? videoName : "");
        params.put("tags", tags != null ? tags : "");
        // length is sent under "duration" and musicId under "song_id".
        params.put("duration", length + "");
        params.put("special_effect", specialEffectsId + "");
        params.put("song_id", musicId + "");
        params.put("type", videoType + "");
        // -1 means no source key. Any other value, including 0, is sent.
        if (videoSource != -1) {
            params.put("source", String.valueOf(videoSource));
        }
        // An empty description, as passed by publishVideo, leaves the key out.
        if (!TextUtils.isEmpty(videoDesc)) {
            params.put("description", videoDesc);
        }

        RetrofitApis.getApi().videoPublish(params).enqueue(listener);
    }

    /**
     * 收藏视频bgm
     */
    public static void favoriteVideoBgm(long bgmId, boolean isFavorite, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        // isFavorite becomes collect "1" or "0".
        params.put("collect", isFavorite ? "1" : "0");
        params.put("song_id", String.valueOf(bgmId));

        RetrofitApis.getApi().favoritesVideoBgm(params).enqueue(listener);
    }

    /**
     * 分享内容
     */
    public static void getShareContent(int source, String shareUri, Map<String, String> map, ApiCallback<ShareContentBean> listener) {
        // The caller's map is copied, so the removals below never touch it. A null map would make
        // the HashMap constructor throw.
        HashMap<String, String> params = new HashMap<>(map);
        // source and share_type are written after the copy, so they replace any keys of the same
        // name from the caller.
        params.put("source", String.valueOf(source));
        params.put("share_type", shareUri != null ? shareUri : "");
        // Null values from the caller's map are removed before sending, because Retrofit's map
        // parameters reject nulls.
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getValue() == null) {
                iterator.remove();
            }
        }

        RetrofitApis.getApi().optShareContent(params).enqueue(listener);
    }

    /**
     * 提交回答信息
     */
    public static void submitDatiAnswer(int questionId, long nowTs, long selectedTs, int choice, ApiCallback<QuizAnswer> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("issue_id", "" + questionId);
        params.put("issued_time", "" + nowTs);
        params.put("answer_time", "" + selectedTs);
        params.put("answer", "" + choice);
        // Java gives << higher precedence than &, and & higher than ^, so this is (nowTs &
        // selectedTs) ^ (nowTs << (questionId | choice)). With nowTs 5, selectedTs 3, questionId 1
        // and choice 2: 5 & 3 = 1, 1 | 2 = 3, 5 << 3 = 40, and 1 ^ 40 = 41.
        long token = nowTs & selectedTs ^ nowTs << (questionId | choice);
        // The token is the MD5 of the number's decimal text, "41" in the example. The server can
        // recompute it from the four values sent alongside.
        params.put("token", CommonUtils.md5("" + token));

        RetrofitApis.getApi().datiAnswer(params).enqueue(listener);
    }

    /**
     * Takes no parameters and returns whether an invitation is available.
     */
    public static void getInvitationAccepted(ApiCallback<InvitationAvailableResponse> listener) {
        RetrofitApis.getApi().userInvitationAccepted().enqueue(listener);
    }

    /**
     * 申请加入家族
     */
    public static void applyFamilyJoin(String familyUid, String detail, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("family_uid", familyUid != null ? familyUid : "");
        if (!TextUtils.isEmpty(detail)) {
            params.put("detail", detail);
        }

        // Same 409 unblock dialog as appointFamily. Cancelling only dismisses, so the listener
        // gets no further callback from that path.
        ApiCallback<Object> callback = new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return listener.allowResponse();
            }

            @Override
            public void onEnd() {
                listener.onEnd();
            }

            @Override
            public void onFail(Throwable error) {
                if (error instanceof StatusError) {
                    StatusError statusError = (StatusError) error;
                    // 查看是否需要解除Block
                    if (statusError.getCode() == 409) {
                        DialogHelper.showUnBlockDialog((dialog, which) -> {
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    LoadingDialogHelper.show(DokiBaseActivity.getTopActivity());
                                    // Confirming shows a loading dialog and starts unblockUser
                                    // with ApplyRetryCallback, which wraps this callback, the
                                    // family id, the detail and the listener.
                                    DokiApi.unblockUser(familyUid, new ApplyRetryCallback(this, familyUid, detail, listener));
                                    break;
                            }
                        });
                    } else {
                        listener.onFail(error);
                    }
                } else {
                    listener.onFail(error);
                }
            }

            @Override
            public void onSuccess(Object result) {
                listener.onSuccess(result);
            }
        };
        RetrofitApis.getApi().familyApplyJoin(params).enqueue(callback);
    }

    /**
     * 删除家族申请和邀请消息
     */
    public static void deleteFamilyMembershipMsg(int type, long itemId, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        // type and id together pick which application or invite message is deleted.
        params.put("type", type + "");
        params.put("id", itemId + "");

        RetrofitApis.getApi().familyMembershipDeleteMsg(params).enqueue(listener);
    }

    // 回复申请加入家族
    public static void reviewFamilyJoin(long itemId, String familyUid, String tUid, String reply, int isAccepted, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", itemId + "");
        params.put("family_uid", familyUid != null ? familyUid : "");
        params.put("t_uid", tUid != null ? tUid : "");
        // reply is optional. is_accepted is always sent as decimal text.
        if (!TextUtils.isEmpty(reply)) {
            params.put("reply", reply);
        }
        params.put("is_accepted", isAccepted + "");

        RetrofitApis.getApi().familyReviewJoin(params).enqueue(listener);
    }

    /**
     * 回复家族邀请
     */
    public static void reviewFamilyInvite(long itemId, String familyUid, String reply, int isAccepted, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", itemId + "");
        params.put("family_uid", familyUid != null ? familyUid : "");
        // Same as reviewFamilyJoin but without t_uid, since the invite was addressed to the
        // current user.
        if (!TextUtils.isEmpty(reply)) {
            params.put("reply", reply);
        }
        params.put("is_accepted", isAccepted + "");

        RetrofitApis.getApi().familyReviewInvite(params).enqueue(listener);
    }

    /**
     * 绑定第三方平台
     */
    public static void bindPlatform(int platform, String token, String secret, ApiCallback<Login> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", String.valueOf(platform));
        // Same credential mapping as login2 for platforms 0 to 3, but there is no case 8 here.
        // Platform 8 sends only the platform number.
        switch (platform) {
            case 0:
            case 1:
                params.put("token", token != null ? token : "");
                params.put("secret", secret != null ? secret : "");
                break;
            case 2:
                params.put("token", " ");
                params.put("id_token", token != null ? token : "");
                params.put("server_auth_code", secret != null ? secret : "");
                break;
            case 3:
                params.put("token", token != null ? token : "");
                if (secret != null) {
                    params.put("refresh_token", secret);
                }
                break;
        }

        RetrofitApis.getApi().userBind(params).enqueue(listener);
    }

    /**
     * Reports how long a new user stayed in a room and attaches a timestamp and a signature.
     * roomId is joined to "", so null is sent as the text null.
     */
    public static void stayNewbee(long duration, String roomId, ApiCallback<NewUserGiftReward> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("duration", String.valueOf(duration));
        params.put("room_id", roomId + "");
        // The timestamp is whole seconds since the epoch, kept as one string so that the signed
        // text and the sent value are identical.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("timestamp", timestamp);
        // sign is the MD5 of that timestamp followed by a fixed suffix string. Changing either
        // part on one side only makes the signature stop matching.
        params.put("sign", CommonUtils.md5(timestamp + "SIGN_SALT_PLACEHOLDER"));

        RetrofitApis.getApi().newbeeStay(params).enqueue(listener);
    }

    /**
     * 消息列表
     */
    public static Call getMessages(int type, long maxId, int limit, String sid, ApiCallback<MessageListV2> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("msg_type", type + "");
        // max_id is sent only when positive, so 0 or below leaves it out.
        if (maxId > 0) {
            params.put("max_id", maxId + "");
        }
        params.put("count", limit + "");
        // sid is joined to "", so a null sid is sent as the text null.
        params.put("sid", sid + "");

        Call<ResponseWrapper<MessageListV2>> call = RetrofitApis.getApi().msgList(params);
        call.enqueue(listener);

        // Returned after enqueue so the caller can cancel an outdated page load.
        return call;
    }

    // 聊天室公告点赞
    public static void updateGroupNoticeLike(String sid, int noticeId, int isLike, ApiCallback<Object> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", sid != null ? sid : "");
        // change_type 1 marks a like update on the same endpoint postGroupNotice2 uses.
        params.put("change_type", 1 + "");
        params.put("notice_id", noticeId + "");
        params.put("like_status", isLike + "");

        RetrofitApis.getApi().postGroupNotice(params).enqueue(listener);
    }

    /**
     * 发送私信
     */
    public static void sendMessage(final Message msg, String msgType, String sid, String content, String clientId, ApiCallback<SendMessageResponse> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("msg_type", msgType != null ? msgType : "");
        params.put("sid", sid != null ? sid : "");
        params.put("content", content != null ? content : "");
        params.put("client_id", clientId != null ? clientId : "");

        // Success, allowResponse and onEnd pass straight through, and only onFail is intercepted.
        ApiCallback<SendMessageResponse> sendListener = new ApiCallback<SendMessageResponse>() {
            @Override
            public void onSuccess(SendMessageResponse result) {
                listener.onSuccess(result);
            }

            @Override
            public boolean allowResponse() {
                return listener.allowResponse();
            }

            @Override
            public void onEnd() {
                listener.onEnd();
            }

            @Override
            public void onFail(Throwable error) {
                if (error instanceof StatusError) {
                    StatusError statusError = (StatusError) error;
                    // 查看是否需要解除Block
                    if (statusError.getCode() == 409) {
                        // On 409 the dialog replaces onFail. Cancelling dismisses it only, and
                        // confirming shows a loading dialog and starts unblockUser with
                        // SendMsgRetryCallback, which carries the message, its fields and the
                        // listener.
                        DialogHelper.showUnBlockDialog((dialog, which) -> {
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    LoadingDialogHelper.show(DokiBaseActivity.getTopActivity());
                                    DokiApi.unblockUser(sid, new SendMsgRetryCallback(this, msg, msgType, sid, content, clientId, listener));
                                    break;
                            }
                        });
                    } else {
                        listener.onFail(error);
                    }
                } else {
                    listener.onFail(error);
                }
            }
        };
        RetrofitApis.getApi().msgSend(params).enqueue(sendListener);
    }

    /**
     * Sends a media message as multipart through a one-off client. That client has 500-second
     * connect, read and write timeouts, no redirect following, and an UploadInterceptor built from
     * the same listener.
     */
    public static Call sendMultiMsg2(Message msg, String msg_type, String sid, String file_uri, String client_id, UploadCallback<SendMessageResponse> listener) {
        OkHttpClient.Builder clientBuilder = ClientManager.instance().getRetrofitClient().newBuilder();
        clientBuilder.connectTimeout(500L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(500L, TimeUnit.SECONDS);
        clientBuilder.followRedirects(false);
        clientBuilder.writeTimeout(500L, TimeUnit.SECONDS);
        clientBuilder.addInterceptor(new UploadInterceptor(listener));
        // The client is built per call from the shared client's builder, so these timeouts never
        // apply to other requests.
        OkHttpClient client = clientBuilder.build();

        Retrofit.Builder builder = RetrofitApis.getRetrofit().newBuilder();
        builder.client(client);

        // buildMessageBody builds the body, and its parts list is what sendMultiMsg takes.
        Call<ResponseWrapper<SendMessageResponse>> call = RetrofitApis.createApi(builder.build())
                .sendMultiMsg(buildMessageBody(msg, msg_type, sid, file_uri, client_id).parts());

        call.enqueue(listener);

        return call;
    }

    /**
     * Chooses the media type and form field from msg.mType. The field is audio_data, image_data or
     * video_data. It then adds the file and the three text fields.
     */
    private static MultipartBody buildMessageBody(Message msg, String msg_type, String sid, String file_uri, String client_id) {
        MediaType mediaType;
        String fieldName = "image_data";
        // 7: 语音, 6: 图片, 其他: 视频
        if (msg.mType == Message.MESSAGE_TYPE_AUDIO) {
            mediaType = MediaType.parse("audio/mp4a-latm;charset=utf-8");
            fieldName = "audio_data";
        } else if (msg.mType == Message.MESSAGE_TYPE_IMAGE) {
            // For images the type comes from the end of msg.imageData, not from file_uri. The
            // check is case-sensitive, so a name ending in JPG falls through to gif. imageData
            // must be non-null for image messages.
            if (msg.imageData.endsWith("jpg") || msg.imageData.endsWith("jpeg")) {
                mediaType = MediaType.parse("image/jpeg;charset=utf-8");
            } else if (msg.imageData.endsWith("png")) {
                mediaType = MediaType.parse("image/png;charset=utf-8");
            } else {
                mediaType = MediaType.parse("image/gif;charset=utf-8");
            }
        } else {
            mediaType = MediaType.parse("video/mp4;charset=utf-8");
            fieldName = "video_data";
        }

        File file = new File(file_uri);
        RequestBody fileBody = RequestBody.create(mediaType, file);
        String fileName = "";
        try {
            // The file name is URL-encoded, so spaces become +. UTF-8 is a charset every Java
            // platform must support, so the catch leaves fileName empty only in theory.
            fileName = URLEncoder.encode(file.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();
        requestBodyBuilder.setType(MultipartBody.FORM);
        requestBodyBuilder.addFormDataPart(fieldName, fileName, fileBody);
        // Unlike the map-based methods, these three values are not swapped for empty strings when
        // null.
        requestBodyBuilder.addFormDataPart("msg_type", msg_type);
        requestBodyBuilder.addFormDataPart("sid", sid);
        requestBodyBuilder.addFormDataPart("client_id", client_id);
        return requestBodyBuilder.build();
    }

    /**
     * Located show list 搜索同城主播
     */
    public static void getLocatedShows(String cityId, double lat, double lng, ApiCallback<LocatedShowList> listener) {
        HashMap<String, String> params = new HashMap<>();
        // city is optional. Both coordinates are always sent as Double text, such as 35.5 becoming
        // "35.5".
        if (!TextUtils.isEmpty(cityId)) {
            params.put("city", cityId);
        }
        params.put("lat", lat + "");
        params.put("lot", lng + "");

        RetrofitApis.getApi().locatedShows(params).enqueue(listener);
    }

    /**
     * 应答PK邀请
     */
    public static void ackPkInvite(final String linkTrackId, String redUid, String redShowId, boolean isAccept, String roomId, String showId, ApiCallback<AckInviteFriendBean> apiCallback) {
        HashMap<String, String> params = new HashMap<>();
        // isAccept becomes "1" or "0". Every id is sent, empty when null.
        params.put("accept", isAccept ? "1" : "0");
        params.put("link_track_id", linkTrackId != null ? linkTrackId : "");
        params.put("red_uid", redUid != null ? redUid : "");
        params.put("show_id", showId != null ? showId : "");
        params.put("red_show_id", redShowId != null ? redShowId : "");
        params.put("room_id", roomId != null ? roomId : "");

        RetrofitApis.getApi().pkAckInvite(params).enqueue(apiCallback);
    }

    /**
     * 转盘抽奖信息
     */
    public static void getDoLottery2(String roomId, String showId, String uid, ApiCallback<TurnTableDialogData> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("show_id", showId != null ? showId : "");
        params.put("uid", uid != null ? uid : "");
        params.put("lottery_name", "flipped_wheel");
        params.put("lottery_type", "prize_wheel");
        if (!TextUtils.isEmpty(roomId)) {
            params.put("room_id", roomId);
        }

        Call<ResponseWrapper<TurnTableDialogData>> call = RetrofitApis.getApi().getDoLottery(params);
        // Registered under the same path string as postDoLottery2 before enqueue.
        RetrofitCallManager.add(call, "/api/lottery/do_lottery/v2/");

        call.enqueue(listener);
    }

    /**
     * 转盘抽奖
     */
    public static void postDoLottery2(String showId, String roomId, String uid, String lotteryTimes2, String isFull, ApiCallback<DrawLotteryData> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("show_id", showId != null ? showId : "");
        params.put("uid", uid != null ? uid : "");
        params.put("room_id", roomId != null ? roomId : "");
        // A null lotteryTimes2 defaults to "1", not to an empty string.
        params.put("lottery_times", lotteryTimes2 != null ? lotteryTimes2 : "1");
        params.put("lottery_name", "flipped_wheel");
        params.put("lottery_type", "prize_wheel");
        // room_state is sent only when isFull is non-empty.
        if (!TextUtils.isEmpty(isFull)) {
            params.put("room_state", isFull);
        }

        Call<ResponseWrapper<DrawLotteryData>> call = RetrofitApis.getApi().postDoLottery(params);

        RetrofitCallManager.add(call, "/api/lottery/do_lottery/v2/");

        call.enqueue(listener);
    }

    /**
     * 抽奖历史
     */
    public static void getLotteryHistory(int pageIndex, ApiCallback<LotteryHistoryData> listener) {
        HashMap<String, String> params = new HashMap<>();
        // Same fixed wheel names as the other lottery calls, plus the page.
        params.put("lottery_name", "flipped_wheel");
        params.put("lottery_type", "prize_wheel");
        params.put("page_index", pageIndex + "");

        RetrofitApis.getApi().lotteryHistory(params).enqueue(listener);
    }

    /**
     * 棒球活动加分
     */
    public static void postBaseballAddScore2(String roomId, String showId, String uid, String addScore, ApiCallback<BaseBallModel> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid != null ? uid : "");
        params.put("room_id", roomId != null ? roomId : "");
        params.put("show_id", showId != null ? showId : "");
        params.put("score", addScore);

        RetrofitApis.getApi().postBaseballAddScore(params).enqueue(listener);
    }

    /**
     * 更新直播状态信息
     */
    public static void keepLiveAlive(String showId, PushParm pushParm, ApiCallback<Show> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("show_id", showId != null ? showId : "");
        // putAll runs after show_id is set, so a show_id key inside pushParm's map replaces the
        // argument. pushParm must not be null.
        params.putAll(pushParm.toMap());

        RetrofitApis.getApi().liveKeepAlive(params).enqueue(listener);
    }

    /**
     * 直播间额外信息
     */
    public static void getLiveExtraInfo2(HashMap<String, String> params, ApiCallback<LiveExtraInfoData> listener) {

        // The caller's map is passed through unchanged, so any null values in it reach Retrofit as
        // they are.
        RetrofitApis.getApi().getLiveExtraInfo(params).enqueue(listener);
    }

    /**
     * Download skin APK
     */
    public static void downloadSkinApk2(String downloadUrl, Callback<ResponseBody> listener) {
        // A plain Retrofit Callback<ResponseBody> is used, so the caller gets the raw download
        // body instead of a parsed ResponseWrapper.
        RetrofitApis.getApi().downloadSkinApk(downloadUrl).enqueue(listener);
    }

    /** Greets the new user tUid who entered the show, on behalf of uid (the room screens send it). */
    public static void sendNewUserWelcome(String uid, String showId, String tUid, ApiCallback<Object> listener) {
        // All three ids are always sent, empty when null.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid != null ? uid : "");
        params.put("show_id", showId != null ? showId : "");
        params.put("t_uid", tUid != null ? tUid : "");
        RetrofitApis.getApi().newUserWelcome(params).enqueue(listener);
    }
}
