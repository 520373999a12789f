/*
 * Declares the operations a live-room screen offers to whatever drives it. These cover reading its
 * container views and state, turning features on and off, and showing or updating dialogs, panels,
 * chat, user lists, gift and PK displays. Every method except onGiftAnimationFinished is abstract,
 * so an implementing screen must supply all of them; that one has an empty default. It extends
 * AppView, so implementers take on that contract as well.
 */
package net.fenberen.android.dokidoki.page.live;

import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.app.AppView;
import net.fenberen.android.dokidoki.bean.GiftWrapper;
import net.fenberen.android.dokidoki.bean.GwSyncInfo;
import net.fenberen.android.dokidoki.bean.HourLottery;
import net.fenberen.android.dokidoki.bean.LevelReward;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.SkinConfig;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.bean.VoiceShareImage;
import net.fenberen.android.dokidoki.item.ChatItem;
import net.fenberen.android.dokidoki.item.LiveUserItem;
import net.fenberen.android.dokidoki.live.StreamConfig;
import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseBallModel;
import net.fenberen.android.dokidoki.live.pk.PKEndInfo;
import net.fenberen.android.dokidoki.live.pk.PKLiveInfo;
import net.fenberen.android.dokidoki.web.WebFragment;
import net.fenberen.android.dokidoki.page.live.offical.GuestRankData;
import net.fenberen.android.dokidoki.page.live.offical.OfficalAvatarStyle;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.dokidoki.widget.FamilyBattleView;
import net.fenberen.android.dokidoki.widget.TransparentFrameLayout;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.image.ImageInfo;

public interface LiveRoomView extends AppView {
    void addUser(User user);

    void applyOfficialAvatar(OfficalAvatarStyle officalAvatarStyle);

    void applySkin(SkinConfig skinConfig);

    void clearChat();

    /**
     * Both adapter factories return a BaseRecyclerAdapter over the list they are given, so the
     * implementation picks the adapter type while the caller supplies the data.
     */
    BaseRecyclerAdapter createChatAdapter(List<ChatItem> list);

    BaseRecyclerAdapter createUserAdapter(List<LiveUserItem> list);

    void dismissDialogs();

    /**
     * Gives callers the hosting BaseActivity for work that needs an activity rather than just this
     * view.
     */
    BaseActivity getActivity();

    FrameLayout getContainer();

    TransparentFrameLayout getDanmuView();

    FamilyBattleView getFamilyBattleView();

    RelativeLayout getRootLayout();

    int getRequestedOrientation();

    int getViewState();

    /**
     * Hands a raw SocketMessageData payload to the screen to react to itself.
     */
    void handleSocketMessage(SocketMessageData socketMessageData);

    void hideBottomBar();

    void hideEmptyView();

    void hideFamilyBattle();

    void hideGiftPanel();

    void hideMicAnimation();

    void hidePanel();

    void hideRankPanel();

    void hideWelcome();

    /**
     * Lets a caller check for a running PK; the PK data itself arrives through showPkStart,
     * updatePkInfo and showPkEnd.
     */
    boolean isPkRunning();

    void refreshChat();

    void removeUser(User user);

    void resetView();

    void setBottomAlpha(float alpha);

    /**
     * Each set...Enabled method takes one flag and turns a single feature of the screen on or off.
     */
    void setCameraEnabled(boolean enabled);

    void setChatEnabled(boolean enabled);

    void setDanmuEnabled(boolean enabled);

    void setFollowed(boolean followed);

    void setGiftEnabled(boolean enabled);

    void setGuestEnabled(boolean enabled);

    void setLoading(boolean loading);

    void setMuted(boolean muted);

    void setRankEnabled(boolean enabled);

    void setRequestedOrientation(int orientation);

    void setShareEnabled(boolean enabled);

    void setSoundEnabled(boolean enabled);

    void showBaseBallGame(BaseBallModel baseBallModel);

    void showBottomBar();

    void showDanmu(List<Show.DanmuBean> list);

    void showEmptyView();

    void showError(String message);

    void showFamilyBattle();

    void showFollowGuide();

    void showFollowUser(User user);

    void showGiftAnimation();

    void showGiftWrapper(GiftWrapper giftWrapper, boolean show);

    /**
     * Takes the specific WebFragment to close rather than closing all web content.
     */
    void closeWebView(WebFragment webFragment);

    void showGuestRank(List<GuestRankData> list);

    void showImage(ImageInfo imageInfo);

    /**
     * Same ImageInfo as showImage, plus an int position.
     */
    void showImageAt(ImageInfo imageInfo, int position);

    void showWebViewAlert(StreamConfig streamConfig);

    void showKickUser(User user);

    void showLevelReward(LevelReward levelReward);

    void showLevelRewards(List<LevelReward> list);

    void showLiveInfo(Show show);

    void showLottery(HourLottery hourLottery);

    void showMicAnimation();

    void showOnlineUsers();

    void showPkEnd(PKEndInfo pKEndInfo);

    void showPkStart(PKLiveInfo pKLiveInfo);

    void showRankPanel();

    void showRoomInvite(String message, Show show);

    void showShareDialog();

    /**
     * Receives the share image both as a Bitmap and as a path string, together with the Show it
     * belongs to.
     */
    void showShareImage(Bitmap bitmap, String path, Show show);

    void showTip(String tip);

    void showToast(String text);

    void showUser(User user);

    void showUserCard(User user, Show show);

    void showGuests(List<User> list);

    void showVoiceShare(Show show, ArrayList<VoiceShareImage> arrayList, boolean show2);

    void showWelcome();

    /**
     * Takes a ShareHelper.ShareInfo and a channel name string.
     */
    void shareContent(ShareHelper.ShareInfo shareInfo, String channel);

    /**
     * The countdown pair takes no arguments, so its length and progress live in the
     * implementation.
     */
    void startCountdown();

    void stopCountdown();

    void syncGiftWrapper(boolean sync, GwSyncInfo gwSyncInfo);

    /**
     * This and the update methods that follow each take a single int value: coins, fans, likes,
     * online count, rank or time.
     */
    void updateCoins(int coins);

    void updateFans(int fans);

    void updateImage(ImageInfo imageInfo);

    void updateLikes(int likes);

    void updateOnlineCount(int count);

    void updatePkInfo(PKLiveInfo pKLiveInfo);

    void updateRank(int rank);

    void updateShow(Show show);

    void updateShowInfo(Show show);

    void updateTime(int time);

    void showSpecialLike(User user);

    void showAudienceGuide();

    void showGuestPanel();

    /**
     * The display id is passed as a String, not a number.
     */
    void setDisplayId(String displayId);

    void setAnchorName(String name);

    /** The anchor's avatar and level, shown in the room's info bar. */
    void setAvatar(ImageInfo avatar, int anchorLevel);

    void setAvatarBorder(int border);

    /**
     * showLoading and hideLoading take no argument, while setLoading takes the state as a boolean.
     */
    void showLoading();

    /** Closes the loading that showLoading opened. */
    void hideLoading();

    void clearInput();

    /**
     * A big gift animation closed. Screens that track the playing state of their gift layer
     * override this; a screen without one has nothing to reset.
     */
    default void onGiftAnimationFinished() {
    }
}
