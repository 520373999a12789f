package app.eventbus.index;

import java.util.HashMap;
import java.util.Map;

import net.fenberen.android.dokidoki.login.BindAccountPresenter;
import net.fenberen.android.dokidoki.account.event.AvatarUpdateEvent;
import net.fenberen.android.dokidoki.account.event.LoginEvent;
import net.fenberen.android.dokidoki.account.event.LoginFragmentDestroyEvent;
import net.fenberen.android.dokidoki.event3.LogoutEvent;
import net.fenberen.android.dokidoki.account.event.UserPlatformEvent;
import net.fenberen.android.dokidoki.account.event.UserUpdateEvent;
import net.fenberen.android.dokidoki.action.ExitLiveEvent;
import net.fenberen.android.dokidoki.action.ShowGiftDialogEvent;
import net.fenberen.android.dokidoki.api.websocket.SocketManager;
import net.fenberen.android.dokidoki.api.websocket.SocketEventSubscriber;
import net.fenberen.android.dokidoki.api.websocket.event.AuthEvent;
import net.fenberen.android.dokidoki.api.websocket.event.CommandEvent;
import net.fenberen.android.dokidoki.api.websocket.event.ConnectedEvent;
import net.fenberen.android.dokidoki.api.websocket.f.SocketResponseErrorEvent;
import net.fenberen.android.dokidoki.api.websocket.event.SocketResponseSuccessEvent;
import net.fenberen.android.dokidoki.backpack.list.BackpackGiftPresenter;
import net.fenberen.android.dokidoki.backpack.list.BackpackListPresenter;
import net.fenberen.android.dokidoki.backpack.list.BackpackPagePresenter;
import net.fenberen.android.dokidoki.billing.BillingManager;
import net.fenberen.android.dokidoki.billing.event.GoldReceiveEvent;
import net.fenberen.android.dokidoki.billing.event.GooglePurchaseEvent;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.loop.task.MsgNewsAction;
import net.fenberen.android.dokidoki.deeplink.DeepLinkGuideCoverView;
import net.fenberen.android.dokidoki.deeplink.dialog.DeeplinkUserDialog;
import net.fenberen.android.dokidoki.deeplink.event.DeepLinkShowSmallWindowEvent;
import net.fenberen.android.dokidoki.dialog.CaptureProgressDialog;
import net.fenberen.android.dokidoki.dialog.LoginDialog;
import net.fenberen.android.dokidoki.dialog.LoginPromptDialog;
import net.fenberen.android.dokidoki.dialog.RechargeDialog;
import net.fenberen.android.dokidoki.dialog.anchorsuggest.PromptAnchorDialog;
import net.fenberen.android.dokidoki.dialog.anchorsuggest.SuggestAnchorDialog;
import net.fenberen.android.dokidoki.dialog.live.WebViewBottomSheetDialog;
import net.fenberen.android.dokidoki.dialog.share.TwitterVideoShareManager;
import net.fenberen.android.dokidoki.dialog.share.VideoDownloadDialog;
import net.fenberen.android.dokidoki.dialog.share.VideoDownloadFailEvent;
import net.fenberen.android.dokidoki.dialog.share.VideoDownloadProgressEvent;
import net.fenberen.android.dokidoki.dialog.share.VideoDownloadStartEvent;
import net.fenberen.android.dokidoki.dialog.share.VideoDownloadSuccessEvent;
import net.fenberen.android.dokidoki.dialog.user.BaseUserPopLayout;
import net.fenberen.android.dokidoki.event.BannerDestroyEvent;
import net.fenberen.android.dokidoki.event.BannerEvent;
import net.fenberen.android.dokidoki.event.BlockEvent;
import net.fenberen.android.dokidoki.event.CallJsEvent;
import net.fenberen.android.dokidoki.event.ClickItemEvent;
import net.fenberen.android.dokidoki.event.CloseWebViewDialogEvent;
import net.fenberen.android.dokidoki.event.ConfigUpdateEvent;
import net.fenberen.android.dokidoki.event.DeleteSensitiveWordEvent;
import net.fenberen.android.dokidoki.event.DiscoverChannelEvent;
import net.fenberen.android.dokidoki.event3.DismissEvent;
import net.fenberen.android.dokidoki.event.FragmentEvent;
import net.fenberen.android.dokidoki.event.GifCoverChangedEvent;
import net.fenberen.android.dokidoki.event.HomeKeyEvent;
import net.fenberen.android.dokidoki.event.LocationEvent;
import net.fenberen.android.dokidoki.event.LocationRequestEvent;
import net.fenberen.android.dokidoki.event.LocationResultEvent;
import net.fenberen.android.dokidoki.event.LocationSettingResultEvent;
import net.fenberen.android.dokidoki.event.LoginDialogCloseEvent;
import net.fenberen.android.dokidoki.event.MainActivityStopEvent;
import net.fenberen.android.dokidoki.event.RefreshLatestListEvent;
import net.fenberen.android.dokidoki.event.RefreshListEvent;
import net.fenberen.android.dokidoki.event.ShowChangeEvent;
import net.fenberen.android.dokidoki.event.SnowGiftEvent;
import net.fenberen.android.dokidoki.event.StartPushEvent;
import net.fenberen.android.dokidoki.event.UpdateMsgNewsEvent;
import net.fenberen.android.dokidoki.event.VideoBgmChangedEvent;
import net.fenberen.android.dokidoki.event.WebLoadedEvent;
import net.fenberen.android.dokidoki.family.FamilyJoinEvent;
import net.fenberen.android.dokidoki.family.FamilyListPresenter;
import net.fenberen.android.dokidoki.family.FamilySummaryFragment;
import net.fenberen.android.dokidoki.family.FamilyTypeEvent;
import net.fenberen.android.dokidoki.family.detail.FamilyDetailPresenter;
import net.fenberen.android.dokidoki.family.detail.FamilyEditPresenter;
import net.fenberen.android.dokidoki.family.detail.FamilyInfoPresenter;
import net.fenberen.android.dokidoki.family.detail.FamilySettingsPresenter;
import net.fenberen.android.dokidoki.family.detail.event.FamilyEditInfoSuccessEvent;
import net.fenberen.android.dokidoki.family.detail.event.FamilyGroupMsgEvent;
import net.fenberen.android.dokidoki.family.detail.event.FamilyNoApplyJoinEvent;
import net.fenberen.android.dokidoki.family.detail.event.FamilyNoPushRefreshEvent;
import net.fenberen.android.dokidoki.family.detail.event.FamilySummaryRefreshEvent;
import net.fenberen.android.dokidoki.fcm.MMGcmListenerService;
import net.fenberen.android.dokidoki.conversation.list.ConversationPresenter;
import net.fenberen.android.dokidoki.feature.live.newuser.NewUserCancelCountDownEvent;
import net.fenberen.android.dokidoki.feature.live.newuser.NewUserCountDownFinishEvent;
import net.fenberen.android.dokidoki.module.popup.newusergift.NewUserGiftDialog;
import net.fenberen.android.dokidoki.feature.live.newuser.NewUserGiftNextCountDownEvent;
import net.fenberen.android.dokidoki.feature.live.newuser.NewUserGiftReceiveSuccessEvent;
import net.fenberen.android.dokidoki.feature.live.share.ScreenShotShareEvent;
import net.fenberen.android.dokidoki.level.LevelPresenter;
import net.fenberen.android.dokidoki.feature.page.levelup.LevelUpPresenter;
import net.fenberen.android.dokidoki.feature.page.message.CleanUnreadMessageEvent;
import net.fenberen.android.dokidoki.conversation.ConversationListPresenter;
import net.fenberen.android.dokidoki.profile.edit.ProfileEditPresenter;
import net.fenberen.android.dokidoki.feature.page.session.SessionPresenter;
import net.fenberen.android.dokidoki.sensitiveword.SensitiveWordPresenter;
import net.fenberen.android.dokidoki.sensitiveword.SettingsPresenter;
import net.fenberen.android.dokidoki.feature.page.web.ActivityWebFragment;
import net.fenberen.android.dokidoki.web.WebFragment;
import net.fenberen.android.dokidoki.feature.page.web.WebPresenter;
import net.fenberen.android.dokidoki.follow.FollowEvent;
import net.fenberen.android.dokidoki.prenotice.presenter.PreNoticePresenter;
import net.fenberen.android.dokidoki.follow.notice.UpdatePreNoticeEvent;
import net.fenberen.android.dokidoki.gift.AudienceGiftDialog;
import net.fenberen.android.dokidoki.gift.CountDownFinishEvent;
import net.fenberen.android.dokidoki.gift.GiftLayout;
import net.fenberen.android.dokidoki.gift.TurnTableDialog;
import net.fenberen.android.dokidoki.gift.event.BaseballScoreUploadEvent;
import net.fenberen.android.dokidoki.gift.event.GiftDialogRefreshEvent;
import net.fenberen.android.dokidoki.gift.event.GiftDialogShowStateEvent;
import net.fenberen.android.dokidoki.gift.event.GiftUpdateBannerEvent;
import net.fenberen.android.dokidoki.gift.event.GiftUpdateEvent;
import net.fenberen.android.dokidoki.gift.event.ReceiveGiftEvent;
import net.fenberen.android.dokidoki.gift.event.ShowDefaultBigGiftEvent;
import net.fenberen.android.dokidoki.giftbackpack.BackpackCountEvent;
import net.fenberen.android.dokidoki.giftbackpack.BackpackFragment;
import net.fenberen.android.dokidoki.giftbackpack.BackpackManager;
import net.fenberen.android.dokidoki.giftbackpack.BackpackPresenter;
import net.fenberen.android.dokidoki.giftbackpack.BackpackUpdateEvent;
import net.fenberen.android.dokidoki.giftbackpack.FinishBackpackEvent;
import net.fenberen.android.dokidoki.giftbackpack.UpdateBackpackItemEvent;
import net.fenberen.android.dokidoki.item.BannerItem;
import net.fenberen.android.dokidoki.item.ConversationListFragment;
import net.fenberen.android.dokidoki.live.danmu.DanmuContainerView;
import net.fenberen.android.dokidoki.live.dati.DatiPopupLayout;
import net.fenberen.android.dokidoki.live.dati.bean.QuizAnswerState;
import net.fenberen.android.dokidoki.live.event.ActivityWebViewAlertEvent;
import net.fenberen.android.dokidoki.live.event.ActivityWebViewCloseEvent;
import net.fenberen.android.dokidoki.live.event.ActivityWebViewLoadedEvent;
import net.fenberen.android.dokidoki.live.event.AddRemoveFloatingIconEvent;
import net.fenberen.android.dokidoki.live.event.AnchorFinishCountDownEvent;
import net.fenberen.android.dokidoki.live.event.AnchorLevelUpEvent;
import net.fenberen.android.dokidoki.live.event.AnchorPreStartEvent;
import net.fenberen.android.dokidoki.live.event.AnchorStartEvent;
import net.fenberen.android.dokidoki.live.event.AnchorStartShareEvent;
import net.fenberen.android.dokidoki.live.event.AnchorStopEvent;
import net.fenberen.android.dokidoki.live.event.BanEvent;
import net.fenberen.android.dokidoki.live.event.BaseballEnterEvent;
import net.fenberen.android.dokidoki.live.event.BaseballStatusEvent;
import net.fenberen.android.dokidoki.live.event.BaseballUpdateEvent;
import net.fenberen.android.dokidoki.live.event.BaseballWinEvent;
import net.fenberen.android.dokidoki.live.event.BattleCtrlEvent;
import net.fenberen.android.dokidoki.live.event.BattleSyncEvent;
import net.fenberen.android.dokidoki.live.event.BgTypeEvent;
import net.fenberen.android.dokidoki.live.event.BottomGuideHideEvent;
import net.fenberen.android.dokidoki.live.event.BulletEvent;
import net.fenberen.android.dokidoki.live.event.CaptureEndStateEvent;
import net.fenberen.android.dokidoki.live.event.CaptureProgressEvent;
import net.fenberen.android.dokidoki.live.event.CloseLiveEvent;
import net.fenberen.android.dokidoki.live.event.CommonLivePollingEvent;
import net.fenberen.android.dokidoki.live.event.CreditInfoEvent;
import net.fenberen.android.dokidoki.live.event.CreditsNotEnoughEvent;
import net.fenberen.android.dokidoki.live.event.CurrentLuckyInfoEvent;
import net.fenberen.android.dokidoki.live.event.DanmuButtonClickEvent;
import net.fenberen.android.dokidoki.live.event.DatiEvent;
import net.fenberen.android.dokidoki.live.event.DatiShowNoticeEvent;
import net.fenberen.android.dokidoki.live.event.DropBloodEvent;
import net.fenberen.android.dokidoki.live.event.ExitPKEvent;
import net.fenberen.android.dokidoki.live.event.FamilyEvent;
import net.fenberen.android.dokidoki.live.event.FamilyLevelUpEvent;
import net.fenberen.android.dokidoki.live.event.FamilyUserLevelUpEvent;
import net.fenberen.android.dokidoki.live.event.ForceStopLiveEvent;
import net.fenberen.android.dokidoki.live.event.GWSyncEvent;
import net.fenberen.android.dokidoki.live.event.GiftEvent;
import net.fenberen.android.dokidoki.live.event.GlobalHourLotteryMsgEvent;
import net.fenberen.android.dokidoki.live.event.GlobalQuizEvent;
import net.fenberen.android.dokidoki.live.event.GlobalRoomMsgEvent;
import net.fenberen.android.dokidoki.live.event.GlobalTurnTableLotteryMsgEvent;
import net.fenberen.android.dokidoki.live.event.GwPromptEvent;
import net.fenberen.android.dokidoki.live.event.GwStartEvent;
import net.fenberen.android.dokidoki.live.event.HourRankLuckInfoEvent;
import net.fenberen.android.dokidoki.live.event.JoinEvent;
import net.fenberen.android.dokidoki.live.event.KaraEvent;
import net.fenberen.android.dokidoki.live.event.KaraOptEvent;
import net.fenberen.android.dokidoki.live.event.KaraRequestEvent;
import net.fenberen.android.dokidoki.live.event.LeftAlliRoomEvent;
import net.fenberen.android.dokidoki.live.event.LevelUpEvent;
import net.fenberen.android.dokidoki.live.event.LikeEvent;
import net.fenberen.android.dokidoki.live.event.LinkEndEvent;
import net.fenberen.android.dokidoki.live.event.LiveFloatEvent;
import net.fenberen.android.dokidoki.live.event.LiveLevelUpEvent;
import net.fenberen.android.dokidoki.live.event.LiveReadyEvent;
import net.fenberen.android.dokidoki.live.event.LiveStopEvent;
import net.fenberen.android.dokidoki.live.event.LuckyBagEvent;
import net.fenberen.android.dokidoki.live.event.NewAnchorGuidePKEvent;
import net.fenberen.android.dokidoki.live.event.NewAnchorGuideSingEvent;
import net.fenberen.android.dokidoki.live.event.NewAnchorMusicGuideEvent;
import net.fenberen.android.dokidoki.live.event.PKEndEvent;
import net.fenberen.android.dokidoki.live.event.PKInviteEvent;
import net.fenberen.android.dokidoki.live.event.PKLinkConfirmEvent;
import net.fenberen.android.dokidoki.live.event.PKLinkQuitEvent;
import net.fenberen.android.dokidoki.live.event.PKRefuseEvent;
import net.fenberen.android.dokidoki.live.event.PKStartEvent;
import net.fenberen.android.dokidoki.live.event.PKStreamStartEvent;
import net.fenberen.android.dokidoki.live.event.PKUpdateEvent;
import net.fenberen.android.dokidoki.live.event.PromptClickEvent;
import net.fenberen.android.dokidoki.live.event.PromptMessageEvent;
import net.fenberen.android.dokidoki.live.event.RedIconEvent;
import net.fenberen.android.dokidoki.live.event.RestoreInsertChatPositionEvent;
import net.fenberen.android.dokidoki.live.event.RoomUpdateEvent;
import net.fenberen.android.dokidoki.live.event.ShowAlertDialogEvent;
import net.fenberen.android.dokidoki.live.event.ShowBadNetWorkViewEvent;
import net.fenberen.android.dokidoki.live.event.ShowHourLotteryWinnerDialogEvent;
import net.fenberen.android.dokidoki.live.event.ShowHttpCaptureDialogEvent;
import net.fenberen.android.dokidoki.live.event.SocketAdvMessageEvent;
import net.fenberen.android.dokidoki.live.event.SocketMessageEvent;
import net.fenberen.android.dokidoki.live.event.SocketWebViewEvent;
import net.fenberen.android.dokidoki.live.event.UpdateBackpackEvent;
import net.fenberen.android.dokidoki.live.event.UpdateFloatingIconEvent;
import net.fenberen.android.dokidoki.live.event.UpdateSensitiveWordEvent;
import net.fenberen.android.dokidoki.live.event.UserListEvent;
import net.fenberen.android.dokidoki.live.event.WebSocketDanmuEvent;
import net.fenberen.android.dokidoki.live.luckybag.LuckyBagTimeoutEvent;
import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseBallCommentEvent;
import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseballAnchorMessageEvent;
import net.fenberen.android.dokidoki.live.onlineactivity.valentine.RequestChocolateEvent;
import net.fenberen.android.dokidoki.live.quickcomment.QuickCommentEvent;
import net.fenberen.android.dokidoki.live.recording.RecordEndEvent;
import net.fenberen.android.dokidoki.live.recording.RecordingPopLayout;
import net.fenberen.android.dokidoki.live.recording.VideoSharePresenter;
import net.fenberen.android.dokidoki.live.SnowStickerManager;
import net.fenberen.android.dokidoki.liveroom.SocketWebSocket;
import net.fenberen.android.dokidoki.invite.InvitePresenter;
import net.fenberen.android.dokidoki.liveroom.messagequeue.event.AnchorMessageEvent;
import net.fenberen.android.dokidoki.liveroom.orientation.ScreenOrientationEvent;
import net.fenberen.android.dokidoki.message.event.MessageLogoutEvent;
import net.fenberen.android.dokidoki.message.event.MessageLoopEvent;
import net.fenberen.android.dokidoki.message.event.MessageRefreshEvent;
import net.fenberen.android.dokidoki.message.event.MsgCountChangedEvent;
import net.fenberen.android.dokidoki.message.event.NewMessageEvent;
import net.fenberen.android.dokidoki.message.event.ProfileMsgCountChangedEvent;
import net.fenberen.android.dokidoki.music.audio.AudioHelper;
import net.fenberen.android.dokidoki.music.event.AudienceSongDemandEvent;
import net.fenberen.android.dokidoki.music.event.AudioEffectChangedEvent;
import net.fenberen.android.dokidoki.music.event.EarFeedbackChangedEvent;
import net.fenberen.android.dokidoki.music.event.HeadsetPlugChangeEvent;
import net.fenberen.android.dokidoki.music.event.NextLyricLineEvent;
import net.fenberen.android.dokidoki.music.event.SongAccompanyVolumeEvent;
import net.fenberen.android.dokidoki.music.event.SongChangeEvent;
import net.fenberen.android.dokidoki.music.event.SongClickEvent;
import net.fenberen.android.dokidoki.music.event.SongClickFinishPageEvent;
import net.fenberen.android.dokidoki.music.event.SongCompleteEvent;
import net.fenberen.android.dokidoki.music.event.SongDecodeProgressEvent;
import net.fenberen.android.dokidoki.music.event.SongDecodeStartEvent;
import net.fenberen.android.dokidoki.music.event.SongDownloadPercentEvent;
import net.fenberen.android.dokidoki.music.event.SongDownloadStartEvent;
import net.fenberen.android.dokidoki.music.event.SongEffectMenuEvent;
import net.fenberen.android.dokidoki.music.event.SongFailEvent;
import net.fenberen.android.dokidoki.music.event.SongGuideVoiceVolumeEvent;
import net.fenberen.android.dokidoki.music.event.SongPlayProgressEvent;
import net.fenberen.android.dokidoki.music.event.SongPrepareEvent;
import net.fenberen.android.dokidoki.music.event.SongRestartEvent;
import net.fenberen.android.dokidoki.music.event.SongStartEvent;
import net.fenberen.android.dokidoki.music.event.SongStopEvent;
import net.fenberen.android.dokidoki.music.event.SongVoiceVolumeEvent;
import net.fenberen.android.dokidoki.music.tabs.MusicTabPresenter;
import net.fenberen.android.dokidoki.music.widget.SongPlayLayout;
import net.fenberen.android.dokidoki.page.child.gold.GoldPresenter;
import net.fenberen.android.dokidoki.page.child.login.LoginHistoryDialog;
import net.fenberen.android.dokidoki.page.child.login.LoginHistoryPresenter;
import net.fenberen.android.dokidoki.page.child.login.LoginPresenter;
import net.fenberen.android.dokidoki.page.child.login.LoginPresenter2;
import net.fenberen.android.dokidoki.page.child.login.QuickLoginDialog;
import net.fenberen.android.dokidoki.page.child.message.ForbiddenWordManager;
import net.fenberen.android.dokidoki.page.child.message.GroupMessagePresenter;
import net.fenberen.android.dokidoki.page.child.message.PrivateChatPresenter;
import net.fenberen.android.dokidoki.page.child.newfriends.InviteCountEvent;
import net.fenberen.android.dokidoki.page.child.newfriends.JoinCountEvent;
import net.fenberen.android.dokidoki.page.child.newfriends.NewFamilyInvitePage;
import net.fenberen.android.dokidoki.page.child.newfriends.NewFamilyJoinPresenter;
import net.fenberen.android.dokidoki.page.child.newfriends.NewFriendsCountEvent;
import net.fenberen.android.dokidoki.page.child.newfriends.NewFriendsTabPresenter;
import net.fenberen.android.dokidoki.page.child.setting.buykaraoke.BuyKaraokePresenter;
import net.fenberen.android.dokidoki.page.child.setting.feedback.FeedbackPresenter;
import net.fenberen.android.dokidoki.page.game.ExitGameEvent;
import net.fenberen.android.dokidoki.page.game.ExitGameInviteEvent;
import net.fenberen.android.dokidoki.page.game.GameActivity;
import net.fenberen.android.dokidoki.page.game.GameMatchEvent;
import net.fenberen.android.dokidoki.page.game.InviteResultEvent;
import net.fenberen.android.dokidoki.page.game.MatchingDialog;
import net.fenberen.android.dokidoki.page.guide.TopShowGuideCoverDismissEvent;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.page.live.LandscapeClickEvent;
import net.fenberen.android.dokidoki.page.live.LiveEventsHolder;
import net.fenberen.android.dokidoki.page.live.LiveSocketHandler;
import net.fenberen.android.dokidoki.page.live.ShowGlobalMsgEvent;
import net.fenberen.android.dokidoki.page.live.activity.ActivityEntranceManager;
import net.fenberen.android.dokidoki.page.live.activity.FloatIconActionEvent;
import net.fenberen.android.dokidoki.page.live.anchor.AnchorLiveActivity;
import net.fenberen.android.dokidoki.page.live.anchor.AnchorLivePresenter;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLivePresenter;
import net.fenberen.android.dokidoki.page.live.offical.OfficalLiveLoopEvent;
import net.fenberen.android.dokidoki.page.live.prepare.location.HideBeautyDialogEvent;
import net.fenberen.android.dokidoki.page.live.prepare.location.LivePreparePresenter;
import net.fenberen.android.dokidoki.page.live.prepare.location.ShowBeautyDialogEvent;
import net.fenberen.android.dokidoki.page.live.prepare.location.StartLiveEvent;
import net.fenberen.android.dokidoki.page.live.result.LiveResultPresenter;
import net.fenberen.android.dokidoki.page.main.AppInitializer;
import net.fenberen.android.dokidoki.page.main.MainPresenter;
import net.fenberen.android.dokidoki.page.main.entrance.ChangeMainTabEvent;
import net.fenberen.android.dokidoki.page.main.entrance.HomePresenter;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelPresenter;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelTipsEvent;
import net.fenberen.android.dokidoki.page.main.home.follow.FollowListPresenter;
import net.fenberen.android.dokidoki.page.main.home.follow.FollowTabFragment;
import net.fenberen.android.dokidoki.page.main.home.follow.FollowVideoPresenter;
import net.fenberen.android.dokidoki.page.main.home.follow.followevent.FollowVideoUnreadCountEvent;
import net.fenberen.android.dokidoki.page.main.home.latest.DiscoverScrollListEvent;
import net.fenberen.android.dokidoki.page.main.home.latest.LatestPresenter;
import net.fenberen.android.dokidoki.page.main.home.latest.PreNoticeMoreEvent;
import net.fenberen.android.dokidoki.page.main.home.latest.ShowEmptyViewEvent;
import net.fenberen.android.dokidoki.page.main.home.newanchor.NewAnchorPresenter;
import net.fenberen.android.dokidoki.page.main.tabs.ChannelTabsPresenter;
import net.fenberen.android.dokidoki.page.main.tabs.TabFloatIconEvent;
import net.fenberen.android.dokidoki.page.main.tabs.feed.ChannelFeedPresenter;
import net.fenberen.android.dokidoki.page.main.nearby.NearbyPresenter;
import net.fenberen.android.dokidoki.page.splash.SplashPresenter;
import net.fenberen.android.dokidoki.prenotice.list.PreNoticeListPresenter;
import net.fenberen.android.dokidoki.prenotice.profile.AnchorPreStartNoticeEvent;
import net.fenberen.android.dokidoki.prenotice.profile.PreNoticeProfilePresenter;
import net.fenberen.android.dokidoki.userprofile.BrowserPresenter;
import net.fenberen.android.dokidoki.userprofile.H5ActionEvent;
import net.fenberen.android.dokidoki.userprofile.LoadUserInfoEvent;
import net.fenberen.android.dokidoki.userprofile.OpenBrowserEvent;
import net.fenberen.android.dokidoki.userprofile.UserDynamicHeaderItem;
import net.fenberen.android.dokidoki.account.event.UserInfoEvent;
import net.fenberen.android.dokidoki.userprofile.UserPrivateInfoItem;
import net.fenberen.android.dokidoki.userprofile.UserVideoFragment;
import net.fenberen.android.dokidoki.userprofile.optimize.item.ProfileBottomPersonalItem;
import net.fenberen.android.dokidoki.userprofile.optimize.item.ProfileHeaderItem;
import net.fenberen.android.dokidoki.userprofile.optimize.item.ProfileUserInfoItem;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfilePresenter;
import net.fenberen.android.dokidoki.userprofile.profile.event.ProfileTabChangeEvent;
import net.fenberen.android.dokidoki.userprofile.profile.event.RequestTopFanEvent;
import net.fenberen.android.dokidoki.userprofile.profile.menu.ProfileMenuPresenter;
import net.fenberen.android.dokidoki.userprofile.family.OtherProfilePresenter;
import net.fenberen.android.dokidoki.userprofile.profile.self.ProfileSelfPresenter;
import net.fenberen.android.dokidoki.video.event.VideoDeleteEvent;
import net.fenberen.android.dokidoki.video.channel.BaseVideoListPresenter;
import net.fenberen.android.dokidoki.video.channel.ChannelVideoPresenter;
import net.fenberen.android.dokidoki.video.detail.LoadMoreVideoEvent;
import net.fenberen.android.dokidoki.video.detail.UpdateVideoListEvent;
import net.fenberen.android.dokidoki.video.detail.VideoDetailActivity;
import net.fenberen.android.dokidoki.video.detail.VideoDetailPagePresenter;
import net.fenberen.android.dokidoki.video.entrance.CheckAndShowEvent;
import net.fenberen.android.dokidoki.video.entrance.ClickLiveIconEvent;
import net.fenberen.android.dokidoki.video.entrance.ClickVideoIconEvent;
import net.fenberen.android.dokidoki.video.entrance.GwMessageEvent;
import net.fenberen.android.dokidoki.video.entrance.WelcomeMessageEvent;
import net.fenberen.android.dokidoki.video.event.CancelUploadVideoEvent;
import net.fenberen.android.dokidoki.video.event.DeleteVideoCommentEvent;
import net.fenberen.android.dokidoki.video.event.DoubleClickVideoDetailEvent;
import net.fenberen.android.dokidoki.video.event.FinishVideoTagFragmentEvent;
import net.fenberen.android.dokidoki.video.event.HideVideoCommentEvent;
import net.fenberen.android.dokidoki.video.event.NewVideoDetailActivityEvent;
import net.fenberen.android.dokidoki.video.event.RefreshDynamicEvent;
import net.fenberen.android.dokidoki.video.event.RestartVideoEvent;
import net.fenberen.android.dokidoki.video.event.ThumbImageUploadCompleteEvent;
import net.fenberen.android.dokidoki.video.event.VideoBgmFavedEvent;
import net.fenberen.android.dokidoki.video.event.VideoCommentClickCommentEvent;
import net.fenberen.android.dokidoki.video.event.VideoCommentClickUserEvent;
import net.fenberen.android.dokidoki.video.event.VideoDetailFinishEvent;
import net.fenberen.android.dokidoki.video.event.VideoDetailInfoEvent;
import net.fenberen.android.dokidoki.video.event.VideoDetailScrollStateEvent;
import net.fenberen.android.dokidoki.video.event.VideoDetailSingleClickEvent;
import net.fenberen.android.dokidoki.video.event.VideoUploadCompleteEvent;
import net.fenberen.android.dokidoki.video.event.VideoUploadProgressEvent;
import net.fenberen.android.dokidoki.video.event.YoutubePlayProgressEvent;
import net.fenberen.android.dokidoki.video.player.bgm.VideoBgmActivityPresenter;
import net.fenberen.android.dokidoki.video.player.bgm.VideoBgmListPresenter;
import net.fenberen.android.dokidoki.video.record.VideoRecordPresenter;
import net.fenberen.android.dokidoki.video.upload.VideoUploadPresenter;
import net.fenberen.android.dokidoki.video.upload.VideoUploadPresenter2;
import net.fenberen.android.dokidoki.video.videotag.VideoTagFragment;
import net.fenberen.android.dokidoki.video.videotag.tagselection.VideoTagEvent;
import net.fenberen.android.dokidoki.video.youtube.ShowLoadingEvent;
import net.fenberen.android.dokidoki.video.youtube.YoutubeVideoStateEvent;
import net.fenberen.android.dokidoki.widget.BrowserPopMenu;
import net.fenberen.android.dokidoki.widget.FamilyBattleView;
import net.fenberen.android.dokidoki.widget.FamilyLevelUpView;
import net.fenberen.android.dokidoki.widget.GiftUserInfoView;
import net.fenberen.android.dokidoki.widget.LiveAudienceBottomUnLoginedLayout;
import net.fenberen.android.dokidoki.widget.LiveTimeTextView;
import net.fenberen.android.dokidoki.widget.NewUserGiftView;
import net.fenberen.android.dokidoki.widget.enter.EnterEffectManager;
import net.fenberen.android.lib_core.event.common.DeviceIdEvent;
import net.fenberen.android.lib_core.event.common.FeedbackEvent;
import net.fenberen.android.lib_core.event.common.SchemaEvent;
import net.fenberen.android.lib_core.event.event.NetworkEvent;
import net.fenberen.android.lib_core.event.event.NewApiDomainEvent;
import net.fenberen.android.lib_core.network.http.okhttp.OkhttpRequestEvent;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Index of subscriber classes and their event handler methods, looked up by subscriber class. */
public class SubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class. A subclass has no entry of its own here. EventBus walks
     * up to its superclass only because every entry passes true for superclass checking.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Filled once in the static initializer and only read afterwards. Registration from
        // several threads therefore reads a map that is no longer being written.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Every handler is found by its method name string. Renaming a handler without changing
        // its string here makes registration fail for that class, because the name no longer
        // matches a method. The parameter type must equal the event class given beside it.
        putIndex(new SimpleSubscriberInfo(ProfileUserInfoItem.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAvatarUpdateEvent", AvatarUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoadUserInfoEvent", LoadUserInfoEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(GiftLayout.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onCountDownFinishEvent", CountDownFinishEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(NearbyPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLocationEvent", LocationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLocationResultEvent", LocationResultEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BackpackFragment.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onRedIconEvent", RedIconEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ProfileBottomPersonalItem.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserInfoEvent", UserInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFamilySummaryRefreshEvent", FamilySummaryRefreshEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VideoDetailActivity.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onVideoDetailInfoEvent", VideoDetailInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateVideoListEvent", UpdateVideoListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoDeleteEvent", VideoDeleteEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LiveTimeTextView.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAnchorFinishCountDownEvent", AnchorFinishCountDownEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VideoRecordPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onVideoBgmChangedEvent", VideoBgmChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(TwitterVideoShareManager.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onVideoDownloadSuccessEvent", VideoDownloadSuccessEvent.class, ThreadMode.MAIN),
        }));

        // BACKGROUND handlers run on EventBus's background thread when the event is posted from
        // the main thread. Otherwise they run on the posting thread. Either way they must not
        // touch UI directly.
        putIndex(new SimpleSubscriberInfo(AudioHelper.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onHeadsetPlugChangeEvent", HeadsetPlugChangeEvent.class,
                    ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onAudioEffectChangedEvent", AudioEffectChangedEvent.class,
                    ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEarFeedbackChangedEvent", EarFeedbackChangedEvent.class, ThreadMode.BACKGROUND),
        }));

        // An entry with no ThreadMode uses POSTING. The handler runs on whatever thread posted the
        // event, so it must not touch views if the event can be posted off the main thread.
        putIndex(new SimpleSubscriberInfo(BackpackPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFinishBackpack", FinishBackpackEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(LoginHistoryPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("clickItemEvent", ClickItemEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ConversationListPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onMessageRefreshEvent", MessageRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessageLoopEvent", MessageLoopEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onMessageLogoutEvent", MessageLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoutEvent", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBlockEvent", BlockEvent.class, ThreadMode.MAIN),
        }));

        // The two entries with "0, true" mean priority 0 and sticky. The last sticky
        // NewFriendsCountEvent or FamilyGroupMsgEvent is replayed as soon as the presenter
        // registers. The other entries are only called for events posted after registration.
        putIndex(new SimpleSubscriberInfo(FamilyDetailPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFamilySummaryRefreshEvent", FamilySummaryRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewFriendsCountEvent", NewFriendsCountEvent.class, ThreadMode.MAIN,
                    0, true),
            new SubscriberMethodInfo("onFamilyGroupMsgEvent", FamilyGroupMsgEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onFamilyNoApplyJoinEvent", FamilyNoApplyJoinEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MainPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onExitLiveEvent", ExitLiveEvent.class),
            new SubscriberMethodInfo("onLocationRequestEvent", LocationRequestEvent.class),
            new SubscriberMethodInfo("onOkhttpRequestEvent", OkhttpRequestEvent.class),
            new SubscriberMethodInfo("onSchemaEvent", SchemaEvent.class, ThreadMode.BACKGROUND),
        }));

        putIndex(new SimpleSubscriberInfo(BindAccountPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserPlatformEvent", UserPlatformEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LoginHistoryDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SongPlayLayout.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSongDownloadStartEvent", SongDownloadStartEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongDownloadPercentEvent", SongDownloadPercentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongDecodeStartEvent", SongDecodeStartEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongDecodeProgressEvent", SongDecodeProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongClickEvent", SongClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongPrepareEvent", SongPrepareEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongChangeEvent", SongChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongStartEvent", SongStartEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongRestartEvent", SongRestartEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongFailEvent", SongFailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongPlayProgressEvent", SongPlayProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongCompleteEvent", SongCompleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNextLyricLineEvent", NextLyricLineEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHeadsetPlugChangeEvent", HeadsetPlugChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FamilyInfoPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFamilyTypeEvent", FamilyTypeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SuggestAnchorDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(PreNoticeListPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFollowEvent", FollowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(UserVideoFragment.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRefreshDynamicEvent", RefreshDynamicEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdatePreNoticeEvent", UpdatePreNoticeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoadUserInfoEvent", LoadUserInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoDeleteEvent", VideoDeleteEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(DanmuContainerView.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onDanmuButtonClickEvent", DanmuButtonClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onScreenOrientationEvent", ScreenOrientationEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SessionPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FamilySummaryFragment.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFamilyLevelUpEvent", FamilyLevelUpEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FamilyBattleView.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onActivityWebViewLoadedEvent", ActivityWebViewLoadedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBattleCtrlEvent", BattleCtrlEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(GameActivity.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onExitGameInviteEvent", ExitGameInviteEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LevelUpPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLevelUpEvent", LevelUpEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BillingManager.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNetworkEvent", NetworkEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(NewFamilyInvitePage.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onInviteCountEvent", InviteCountEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(UserDynamicHeaderItem.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFollowEvent", FollowEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LiveSocketHandler.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onCommandEvent", CommandEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LevelPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onH5ActionEvent", H5ActionEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(WebPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onCallJsEvent", CallJsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoutEvent", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onExitGame", ExitGameEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BaseVideoListPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoadMoreVideoEvent", LoadMoreVideoEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ProfileMenuPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserUpdateEvent", UserUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PreNoticeProfilePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUpdatePreNoticeEvent", UpdatePreNoticeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAnchorPreStartNoticeEvent", AnchorPreStartNoticeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AppInitializer.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FollowVideoPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoutEvent", LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PreNoticePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLocationEvent", LocationEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AudienceLivePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onDatiEvent", DatiEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCreditInfoEvent", CreditInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCurrentLuckyInfoEvent", CurrentLuckyInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGlobalRoomMsgEvent", GlobalRoomMsgEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFamilyEvent", FamilyEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onCloseLiveEvent", CloseLiveEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowGiftDialogEvent", ShowGiftDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBgTypeEvent", BgTypeEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onFamilyTypeEvent", FamilyTypeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAudienceSongDemandEvent", AudienceSongDemandEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLiveReadyEvent", LiveReadyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPromptMessageEvent", PromptMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPromptClickEvent", PromptClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowEvent", FollowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onScreenOrientationEvent", ScreenOrientationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGiftDialogShowStateEvent", GiftDialogShowStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onKaraEvent", KaraEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewUserGiftReceiveSuccessEvent", NewUserGiftReceiveSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewUserCountDownFinishEvent", NewUserCountDownFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGiftUpdateEvent", GiftUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveGiftEvent", ReceiveGiftEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onQuickCommentEvent", QuickCommentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFloatIconAction", FloatIconActionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRequestChocolateEvent", RequestChocolateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAnchorMessageEvent", AnchorMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPKStartEvent", PKStartEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPKUpdateEvent", PKUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPKEndEvent", PKEndEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLinkEndEvent", LinkEndEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onExitPKEvent", ExitPKEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBaseballScoreUploadEvent", BaseballScoreUploadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBaseBallComment", BaseBallCommentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomUpdateEvent", RoomUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onStartPushEvent", StartPushEvent.class),
            new SubscriberMethodInfo("onShowChangeEvent", ShowChangeEvent.class),
            new SubscriberMethodInfo("getHourRankLuckInfoEvent", HourRankLuckInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowHourLotteryWinnerDialogEvent", ShowHourLotteryWinnerDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateSensitiveWordEvent", UpdateSensitiveWordEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGoldReceiveEvent", GoldReceiveEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ChannelPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRefreshListEvent", RefreshListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTabFloatIconEvent", TabFloatIconEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VideoBgmListPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onVideoBgmFavedEvent", VideoBgmFavedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BackpackGiftPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUpdateGiftsEvent", BackpackUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VideoUploadPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onVideoUploadCompleteEvent", VideoUploadCompleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThumbImageUploadCompleteEvent", ThumbImageUploadCompleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoUploadProgressEvent", VideoUploadProgressEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BaseProfilePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onRequestTopFanEvent", RequestTopFanEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onProfileTabChangeEvent", ProfileTabChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FamilySettingsPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFamilySummaryRefreshEvent", FamilySummaryRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFamilyNoPushRefreshEvent", FamilyNoPushRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewFriendsCountEvent", NewFriendsCountEvent.class, ThreadMode.MAIN,
                    0, true),
        }));

        putIndex(new SimpleSubscriberInfo(MusicTabPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSongClickFinishPageEvent", SongClickFinishPageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ChannelTabsPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLogoutEvent", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onProfileMsgCountChangedEvent", ProfileMsgCountChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChannelTipsEvent", ChannelTipsEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(WebViewBottomSheetDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onWebLoadedEvent", WebLoadedEvent.class),
            new SubscriberMethodInfo("onCloseWebViewDialogEvent", CloseWebViewDialogEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BrowserPopMenu.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("disMissEvent", DismissEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VideoDetailPagePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onHomeKeyEvent", HomeKeyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoDetailFinishEvent", VideoDetailFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewVideoDetailActivityEvent", NewVideoDetailActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDeleteVideoCommentEvent", DeleteVideoCommentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRestartVideoEvent", RestartVideoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowEvent", FollowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFinishVideoTagFragmentEvent", FinishVideoTagFragmentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDoubleClickVideoDetailEvent", DoubleClickVideoDetailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoDetailScrollStateEvent", VideoDetailScrollStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoDetailSingleClickEvent", VideoDetailSingleClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHideVideoCommentEvent", HideVideoCommentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginFragmentDestroyEvent", LoginFragmentDestroyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onYoutubeVideoStateEvent", YoutubeVideoStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onYoutubePlayProgressEvent", YoutubePlayProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowLoadingEvent", ShowLoadingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoCommentClickUserEvent", VideoCommentClickUserEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoCommentClickCommentEvent", VideoCommentClickCommentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHeadsetPlugChangeEvent", HeadsetPlugChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VideoBgmActivityPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onVideoBgmChangedEvent", VideoBgmChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHeadsetPlugChangeEvent", HeadsetPlugChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BaseUserPopLayout.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onBanEvent", BanEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFamilyTypeEvent", FamilyTypeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFamilyJoinEvent", FamilyJoinEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BrowserPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onOpenBrowserEvent", OpenBrowserEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onActivityWebViewCloseEvent", ActivityWebViewCloseEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(NewAnchorPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onDiscoverScrollListEvent", DiscoverScrollListEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HomePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAnchorPreStartEvent", AnchorPreStartEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoutEvent", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClickVideoIconEvent", ClickVideoIconEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClickLiveIconEvent", ClickLiveIconEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMsgCountChangedEvent", MsgCountChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onProfileMsgCountChangedEvent", ProfileMsgCountChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMainActivityStopEvent", MainActivityStopEvent.class),
            new SubscriberMethodInfo("onDiscoverChannelEvent", DiscoverChannelEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCleanUnreadMessageEvent", CleanUnreadMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDeepLinkShowSmallWindowEvent", DeepLinkShowSmallWindowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChangeMainTabEvent", ChangeMainTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBackpackHasNewEvent", BackpackUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ConversationPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onMessageLoopEvent", MessageLoopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessageRefreshEvent", MessageRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessageLogoutEvent", MessageLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFamilyJoinEvent", FamilyJoinEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBlockEvent", BlockEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LiveAudienceBottomUnLoginedLayout.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        // Both network-related events are handled in BACKGROUND mode, so socket work triggered by
        // a network or API domain change stays off the main thread when those events are posted
        // from it.
        putIndex(new SimpleSubscriberInfo(SocketEventSubscriber.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNetworkEvent", NetworkEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onNewApiDomainEvent", NewApiDomainEvent.class, ThreadMode.BACKGROUND),
        }));

        putIndex(new SimpleSubscriberInfo(ChannelFeedPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLocationSettingResultEvent", LocationSettingResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDeepLinkShowSmallWindowEvent", DeepLinkShowSmallWindowEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ProfileSelfPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserUpdateEvent", UserUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SnowStickerManager.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onSnowGiftEvent", SnowGiftEvent.class, ThreadMode.BACKGROUND),
        }));

        putIndex(new SimpleSubscriberInfo(PrivateChatPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNewMessageEvent", NewMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(WebFragment.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onWebLoadedEvent", WebLoadedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(DatiPopupLayout.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FollowListPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoutEvent", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRefreshListEvent", RefreshListEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ProfileEditPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserUpdateEvent", UserUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SensitiveWordPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onDeleteSensitiveWordEvent", DeleteSensitiveWordEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(DeeplinkUserDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LatestPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onRefreshListEvent", RefreshListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRefreshLatestListEvent", RefreshLatestListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowEmptyViewEvent", ShowEmptyViewEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTabFloatIconEvent", TabFloatIconEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowEvent", FollowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPreNoticeMoreEvent", PreNoticeMoreEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BannerItem.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onBannerEvent", BannerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBannerDestroyEvent", BannerDestroyEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PromptAnchorDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(ActivityWebFragment.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onActivityWebViewLoadedEvent", ActivityWebViewLoadedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("googlePurchaseEvent", GooglePurchaseEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SocketManager.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onConnectedEvent", ConnectedEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onCommandEvent", CommandEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onSocketResponseErrorEvent", SocketResponseErrorEvent.class, ThreadMode.BACKGROUND),
        }));

        putIndex(new SimpleSubscriberInfo(MMGcmListenerService.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNetworkEvent", NetworkEvent.class, ThreadMode.BACKGROUND),
        }));

        putIndex(new SimpleSubscriberInfo(BuyKaraokePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLogoutEvent", LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LiveEventsHolder.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onGlobalQuizEvent", GlobalQuizEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGlobalTurnTableLotteryMsgEvent", GlobalTurnTableLotteryMsgEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGlobalHourLotteryMsgEvent", GlobalHourLotteryMsgEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLiveStopEvent", LiveStopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onForceStopLiveEvent", ForceStopLiveEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSocketMessageEvent", SocketMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSocketAdvMessageEvent", SocketAdvMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGiftEvent", GiftEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowDefaultBigGiftEvent", ShowDefaultBigGiftEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowAlertDialogEvent", ShowAlertDialogEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLikeEvent", LikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onKaraOptEvent", KaraOptEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBulletEvent", BulletEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onWebSocketDanmuEvent", WebSocketDanmuEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLiveFloatEvent", LiveFloatEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCreditInfoEvent", CreditInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserListEvent", UserListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCreditsNotEnoughEvent", CreditsNotEnoughEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLevelUpEvent", LiveLevelUpEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMsgCountChangedEvent", MsgCountChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onActivityWebViewLoadedEvent", ActivityWebViewLoadedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onActivityWebViewCloseEvent", ActivityWebViewCloseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onActivityWebViewAlertEvent", ActivityWebViewAlertEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLuckyBagEvent", LuckyBagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFamilyUserLevelUpEvent", FamilyUserLevelUpEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAnchorLevelUpEvent", AnchorLevelUpEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBattleSyncEvent", BattleSyncEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFamilyJoinEvent", FamilyJoinEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onScreenShotShareEvent", ScreenShotShareEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSocketWebViewEvent", SocketWebViewEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLandscapeClickEvent", LandscapeClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onKaraEvent", KaraEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDatiShowNoticeEvent", DatiShowNoticeEvent.class),
            new SubscriberMethodInfo("onRestoreInsertChatPositionEvent", RestoreInsertChatPositionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLuckyBagTimeout", LuckyBagTimeoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOfficalLiveLoopEvent", OfficalLiveLoopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGwStartEvent", GwStartEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommonLivePollingEvent", CommonLivePollingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateSensitiveWordEvent", UpdateSensitiveWordEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(NewFamilyJoinPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onJoinCountEvent", JoinCountEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BackpackListPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUpdateGiftsEvent", BackpackUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AnchorLiveActivity.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("showGwMessage", GwMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BackpackManager.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUpdateBackpackEvent", UpdateBackpackEvent.class, ThreadMode.BACKGROUND),
        }));

        // onGameMatchEvent is delivered on the posting thread, and onInviteResultEvent on the main
        // thread. Both are sticky, so registering after a matching event was posted sticky still
        // delivers the last one right away.
        putIndex(new SimpleSubscriberInfo(MatchingDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onGameMatchEvent", GameMatchEvent.class, ThreadMode.POSTING, 0, true),
            new SubscriberMethodInfo("onInviteResultEvent", InviteResultEvent.class, ThreadMode.MAIN,
                    0, true),
        }));

        putIndex(new SimpleSubscriberInfo(BackpackPagePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUpdateGiftsEvent", BackpackUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(CaptureProgressDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("setProgressEvent", CaptureProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setCaptureEndStateEvent", CaptureEndStateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LoginPromptDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("LoginDialogCloseEvent", LoginDialogCloseEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(GiftUserInfoView.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onShowGlobalMsgEvent", ShowGlobalMsgEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onScreenOrientationEvent", ScreenOrientationEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VideoDownloadDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onVideoDownloadProgressEvent", VideoDownloadProgressEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoDownloadSuccessEvent", VideoDownloadSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoDownloadFailEvent", VideoDownloadFailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoDownloadStartEvent", VideoDownloadStartEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(RecordingPopLayout.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onRecordEnd", RecordEndEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onKaraEvent", KaraEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(DeepLinkGuideCoverView.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onTopShowGuideCoverDismissEvent", TopShowGuideCoverDismissEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ProfileHeaderItem.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("fragmentEvent", FragmentEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MsgNewsAction.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUpdagteMsgNewsEvent", UpdateMsgNewsEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BaseLiveActivity.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onGWSyncEvent", GWSyncEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDropBloodEvent", DropBloodEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBaseballEnterEvent", BaseballEnterEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBaseballUpdateEvent", BaseballUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBaseballWinEvent", BaseballWinEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBaseballStatusEvent", BaseballStatusEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowBadNetWorkViewEvent", ShowBadNetWorkViewEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowHttpCaptureDialogEvent", ShowHttpCaptureDialogEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ChannelVideoPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onRefreshListEvent", RefreshListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTabFloatIconEvent", TabFloatIconEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(NewUserGiftDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoutEvent", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewUserGiftNextCountDownEvent", NewUserGiftNextCountDownEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FeedbackPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFeedbackEvent", FeedbackEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(GoldPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onGoldReceiveEvent", GoldReceiveEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FamilyLevelUpView.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onScreenOrientationEvent", ScreenOrientationEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LoginDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(InvitePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(QuizAnswerState.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class),
            new SubscriberMethodInfo("onLoginFragmentDestroyEvent", LoginFragmentDestroyEvent.class),
            new SubscriberMethodInfo("onConfigUpdateEvent", ConfigUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(QuickLoginDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VideoTagFragment.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFollowEvent", FollowEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LoopRequestManager.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onLogoutEvent", LogoutEvent.class, ThreadMode.BACKGROUND),
        }));

        putIndex(new SimpleSubscriberInfo(LivePreparePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLocationEvent", LocationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdatePreNoticeEvent", UpdatePreNoticeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHideBeautyDialogEvent", HideBeautyDialogEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AudienceLiveActivity.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("showWelcomeMessage", WelcomeMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("getAnchorMessage", BaseballAnchorMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(NewFriendsTabPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNewFriendsCountEvent", NewFriendsCountEvent.class, ThreadMode.MAIN,
                    0, true),
        }));

        putIndex(new SimpleSubscriberInfo(GroupMessagePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNewMessageEvent", NewMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(UserPrivateInfoItem.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserInfoEvent", UserInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserUpdateEvent", UserUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onProfileMsgCountChangedEvent", ProfileMsgCountChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBackpackUpdate", BackpackUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SettingsPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLogoutEvent", LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AudienceGiftDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onCreditInfoEvent", CreditInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateBackpackEvent", BackpackUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateBackpackItemEvent", UpdateBackpackItemEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateBackcoutEvent", BackpackCountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGiftDialogRefreshEvent", GiftDialogRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGiftUpdateBanner", GiftUpdateBannerEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LoginPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FamilyListPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFamilyRefreshEvent", FamilySummaryRefreshEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(RechargeDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onUserUpdateEvent", UserUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGoldReceiveEvent", GoldReceiveEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ActivityEntranceManager.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onScreenOrientationEvent", ScreenOrientationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateFloatingIconEvent", UpdateFloatingIconEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAddRemoveFloatingIconEvent", AddRemoveFloatingIconEvent.class, ThreadMode.MAIN),
        }));

        // Socket protocol events run in BACKGROUND mode, but onBanEvent runs on the main thread.
        // The same instance receives callbacks on different threads, so state shared between these
        // handlers needs care.
        putIndex(new SimpleSubscriberInfo(SocketWebSocket.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAuthEvent", AuthEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onJoinEvent", JoinEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onCommandEvent", CommandEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onSocketResponseErrorEvent", SocketResponseErrorEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onSocketResponseSuccessEvent", SocketResponseSuccessEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onBanEvent", BanEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SplashPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onDeviceIdEvent", DeviceIdEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(EnterEffectManager.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onEventCheckAndShow", CheckAndShowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLiveReadyEvent", LiveReadyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onScreenOrientationEvent", ScreenOrientationEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FamilyEditPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFamilyEditInfoSuccessEvent", FamilyEditInfoSuccessEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(TurnTableDialog.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onReceiveGiftEvent", ReceiveGiftEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("getHourRankLuckInfoEvent", HourRankLuckInfoEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VideoUploadPresenter2.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onCancelUploadVideoEvent", CancelUploadVideoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGifCoverChangedEvent", GifCoverChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoTagEvent", VideoTagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoBgmChangedEvent", VideoBgmChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(OtherProfilePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFollowEvent", FollowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoDetailScrollStateEvent", VideoDetailScrollStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBlockEvent", BlockEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(LoginPresenter2.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(NewUserGiftView.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNewUserGiftReceiveSuccessEvent", NewUserGiftReceiveSuccessEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FollowTabFragment.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoutEvent", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowVideoUnreadCountEvent", FollowVideoUnreadCountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTabFloatIconEvent", TabFloatIconEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ConversationListFragment.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onNewUserCancelCountDownEvent", NewUserCancelCountDownEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LiveResultPresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onFamilyMsgEvent", FamilyGroupMsgEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onBlockEvent", BlockEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(VideoSharePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onVideoTagEvent", VideoTagEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AnchorLivePresenter.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onAnchorStartShareEvent", AnchorStartShareEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onAnchorStartEvent", AnchorStartEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAnchorStopEvent", AnchorStopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAnchorFinishCountDownEvent", AnchorFinishCountDownEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onKaraOptEvent", KaraOptEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongStartEvent", SongStartEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongStopEvent", SongStopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongCompleteEvent", SongCompleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongRestartEvent", SongRestartEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onSongEffectMenuEvent", SongEffectMenuEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongVoiceVolumeEvent", SongVoiceVolumeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongGuideVoiceVolumeEvent", SongGuideVoiceVolumeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongAccompanyVolumeEvent", SongAccompanyVolumeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onKaraRequestevent", KaraRequestEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowEvent", FollowEvent.class),
            new SubscriberMethodInfo("onSongStartEvent", SongPrepareEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSongChangeEvent", SongChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveGiftEvent", ReceiveGiftEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBottomGuideHideEvent", BottomGuideHideEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewAnchorGuideSingEvent", NewAnchorGuideSingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewAnchorGuidePKEvent", NewAnchorGuidePKEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewAnchorMusicGuide", NewAnchorMusicGuideEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPKInviteEvent", PKInviteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPKStartEvent", PKStartEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPKUpdateEvent", PKUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPKEndEvent", PKEndEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLinkEndEvent", LinkEndEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPKRefuseEvent", PKRefuseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onExitPKEvent", ExitPKEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLeftAlliRoomEvent", LeftAlliRoomEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPKStreamStartEvent", PKStreamStartEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPKLinkConfirmEvent", PKLinkConfirmEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPKLinkQuitEvent", PKLinkQuitEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBaseBallComment", BaseBallCommentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGwPromptEvent", GwPromptEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onStartLiveEvent", StartLiveEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowBeautyDialogEvent", ShowBeautyDialogEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(ForbiddenWordManager.class,
                true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
        }));
    }

    /**
     * A second entry for the same class would replace the first one, not merge with it. Each
     * subscriber class must appear exactly once, with all its handlers in one array.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Returns null for a class not listed here. EventBus then falls back to finding the class's
     * subscriber methods by reflection. Leaving a class out therefore changes how it is found
     * rather than blocking its registration.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
