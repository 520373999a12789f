/*
 * Declares the screen-side contract of the audience live room on top of LiveRoomView: show and
 * hide toggles, setters and lifecycle notices for the player area, gifts, quiz, lottery, PK
 * layout, banners, hints and follow UI. Every member is abstract, so any order of calls and any
 * shared state belong to the implementing view and to the code that calls it. The interface fixes
 * only the names, parameter types and return types that both sides must keep in step.
 */
package net.fenberen.android.dokidoki.page.live.audience;

import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseBallModel;
import android.view.ViewGroup;

import net.fenberen.android.dokidoki.bean.CurrentLuckyInfo;
import net.fenberen.android.dokidoki.bean.Gift;
import net.fenberen.android.dokidoki.bean.HourRankLuckyInfo;
import net.fenberen.android.dokidoki.bean.NewUserGiftReward;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.gift.model.GiftResourceInfo;
import net.fenberen.android.dokidoki.live.chargebonus.ChargeBonusInfo;
import net.fenberen.android.dokidoki.live.dati.bean.QuestionResponse;
import net.fenberen.android.dokidoki.live.dati.bean.RewardUsersInfo;
import net.fenberen.android.dokidoki.live.message.LiveMessage;
import net.fenberen.android.dokidoki.live.quickcomment.QuickComment;
import net.fenberen.android.dokidoki.page.live.LiveRoomView;
import net.fenberen.android.lib_core.image.ImageInfo;

/**
 * Extends LiveRoomView, so an implementer also owes every method declared there.
 */
public interface AudienceLiveView extends LiveRoomView {
    void setPlayProgress(int count);

    void showHourLotteryWinnerDialog();

    void showGiftPanel();

    void showRankEntry();

    void hideRankEntry();

    void showGiftRewardTip();

    /**
     * Returns the container view itself rather than data, so callers can add child views straight
     * into the implementing layout.
     */
    ViewGroup getGiftContainer();

    void showQuestionPanel();

    void hideQuestionPanel();

    /**
     * The int type has no named constants in this contract; its accepted values are set only by
     * the implementation and its callers.
     */
    void showGiftDialog(int type, String text);

    void showCurrentLuckyInfo(CurrentLuckyInfo info);

    void showGift(Gift gift);

    void showHourRankLuckyInfo(HourRankLuckyInfo info);

    void showNewUserGiftReward(NewUserGiftReward reward);

    void showQuickLoginGift(GiftResourceInfo info);

    void showChargeBonusDialog(ChargeBonusInfo info);

    /**
     * The same QuestionResponse type feeds both this method and showAnswerResult, so one reply
     * bean carries a question and its result.
     */
    void showQuestion(QuestionResponse response);

    void showRewardUsers(RewardUsersInfo info);

    void showMessage(LiveMessage message);

    /**
     * Takes the chosen comment together with an int position alongside it.
     */
    void showQuickComment(QuickComment comment, int position);

    void hideGiftPanel2();

    void hideChargeBonus();

    void showAnswerResult(QuestionResponse response);

    void showBannerImage(ImageInfo imageInfo);

    void hideBanner();

    void showLuckyTip();

    void hideLuckyTip();

    void showNotice(String notice);

    void hideNotice();

    void setGiftCount(int count);

    void showCloseButton();

    void hideCloseButton();

    void setPauseState(boolean muted);

    void onQuizLogin();

    void hideQuickCommentPanel();

    void showRedPacket();

    void updateNewUserGiftCount(int count);

    void resetViews();

    void setRankValue(int value);

    void refreshAudienceState();

    void showRoomTip();

    void showVideoBackground();

    void setLotteryTimes(int times);

    void showFollowGuide2();

    void setProgress(int progress);

    void setLoading2(boolean loading);

    void setLoadingProgress(int count);

    void setProgressTime(String time);

    void onShown();

    void onHidden();

    void setRecordMode(boolean record);

    void showBaseballResult(BaseBallModel model);

    void setVoiceBackground(ImageInfo imageInfo);

    void showResurrectCount(int count);

    void showFollowSuccessTip();

    /** Inflates the big-gift animation surface on first use. */
    void initGiftSurface();

    /** Room info has loaded: quiz-room layout, scroll state and the entrance effect follow. */
    void onLoadInfoSucceed();

    /** Opens the baseball game popup for the gift the viewer sent. */
    void showBaseballGift(Gift gift);

    void updateImageTop();

    void updateBannerImage(ImageInfo info);

    void showQuizShareDialog();

    void showSwipeHint();

    void hideSwipeHint();

    void showChatHint();

    void resetSwipeLayout();

    void showFollowGuideIcon();

    void updateLikeIcon();

    /** Opens the room's more menu. */
    void showRoomDialog();

    void hideUserCard();

    void checkInvitation();

    void setGiftContainerVisible(boolean visible);

    void openUserPage(User user);

    /** 1 and 2 pick the follow button's two images. */
    void setFollowState(int state);

    // ---------------------------------------------------------------- called by AudienceLivePresenter

    /** The view the players put their video into. */
    ViewGroup getPlayerContainerId();

    /** Top offset in px of the PK video area, passed to the peer player as its PK stage. */
    int getPkLayoutOffset();

    /**
     * Paired with exitPkLayout; the boolean picks whether the switch happens with animation.
     */
    void enterPkLayout(boolean animate);

    void exitPkLayout(boolean animate);

    void resetPkViews();

    void resetGiftViews();

    void resetPlayerView();

    void resetRoomInfo();

    void resetLoading();

    void hideLoading();

    void clearSummary();

    void showCover();

    /**
     * Called by the presenter with a plain visible flag; what hiding the layer means is left to
     * the implementation.
     */
    void setVideoLayerVisible(boolean visible);

    void onStreamReady();

    void onLiveReady();

    void onLiveStarted();

    void setGiftGuideVisible(boolean visible);

    void onGiftDialogShowStateChanged(boolean showing);

    /** deposit_status 1 shows the banner dialog, 2 the guide dialog. */
    void showChargeBonus(int status);

    void showChargeBonusLoginEntry();

    void showLoginGuide();

    void requestLogin(String refer);

    void showLikeAnimation(int count);

    void showSongCover(ImageInfo cover);

    void hideSongCover();

    void showVolume(float volume);

    void prepareScreenshot();

    void updateOrientationLayout();

    void updateScrollState();
}
