/*
 * Declares the HTTP contract the app uses to talk to its backend, which Retrofit turns into a
 * runtime implementation. The endpoints cover client configuration, login and profile, live rooms,
 * PK links, families, messages, karaoke, short video, lotteries, games, quizzes and pre-notices.
 * Callers usually pass request data as a HashMap of strings. Retrofit sends that map as a URL
 * query on GET methods and as a form body on @FormUrlEncoded POST methods; a few methods instead
 * send multipart parts, a raw RequestBody or a caller-built URL. Except for the raw skin download,
 * each method returns a Call whose payload arrives inside a ResponseWrapper. The interface keeps
 * no state of its own, so the order in which calls are made is left entirely to the callers.
 */
package net.fenberen.android.dokidoki.api.retrofit;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.util.HashMap;
import java.util.List;

import net.fenberen.android.dokidoki.api.upload.UploadResponse;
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
import net.fenberen.android.dokidoki.bean.LiveUserList;
import net.fenberen.android.dokidoki.bean.LocatedShowList;
import net.fenberen.android.dokidoki.bean.Login;
import net.fenberen.android.dokidoki.bean.LoginHistoryBean;
import net.fenberen.android.dokidoki.bean.LoginVerifyData;
import net.fenberen.android.dokidoki.bean.LotteryAnchorDisplayData;
import net.fenberen.android.dokidoki.bean.LotteryHistoryData;
import net.fenberen.android.dokidoki.bean.LotteryResultMessageData;
import net.fenberen.android.dokidoki.bean.LuckyBagResult;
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
import net.fenberen.android.dokidoki.deeplink.bean.PLinkBean;
import net.fenberen.android.dokidoki.dialog.share.ShareContentBean;
import net.fenberen.android.dokidoki.family.bean.FamilyInfo;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.family.bean.JoinedFamilyListInfo;
import net.fenberen.android.dokidoki.family.bean.UpdateFamilyInfoResponse;
import net.fenberen.android.dokidoki.family.bean.UpdateFamilyRelationResponse;
import net.fenberen.android.dokidoki.gift.model.GiftResourceInfoList;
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
import net.fenberen.android.dokidoki.page.live.LiveCreditInfo;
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
import net.fenberen.android.lib_core.network.http.response.ResponseWrapper;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface RetrofitIApi {

    // Service
    @GET("/api/opt/client_config/")
    Call<ResponseWrapper<ClientConfig>> clientConfig();

    /**
     * Returns the skin description as a typed SkinInfo. downloadSkinApk below is the separate call
     * that fetches a file by address and needs no converter.
     */
    @GET("/api/opt/ui_theme/")
    Call<ResponseWrapper<SkinInfo>> skinApkInfo();

    @GET
    Call<ResponseBody> downloadSkinApk(@Url String url);

    @GET("/api/opt/prompt_list/")
    Call<ResponseWrapper<RuntimePromptResponse>> clientPrompt();

    /**
     * Like clientConfig and the other no-argument GETs nearby, this takes no parameters. The
     * request therefore carries only the path and whatever headers the Retrofit client adds.
     */
    @GET("/api/opt/server_list/")
    Call<ResponseWrapper<ServerList>> serverList();

    @GET("/api/opt/boot_splash/")
    Call<ResponseWrapper<SplashImageListResponse>> splashImages();

    //Prompt
    @GET
    Call<ResponseWrapper<Prompt>> requestPrompt(@Url String url);

    /**
     * The body goes out exactly as the caller built it, with the media type the RequestBody itself
     * declares. No form or query encoding is applied.
     */
    @POST("/api/opt/actions/submit/")
    Call<ResponseWrapper<Object>> optActionsSubmit(@Body RequestBody body);

    /**
     * This overload posts to the same path with the same raw body. It also appends each map entry
     * to the URL as a query parameter, so the body stays untouched while the extra values travel
     * in the URL.
     */
    @POST("/api/opt/actions/submit/")
    Call<ResponseWrapper<Object>> optActionsSubmit(@Body RequestBody body, @QueryMap HashMap<String, String> params);

    @GET("/api/opt/ab_test/config/")
    Call<ResponseWrapper<ABTestResponse>> abTest();

    @FormUrlEncoded
    @POST("/api/opt/plink_report/")
    Call<ResponseWrapper<PLinkBean>> plinkReport(@FieldMap HashMap<String, String> params);

    // User
    @GET
    Call<ResponseWrapper<ShowList>> requestShowList(@Url String url, @QueryMap HashMap<String, String> params);

    /**
     * login, userBind and userUnbind all answer with the same Login type. A caller can therefore
     * handle the result of a bind change through the same code path it uses for the original
     * sign-in.
     */
    @FormUrlEncoded
    @POST("/api/user/login/")
    Call<ResponseWrapper<Login>> login(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/user/logout/")
    Call<ResponseWrapper<Object>> logout(@FieldMap HashMap<String, String> params);

    /**
     * For a GET, the map is encoded into the query string. An empty map sends the bare path with
     * no query at all.
     */
    @GET("/api/user/info/")
    Call<ResponseWrapper<User>> requestUserInfo(@QueryMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/user/topic/add/")
    Call<ResponseWrapper<Object>> addTopic(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/user/topic/delete/")
    Call<ResponseWrapper<Object>> deleteTopic(@FieldMap HashMap<String, String> params);

    /**
     * This add and the delete below use the video tag paths, even though they sit among the user
     * topic calls. Each takes form fields and returns an untyped Object payload.
     */
    @FormUrlEncoded
    @POST("/api/video/tag/add/")
    Call<ResponseWrapper<Object>> addVideoTag(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/video/tag/delete/")
    Call<ResponseWrapper<Object>> deleteVideoTag(@FieldMap HashMap<String, String> params);

    /**
     * The form update answers with a full User payload rather than an empty one. The caller gets
     * the server's view of the profile back in the same response.
     */
    @FormUrlEncoded
    @POST("/api/user/update_info/")
    Call<ResponseWrapper<User>> userUpdateInfo(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/user/bind/")
    Call<ResponseWrapper<Login>> userBind(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/user/unbind/")
    Call<ResponseWrapper<Login>> userUnbind(@FieldMap HashMap<String, String> params);

    /**
     * follow/unfollow and block/unblock form two pairs of form posts. Each pair differs only in
     * path, and all four return an untyped Object payload.
     */
    @FormUrlEncoded
    @POST("/api/user/follow/")
    Call<ResponseWrapper<Object>> userFollow(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/user/unfollow/")
    Call<ResponseWrapper<Object>> userUnFollow(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/user/block/")
    Call<ResponseWrapper<Object>> userBlock(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/user/unblock/")
    Call<ResponseWrapper<Object>> userUnBlock(@FieldMap HashMap<String, String> params);

    /**
     * The follower list and the follow list both return FollowList. pkInviteList further down
     * returns the same type too, so one parser serves all three.
     */
    @GET("/api/user/follower_list/")
    Call<ResponseWrapper<FollowList>> userFollowerList(@QueryMap HashMap<String, String> params);

    @GET("/api/user/follow_list/")
    Call<ResponseWrapper<FollowList>> userFollowList(@QueryMap HashMap<String, String> params);

    @GET("/api/user/show_history/v2/")
    Call<ResponseWrapper<HistoryShowList>> userShowHistory(@QueryMap HashMap<String, String> params);

    /**
     * Deletion is requested with GET. Its parameters therefore travel in the URL query rather than
     * in a form body.
     */
    @GET("/api/user/delete_show_history/")
    Call<ResponseWrapper<Object>> userDeleteShowHistory(@QueryMap HashMap<String, String> params);

    @GET("/api/user/record/")
    Call<ResponseWrapper<RecordShowList>> userRecords(@QueryMap HashMap<String, String> params);

    @GET("/api/user/blocklist/")
    Call<ResponseWrapper<BlockList>> userBlockList(@QueryMap HashMap<String, String> params);

    @GET("/api/user/invitation/info/")
    Call<ResponseWrapper<InvitationInfo>> userInvitationInfo();

    @GET("/api/user/invitation/accepted/")
    Call<ResponseWrapper<InvitationAvailableResponse>> userInvitationAccepted();

    /**
     * The verification answer is read into ResponseMessage, while the two invitation GETs above it
     * take no parameters.
     */
    @FormUrlEncoded
    @POST("/api/user/invitation/verify/")
    Call<ResponseWrapper<ResponseMessage>> userInviationVerify(@FieldMap HashMap<String, String> params);

    /**
     * A parameterless GET that returns a User. Only headers the client adds can identify who is
     * asking.
     */
    @GET("/api/user/alogin/")
    Call<ResponseWrapper<User>> aLogin();

    /**
     * Settings are posted as a caller-built raw body. Its encoding, for example JSON or form, is
     * decided entirely by how the RequestBody was created.
     */
    @POST("/api/user/update_settings/")
    Call<ResponseWrapper<Object>> updateUserSetting(@Body RequestBody body);

    @GET("/api/user/level/extra/")
    Call<ResponseWrapper<ExtraLevel>> userLevelExtra(@QueryMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/user/level/receive_reward/")
    Call<ResponseWrapper<Object>> userReceiveReward(@FieldMap HashMap<String, String> params);

    /**
     * The full backpack listing comes from the v3 path. The disable, enable and use posts below
     * each return a BackpackItemWrapper, the same type the items_info calls near the end use.
     */
    @GET("/api/user/bag/all/v3/")
    Call<ResponseWrapper<BackpackAllListWrapper>> userBagItemsAll();

    @GET("/api/user/bag/history_info/")
    Call<ResponseWrapper<BackpackItemList>> userBagHistoryInfo();

    @FormUrlEncoded
    @POST("/api/user/bag/disable_item/")
    Call<ResponseWrapper<BackpackItemWrapper>> userBagDisableItem(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/user/bag/enable_item/")
    Call<ResponseWrapper<BackpackItemWrapper>> userBagEnableItem(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/user/bag/use_item/")
    Call<ResponseWrapper<BackpackItemWrapper>> userBagUseItem(@FieldMap HashMap<String, String> params);

    /**
     * The two newbee posts and the is_new GET share one path prefix but use three different
     * response types. A caller has to pick the bean that matches the endpoint it hit.
     */
    @FormUrlEncoded
    @POST("/api/user/newbee/reward_draw/")
    Call<ResponseWrapper<NewUserGiftRewardDraw>> newbeeRewardDraw(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/user/newbee/stay/")
    Call<ResponseWrapper<NewUserGiftReward>> newbeeStay(@FieldMap HashMap<String, String> params);

    @GET("/api/user/newbee/is_new/")
    Call<ResponseWrapper<NewUserCheckBean>> newbeeIsNew();

    /**
     * GET and POST share this path. The GET reads sign-in data into ClockInDateInfoBean, while the
     * POST in userContinuousSignIn returns ClockInTodayResult.
     */
    @GET("/api/user/task/continuous_sign_in/")
    Call<ResponseWrapper<ClockInDateInfoBean>> getUserContinuousSignIn(@QueryMap HashMap<String, String> paramsMap);

    @FormUrlEncoded
    @POST("/api/user/task/continuous_sign_in/")
    Call<ResponseWrapper<ClockInTodayResult>> userContinuousSignIn(@FieldMap HashMap<String, String> paramsMap);

    /**
     * The method sits among the user calls but targets a kara path. It shares SongList with the
     * other song listings.
     */
    @GET("/api/kara/subscribe/self_songs/")
    Call<ResponseWrapper<SongList>> audienceFavoriteList(@QueryMap HashMap<String, String> params);

    @GET("/api/user/task/newbie/")
    Call<ResponseWrapper<NewbieTaskList>> userLevelNewbie();

    @POST("/api/user/login_history/")
    @FormUrlEncoded
    Call<ResponseWrapper<LoginHistoryBean>> postLoginHistory(@Field("qlogin_token") String qlogintoken);

    /**
     * Two maps go to two places: the first becomes the form body and the second is appended to the
     * URL query. Neither map may be null.
     */
    @POST("/api/user/qrlogin/verify/")
    @FormUrlEncoded
    Call<ResponseWrapper<LoginVerifyData>> loginQRVerify(@FieldMap HashMap<String, String> params, @QueryMap HashMap<String, String> verifyKey);

    // Stage
    @FormUrlEncoded
    @POST("/api/live/stop/")
    Call<ResponseWrapper<AnchorLiveStop>> liveStop(@FieldMap HashMap<String, String> params);

    /**
     * liveStart and liveKeepAlive both return a Show, while liveStop returns AnchorLiveStop. The
     * start and keep-alive responses can therefore be read by the same code.
     */
    @FormUrlEncoded
    @POST("/api/live/start/")
    Call<ResponseWrapper<Show>> liveStart(@FieldMap HashMap<String, String> params);

    /**
     * Takes no parameters and returns LivePrestart, separate from the form-posted liveStart above.
     */
    @GET("/api/live/prestart/")
    Call<ResponseWrapper<LivePrestart>> livePreStart();

    /**
     * Joining and leaving are both GET requests. The room identifiers are carried in the query map
     * rather than in a form body.
     */
    @GET("/api/live/join/")
    Call<ResponseWrapper<LiveJoin>> liveJoin(@QueryMap HashMap<String, String> params);

    @GET("/api/live/leave/")
    Call<ResponseWrapper<Object>> liveLeave(@QueryMap HashMap<String, String> params);

    /**
     * info, extra_info and users are three separate GETs, each parsed into its own bean from the
     * same kind of query map.
     */
    @GET("/api/live/info/")
    Call<ResponseWrapper<LiveInfo>> liveInfo(@QueryMap HashMap<String, String> params);

    @GET("/api/live/extra_info/")
    Call<ResponseWrapper<LiveExtraInfoData>> getLiveExtraInfo(@QueryMap HashMap<String, String> params);

    @GET("/api/live/users/")
    Call<ResponseWrapper<LiveUserList>> getLiveUsers(@QueryMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/live/keepalive/")
    Call<ResponseWrapper<Show>> liveKeepAlive(@FieldMap HashMap<String, String> params);

    /**
     * This GET takes no parameters and reads the v2 follows list into a ShowList.
     */
    @GET("/api/live/followslist/v2/")
    Call<ResponseWrapper<ShowList>> liveShowList();

    @GET("/api/live/channels/")
    Call<ResponseWrapper<ChannelCategoryList>> getChannels();

    /**
     * The same path is written by postSensitiveWord, which sends form fields. Reading and updating
     * the word list therefore share one URL and differ only by HTTP method.
     */
    @GET("/api/user/block_words/")
    Call<ResponseWrapper<SensitiveWordListBean>> getSensitiveWord(@QueryMap HashMap<String, String> params);

    @GET("/api/live/credits_info/")
    Call<ResponseWrapper<LiveCreditInfo>> userCreditInfo(@QueryMap HashMap<String, String> params);

    /**
     * officialLiveRank and officialliveGuests below query two official_show paths. They return
     * GuestRankListData and OfficalLiveInfoData respectively.
     */
    @GET("/api/live/official_show/guests_credits/")
    Call<ResponseWrapper<GuestRankListData>> officialLiveRank(@QueryMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/live/voice_bg_id/")
    Call<ResponseWrapper<Object>> changeLiveBg(@FieldMap HashMap<String, String> paramMap);

    @GET("/api/live/official_show/guests_info/")
    Call<ResponseWrapper<OfficalLiveInfoData>> officialliveGuests(@QueryMap HashMap<String, String> paramMap);

    @FormUrlEncoded
    @POST
    Call<ResponseWrapper<Object>> postLiveReportAbuse(@Url String url, @FieldMap HashMap<String, String> params);

    /**
     * Fetches the ReportAbuse data with no parameters. It uses a fixed path, unlike the URL-driven
     * report post above.
     */
    @GET("/api/live/report_abuse/")
    Call<ResponseWrapper<ReportAbuse>> liveReportAbuse();

    @Multipart
    @POST("/api/common/upload_image/")
    Call<ResponseWrapper<ImageUpload>> uploadImage(@Part List<MultipartBody.Part> files);

    /**
     * The voice upload follows the same multipart pattern as uploadImage. Its result is read into
     * VoiceUpload.
     */
    @Multipart
    @POST("/api/events_v2/valentines_day_2019/upload_m4afile/")
    Call<ResponseWrapper<VoiceUpload>> uploadValentinesVoice(@Part List<MultipartBody.Part> files);

    @GET("/api/events_v2/valentines_day_2019/sweet_voice_list/")
    Call<ResponseWrapper<ChocolateList>> valentine2019(@QueryMap HashMap<String, String> params);

    /**
     * This form post and the sweet_voice_list GET above share the valentines_day_2019 path prefix.
     */
    @FormUrlEncoded
    @POST("/api/events_v2/valentines_day_2019/user_pay_view/")
    Call<ResponseWrapper<Object>> valentine2019Buy(@FieldMap HashMap<String, String> params);

    /**
     * Returns FeedContentList, the same type requestFeedContentList produces from a caller-chosen
     * URL.
     */
    @GET("/api/live/topshows_special/")
    Call<ResponseWrapper<FeedContentList>> topShowSpecial(@QueryMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/live/praise/")
    Call<ResponseWrapper<Object>> sendGiftThanks(@FieldMap HashMap<String, String> params);

    @GET("/api/charts/list/")
    Call<ResponseWrapper<RankList>> rankList();

    /**
     * Both {name} and {type} are filled from the arguments and URL-encoded. A slash inside a value
     * becomes %2F rather than an extra path segment, and a null value is rejected when the request
     * is built. The query map is appended after the path.
     */
    @GET("/api/charts/detail/{name}/{type}/")
    Call<ResponseWrapper<RankContent>> rankContent(@Path(value = "name") String name, @Path(value = "type") String type, @QueryMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/live/upload_status/")
    Call<ResponseWrapper<Object>> uploadStatus(@FieldMap HashMap<String, String> params);

    /**
     * The screenshot share request is a form post that answers with a ShareUrl.
     */
    @FormUrlEncoded
    @POST("/api/live/screenshot_share_url/")
    Call<ResponseWrapper<ShareUrl>> liveScreenshotShareUrl(@FieldMap HashMap<String, String> params);

    /**
     * The only argument is the URL. Any query the server expects must already be part of that
     * string.
     */
    @GET
    Call<ResponseWrapper<ShowList>> discoverShowList(@Url String url);

    @GET("/api/live/located_shows/")
    Call<ResponseWrapper<LocatedShowList>> locatedShows(@QueryMap HashMap<String, String> params);

    /**
     * GET reads the family push settings as FamilyPushBean. The POST to the same path,
     * pushSettingsFamily, returns a ChannelTips payload instead.
     */
    @GET("/api/push/settings/family/")
    Call<ResponseWrapper<FamilyPushBean>> getPushSettingsFamily(@QueryMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/push/settings/family/")
    Call<ResponseWrapper<ChannelTips>> pushSettingsFamily(@FieldMap HashMap<String, String> params);

    /**
     * familyPollingDetail and familyProfileDetail hit different paths but both return
     * FamilySummary.
     */
    @GET("/api/family/polling_detail/")
    Call<ResponseWrapper<FamilySummary>> familyPollingDetail(@QueryMap HashMap<String, String> params);

    @GET("/api/user/recommend_anchors/")
    Call<ResponseWrapper<AnchorList>> userRecommendAnchors(@QueryMap HashMap<String, String> params);

    @GET("/api/live/popup_recommend/")
    Call<ResponseWrapper<RecommendAnchorShowList>> popupRecommend();

    @FormUrlEncoded
    @POST("/api/live/sayhi/")
    Call<ResponseWrapper<Object>> liveSayHi(@FieldMap HashMap<String, String> paramsMap);

    /**
     * liveSayHi returns an untyped Object, while the auto variant here returns
     * AnchorAutoGreetData.
     */
    @FormUrlEncoded
    @POST("/api/live/set_auto_sayhi/")
    Call<ResponseWrapper<AnchorAutoGreetData>> autoSayHi(@FieldMap HashMap<String, String> paramsMap);

    @GET("/api/opt/anchor_avatar_border/")
    Call<ResponseWrapper<AnchorAvatarInfo>> anchorAvatarBorder();

    @GET("/api/kara/search/hot_search/")
    Call<ResponseWrapper<HotSearchList>> getHotSearch();

    /**
     * The voice share image request is a form post that answers with VoiceShareImageList.
     */
    @FormUrlEncoded
    @POST("/api/live/voice_share_image/")
    Call<ResponseWrapper<VoiceShareImageList>> liveVoiceShareImage(@FieldMap HashMap<String, String> params);

    @GET("/api/live/web_event/")
    Call<ResponseWrapper<ActivityWebViewInfo>> liveWebviewEvent(@QueryMap HashMap<String, String> params);

    @GET("/api/live/discover/scrolls/")
    Call<ResponseWrapper<LatestDiscoverScroll>> discoverScrolls();

    /**
     * The family calls from here on use form posts for actions such as apply, sort, update,
     * appoint, review and delete. Reads such as info, detail, joined lists and search use GETs
     * with a query map.
     */
    @FormUrlEncoded
    @POST("/api/family/membership/apply_join/")
    Call<ResponseWrapper<Object>> familyApplyJoin(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/family/family_permission_sort/")
    Call<ResponseWrapper<Object>> familyPermissionSort(@FieldMap HashMap<String, String> params);

    /**
     * familyUpdateRelation and updateFamilyInfo post to different paths. Each answers with its own
     * response type.
     */
    @FormUrlEncoded
    @POST("/api/family/update/")
    Call<ResponseWrapper<UpdateFamilyRelationResponse>> familyUpdateRelation(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/family/membership/appoint/")
    Call<ResponseWrapper<Object>> familyAppoint(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/family/update_family_info/")
    Call<ResponseWrapper<UpdateFamilyInfoResponse>> updateFamilyInfo(@FieldMap HashMap<String, String> params);

    @GET("/api/family/info/")
    Call<ResponseWrapper<FamilyInfo>> familyInfo(@QueryMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/family/membership/delete_msg/")
    Call<ResponseWrapper<Object>> familyMembershipDeleteMsg(@FieldMap HashMap<String, String> params);

    @GET("/api/family/profile_detail_v2/")
    Call<ResponseWrapper<FamilySummary>> familyProfileDetail(@QueryMap HashMap<String, String> params);

    @GET("/api/family/detail/v2/")
    Call<ResponseWrapper<FamilyMemberListBean>> familyMemberDetail(@QueryMap HashMap<String, String> params);

    @GET("/api/family/joined/v2/")
    Call<ResponseWrapper<JoinedFamilyListInfo>> familyJoinedList(@QueryMap HashMap<String, String> params);

    /**
     * The application list and appointment_list below both return FamilyMembershipMsgList. One
     * adapter type can show either kind of membership message.
     */
    @GET("/api/family/membership/application_list/")
    Call<ResponseWrapper<FamilyMembershipMsgList>> familyAplicationList(@QueryMap HashMap<String, String> params);

    @GET("/api/family/membership/recommends/")
    Call<ResponseWrapper<FamilyFriendShipRecommendBean>> familyMembershipRecommends(@QueryMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/family/membership/review_join/")
    Call<ResponseWrapper<Object>> familyReviewJoin(@FieldMap HashMap<String, String> params);

    /**
     * Posts to the review_appoint path, although the method is named familyReviewInvite.
     */
    @FormUrlEncoded
    @POST("/api/family/membership/review_appoint/")
    Call<ResponseWrapper<Object>> familyReviewInvite(@FieldMap HashMap<String, String> params);

    @GET("/api/family/membership/appointment_list/")
    Call<ResponseWrapper<FamilyMembershipMsgList>> appointmentList(@QueryMap HashMap<String, String> params);

    @GET("/api/search/family/")
    Call<ResponseWrapper<FamilyInviteSearchBean>> familySearch(@QueryMap HashMap<String, String> params);

    /**
     * The tip is read as an untyped Object, and channelRemoveTip below clears it with a form post.
     */
    @GET("/api/channel/tip/")
    Call<ResponseWrapper<Object>> channelTips();

    @FormUrlEncoded
    @POST("/api/channel/remove_tip/")
    Call<ResponseWrapper<Object>> channelRemoveTip(@FieldMap HashMap<String, String> params);

    /**
     * The extra_fields_str_info path is parsed as a ChargeBonusResponse.
     */
    @GET("/api/user/extra_fields_str_info/")
    Call<ResponseWrapper<ChargeBonusResponse>> extraFieldsStrInfo(@QueryMap HashMap<String, String> params);

    /**
     * The URL is supplied whole by the caller, with no query map. Banner selection therefore rests
     * entirely on the string passed in.
     */
    @GET
    Call<ResponseWrapper<BannerInfo>> requestLiveBanners(@Url String url);

    @GET("/api/opt/bg_type/")
    Call<ResponseWrapper<ChatItemUiInfo>> chatItemUI(@QueryMap HashMap<String, String> params);

    /**
     * Both floating-icon lists return ActivityEntranceInfoList. Only the live variant takes a
     * query map, and the tab variant takes no arguments.
     */
    @GET("/api/events_v2/floating_icons/")
    Call<ResponseWrapper<ActivityEntranceInfoList>> liveFloatList(@QueryMap HashMap<String, String> params);

    @GET("/api/events_v2/tab_floating_icons/")
    Call<ResponseWrapper<ActivityEntranceInfoList>> tabFloatList();

    @GET
    Call<ResponseWrapper<PreNoticeList>> requestPreNoticeList(@Url String url, @QueryMap HashMap<String, String> params);

    @GET
    Call<ResponseWrapper<FeedContentList>> requestFeedContentList(@Url String url, @QueryMap HashMap<String, String> params);

    /**
     * The link calls below all live under /api/live/link/ except the two pk_link posts. Invite and
     * ack return InviteFriendBean and AckInviteFriendBean, while cancel_invite, match and
     * stop_match return PKMatchInfo.
     */
    @FormUrlEncoded
    @POST("/api/live/link/ack_invite/")
    Call<ResponseWrapper<AckInviteFriendBean>> pkAckInvite(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/live/link/invite/")
    Call<ResponseWrapper<InviteFriendBean>> pkInvite(@FieldMap HashMap<String, String> params);

    @GET("/api/live/link/invite_list/")
    Call<ResponseWrapper<FollowList>> pkInviteList(@QueryMap HashMap<String, String> params);

    @POST("/api/live/link/switch/")
    Call<ResponseWrapper<InviteSwitchBean>> pkSwitch();

    @FormUrlEncoded
    @POST("/api/live/link/switch/")
    Call<ResponseWrapper<InviteSwitchBean>> pkSwitch(@FieldMap HashMap<String, String> params);

    /**
     * pk_update and pk_info are distinct paths that both return PKLiveInfo. Either response can
     * feed the same PK state.
     */
    @GET("/api/live/link/pk_update/")
    Call<ResponseWrapper<PKLiveInfo>> pkLiveUpdate(@QueryMap HashMap<String, String> params);

    @GET("/api/live/link/pk_info/")
    Call<ResponseWrapper<PKLiveInfo>> pkLiveInfo(@QueryMap HashMap<String, String> params);

    @GET("/api/live/link/mvp/")
    Call<ResponseWrapper<PKMvpBean>> pkMVP(@QueryMap HashMap<String, String> params);

    /**
     * The pk_link confirm and quit posts sit under events_v2 rather than live/link. Both still
     * answer with PKMatchInfo.
     */
    @FormUrlEncoded
    @POST("/api/events_v2/pk_link/confirm/")
    Call<ResponseWrapper<PKMatchInfo>> pkLinkConfirm(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/events_v2/pk_link/quit/")
    Call<ResponseWrapper<PKMatchInfo>> pkLinkQuit(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/live/link/cancel_invite/")
    Call<ResponseWrapper<PKMatchInfo>> pkRefuseInvite(@FieldMap HashMap<String, String> params);

    // PK
    @GET("/api/live/link/knights/")
    Call<ResponseWrapper<PKKnightBean>> pkKnight(@QueryMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/live/link/exit/")
    Call<ResponseWrapper<Object>> pkExit(@FieldMap HashMap<String, String> params);

    /**
     * Exit and surrender both return an untyped Object, so the caller learns only success or
     * failure from the wrapper.
     */
    @FormUrlEncoded
    @POST("/api/live/link/surrender/")
    Call<ResponseWrapper<Object>> pkSurrender(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/live/link/match/")
    Call<ResponseWrapper<PKMatchInfo>> pkMatch(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/live/link/stop_match/")
    Call<ResponseWrapper<PKMatchInfo>> pkRefuseMatch(@FieldMap HashMap<String, String> params);

    /**
     * Multipart posts to the same path as the form-encoded msgSend below. Both return
     * SendMessageResponse, and the choice between them depends only on whether the message carries
     * file parts.
     */
    @Multipart
    @POST("/api/msg/send/v2/")
    Call<ResponseWrapper<SendMessageResponse>> sendMultiMsg(@Part List<MultipartBody.Part> parts);

    // msg
    @GET("/api/msg/list/v2/")
    Call<ResponseWrapper<MessageListV2>> msgList(@QueryMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/msg/send/v2/")
    Call<ResponseWrapper<SendMessageResponse>> msgSend(@FieldMap HashMap<String, String> params);

    /**
     * The delete response is typed as EmptyData rather than Object.
     */
    @FormUrlEncoded
    @POST("/api/msg/delete/")
    Call<ResponseWrapper<EmptyData>> msgDelete(@FieldMap HashMap<String, String> params);

    /**
     * The read marks are sent as a caller-built raw body rather than form fields.
     */
    @POST("/api/msg/mark_read/")
    Call<ResponseWrapper<Object>> msgMarkRead(@Body RequestBody body);

    @GET("/api/user/dynamic_state/list/")
    Call<ResponseWrapper<DynamicNoticeList>> userDynamicNotice(@QueryMap HashMap<String, String> params);

    @GET("/api/msg/news/v2/")
    Call<ResponseWrapper<ConversationList>> msgNewsV2(@Query(value = "timestamp") Long timestamp);

    // Feedback
    @GET("/api/feedback/get_message/")
    Call<ResponseWrapper<Feedback>> feedbackGetMessage(@QueryMap HashMap<String, String> params);

    /**
     * The feedback send is a form post, while feedbackGetMessage above reads with a query map.
     */
    @FormUrlEncoded
    @POST("/api/feedback/send_message/")
    Call<ResponseWrapper<Object>> feedbackSendMessage(@FieldMap HashMap<String, String> params);

    //Anchors
    @GET("/api/kara/category/list/")
    Call<ResponseWrapper<ArtistCategory>> getArtistCategory();

    /**
     * The kara listings here, history, artist, hot, search and subscribe/list, all return
     * SongList. songShop returns BuyKaraokeList instead.
     */
    @GET("/api/kara/category/artist/")
    Call<ResponseWrapper<ArtistList>> getArtists(@QueryMap HashMap<String, String> params);

    @GET("/api/kara/song/history/")
    Call<ResponseWrapper<SongList>> anchorSongHistoryList(@QueryMap HashMap<String, String> params);

    @GET("/api/kara/song/artist/")
    Call<ResponseWrapper<SongList>> singerSongList(@QueryMap HashMap<String, String> params);

    @GET("/api/kara/song/shop/")
    Call<ResponseWrapper<BuyKaraokeList>> songShop(@QueryMap HashMap<String, String> params);

    @GET("/api/kara/song/hot/")
    Call<ResponseWrapper<SongList>> hotSongList(@QueryMap HashMap<String, String> params);

    /**
     * The song feedback post and the feedback report below are both form posts. The options they
     * rely on are fetched separately by getFeedbackOptions.
     */
    @POST("/api/kara/song/feedback/")
    @FormUrlEncoded
    Call<ResponseWrapper<Object>> anchroSingSongFeedback(@FieldMap HashMap<String, String> params);

    @GET("/api/kara/feedback/options/")
    Call<ResponseWrapper<MusicFeedbackOptionList>> getFeedbackOptions();

    @POST("/api/kara/feedback/report/")
    @FormUrlEncoded
    Call<ResponseWrapper<Object>> repostMusicFeedback(@FieldMap HashMap<String, String> params);

    @GET("/api/kara/search/do_search/")
    Call<ResponseWrapper<SongList>> doResearch(@QueryMap HashMap<String, String> params);

    /**
     * Subscribing answers with a single Song rather than a list.
     */
    @FormUrlEncoded
    @POST("/api/kara/subscribe/song/")
    Call<ResponseWrapper<Song>> audienceChooseSong(@FieldMap HashMap<String, String> params);

    /**
     * videoUserDynamic and userDynamic below send identical GETs to the same path and parse into
     * the same type. At the HTTP level the two calls cannot be told apart.
     */
    @GET("/api/user/dynamic_state/")
    Call<ResponseWrapper<VideoInfoList>> videoUserDynamic(@QueryMap HashMap<String, String> params);

    @GET("/api/user/dynamic_state/")
    Call<ResponseWrapper<VideoInfoList>> userDynamic(@QueryMap HashMap<String, String> params);

    @GET("/api/user/dynamic_state/friend_video_timeline/")
    Call<ResponseWrapper<FollowVideoInfoList>> userFollowTimeVideo(@QueryMap HashMap<String, String> params);

    @GET("/api/user/contributions/")
    Call<ResponseWrapper<Contribution>> userContributions(@QueryMap HashMap<String, String> params);

    /**
     * The {type} segment is URL-encoded from the argument. A null type is rejected when the
     * request is built.
     */
    @GET("/api/user/contributions/v2/{type}/")
    Call<ResponseWrapper<NewContribution>> userContributionsV2(@Path("type") String type, @QueryMap HashMap<String, String> params);

    //Google billing
    @FormUrlEncoded
    @POST("/api/money/google_callback/")
    Call<ResponseWrapper<BillingResponse>> moneyGoogleCallback(@FieldMap HashMap<String, String> params);

    /**
     * This no-argument GET returns the recharge banner as a RechargeBannerResponse.
     */
    @GET("/api/money/recharge_bonus_banner/")
    Call<ResponseWrapper<RechargeBannerResponse>> moneyRechargeMonusBanner();

    // Video BGM
    @GET("/api/video/song/category/")
    Call<ResponseWrapper<VideoBgmCategoryList>> videoBgmCategory();

    /**
     * The list GET takes a query map, and the favorites form post below returns an untyped Object.
     */
    @GET("/api/video/song/list/")
    Call<ResponseWrapper<VideoBgmList>> videoBgmList(@QueryMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/video/song/favorites/")
    Call<ResponseWrapper<Object>> favoritesVideoBgm(@FieldMap HashMap<String, String> params);

    // Video
    @Multipart
    @POST("/api/video/video_upload/")
    Call<ResponseWrapper<UploadResponse>> uploadVideo(@Part List<MultipartBody.Part> files);

    /**
     * Publishing is a form post, separate from the multipart uploadVideo call. The upload sends
     * file parts and returns an UploadResponse, while publish sends fields and returns a
     * PublishVideoResponse.
     */
    @FormUrlEncoded
    @POST("/api/video/publish/")
    Call<ResponseWrapper<PublishVideoResponse>> videoPublish(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/video/delete/")
    Call<ResponseWrapper<Object>> videoDelete(@FieldMap HashMap<String, String> params);

    @GET("/api/video/info/")
    Call<ResponseWrapper<VideoDetailInfo>> videoDetailInfo(@QueryMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/video/like/")
    Call<ResponseWrapper<Object>> videoLike(@FieldMap HashMap<String, String> params);

    /**
     * The stream path returns VideoItemInfoList, while top_list and the channel list return
     * VideoInfoList. Callers need different handling for the two shapes.
     */
    @GET("/api/video/stream/")
    Call<ResponseWrapper<VideoItemInfoList>> videoList(@QueryMap HashMap<String, String> params);

    @GET("/api/video/top_list/")
    Call<ResponseWrapper<VideoInfoList>> videoTopList(@QueryMap HashMap<String, String> params);

    @GET("/api/video/feedbacks/")
    Call<ResponseWrapper<ReportAbuseChoiceList>> videoReportChoices(@QueryMap HashMap<String, String> params);

    @GET("/api/video/tag/list/")
    Call<ResponseWrapper<VideoTagList>> videoTagList();

    @GET("/api/video/channel/info/")
    Call<ResponseWrapper<TagVideoInfoResponse>> tagVideoInfo(@QueryMap HashMap<String, String> params);

    @GET("/api/video/channel/list/")
    Call<ResponseWrapper<VideoInfoList>> tagVideoList(@QueryMap HashMap<String, String> params);

    @GET("/api/video/comment/list/")
    Call<ResponseWrapper<VideoCommentList>> videoCommentList(@QueryMap HashMap<String, String> params);

    /**
     * Publishing a comment returns a typed PublishVideoCommentResponse. Deleting one returns an
     * untyped Object.
     */
    @FormUrlEncoded
    @POST("/api/video/comment/publish/")
    Call<ResponseWrapper<PublishVideoCommentResponse>> videoCommentPublish(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/video/comment/delete/")
    Call<ResponseWrapper<Object>> videoCommentDelete(@FieldMap HashMap<String, String> params);

    // Music BlockWords
    @FormUrlEncoded
    @POST("/api/user/block_words/")
    Call<ResponseWrapper<Object>> postSensitiveWord(@FieldMap HashMap<String, String> params);

    /**
     * GET and POST share the items_info v3 path and both return BackpackItemWrapper. The GET
     * carries its map in the query, and the POST carries it as form fields.
     */
    @GET("/api/user/bag/items_info/v3/")
    Call<ResponseWrapper<BackpackItemWrapper>> getUserBagItemsInfo(@QueryMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/user/bag/items_info/v3/")
    Call<ResponseWrapper<BackpackItemWrapper>> postUserBagItemsInfo(@FieldMap HashMap<String, String> params);

    /**
     * roomId and shoId are Strings, so a null value is dropped from the query. roomState is a
     * primitive int and is always sent.
     */
    @GET("/api/user/login_send_gift/")
    Call<ResponseWrapper<Object>> getLoginSendGift(@Query("room_id") String roomId, @Query("show_id") String shoId, @Query("room_state") int roomState);

    /**
     * gwBarrage and evnetsDanmu both return DanmuEventBean from different events_v2 paths.
     */
    @GET("/api/events_v2/gw_barrage/")
    Call<ResponseWrapper<DanmuEventBean>> gwBarrage(@QueryMap HashMap<String, String> hashMap);

    @GET("/api/events_v2/gw_battle/gw_sync/")
    Call<ResponseWrapper<GwSyncInfo>> gwSync(@QueryMap HashMap<String, String> hashMap);

    /**
     * A POST with no parameters and no form annotation, so it goes out with an empty body.
     */
    @POST("/api/quiz/follow_quiz_room/")
    Call<ResponseWrapper<Object>> datiFollowQuizRoom();

    /**
     * The live polling path is parsed as HourLotteryData.
     */
    @GET("/api/events_v2/common/live_polling/")
    Call<ResponseWrapper<HourLotteryData>> commonLivePolling(@QueryMap HashMap<String, String> hashMap);

    /**
     * GET on do_lottery v2 returns TurnTableDialogData. postDoLottery on the same path returns
     * DrawLotteryData, so the HTTP method decides the response shape.
     */
    @GET("/api/lottery/do_lottery/v2/")
    Call<ResponseWrapper<TurnTableDialogData>> getDoLottery(@QueryMap HashMap<String, String> hashMap);

    @GET("/api/opt/special_effects/")
    Call<ResponseWrapper<EnterEffectResponse>> enterEffect(@QueryMap HashMap<String, String> paramsMap);

    @GET("/api/events_v2/baseball_v2/add_score/")
    Call<ResponseWrapper<BaseBallModel>> getBaseballAddScore(@QueryMap HashMap<String, String> paramsMap);

    /**
     * Same path and same BaseBallModel result as the GET above. The values move from the query
     * string to a form body.
     */
    @POST("/api/events_v2/baseball_v2/add_score/")
    @FormUrlEncoded
    Call<ResponseWrapper<BaseBallModel>> postBaseballAddScore(@FieldMap HashMap<String, String> paramsMap);

    @GET("/api/events/lucky_bag/")
    Call<ResponseWrapper<LuckyBagResult>> eventsLuckyBag(@QueryMap HashMap<String, String> paramsMap);

    @GET("/api/events/special_lucky_bag/")
    Call<ResponseWrapper<SpecialLuckyBagList>> specialLuckyBag(@QueryMap HashMap<String, String> paramsMap);

    @GET("/api/events_v2/danmu/")
    Call<ResponseWrapper<DanmuEventBean>> evnetsDanmu(@QueryMap HashMap<String, String> paramsMap);

    /**
     * lucky_info and its hour_rank_lucky_info subpath return two different beans,
     * CurrentLuckyInfoData and HourRankLuckyInfoData.
     */
    @GET("/api/live/lucky_info/")
    Call<ResponseWrapper<CurrentLuckyInfoData>> currentLuckyInfo(@QueryMap HashMap<String, String> paramsMap);

    @GET("/api/live/lucky_info/hour_rank_lucky_info/")
    Call<ResponseWrapper<HourRankLuckyInfoData>> hourRankLuckyInfo(@QueryMap HashMap<String, String> paramsMap);

    @POST("/api/lottery/do_lottery/v2/")
    @FormUrlEncoded
    Call<ResponseWrapper<DrawLotteryData>> postDoLottery(@FieldMap HashMap<String, String> paramsMap);

    @GET("/api/lottery/anchor_display/")
    Call<ResponseWrapper<LotteryAnchorDisplayData>> lotteryAnchorDisplay(@QueryMap HashMap<String, String> paramsMap);

    @GET("/api/lottery/history/")
    Call<ResponseWrapper<LotteryHistoryData>> lotteryHistory(@QueryMap HashMap<String, String> paramsMap);

    @GET("/api/lottery/lottery_result_message/")
    Call<ResponseWrapper<LotteryResultMessageData>> lotteryResultMessage(@QueryMap HashMap<String, String> paramsMap);

    /**
     * The POST writes the group notice with form fields, and the GET below reads it back as
     * GroupNotifyData.
     */
    @FormUrlEncoded
    @POST("/api/msg/group_notice/")
    Call<ResponseWrapper<Object>> postGroupNotice(@FieldMap HashMap<String, String> params);

    @GET("/api/msg/group_notice/")
    Call<ResponseWrapper<GroupNotifyData>> getGroupNotice(@QueryMap HashMap<String, String> params);

    // H5游戏
    @FormUrlEncoded
    @POST("/api/game/match/")
    Call<ResponseWrapper<GameMatchingResult>> gameMatch(@FieldMap HashMap<String, String> params);

    /**
     * Cancelling matchmaking returns an untyped Object, while gameMatch above returns
     * GameMatchingResult.
     */
    @FormUrlEncoded
    @POST("/api/game/cancel/")
    Call<ResponseWrapper<Object>> gameMatchCancel(@FieldMap HashMap<String, String> params);

    @GET("/api/game/recent/")
    Call<ResponseWrapper<GameHistoryListData>> gameRecent(@QueryMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/game/invite/")
    Call<ResponseWrapper<Object>> gameInvite(@FieldMap HashMap<String, String> params);

    @GET("/api/game/result/")
    Call<ResponseWrapper<GameResult>> gameResult(@QueryMap HashMap<String, String> params);

    @GET("/api/game/invite_list/")
    Call<ResponseWrapper<GameInviteList>> gameInviteList(@QueryMap HashMap<String, String> params);

    /**
     * The ack_invite post answers with GameAcceptInviteResult. gameInvite above returns only an
     * untyped Object.
     */
    @FormUrlEncoded
    @POST("/api/game/ack_invite/")
    Call<ResponseWrapper<GameAcceptInviteResult>> gameAcceptInvite(@FieldMap HashMap<String, String> params);

    @GET("/api/game/resource/")
    Call<ResponseWrapper<GameResourceList>> gameResource(@QueryMap HashMap<String, String> params);

    // 开播准备
    @GET("/api/live/nav/")
    Call<ResponseWrapper<ChannelInfoList>> liveChannelList();

    // 创建预告
    @GET("/api/calendar/list/banner/")
    Call<ResponseWrapper<PreNoticeList>> lastestPrenotice();

    /**
     * The calendar detail GET returns PreNoticeInfo, while create and update below return a single
     * PreNoticeItem.
     */
    @GET("/api/calendar/list/detail/")
    Call<ResponseWrapper<PreNoticeInfo>> profilePrenotice(@QueryMap HashMap<String, String> params);

    /**
     * The quiz answer is a form post read into QuizAnswer. The user cards, invitation and question
     * reads beside it take no parameters.
     */
    @FormUrlEncoded
    @POST("/api/quiz/answer/")
    Call<ResponseWrapper<QuizAnswer>> datiAnswer(@FieldMap HashMap<String, String> params);

    @GET("/api/quiz/user_cards/")
    Call<ResponseWrapper<UserCardsResponse>> datiUserCards();

    @GET("/api/quiz/invitation/")
    Call<ResponseWrapper<DatiInvitationResponse>> dateInvitation();

    @GET("/api/quiz/award_users/")
    Call<ResponseWrapper<RewardUsersInfo>> datiAwardUsers(@QueryMap HashMap<String, String> params);

    @GET("/api/quiz/question/")
    Call<ResponseWrapper<QuestionResponse>> datoQuestion();

    @POST("/api/quiz/share_chat/")
    @FormUrlEncoded
    Call<ResponseWrapper<Object>> datiShareChat(@FieldMap HashMap<String, String> params);

    /**
     * Create, delete and update on calendar are form posts. pre_create below is a parameterless
     * GET returning CheckPreNoticePermissionResponse.
     */
    @POST("/api/calendar/create/")
    @FormUrlEncoded
    Call<ResponseWrapper<PreNoticeItem>> createPrenotice(@FieldMap HashMap<String, String> params);

    @POST("/api/calendar/delete/")
    @FormUrlEncoded
    Call<ResponseWrapper<Object>> deletePrenotice(@FieldMap HashMap<String, String> params);

    @POST("/api/calendar/update/")
    @FormUrlEncoded
    Call<ResponseWrapper<PreNoticeItem>> updatePrenotice(@FieldMap HashMap<String, String> params);

    @GET("/api/calendar/pre_create/")
    Call<ResponseWrapper<CheckPreNoticePermissionResponse>> checkPermissionPronotice();

    @GET("/api/opt/gift_resources_v2/")
    Call<ResponseWrapper<GiftResourceInfoList>> getResV2();

    @GET("/api/opt/quick_comments/")
    Call<ResponseWrapper<QuickCommentListData>> quickCommentList(@QueryMap HashMap<String, String> params);

    /**
     * gift_v2 and gift_v3 are separate paths parsed into the same Gifts type.
     */
    @GET("/api/opt/gift_v2/")
    Call<ResponseWrapper<Gifts>> giftV2(@QueryMap HashMap<String, String> params);

    @GET("/api/opt/gift_v3/")
    Call<ResponseWrapper<Gifts>> giftV3(@QueryMap HashMap<String, String> params);

    // 使用抽奖券
    @GET("/api/lottery/share/")
    Call<ResponseWrapper<ShareLotteryCountBean>> getLotteryShare();

    /**
     * The first map becomes the form body and the second is appended to the URL query. Both must
     * be non-null.
     */
    @POST("/api/lottery/share/")
    @FormUrlEncoded
    Call<ResponseWrapper<ShareLotteryRotaryBean>> postLotteryShare(@FieldMap HashMap<String, String> params, @QueryMap HashMap<String, String> map);

    @GET("/api/kara/subscribe/list/")
    Call<ResponseWrapper<SongList>> songList(@QueryMap HashMap<String, String> params);

    @GET("/api/opt/forbidden_words/v2/")
    Call<ResponseWrapper<ForbiddenWordsResponse>> forbiddenWords();

    @POST("/api/push/token/submit/")
    @FormUrlEncoded
    Call<ResponseWrapper<Object>> pushTokenSubmit(@FieldMap HashMap<String, String> paramsMap);

    /**
     * The newbie live list returns ShowList, the same type as the other show listings.
     */
    @GET("/api/live/newbie/")
    Call<ResponseWrapper<ShowList>> newAnchorShowList(@QueryMap HashMap<String, String> params);

    //performance
    @GET("/api/opt/monitor_config/")
    Call<ResponseWrapper<PerformanceConfig>> performanceConfig();

    //iap products
    @GET("/api/opt/iap_products/")
    Call<ResponseWrapper<ProductList>> optIapProducts();

    //monitor
    @GET("/service/monitor/config/")
    Call<ResponseWrapper<MonitorConfig>> monitorConfig();

    /**
     * The report is sent as a caller-built raw body. It uses the /service/ prefix, like
     * monitorConfig, rather than /api/.
     */
    @POST("/service/monitor/report/")
    Call<ResponseWrapper<Object>> monitorReport(@Body RequestBody body);

    @Multipart
    @POST("/api/video/cover_upload/")
    Call<ResponseWrapper<ImageUpload>> uploadVideoCover(@Part List<MultipartBody.Part> files);

    /**
     * The share content GET takes a query map and returns a ShareContentBean.
     */
    @GET("/api/share/content/")
    Call<ResponseWrapper<ShareContentBean>> optShareContent(@QueryMap HashMap<String, String> params);

    /**
     * Greets a new user who entered the room, on behalf of uid, in the show.
     */
    @FormUrlEncoded
    @POST("/api/live/new_user_welcome/")
    Call<ResponseWrapper<Object>> newUserWelcome(@FieldMap HashMap<String, String> params);
}
