/*
 * Maps subscriber classes to ready-made lists of their EventBus handler methods, so EventBus can
 * find each class's handlers from a table instead of scanning the class for annotations. The
 * static initializer fills one shared HashMap through putIndex, adding one SimpleSubscriberInfo
 * per subscriber class. Each entry holds handler method names, their single event parameter types,
 * thread modes and, for a few entries, priority and sticky flags. getSubscriberInfo is the only
 * read path: EventBus passes it a class while registering a subscriber and gets back that class's
 * entry, or null when the class is not listed. The map is filled completely during class
 * initialization, before any lookup can run, and nothing here changes it afterwards.
 */
package app.eventbus.index;

import java.util.HashMap;
import java.util.Map;
import net.fenberen.android.dokidoki.account.event.AvatarUpdateEvent;
import net.fenberen.android.dokidoki.account.event.LoginEvent;
import net.fenberen.android.dokidoki.account.event.LoginStateEvent;
import net.fenberen.android.dokidoki.account.event.SwitchEvent;
import net.fenberen.android.dokidoki.account.event.UserInfoEvent;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.alert.PromptEvent;
import net.fenberen.android.dokidoki.alert.PromptShowEvent;
import net.fenberen.android.dokidoki.api.websocket.SocketManager;
import net.fenberen.android.dokidoki.api.websocket.f.SocketCommandEvent;
import net.fenberen.android.dokidoki.api.websocket.f.SocketConnectedEvent;
import net.fenberen.android.dokidoki.api.websocket.f.SocketResponseErrorEvent;
import net.fenberen.android.dokidoki.backpack.list.BackpackGiftPresenter;
import net.fenberen.android.dokidoki.backpack.list.BackpackListPresenter;
import net.fenberen.android.dokidoki.billing.BillingManager;
import net.fenberen.android.dokidoki.billing.event.PurchaseCompletedEvent;
import net.fenberen.android.dokidoki.conversation.ConversationListPresenter;
import net.fenberen.android.dokidoki.conversation.list.ConversationPresenter;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.deeplink.DeepLinkGuideCoverView;
import net.fenberen.android.dokidoki.deeplink.dialog.DeeplinkUserDialog;
import net.fenberen.android.dokidoki.deeplink.event.PLinkShowEvent;
import net.fenberen.android.dokidoki.dialog.LoginDialog;
import net.fenberen.android.dokidoki.dialog.RechargeDialog;
import net.fenberen.android.dokidoki.dialog.anchorsuggest.PromptAnchorDialog;
import net.fenberen.android.dokidoki.dialog.anchorsuggest.SuggestAnchorDialog;
import net.fenberen.android.dokidoki.dialog.live.WebViewBottomSheetDialog;
import net.fenberen.android.dokidoki.dialog.share.TwitterVideoShareManager;
import net.fenberen.android.dokidoki.dialog.share.VideoDownloadDialog;
import net.fenberen.android.dokidoki.dialog.share.VideoDownloadProgressEvent;
import net.fenberen.android.dokidoki.dialog.share.VideoDownloadRemovedEvent;
import net.fenberen.android.dokidoki.dialog.share.VideoDownloadStartEvent;
import net.fenberen.android.dokidoki.dialog.share.VideoDownloadSuccessEvent;
import net.fenberen.android.dokidoki.dialog.user.BaseUserPopLayout;
import net.fenberen.android.dokidoki.event.BasicEvent;
import net.fenberen.android.dokidoki.event.ChannelEvent;
import net.fenberen.android.dokidoki.event.CloseEvent;
import net.fenberen.android.dokidoki.event.CodeTextHolder;
import net.fenberen.android.dokidoki.event.CountEvent;
import net.fenberen.android.dokidoki.event.EmptyHolder;
import net.fenberen.android.dokidoki.event.EnabledEvent;
import net.fenberen.android.dokidoki.event.FinalEmptyHolder;
import net.fenberen.android.dokidoki.event.FinalMarkerEvent;
import net.fenberen.android.dokidoki.event.FlaggedTextEvent;
import net.fenberen.android.dokidoki.event.GiftStickerEvent;
import net.fenberen.android.dokidoki.event.IntegerEvent;
import net.fenberen.android.dokidoki.event.LocationEvent;
import net.fenberen.android.dokidoki.event.MarkerEvent;
import net.fenberen.android.dokidoki.event.NotifyEvent;
import net.fenberen.android.dokidoki.event.OpenEvent;
import net.fenberen.android.dokidoki.event.PlainEvent;
import net.fenberen.android.dokidoki.event.ResetEvent;
import net.fenberen.android.dokidoki.event.ShowEvent;
import net.fenberen.android.dokidoki.event.UrlEvent;
import net.fenberen.android.dokidoki.event.VideoBgmEvent;
import net.fenberen.android.dokidoki.event.custom.AlwaysValidBaseEvent;
import net.fenberen.android.dokidoki.event.custom.AlwaysValidMessageEvent;
import net.fenberen.android.dokidoki.event.custom.AlwaysValidNoticeEvent;
import net.fenberen.android.dokidoki.event.custom.ConversationListEvent;
import net.fenberen.android.dokidoki.event.custom.CountMessageEvent;
import net.fenberen.android.dokidoki.event.custom.TimestampLoopEvent;
import net.fenberen.android.dokidoki.event3.DismissEvent;
import net.fenberen.android.dokidoki.event3.ErrorEvent;
import net.fenberen.android.dokidoki.event3.IndexEvent;
import net.fenberen.android.dokidoki.event3.LevelEvent;
import net.fenberen.android.dokidoki.event3.LoginSuccessEvent;
import net.fenberen.android.dokidoki.event3.LogoutEvent;
import net.fenberen.android.dokidoki.event3.PauseEvent;
import net.fenberen.android.dokidoki.event3.PlaybackStateEvent;
import net.fenberen.android.dokidoki.event3.PositionEvent;
import net.fenberen.android.dokidoki.event3.ProgressEvent;
import net.fenberen.android.dokidoki.event3.RefreshEvent;
import net.fenberen.android.dokidoki.event3.ReloadEvent;
import net.fenberen.android.dokidoki.event3.ResultCodeEvent;
import net.fenberen.android.dokidoki.event3.ResumeEvent;
import net.fenberen.android.dokidoki.event3.SongEvent;
import net.fenberen.android.dokidoki.event3.StartEvent;
import net.fenberen.android.dokidoki.event3.StopEvent;
import net.fenberen.android.dokidoki.event3.TextEvent;
import net.fenberen.android.dokidoki.event3.ToggleEvent;
import net.fenberen.android.dokidoki.event3.VisibilityEvent;
import net.fenberen.android.dokidoki.family.FamilyListPresenter;
import net.fenberen.android.dokidoki.family.FamilyRefreshEvent;
import net.fenberen.android.dokidoki.family.FamilyRelationChangedEvent;
import net.fenberen.android.dokidoki.family.FamilySummaryFragment;
import net.fenberen.android.dokidoki.family.detail.FamilyDetailPresenter;
import net.fenberen.android.dokidoki.family.detail.FamilySettingsPresenter;
import net.fenberen.android.dokidoki.family.event.BlankEvent;
import net.fenberen.android.dokidoki.family.event.EmptyEvent;
import net.fenberen.android.dokidoki.family.event.StringValueEvent;
import net.fenberen.android.dokidoki.fcm.MMGcmListenerService;
import net.fenberen.android.dokidoki.gift.CountDownFinishEvent;
import net.fenberen.android.dokidoki.gift.GiftLayout;
import net.fenberen.android.dokidoki.gift.TurnTableDialog;
import net.fenberen.android.dokidoki.gift.event.BooleanEvent;
import net.fenberen.android.dokidoki.gift.event.LongValueEvent;
import net.fenberen.android.dokidoki.gift.event.SignalEvent;
import net.fenberen.android.dokidoki.giftbackpack.BackpackFragment;
import net.fenberen.android.dokidoki.giftbackpack.BackpackManager;
import net.fenberen.android.dokidoki.giftbackpack.BackpackPresenter;
import net.fenberen.android.dokidoki.giftbackpack.BackpackUpdateEvent;
import net.fenberen.android.dokidoki.giftbackpack.FinishBackpackEvent;
import net.fenberen.android.dokidoki.invite.InvitePresenter;
import net.fenberen.android.dokidoki.item.BannerItem;
import net.fenberen.android.dokidoki.item.ConversationListFragment;
import net.fenberen.android.dokidoki.level.LevelPresenter;
import net.fenberen.android.dokidoki.live.SnowStickerManager;
import net.fenberen.android.dokidoki.live.dati.DatiPopupLayout;
import net.fenberen.android.dokidoki.live.dati.bean.QuizAnswerState;
import net.fenberen.android.dokidoki.live.event.ActivityWebViewCloseEvent;
import net.fenberen.android.dokidoki.live.event.AnchorFinishCountDownEvent;
import net.fenberen.android.dokidoki.live.event.AnchorStartShareEvent;
import net.fenberen.android.dokidoki.live.event.AnchorStopEvent;
import net.fenberen.android.dokidoki.live.event.BaseBallEndEvent;
import net.fenberen.android.dokidoki.live.event.BooleanSocketEvent;
import net.fenberen.android.dokidoki.live.event.BottomGuideHideEvent;
import net.fenberen.android.dokidoki.live.event.ChatPromptEvent;
import net.fenberen.android.dokidoki.live.event.CountLiveEvent;
import net.fenberen.android.dokidoki.live.event.CreditEvent;
import net.fenberen.android.dokidoki.live.event.DatiEvent;
import net.fenberen.android.dokidoki.live.event.EmptySocketEvent;
import net.fenberen.android.dokidoki.live.event.ErrorCodeEvent;
import net.fenberen.android.dokidoki.live.event.ExitPKEvent;
import net.fenberen.android.dokidoki.live.event.FlagLiveEvent;
import net.fenberen.android.dokidoki.live.event.GlobalRoomMsgEvent;
import net.fenberen.android.dokidoki.live.event.HourRankLuckyEvent;
import net.fenberen.android.dokidoki.live.event.IconIdsLiveEvent;
import net.fenberen.android.dokidoki.live.event.KaraRequestEvent;
import net.fenberen.android.dokidoki.live.event.LeftAllRoomsEvent;
import net.fenberen.android.dokidoki.live.event.LuckyInfoEvent;
import net.fenberen.android.dokidoki.live.event.NewAnchorGuidePKEvent;
import net.fenberen.android.dokidoki.live.event.NewAnchorGuideSingEvent;
import net.fenberen.android.dokidoki.live.event.NewAnchorMusicGuideEvent;
import net.fenberen.android.dokidoki.live.event.NonNullSocketMessageEvent;
import net.fenberen.android.dokidoki.live.event.PKLinkQuitEvent;
import net.fenberen.android.dokidoki.live.event.PKLiveInfoEvent;
import net.fenberen.android.dokidoki.live.event.PKRefuseEvent;
import net.fenberen.android.dokidoki.live.event.PKStreamStartEvent;
import net.fenberen.android.dokidoki.live.event.PkEndConstantSocketEvent;
import net.fenberen.android.dokidoki.live.event.PkEndSocketEvent;
import net.fenberen.android.dokidoki.live.event.PkLinkConfirmSocketEvent;
import net.fenberen.android.dokidoki.live.event.PkLiveSocketEvent;
import net.fenberen.android.dokidoki.live.event.ShowLiveEvent;
import net.fenberen.android.dokidoki.live.event.SimpleBaseEventC;
import net.fenberen.android.dokidoki.live.event.SimpleFinalBaseEventB;
import net.fenberen.android.dokidoki.live.event.SimpleFinalLiveEventB;
import net.fenberen.android.dokidoki.live.event.SimpleFinalSocketEvent;
import net.fenberen.android.dokidoki.live.event.SimpleLiveEvent2;
import net.fenberen.android.dokidoki.live.event.SimpleLiveEvent;
import net.fenberen.android.dokidoki.live.event.SimpleLiveEventB;
import net.fenberen.android.dokidoki.live.event.SimpleSocketEvent;
import net.fenberen.android.dokidoki.live.event.SocketDataBaseEvent;
import net.fenberen.android.dokidoki.live.event.SocketDataEvent;
import net.fenberen.android.dokidoki.live.event.SocketMessageDefaultEventB;
import net.fenberen.android.dokidoki.live.event.SocketOpenEvent;
import net.fenberen.android.dokidoki.live.event.SocketSimpleEvent;
import net.fenberen.android.dokidoki.live.event.StringLiveEvent;
import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseballMessageEvent;
import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseballScoreEvent;
import net.fenberen.android.dokidoki.live.onlineactivity.valentine.RequestChocolateEvent;
import net.fenberen.android.dokidoki.live.quickcomment.QuickCommentEvent;
import net.fenberen.android.dokidoki.live.recording.RecordEndEvent;
import net.fenberen.android.dokidoki.live.recording.RecordingPopLayout;
import net.fenberen.android.dokidoki.live.recording.VideoSharePresenter;
import net.fenberen.android.dokidoki.login.BindAccountPresenter;
import net.fenberen.android.dokidoki.loop.task.MsgNewsAction;
import net.fenberen.android.dokidoki.message.PreNoticeEvent;
import net.fenberen.android.dokidoki.messagequeue.event.LiveMessageEvent;
import net.fenberen.android.dokidoki.module.popup.newusergift.GiftRefreshEvent;
import net.fenberen.android.dokidoki.module.popup.newusergift.GiftRewardCountEvent;
import net.fenberen.android.dokidoki.module.popup.newusergift.GiftStateEvent;
import net.fenberen.android.dokidoki.module.popup.newusergift.NewUserGiftDialog;
import net.fenberen.android.dokidoki.module.popup.newusergift.NextCountDownEvent;
import net.fenberen.android.dokidoki.music.audio.AudioHelper;
import net.fenberen.android.dokidoki.music.widget.SongPlayLayout;
import net.fenberen.android.dokidoki.orientation.OrientationEvent;
import net.fenberen.android.dokidoki.page.child.gold.GoldPresenter;
import net.fenberen.android.dokidoki.page.child.login.LoginHistoryDialog;
import net.fenberen.android.dokidoki.page.child.login.LoginHistoryPresenter;
import net.fenberen.android.dokidoki.page.child.login.LoginPresenter2;
import net.fenberen.android.dokidoki.page.child.login.LoginPresenter;
import net.fenberen.android.dokidoki.page.child.login.QuickLoginDialog;
import net.fenberen.android.dokidoki.page.child.message.ForbiddenWordManager;
import net.fenberen.android.dokidoki.page.child.message.GroupMessagePresenter;
import net.fenberen.android.dokidoki.page.child.message.PrivateChatPresenter;
import net.fenberen.android.dokidoki.page.child.newfriends.InviteCountEvent;
import net.fenberen.android.dokidoki.page.child.newfriends.JoinCountEvent;
import net.fenberen.android.dokidoki.page.child.newfriends.NewFamilyInvitePage;
import net.fenberen.android.dokidoki.page.child.newfriends.NewFamilyJoinPresenter;
import net.fenberen.android.dokidoki.page.child.setting.buykaraoke.BuyKaraokePresenter;
import net.fenberen.android.dokidoki.page.child.setting.feedback.FeedbackPresenter;
import net.fenberen.android.dokidoki.page.game.GameMatchEvent;
import net.fenberen.android.dokidoki.page.game.MatchingDialog;
import net.fenberen.android.dokidoki.page.guide.NewUserGuideEvent;
import net.fenberen.android.dokidoki.page.live.LiveSocketHandler;
import net.fenberen.android.dokidoki.page.live.activity.ActivityEntranceEvent;
import net.fenberen.android.dokidoki.page.live.activity.ActivityEntranceManager;
import net.fenberen.android.dokidoki.page.live.anchor.AnchorLiveActivity;
import net.fenberen.android.dokidoki.page.live.anchor.AnchorLivePresenter;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLivePresenter;
import net.fenberen.android.dokidoki.page.live.prepare.location.LivePreparePresenter;
import net.fenberen.android.dokidoki.page.live.prepare.location.PlatformSelectedEvent;
import net.fenberen.android.dokidoki.page.live.prepare.location.PrepareCompleteEvent;
import net.fenberen.android.dokidoki.page.live.prepare.location.PrepareEvent;
import net.fenberen.android.dokidoki.page.live.result.LiveResultPresenter;
import net.fenberen.android.dokidoki.page.main.AppInitializer;
import net.fenberen.android.dokidoki.page.main.MainPresenter;
import net.fenberen.android.dokidoki.page.main.entrance.HomePresenter;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelPresenter;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelRefreshEvent;
import net.fenberen.android.dokidoki.page.main.home.follow.FollowListPresenter;
import net.fenberen.android.dokidoki.page.main.home.follow.FollowVideoPresenter;
import net.fenberen.android.dokidoki.page.main.home.latest.LatestItemClickEvent;
import net.fenberen.android.dokidoki.page.main.home.latest.LatestLoadEvent;
import net.fenberen.android.dokidoki.page.main.home.latest.LatestPresenter;
import net.fenberen.android.dokidoki.page.main.home.latest.LatestShowsEvent;
import net.fenberen.android.dokidoki.page.main.home.newanchor.NewAnchorPresenter;
import net.fenberen.android.dokidoki.page.main.nearby.NearbyPresenter;
import net.fenberen.android.dokidoki.page.main.tabs.ActivityEntranceLoadedEvent;
import net.fenberen.android.dokidoki.page.main.tabs.ChannelTabsPresenter;
import net.fenberen.android.dokidoki.page.main.tabs.feed.ChannelFeedPresenter;
import net.fenberen.android.dokidoki.page.splash.SplashPresenter;
import net.fenberen.android.dokidoki.prenotice.list.PreNoticeListPresenter;
import net.fenberen.android.dokidoki.prenotice.presenter.PreNoticePresenter;
import net.fenberen.android.dokidoki.prenotice.presenter.PreNoticeSuccessEvent;
import net.fenberen.android.dokidoki.prenotice.profile.PreNoticeProfileEvent;
import net.fenberen.android.dokidoki.prenotice.profile.PreNoticeProfilePresenter;
import net.fenberen.android.dokidoki.profile.edit.ProfileEditPresenter;
import net.fenberen.android.dokidoki.sensitiveword.SensitiveWordPresenter;
import net.fenberen.android.dokidoki.sensitiveword.SettingsPresenter;
import net.fenberen.android.dokidoki.userprofile.BrowserPresenter;
import net.fenberen.android.dokidoki.userprofile.BrowserUrlEvent;
import net.fenberen.android.dokidoki.userprofile.SimpleEvent;
import net.fenberen.android.dokidoki.userprofile.UserEvent;
import net.fenberen.android.dokidoki.userprofile.UserIdEvent;
import net.fenberen.android.dokidoki.userprofile.UserPrivateInfoItem;
import net.fenberen.android.dokidoki.userprofile.UserVideoFragment;
import net.fenberen.android.dokidoki.userprofile.event.ProfileRefreshEvent;
import net.fenberen.android.dokidoki.userprofile.event.ProfileTabEvent;
import net.fenberen.android.dokidoki.userprofile.family.OtherProfilePresenter;
import net.fenberen.android.dokidoki.userprofile.optimize.item.ProfileBottomPersonalItem;
import net.fenberen.android.dokidoki.userprofile.optimize.item.ProfileHeaderItem;
import net.fenberen.android.dokidoki.userprofile.optimize.item.ProfileUserInfoItem;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfilePresenter;
import net.fenberen.android.dokidoki.userprofile.profile.menu.ProfileMenuPresenter;
import net.fenberen.android.dokidoki.userprofile.profile.self.ProfileSelfPresenter;
import net.fenberen.android.dokidoki.video.VideoRemovedEvent;
import net.fenberen.android.dokidoki.video.channel.BaseVideoListPresenter;
import net.fenberen.android.dokidoki.video.channel.ChannelVideoPresenter;
import net.fenberen.android.dokidoki.video.detail.VideoDetailActivity;
import net.fenberen.android.dokidoki.video.detail.VideoDetailPagePresenter;
import net.fenberen.android.dokidoki.video.detail.VideoIndexEvent;
import net.fenberen.android.dokidoki.video.detail.VideoListEvent;
import net.fenberen.android.dokidoki.video.entrance.LiveCreateEvent;
import net.fenberen.android.dokidoki.video.entrance.LiveVideoEvent;
import net.fenberen.android.dokidoki.video.entrance.VideoEntranceEvent;
import net.fenberen.android.dokidoki.video.entrance.VideoPathEvent;
import net.fenberen.android.dokidoki.video.entrance.VideoSelectEvent;
import net.fenberen.android.dokidoki.video.event.VideoBackEvent;
import net.fenberen.android.dokidoki.video.event.VideoBgmSelectEvent;
import net.fenberen.android.dokidoki.video.event.VideoCommentClickEvent;
import net.fenberen.android.dokidoki.video.event.VideoCommentLongClickEvent;
import net.fenberen.android.dokidoki.video.event.VideoDeleteEvent;
import net.fenberen.android.dokidoki.video.event.VideoDetailActivityEvent;
import net.fenberen.android.dokidoki.video.event.VideoDetailFinishEvent;
import net.fenberen.android.dokidoki.video.event.VideoFollowEvent;
import net.fenberen.android.dokidoki.video.event.VideoInfoEvent;
import net.fenberen.android.dokidoki.video.event.VideoMotionEvent;
import net.fenberen.android.dokidoki.video.event.VideoPlayEvent;
import net.fenberen.android.dokidoki.video.event.VideoReportEvent;
import net.fenberen.android.dokidoki.video.event.VideoSeekEvent;
import net.fenberen.android.dokidoki.video.event.VideoUserMenuEvent;
import net.fenberen.android.dokidoki.video.event.YoutubePlayProgressEvent;
import net.fenberen.android.dokidoki.video.player.bgm.VideoBgmActivityPresenter;
import net.fenberen.android.dokidoki.video.player.bgm.VideoBgmListPresenter;
import net.fenberen.android.dokidoki.video.record.VideoRecordPresenter;
import net.fenberen.android.dokidoki.video.videotag.VideoTagFragment;
import net.fenberen.android.dokidoki.video.videotag.tagselection.TagsChangedEvent;
import net.fenberen.android.dokidoki.video.youtube.YTPlayerLoadEvent;
import net.fenberen.android.dokidoki.video.youtube.YTPlayerStateEvent;
import net.fenberen.android.dokidoki.widget.BrowserPopMenu;
import net.fenberen.android.dokidoki.widget.FamilyBattleView;
import net.fenberen.android.dokidoki.widget.FamilyLevelUpView;
import net.fenberen.android.dokidoki.widget.LiveAudienceBottomUnLoginedLayout;
import net.fenberen.android.dokidoki.widget.LiveTimeTextView;
import net.fenberen.android.dokidoki.widget.NewUserGiftView;
import net.fenberen.android.dokidoki.widget.enter.EnterEffectManager;
import net.fenberen.android.lib_core.event.common.DeviceIdEvent;
import net.fenberen.android.lib_core.event.common.FeedbackEvent;
import net.fenberen.android.lib_core.event.common.SchemaEvent;
import net.fenberen.android.lib_core.event.event.NetworkEvent;
import net.fenberen.android.lib_core.network.http.okhttp.OkhttpRequestEvent;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Index of subscriber classes and their event handler methods, looked up by subscriber class. */
public class SubscriberIndex implements SubscriberInfoIndex {
    /**
     * Shared lookup table keyed by the exact Class object each SimpleSubscriberInfo was built for.
     * A subclass or superclass of a listed class is a different key and gets its own lookup. The
     * field is static, so every SubscriberIndex instance reads the same entries.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Default-capacity HashMap that grows as the entries below are added. The only writes are
        // putIndex calls, and putIndex is private and called only from this static block. The
        // JVM's class-initialization lock therefore makes the fully filled map visible to any
        // thread that later calls getSubscriberInfo, without extra synchronization.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();


        // Every entry has the same shape: the subscriber class, the flag true for
        // SimpleSubscriberInfo's superclass check, and an array of SubscriberMethodInfo. EventBus
        // resolves each SubscriberMethodInfo to a Method by its exact name and single parameter
        // type when the class registers. If a handler is renamed or its parameter type changes
        // without a matching edit here, registration of that class throws an EventBusException.
        putIndex(new SimpleSubscriberInfo(ProfileUserInfoItem.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAvatarUpdateEvent", AvatarUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoadUserInfoEvent", SimpleEvent.class, ThreadMode.MAIN),
        }));

        // ThreadMode.MAIN makes EventBus call onCountDownFinishEvent on the Android main thread.
        // When the event is posted from the main thread, the call is made directly. When it is
        // posted from another thread, the call is queued to the main thread and the poster does
        // not wait for it.
        putIndex(new SimpleSubscriberInfo(GiftLayout.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onCountDownFinishEvent", CountDownFinishEvent.class, ThreadMode.MAIN),
        }));

        // Two handlers with different parameter types. A posted UrlEvent calls onLocationEvent and
        // a posted LocationEvent calls onLocationResultEvent. Under EventBus's default event
        // inheritance, a posted subclass of either type also reaches the method whose parameter is
        // its supertype.
        putIndex(new SimpleSubscriberInfo(NearbyPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLocationEvent", UrlEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLocationResultEvent", LocationEvent.class, ThreadMode.MAIN),
        }));

        // This entry alone ties the method onRedIconEvent to CountLiveEvent. When editing, copy
        // the pair from the method's declared signature, because the lookup ignores how the names
        // read.
        putIndex(new SimpleSubscriberInfo(BackpackFragment.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onRedIconEvent", CountLiveEvent.class, ThreadMode.MAIN),
        }));

        // BlankEvent is also listed for FamilyDetailPresenter, FamilySettingsPresenter and
        // FamilyListPresenter. One posted BlankEvent therefore reaches every registered instance
        // of all four classes, each on the main thread, at the default priority 0.
        putIndex(new SimpleSubscriberInfo(ProfileBottomPersonalItem.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserInfoEvent", UserEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFamilySummaryRefreshEvent", BlankEvent.class, ThreadMode.MAIN),
        }));

        // Four handlers, each with a different event type, so no post of one of these types calls
        // more than one of them, unless one type extends another. UserLoginEvent is listed by many
        // subscribers in this index, and a single post reaches each registered one.
        putIndex(new SimpleSubscriberInfo(VideoDetailActivity.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onVideoDetailInfoEvent", VideoInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateVideoListEvent", VideoListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoDeleteEvent", VideoRemovedEvent.class, ThreadMode.MAIN),
        }));

        // Here onAnchorFinishCountDownEvent takes SimpleLiveEventB, while AnchorLivePresenter's
        // method with the same name takes AnchorFinishCountDownEvent. Entries are per class, so
        // one method name can be bound to different event types in different subscribers.
        putIndex(new SimpleSubscriberInfo(LiveTimeTextView.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAnchorFinishCountDownEvent", SimpleLiveEventB.class, ThreadMode.MAIN),
        }));

        // VideoBgmEvent also reaches VideoBgmActivityPresenter's handler with the same name. Both
        // run on the main thread at equal default priority 0, so EventBus calls them in the order
        // their instances registered.
        putIndex(new SimpleSubscriberInfo(VideoRecordPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onVideoBgmChangedEvent", VideoBgmEvent.class, ThreadMode.MAIN),
        }));

        // VideoDownloadSuccessEvent is shared with VideoDownloadDialog, so when both are
        // registered, one post calls both handlers on the main thread.
        putIndex(new SimpleSubscriberInfo(TwitterVideoShareManager.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onVideoDownloadSuccessEvent", VideoDownloadSuccessEvent.class, ThreadMode.MAIN),
        }));

        // With ThreadMode.BACKGROUND, a ToggleEvent posted from the main thread is handed to
        // EventBus's single background thread, so the main thread is not held. A ToggleEvent
        // posted from any other thread runs this handler right on that thread before post returns.
        putIndex(new SimpleSubscriberInfo(AudioHelper.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEarFeedbackChangedEvent", ToggleEvent.class, ThreadMode.BACKGROUND),
        }));

        // When SubscriberMethodInfo gets no ThreadMode, it uses POSTING, priority 0 and not
        // sticky. onFinishBackpack therefore runs synchronously on whichever thread posts
        // FinishBackpackEvent, and that post returns only after the handler finishes.
        putIndex(new SimpleSubscriberInfo(BackpackPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFinishBackpack", FinishBackpackEvent.class),
        }));

        // clickItemEvent must be declared with exactly one CountEvent parameter. The lookup
        // matches the name string and the parameter type together, so an overload with another
        // type would not be picked.
        putIndex(new SimpleSubscriberInfo(LoginHistoryPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("clickItemEvent", CountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class, ThreadMode.MAIN),
        }));

        // This subscriber mixes thread modes. onMessageLoopEvent is BACKGROUND and the other five
        // run on the main thread. Handlers of one instance can therefore be called from two
        // different threads, and the order between a background call and a main-thread call is not
        // fixed.
        putIndex(new SimpleSubscriberInfo(ConversationListPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onMessageRefreshEvent", AlwaysValidNoticeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessageLoopEvent", ConversationListEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onMessageLogoutEvent", AlwaysValidMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoutEvent", LoginStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBlockEvent", FlaggedTextEvent.class, ThreadMode.MAIN),
        }));

        // The five-argument form sets priority 0 and sticky true. With sticky true, when an
        // instance registers, EventBus at once delivers the most recent InviteCountEvent2 or
        // StringValueEvent posted with postSticky, if there is one, and later posts arrive as
        // usual. InviteCountEvent2 is written with its package because only InviteCountEvent is
        // imported.
        putIndex(new SimpleSubscriberInfo(FamilyDetailPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFamilySummaryRefreshEvent", BlankEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewFriendsCountEvent", net.fenberen.android.dokidoki.page.child.newfriends.InviteCountEvent2.class, ThreadMode.MAIN,
                    0, true),
            new SubscriberMethodInfo("onFamilyGroupMsgEvent", StringValueEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onFamilyNoApplyJoinEvent", EmptyEvent.class, ThreadMode.MAIN),
        }));

        // Three handlers have no thread mode and so run on the poster's thread, while
        // onSchemaEvent is BACKGROUND. For example, an OkhttpRequestEvent posted from a worker
        // thread is handled on that same worker thread, not on the main thread.
        putIndex(new SimpleSubscriberInfo(MainPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onExitLiveEvent", PromptShowEvent.class),
            new SubscriberMethodInfo("onLocationRequestEvent", NotifyEvent.class),
            new SubscriberMethodInfo("onOkhttpRequestEvent", OkhttpRequestEvent.class),
            new SubscriberMethodInfo("onSchemaEvent", SchemaEvent.class, ThreadMode.BACKGROUND),
        }));

        // Among the entries here, only this one takes SwitchEvent, so this presenter is the only
        // indexed receiver of that exact type.
        putIndex(new SimpleSubscriberInfo(BindAccountPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserPlatformEvent", SwitchEvent.class, ThreadMode.MAIN),
        }));

        // Listing a class here does not register it. Handlers fire only for instances that have
        // called EventBus register and have not yet called unregister.
        putIndex(new SimpleSubscriberInfo(LoginHistoryDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class, ThreadMode.MAIN),
        }));

        // Fourteen handlers, each with its own event type, all on the main thread. A post of one
        // of these types calls exactly one method here, unless one type extends another.
        // ReloadEvent and DismissEvent are also handled by AnchorLivePresenter, which takes
        // DismissEvent on a background thread. VisibilityEvent is also handled by
        // VideoDetailPagePresenter and VideoBgmActivityPresenter.
        putIndex(new SimpleSubscriberInfo(SongPlayLayout.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSongDownloadStartEvent", ResumeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongDownloadPercentEvent", ProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongDecodeStartEvent", PauseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongDecodeProgressEvent", ErrorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongClickEvent", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongPrepareEvent", SongEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongChangeEvent", LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongStartEvent", TextEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongRestartEvent", DismissEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongFailEvent", StartEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongPlayProgressEvent", ResultCodeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongCompleteEvent", ReloadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNextLyricLineEvent", RefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHeadsetPlugChangeEvent", VisibilityEvent.class, ThreadMode.MAIN),
        }));

        // Unlike most UserLoginEvent entries, this one gives no thread mode, so it runs on the
        // posting thread. If a login event is posted off the main thread, this handler also runs
        // off the main thread.
        putIndex(new SimpleSubscriberInfo(SuggestAnchorDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class),
        }));

        // PreNoticeEvent is also handled by AudienceLivePresenter, VideoDetailPagePresenter,
        // LatestPresenter, VideoTagFragment, OtherProfilePresenter and AnchorLivePresenter. All of
        // them use the main thread except AnchorLivePresenter, whose handler uses the posting
        // default.
        putIndex(new SimpleSubscriberInfo(PreNoticeListPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFollowEvent", PreNoticeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class, ThreadMode.MAIN),
        }));

        // The SimpleEvent here is the imported userprofile type, shared with ProfileUserInfoItem.
        // The family.event SimpleEvent used by FamilySettingsPresenter is a separate class, so the
        // class that is actually posted decides which of those handlers run.
        putIndex(new SimpleSubscriberInfo(UserVideoFragment.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRefreshDynamicEvent", VideoBackEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdatePreNoticeEvent", PreNoticeSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoadUserInfoEvent", SimpleEvent.class, ThreadMode.MAIN),
        }));

        // SocketMessageDefaultEventB appears only in this entry.
        putIndex(new SimpleSubscriberInfo(FamilySummaryFragment.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFamilyLevelUpEvent", SocketMessageDefaultEventB.class, ThreadMode.MAIN),
        }));

        // Two main-thread handlers with different event types. StringLiveEvent and
        // SimpleSocketEvent each appear only in this entry.
        putIndex(new SimpleSubscriberInfo(FamilyBattleView.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onActivityWebViewLoadedEvent", StringLiveEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBattleCtrlEvent", SimpleSocketEvent.class, ThreadMode.MAIN),
        }));

        // NetworkEvent is handled here on the main thread and by MMGcmListenerService in
        // BACKGROUND mode. One post can therefore run the two handlers on different threads.
        putIndex(new SimpleSubscriberInfo(BillingManager.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNetworkEvent", NetworkEvent.class, ThreadMode.MAIN),
        }));

        // This handler takes the imported InviteCountEvent, not the InviteCountEvent2 that
        // FamilyDetailPresenter and FamilySettingsPresenter receive as sticky. EventBus routes the
        // two types separately, so a post of one does not reach handlers of the other unless one
        // extends the other.
        putIndex(new SimpleSubscriberInfo(NewFamilyInvitePage.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onInviteCountEvent", InviteCountEvent.class, ThreadMode.MAIN),
        }));

        // SocketCommandEvent also goes to SocketManager, which handles it in BACKGROUND mode while
        // this handler runs on the main thread. A post from the main thread therefore splits
        // across two threads.
        putIndex(new SimpleSubscriberInfo(LiveSocketHandler.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onCommandEvent", SocketCommandEvent.class, ThreadMode.MAIN),
        }));

        // UserIdEvent appears only in this entry, and it is handled on the main thread.
        putIndex(new SimpleSubscriberInfo(LevelPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onH5ActionEvent", UserIdEvent.class, ThreadMode.MAIN),
        }));

        // During registration EventBus walks up a subscriber's superclasses and asks the index for
        // each one in turn. A registering subclass therefore also gets the handlers listed under
        // this class's entry, in addition to those in its own entry.
        putIndex(new SimpleSubscriberInfo(BaseVideoListPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoadMoreVideoEvent", VideoIndexEvent.class, ThreadMode.MAIN),
        }));

        // UserInfoEvent reaches this presenter, ProfileSelfPresenter, ProfileEditPresenter,
        // UserPrivateInfoItem and RechargeDialog, all on the main thread.
        putIndex(new SimpleSubscriberInfo(ProfileMenuPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserUpdateEvent", UserInfoEvent.class, ThreadMode.MAIN),
        }));

        // PreNoticeSuccessEvent is shared with UserVideoFragment and LivePreparePresenter.
        // PreNoticeProfileEvent appears only in this entry.
        putIndex(new SimpleSubscriberInfo(PreNoticeProfilePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUpdatePreNoticeEvent", PreNoticeSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAnchorPreStartNoticeEvent", PreNoticeProfileEvent.class, ThreadMode.MAIN),
        }));

        // This handler takes LoginEvent, a class distinct from the UserLoginEvent that most
        // onLoginEvent entries here take. Posting one does not call handlers of the other unless
        // one type extends the other.
        putIndex(new SimpleSubscriberInfo(AppInitializer.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        // Login and logout are handled as a pair: UserLoginEvent for login and LoginStateEvent for
        // logout. FollowListPresenter, NewUserGiftDialog and LoopRequestManager use the same
        // pairing.
        putIndex(new SimpleSubscriberInfo(FollowVideoPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoutEvent", LoginStateEvent.class, ThreadMode.MAIN),
        }));

        // UserLoginEvent is not listed here. UrlEvent reaches onLocationEvent in this presenter,
        // NearbyPresenter and LivePreparePresenter.
        putIndex(new SimpleSubscriberInfo(PreNoticePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLocationEvent", UrlEvent.class, ThreadMode.MAIN),
        }));

        // Two methods, onFamilyEvent (BACKGROUND) and onKaraEvent (MAIN), take the same
        // SocketSimpleEvent. EventBus keeps both because their names differ, so each such post
        // calls both, one possibly on a background thread and one on the main thread, in no fixed
        // order. onStartPushEvent and onShowChangeEvent have no thread mode and run on the posting
        // thread. The gift SocketMessageEvent is written with its full package here and in
        // AnchorLivePresenter.
        putIndex(new SimpleSubscriberInfo(AudienceLivePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onDatiEvent", DatiEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveGiftEvent", net.fenberen.android.dokidoki.gift.event.SocketMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCreditInfoEvent", CreditEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCurrentLuckyInfoEvent", LuckyInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGlobalRoomMsgEvent", GlobalRoomMsgEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFamilyEvent", SocketSimpleEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onCloseLiveEvent", SimpleLiveEvent2.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowGiftDialogEvent", PromptEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBgTypeEvent", SocketDataEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onFamilyTypeEvent", FamilyRelationChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAudienceSongDemandEvent", PlaybackStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLiveReadyEvent", SimpleLiveEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPromptMessageEvent", ErrorCodeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPromptClickEvent", ChatPromptEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowEvent", PreNoticeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onScreenOrientationEvent", OrientationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGiftDialogShowStateEvent", BooleanEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onKaraEvent", SocketSimpleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewUserGiftReceiveSuccessEvent", GiftRewardCountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewUserCountDownFinishEvent", GiftStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGiftUpdateEvent", SignalEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onQuickCommentEvent", QuickCommentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFloatIconAction", ActivityEntranceEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRequestChocolateEvent", RequestChocolateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAnchorMessageEvent", LiveMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPKStartEvent", PkLiveSocketEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPKUpdateEvent", PKLiveInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPKEndEvent", PkEndConstantSocketEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLinkEndEvent", PkEndSocketEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onExitPKEvent", SimpleBaseEventC.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBaseballScoreUploadEvent", LongValueEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBaseBallComment", BaseballMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomUpdateEvent", SocketDataBaseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onStartPushEvent", ResetEvent.class),
            new SubscriberMethodInfo("onShowChangeEvent", ShowEvent.class),
            new SubscriberMethodInfo("getHourRankLuckInfoEvent", HourRankLuckyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateSensitiveWordEvent", SimpleFinalLiveEventB.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGoldReceiveEvent", PurchaseCompletedEvent.class, ThreadMode.MAIN),
        }));

        // OpenEvent calls onRefreshListEvent here and in FollowListPresenter, LatestPresenter and
        // ChannelVideoPresenter. ActivityEntranceLoadedEvent likewise reaches ChannelPresenter,
        // LatestPresenter and ChannelVideoPresenter.
        putIndex(new SimpleSubscriberInfo(ChannelPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRefreshListEvent", OpenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTabFloatIconEvent", ActivityEntranceLoadedEvent.class, ThreadMode.MAIN),
        }));

        // VideoBgmSelectEvent appears only in this entry.
        putIndex(new SimpleSubscriberInfo(VideoBgmListPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onVideoBgmFavedEvent", VideoBgmSelectEvent.class, ThreadMode.MAIN),
        }));

        // BackpackUpdateEvent reaches this presenter, BackpackListPresenter, HomePresenter and
        // UserPrivateInfoItem. The two backpack presenters share the method name
        // onUpdateGiftsEvent, but each class's entry is resolved separately.
        putIndex(new SimpleSubscriberInfo(BackpackGiftPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUpdateGiftsEvent", BackpackUpdateEvent.class, ThreadMode.MAIN),
        }));

        // ProfileRefreshEvent and ProfileTabEvent each appear only in this entry. Because of the
        // superclass walk during registration, a subclass of this presenter that registers also
        // receives them.
        putIndex(new SimpleSubscriberInfo(BaseProfilePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onRequestTopFanEvent", ProfileRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onProfileTabChangeEvent", ProfileTabEvent.class, ThreadMode.MAIN),
        }));

        // onNewFriendsCountEvent is sticky here, as in FamilyDetailPresenter, so each presenter
        // receives the last InviteCountEvent2 posted with postSticky as soon as it registers, even
        // if that post came earlier. family.event.SimpleEvent is written out because the
        // userprofile SimpleEvent is imported under the same simple name.
        putIndex(new SimpleSubscriberInfo(FamilySettingsPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFamilySummaryRefreshEvent", BlankEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFamilyNoPushRefreshEvent", net.fenberen.android.dokidoki.family.event.SimpleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewFriendsCountEvent", net.fenberen.android.dokidoki.page.child.newfriends.InviteCountEvent2.class, ThreadMode.MAIN,
                    0, true),
        }));

        // CountMessageEvent is also handled by UserPrivateInfoItem. ChannelRefreshEvent appears
        // only in this entry.
        putIndex(new SimpleSubscriberInfo(ChannelTabsPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLogoutEvent", LoginStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onProfileMsgCountChangedEvent", CountMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChannelTipsEvent", ChannelRefreshEvent.class, ThreadMode.MAIN),
        }));

        // EmptyHolder appears only in this entry, so this dialog is its only indexed receiver.
        putIndex(new SimpleSubscriberInfo(WebViewBottomSheetDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onCloseWebViewDialogEvent", EmptyHolder.class, ThreadMode.MAIN),
        }));

        // The string disMissEvent must match the declared method name exactly, including case,
        // because Method lookup is by exact name.
        putIndex(new SimpleSubscriberInfo(BrowserPopMenu.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("disMissEvent", FinalMarkerEvent.class, ThreadMode.MAIN),
        }));

        // Eighteen main-thread handlers, each with its own event type, so a post of one of these
        // types calls one method here, plus any whose parameter is a supertype of it.
        // VideoSeekEvent is shared with OtherProfilePresenter, and VisibilityEvent with
        // SongPlayLayout and VideoBgmActivityPresenter.
        putIndex(new SimpleSubscriberInfo(VideoDetailPagePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onHomeKeyEvent", MarkerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoDetailFinishEvent", VideoDetailFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewVideoDetailActivityEvent", VideoDetailActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDeleteVideoCommentEvent", VideoCommentClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRestartVideoEvent", VideoReportEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowEvent", PreNoticeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFinishVideoTagFragmentEvent", VideoPlayEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDoubleClickVideoDetailEvent", VideoDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoDetailScrollStateEvent", VideoSeekEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoDetailSingleClickEvent", VideoMotionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHideVideoCommentEvent", VideoFollowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onYoutubeVideoStateEvent", YTPlayerStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onYoutubePlayProgressEvent", YoutubePlayProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowLoadingEvent", YTPlayerLoadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoCommentClickUserEvent", VideoUserMenuEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoCommentClickCommentEvent", VideoCommentLongClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHeadsetPlugChangeEvent", VisibilityEvent.class, ThreadMode.MAIN),
        }));

        // VideoBgmEvent is shared with VideoRecordPresenter and VisibilityEvent with
        // SongPlayLayout and VideoDetailPagePresenter, all on the main thread.
        putIndex(new SimpleSubscriberInfo(VideoBgmActivityPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onVideoBgmChangedEvent", VideoBgmEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHeadsetPlugChangeEvent", VisibilityEvent.class, ThreadMode.MAIN),
        }));

        // FamilyRelationChangedEvent is shared with AudienceLivePresenter. FamilyRefreshEvent is
        // shared with ConversationPresenter, where it also calls a method named onFamilyJoinEvent.
        putIndex(new SimpleSubscriberInfo(BaseUserPopLayout.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onBanEvent", BooleanSocketEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFamilyTypeEvent", FamilyRelationChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFamilyJoinEvent", FamilyRefreshEvent.class, ThreadMode.MAIN),
        }));

        // BrowserUrlEvent and ActivityWebViewCloseEvent each appear only in this entry, and both
        // handlers run on the main thread.
        putIndex(new SimpleSubscriberInfo(BrowserPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onOpenBrowserEvent", BrowserUrlEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onActivityWebViewCloseEvent", ActivityWebViewCloseEvent.class, ThreadMode.MAIN),
        }));

        // LatestShowsEvent appears only in this entry.
        putIndex(new SimpleSubscriberInfo(NewAnchorPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onDiscoverScrollListEvent", LatestShowsEvent.class, ThreadMode.MAIN),
        }));

        // This onLogoutEvent takes LogoutEvent, while every other onLogoutEvent entry in this
        // index takes LoginStateEvent. The two are distinct event types, so a logout post reaches
        // only the handlers of the type that was posted. LogoutEvent also calls SongPlayLayout's
        // onSongClickEvent.
        putIndex(new SimpleSubscriberInfo(HomePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAnchorPreStartEvent", ShowLiveEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoutEvent", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClickVideoIconEvent", VideoSelectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClickLiveIconEvent", LiveCreateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMsgCountChangedEvent", TimestampLoopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDiscoverChannelEvent", ChannelEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBackpackHasNewEvent", BackpackUpdateEvent.class, ThreadMode.MAIN),
        }));

        // This entry takes the same message events as ConversationListPresenter, but
        // onMessageLoopEvent here runs on the main thread, while ConversationListPresenter takes
        // ConversationListEvent in BACKGROUND mode. Thread mode belongs to each method, not to the
        // event type.
        putIndex(new SimpleSubscriberInfo(ConversationPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onMessageLoopEvent", ConversationListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessageRefreshEvent", AlwaysValidNoticeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessageLogoutEvent", AlwaysValidMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFamilyJoinEvent", FamilyRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBlockEvent", FlaggedTextEvent.class, ThreadMode.MAIN),
        }));

        // A single main-thread UserLoginEvent handler. It is called only while an instance of this
        // layout is registered.
        putIndex(new SimpleSubscriberInfo(LiveAudienceBottomUnLoginedLayout.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class, ThreadMode.MAIN),
        }));

        // IntegerEvent and PLinkShowEvent each appear only in this entry.
        putIndex(new SimpleSubscriberInfo(ChannelFeedPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLocationSettingResultEvent", IntegerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDeepLinkShowSmallWindowEvent", PLinkShowEvent.class, ThreadMode.MAIN),
        }));

        // Same two events and method names as ProfileMenuPresenter. Each class has its own entry,
        // so changing one does not affect the other.
        putIndex(new SimpleSubscriberInfo(ProfileSelfPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserUpdateEvent", UserInfoEvent.class, ThreadMode.MAIN),
        }));

        // BACKGROUND mode: a GiftStickerEvent posted from the main thread is handled on EventBus's
        // background thread, and one posted from any other thread is handled directly on that
        // thread.
        putIndex(new SimpleSubscriberInfo(SnowStickerManager.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSnowGiftEvent", GiftStickerEvent.class, ThreadMode.BACKGROUND),
        }));

        // No thread mode, so onNewMessageEvent runs on the posting thread. GroupMessagePresenter
        // subscribes to AlwaysValidBaseEvent the same way.
        putIndex(new SimpleSubscriberInfo(PrivateChatPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNewMessageEvent", AlwaysValidBaseEvent.class),
        }));

        // A single main-thread UserLoginEvent handler.
        putIndex(new SimpleSubscriberInfo(DatiPopupLayout.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class, ThreadMode.MAIN),
        }));

        // Refreshes on OpenEvent together with ChannelPresenter, LatestPresenter and
        // ChannelVideoPresenter, and pairs UserLoginEvent with LoginStateEvent for login and
        // logout.
        putIndex(new SimpleSubscriberInfo(FollowListPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoutEvent", LoginStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRefreshListEvent", OpenEvent.class, ThreadMode.MAIN),
        }));

        // A single main-thread UserInfoEvent handler, one of several receivers of that type here.
        putIndex(new SimpleSubscriberInfo(ProfileEditPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserUpdateEvent", UserInfoEvent.class, ThreadMode.MAIN),
        }));

        // CodeTextHolder appears only in this entry.
        putIndex(new SimpleSubscriberInfo(SensitiveWordPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onDeleteSensitiveWordEvent", CodeTextHolder.class, ThreadMode.MAIN),
        }));

        // A single main-thread UserLoginEvent handler.
        putIndex(new SimpleSubscriberInfo(DeeplinkUserDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class, ThreadMode.MAIN),
        }));

        // Six main-thread handlers with distinct types. OpenEvent and CloseEvent call two
        // different refresh methods, so a post of either type calls only its own method.
        putIndex(new SimpleSubscriberInfo(LatestPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onRefreshListEvent", OpenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRefreshLatestListEvent", CloseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowEmptyViewEvent", LatestLoadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTabFloatIconEvent", ActivityEntranceLoadedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowEvent", PreNoticeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPreNoticeMoreEvent", LatestItemClickEvent.class, ThreadMode.MAIN),
        }));

        // EnabledEvent and BasicEvent each appear only in this entry, and both handlers run on the
        // main thread.
        putIndex(new SimpleSubscriberInfo(BannerItem.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onBannerEvent", EnabledEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBannerDestroyEvent", BasicEvent.class, ThreadMode.MAIN),
        }));

        // No thread mode, so this UserLoginEvent handler runs on the posting thread, like
        // SuggestAnchorDialog's and QuizAnswerState's.
        putIndex(new SimpleSubscriberInfo(PromptAnchorDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class),
        }));

        // All three handlers are BACKGROUND. Socket events posted from the main thread are handled
        // off the main thread, one at a time on EventBus's single background thread, and events
        // posted from other threads are handled where they were posted.
        putIndex(new SimpleSubscriberInfo(SocketManager.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onConnectedEvent", SocketConnectedEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onCommandEvent", SocketCommandEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onSocketResponseErrorEvent", SocketResponseErrorEvent.class, ThreadMode.BACKGROUND),
        }));

        // BACKGROUND counterpart of BillingManager's main-thread NetworkEvent handler.
        putIndex(new SimpleSubscriberInfo(MMGcmListenerService.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNetworkEvent", NetworkEvent.class, ThreadMode.BACKGROUND),
        }));

        // A single main-thread LoginStateEvent handler.
        putIndex(new SimpleSubscriberInfo(BuyKaraokePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLogoutEvent", LoginStateEvent.class, ThreadMode.MAIN),
        }));

        // JoinCountEvent appears only in this entry and is not sticky, so a count posted before
        // this presenter registers is not delivered to it.
        putIndex(new SimpleSubscriberInfo(NewFamilyJoinPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onJoinCountEvent", JoinCountEvent.class, ThreadMode.MAIN),
        }));

        // BackpackUpdateEvent handler with the same name as BackpackGiftPresenter's, resolved
        // separately for this class.
        putIndex(new SimpleSubscriberInfo(BackpackListPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUpdateGiftsEvent", BackpackUpdateEvent.class, ThreadMode.MAIN),
        }));

        // VideoPathEvent appears only in this entry, handled by showGwMessage on the main thread.
        putIndex(new SimpleSubscriberInfo(AnchorLiveActivity.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("showGwMessage", VideoPathEvent.class, ThreadMode.MAIN),
        }));

        // SimpleFinalBaseEventB appears only in this entry, and it is handled in BACKGROUND mode.
        putIndex(new SimpleSubscriberInfo(BackpackManager.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUpdateBackpackEvent", SimpleFinalBaseEventB.class, ThreadMode.BACKGROUND),
        }));

        // This entry states POSTING explicitly, with priority 0 and sticky true. On registration
        // the last sticky GameMatchEvent, if any, is delivered at once on the registering thread,
        // and later posts run on the posting thread.
        putIndex(new SimpleSubscriberInfo(MatchingDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onGameMatchEvent", GameMatchEvent.class, ThreadMode.POSTING, 0, true),
        }));

        // Four main-thread handlers covering start, progress, success and removal of a download.
        // VideoDownloadSuccessEvent is also delivered to TwitterVideoShareManager.
        putIndex(new SimpleSubscriberInfo(VideoDownloadDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onVideoDownloadProgressEvent", VideoDownloadProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoDownloadSuccessEvent", VideoDownloadSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoDownloadFailEvent", VideoDownloadRemovedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoDownloadStartEvent", VideoDownloadStartEvent.class, ThreadMode.MAIN),
        }));

        // onKaraEvent takes SocketSimpleEvent on the main thread, the same type
        // AudienceLivePresenter handles with two methods. One post can reach all three methods
        // across the two classes.
        putIndex(new SimpleSubscriberInfo(RecordingPopLayout.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onRecordEnd", RecordEndEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onKaraEvent", SocketSimpleEvent.class, ThreadMode.MAIN),
        }));

        // NewUserGuideEvent appears only in this entry.
        putIndex(new SimpleSubscriberInfo(DeepLinkGuideCoverView.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onTopShowGuideCoverDismissEvent", NewUserGuideEvent.class, ThreadMode.MAIN),
        }));

        // FinalEmptyHolder appears only in this entry, handled by fragmentEvent on the main
        // thread.
        putIndex(new SimpleSubscriberInfo(ProfileHeaderItem.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("fragmentEvent", FinalEmptyHolder.class, ThreadMode.MAIN),
        }));

        // The string onUpdagteMsgNewsEvent must match the declared method name letter for letter,
        // or registration fails.
        putIndex(new SimpleSubscriberInfo(MsgNewsAction.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUpdagteMsgNewsEvent", PlainEvent.class, ThreadMode.MAIN),
        }));

        // Same OpenEvent and ActivityEntranceLoadedEvent handlers as ChannelPresenter, without a
        // UserLoginEvent handler.
        putIndex(new SimpleSubscriberInfo(ChannelVideoPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onRefreshListEvent", OpenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTabFloatIconEvent", ActivityEntranceLoadedEvent.class, ThreadMode.MAIN),
        }));

        // Login and logout pairing as in FollowVideoPresenter. NextCountDownEvent appears only in
        // this entry.
        putIndex(new SimpleSubscriberInfo(NewUserGiftDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoutEvent", LoginStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewUserGiftNextCountDownEvent", NextCountDownEvent.class, ThreadMode.MAIN),
        }));

        // FeedbackEvent appears only in this entry, handled on the main thread.
        putIndex(new SimpleSubscriberInfo(FeedbackPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFeedbackEvent", FeedbackEvent.class, ThreadMode.MAIN),
        }));

        // PurchaseCompletedEvent is shared with AudienceLivePresenter and RechargeDialog, where it
        // also calls a method named onGoldReceiveEvent.
        putIndex(new SimpleSubscriberInfo(GoldPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onGoldReceiveEvent", PurchaseCompletedEvent.class, ThreadMode.MAIN),
        }));

        // OrientationEvent reaches this view, AudienceLivePresenter, ActivityEntranceManager and
        // EnterEffectManager, all via onScreenOrientationEvent on the main thread.
        putIndex(new SimpleSubscriberInfo(FamilyLevelUpView.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onScreenOrientationEvent", OrientationEvent.class, ThreadMode.MAIN),
        }));

        // A single main-thread UserLoginEvent handler.
        putIndex(new SimpleSubscriberInfo(LoginDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class, ThreadMode.MAIN),
        }));

        // A single main-thread UserLoginEvent handler.
        putIndex(new SimpleSubscriberInfo(InvitePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class, ThreadMode.MAIN),
        }));

        // No thread mode, so this UserLoginEvent handler runs on the posting thread.
        putIndex(new SimpleSubscriberInfo(QuizAnswerState.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class),
        }));

        // A single main-thread UserLoginEvent handler.
        putIndex(new SimpleSubscriberInfo(QuickLoginDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class, ThreadMode.MAIN),
        }));

        // PreNoticeEvent handler on the main thread, one of several receivers of that type.
        putIndex(new SimpleSubscriberInfo(VideoTagFragment.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFollowEvent", PreNoticeEvent.class, ThreadMode.MAIN),
        }));

        // Both login and logout handlers are BACKGROUND. When those events are posted from the
        // main thread, this manager's work happens on EventBus's background thread, while most
        // other receivers of the same events run on the main thread.
        putIndex(new SimpleSubscriberInfo(LoopRequestManager.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onLogoutEvent", LoginStateEvent.class, ThreadMode.BACKGROUND),
        }));

        // UrlEvent is shared with NearbyPresenter and PreNoticePresenter, and
        // PreNoticeSuccessEvent with UserVideoFragment and PreNoticeProfilePresenter. PrepareEvent
        // appears only in this entry.
        putIndex(new SimpleSubscriberInfo(LivePreparePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLocationEvent", UrlEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdatePreNoticeEvent", PreNoticeSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHideBeautyDialogEvent", PrepareEvent.class, ThreadMode.MAIN),
        }));

        // The three handlers take VideoEntranceEvent, BaseballScoreEvent and BaseBallEndEvent,
        // each of which appears only in this entry.
        putIndex(new SimpleSubscriberInfo(AudienceLiveActivity.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("showWelcomeMessage", VideoEntranceEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("getAnchorMessage", BaseballScoreEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showBaseballWinners", BaseBallEndEvent.class, ThreadMode.MAIN),
        }));

        // No thread mode, so this AlwaysValidBaseEvent handler runs on the posting thread, as
        // PrivateChatPresenter's does.
        putIndex(new SimpleSubscriberInfo(GroupMessagePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNewMessageEvent", AlwaysValidBaseEvent.class),
        }));

        // Four main-thread handlers, each with a different event type. UserEvent is shared with
        // ProfileBottomPersonalItem, and BackpackUpdateEvent with three other subscribers.
        putIndex(new SimpleSubscriberInfo(UserPrivateInfoItem.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserInfoEvent", UserEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserUpdateEvent", UserInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onProfileMsgCountChangedEvent", CountMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBackpackUpdate", BackpackUpdateEvent.class, ThreadMode.MAIN),
        }));

        // A single main-thread LoginStateEvent handler.
        putIndex(new SimpleSubscriberInfo(SettingsPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLogoutEvent", LoginStateEvent.class, ThreadMode.MAIN),
        }));

        // A single main-thread UserLoginEvent handler. LoginPresenter2 has its own separate entry.
        putIndex(new SimpleSubscriberInfo(LoginPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class, ThreadMode.MAIN),
        }));

        // BlankEvent handler, one of the four receivers of that type listed here.
        putIndex(new SimpleSubscriberInfo(FamilyListPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFamilyRefreshEvent", BlankEvent.class, ThreadMode.MAIN),
        }));

        // Both handlers run on the main thread: UserInfoEvent as in the profile presenters, and
        // PurchaseCompletedEvent as in GoldPresenter and AudienceLivePresenter.
        putIndex(new SimpleSubscriberInfo(RechargeDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserUpdateEvent", UserInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGoldReceiveEvent", PurchaseCompletedEvent.class, ThreadMode.MAIN),
        }));

        // IconIdsLiveEvent and NonNullSocketMessageEvent each appear only in this entry.
        // OrientationEvent is shared with three other subscribers.
        putIndex(new SimpleSubscriberInfo(ActivityEntranceManager.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onScreenOrientationEvent", OrientationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateFloatingIconEvent", IconIdsLiveEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAddRemoveFloatingIconEvent", NonNullSocketMessageEvent.class, ThreadMode.MAIN),
        }));

        // No thread mode, so onDeviceIdEvent runs on whichever thread posts DeviceIdEvent.
        putIndex(new SimpleSubscriberInfo(SplashPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onDeviceIdEvent", DeviceIdEvent.class),
        }));

        // SimpleLiveEvent also calls AudienceLivePresenter's onLiveReadyEvent. LiveVideoEvent
        // appears only in this entry.
        putIndex(new SimpleSubscriberInfo(EnterEffectManager.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventCheckAndShow", LiveVideoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLiveReadyEvent", SimpleLiveEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onScreenOrientationEvent", OrientationEvent.class, ThreadMode.MAIN),
        }));

        // HourRankLuckyEvent is shared with AudienceLivePresenter, which uses the same method name
        // getHourRankLuckInfoEvent.
        putIndex(new SimpleSubscriberInfo(TurnTableDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("getHourRankLuckInfoEvent", HourRankLuckyEvent.class, ThreadMode.MAIN),
        }));

        // onBlockEvent has no thread mode here, so it runs on the posting thread.
        // ConversationListPresenter, ConversationPresenter and LiveResultPresenter handle
        // FlaggedTextEvent on the main thread.
        putIndex(new SimpleSubscriberInfo(OtherProfilePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFollowEvent", PreNoticeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoDetailScrollStateEvent", VideoSeekEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBlockEvent", FlaggedTextEvent.class),
        }));

        // A single main-thread UserLoginEvent handler, separate from LoginPresenter's entry.
        putIndex(new SimpleSubscriberInfo(LoginPresenter2.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class, ThreadMode.MAIN),
        }));

        // GiftRewardCountEvent is shared with AudienceLivePresenter's handler of the same name.
        putIndex(new SimpleSubscriberInfo(NewUserGiftView.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNewUserGiftReceiveSuccessEvent", GiftRewardCountEvent.class, ThreadMode.MAIN),
        }));

        // GiftRefreshEvent appears only in this entry, handled on the main thread.
        putIndex(new SimpleSubscriberInfo(ConversationListFragment.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNewUserCancelCountDownEvent", GiftRefreshEvent.class, ThreadMode.MAIN),
        }));

        // onFamilyMsgEvent is sticky, so on registration it receives the last StringValueEvent
        // posted with postSticky, as FamilyDetailPresenter's sticky handler does. onBlockEvent is
        // an ordinary main-thread handler.
        putIndex(new SimpleSubscriberInfo(LiveResultPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFamilyMsgEvent", StringValueEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onBlockEvent", FlaggedTextEvent.class, ThreadMode.MAIN),
        }));

        // TagsChangedEvent appears only in this entry.
        putIndex(new SimpleSubscriberInfo(VideoSharePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onVideoTagEvent", TagsChangedEvent.class, ThreadMode.MAIN),
        }));

        // Most handlers run on the main thread, with these exceptions: onAnchorStartShareEvent and
        // onSongRestartEvent are BACKGROUND, and onFollowEvent and onShowBeautyDialogEvent run on
        // the posting thread. DismissEvent also reaches SongPlayLayout on the main thread, so one
        // post can run its two handlers on different threads. Every method has its own event type,
        // so no post calls two methods in this class, unless one type extends another.
        putIndex(new SimpleSubscriberInfo(AnchorLivePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAnchorStartShareEvent", AnchorStartShareEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onReceiveGiftEvent", net.fenberen.android.dokidoki.gift.event.SocketMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAnchorStartEvent", FlagLiveEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAnchorStopEvent", AnchorStopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAnchorFinishCountDownEvent", AnchorFinishCountDownEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onKaraOptEvent", SocketOpenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongCompleteEvent", ReloadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongRestartEvent", DismissEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onSongEffectMenuEvent", StopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongVoiceVolumeEvent", LevelEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongGuideVoiceVolumeEvent", IndexEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongAccompanyVolumeEvent", PositionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onKaraRequestevent", KaraRequestEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowEvent", PreNoticeEvent.class),
            new SubscriberMethodInfo("onBottomGuideHideEvent", BottomGuideHideEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewAnchorGuideSingEvent", NewAnchorGuideSingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewAnchorGuidePKEvent", NewAnchorGuidePKEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewAnchorMusicGuide", NewAnchorMusicGuideEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPKInviteEvent", SimpleFinalSocketEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPKStartEvent", PkLiveSocketEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPKUpdateEvent", PKLiveInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPKEndEvent", PkEndConstantSocketEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLinkEndEvent", PkEndSocketEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPKRefuseEvent", PKRefuseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onExitPKEvent", ExitPKEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLeftAlliRoomEvent", LeftAllRoomsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPKStreamStartEvent", PKStreamStartEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPKLinkConfirmEvent", PkLinkConfirmSocketEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPKLinkQuitEvent", PKLinkQuitEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBaseBallComment", BaseballMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGwPromptEvent", EmptySocketEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onStartLiveEvent", PlatformSelectedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowBeautyDialogEvent", PrepareCompleteEvent.class),
        }));

        // Last entry in the block. Entries can be added anywhere in this block, because the whole
        // block runs before any lookup. Their order matters only if a class is listed twice, in
        // which case the later putIndex wins.
        putIndex(new SimpleSubscriberInfo(ForbiddenWordManager.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", UserLoginEvent.class, ThreadMode.MAIN),
        }));
    }

    /**
     * HashMap.put replaces any existing value for the key, so a second entry for the same class
     * drops the first entry's handlers instead of merging them. A null argument would throw at
     * getSubscriberClass inside the static block and fail initialization of the whole class.
     */
    private static void putIndex(SubscriberInfo info) {
        // The key is the class passed as SimpleSubscriberInfo's first argument, so each key and
        // its entry's subscriber class always match.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this while registering a subscriber, once for each class in the subscriber's
     * hierarchy walk, passing the class it is examining at that step.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // HashMap lookup on a Class key uses identity, so a subclass, an anonymous subclass or a
        // same-named class from another class loader does not find this entry.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // A hit returns the shared SimpleSubscriberInfo built in the static block, and every call
        // for that class returns the same object.
        if (info != null) {
            // EventBus resolves this entry's named methods on the given class to build its
            // subscriptions.
            return info;
        } else {
            // null means this index has no entry for the class. EventBus then asks any other index
            // it was given and, if none answers, scans that class by reflection for @Subscribe
            // methods.
            return null;
        }
    }
}
